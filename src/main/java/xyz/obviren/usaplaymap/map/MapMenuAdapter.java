/*
 * Supplies the rows of the map menu list, drawing each title in its own colour and marking
 * favourites. Titles come from the list passed to the constructor, while colours and favourite
 * flags come from SubwayMapCatalog and are read at the same position. Those lists must therefore
 * be at least as long as the title list. getView reuses row views through a ViewHolder, and
 * setSelectedPosition highlights one row by redrawing the list.
 */
package xyz.obviren.usaplaymap.map;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import xyz.obviren.usaplaymap.R;
import xyz.obviren.usaplaymap.map.catalog.SubwayMapCatalog;

public class MapMenuAdapter extends BaseAdapter {
    /**
     * The count is static, so all instances share it. It is reset by each constructor and
     * increases once for every row view inflated rather than reused.
     */
    private static int inflatedCount;
    private LayoutInflater inflater;
    private ArrayList<String> items;
    private ArrayList<String> colorCodes;
    private ArrayList<Boolean> favorites;
    private boolean showMarks = false;
    private int selectedColor;
    private int selectedPosition = -1;//选中（触击）项id

	public MapMenuAdapter(Activity context, ArrayList<String> objects) {
        inflater = LayoutInflater.from(context);
        items = objects;
        inflatedCount = 0;
        // showMarks is always true after construction, so the catalog colours and favourite flags
        // are always loaded.
        showMarks = true;
        if (showMarks) {
            colorCodes = SubwayMapCatalog.getColorCodes();
            favorites = SubwayMapCatalog.getFavorites();
        }
        selectedColor = context.getResources().getColor(R.color.map_menu_select);
    }

	@Override
    public String getItem(int position) {
        String title = items.get(position);
        // A favourite row's title gets a fixed marker character in front. favorites.get(position)
        // fails if the favourites list is shorter than the title list.
        if (showMarks && null != title && null != favorites && favorites.get(position)) {
            title = "\u263A" + title;
        }
        return title;
    }

    /**
     * Passing -1, the initial value, leaves no row highlighted; notifyDataSetChanged redraws the
     * visible rows with the new selection.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

	@Override
    public int getCount() {
        return null == items ? 0 : items.size();
    }

	@Override
    public long getItemId(int position) {
        return position;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup container) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as a tag, so the child lookups run only
        // when a new row is inflated.
        if (null == convertView) {
            inflatedCount++;
            convertView = inflater.inflate(R.layout.apapter_item_main, container, false);
            holder = new ViewHolder();
            holder.layout = convertView.findViewById(R.id.LinearLayout1);
            holder.title = convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String title = getItem(position);
        holder.title.setText(title);//设置文本
        String colorCode = "#ffd601";
        if (null != colorCodes) {
            colorCode = colorCodes.get(position);
        }
        // The selected row has the highlight background and black text. Other rows have a black
        // background with the catalog colour, or white text if no colours are loaded. The text
        // colour is reset each time because reused rows keep their old state.
        if (selectedPosition == position) {//Item处于触击状态
            holder.layout.setBackgroundColor(selectedColor);
            holder.title.setTextColor(Color.BLACK);
        } else {
            holder.layout.setBackgroundColor(Color.BLACK);
            if (null != colorCodes) holder.title.setTextColor(Color.parseColor(colorCode));
            else holder.title.setTextColor(Color.parseColor("#ffffff"));
        }

        return convertView;

    }

	private static class ViewHolder {
        LinearLayout layout;

		TextView title;
    }

}
