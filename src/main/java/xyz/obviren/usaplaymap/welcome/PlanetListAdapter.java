/*
 * Binds a RecyclerView of state rows. Each row shows a label from StateList.stateLabels and gets a
 * background colour that depends on its position and on whether the image list from
 * StateImageLoader has entries for it. The colour names and the image list are held in static
 * fields shared by all adapters. The colour names are loaded only once, while the image list is
 * reloaded on every construction. Row clicks go to the supplied OnItemClickListener with the bound
 * position.
 */
package xyz.obviren.usaplaymap.welcome;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import xyz.obviren.usaplaymap.R;
import xyz.obviren.usaplaymap.StateList;
import xyz.obviren.usaplaymap.bmp.assets.StateImageLoader;

public class PlanetListAdapter extends RecyclerView.Adapter<PlanetListAdapter.RowViewHolder> {

    /**
     * Holds the image path lists for each row and is replaced whenever an adapter is constructed.
     * A null or empty list leaves every row dark grey.
     */
    private static ArrayList<ArrayList<String>> planetData;
    private static String[]              colorNames;

    private Activity activity;
    private ArrayList<String> items;
    private OnItemClickListener listener;

    public PlanetListAdapter(Activity activity, ArrayList<String> items, OnItemClickListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        if (colorNames == null) {
            // Only the first adapter loads this. Later adapters reuse the same array, even when
            // they are built from another Activity.
            colorNames = activity.getResources().getStringArray(R.array.colors_listitem);
        }
        planetData = StateImageLoader.listAllStateImages(activity);
    }

    @Override public void onBindViewHolder(RowViewHolder holder, final int position) {

        // The label comes from the global StateList, not from items. items only sets the row
        // count, so stateLabels must have at least getItemCount() entries.
        String item = StateList.stateLabels.get(position);
        holder.nameText.setText(item);
        int color = Color.DKGRAY;
        LinearLayout rowLayout;
        // Rows stay dark grey unless they have a non-empty path list. Such rows are transparent at
        // even positions and take a named colour at odd ones. For example, with five names,
        // position 3 uses colorNames[3] and position 7 uses colorNames[2].
        if(planetData != null) {
            if (planetData.size() > 0) {
                ArrayList<String> path = planetData.get(position);
                if (path != null && path.size() > 0) {
                    rowLayout = holder.rowLayout;
                    if (position % 2 == 0) {
                        color = Color.TRANSPARENT;
                    } else {
                        color = Color.parseColor(colorNames[position % colorNames.length]);
                    }
                } else {
                    rowLayout = holder.rowLayout;
                }
            } else {
                rowLayout = holder.rowLayout;
            }
        } else {
            rowLayout = holder.rowLayout;
        }

        rowLayout.setBackgroundColor(color);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // Reports the position captured when the row was bound.
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    @Override public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.planet_row, parent, false);
        return new RowViewHolder(v);
    }

    @Override public int getItemCount() {
        // A null list is treated as empty, so the adapter shows no rows.
        return items == null ? 0 : items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
        void onItemAction(int position, int op);
    }

    public class RowViewHolder extends RecyclerView.ViewHolder {
        protected TextView nameText;
        protected LinearLayout rowLayout;

        public RowViewHolder(View v) {
            super(v);
            nameText = v.findViewById(R.id.text_id);
            rowLayout = v.findViewById(R.id.rel_all);
        }
    }
}
