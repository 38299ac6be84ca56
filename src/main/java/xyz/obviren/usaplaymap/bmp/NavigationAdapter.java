/*
 * Backs a ListView of text rows, each showing a title from the given list. The row at the selected
 * position gets the resource selection color with black text. Every other row gets a black
 * background, with a per-row text color when one parses, and white otherwise. Rows are reused
 * through a holder kept in the view tag, and the owner moves the highlight by calling
 * setSelectedPosition, which redraws the list.
 */
package xyz.obviren.usaplaymap.bmp;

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

public class NavigationAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<String> items;

    /**
     * -1 matches no row, so nothing is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    private ArrayList<String> colorNames;
    private ArrayList<Boolean> checkedFlags;
    private int selectedColor;
    private boolean markChecked = false;// disable check item

    private static int inflatedCount;

    public NavigationAdapter(Activity activity, ArrayList<String> data) {
        inflater = LayoutInflater.from(activity);
        items = data;

        inflatedCount = 0;// 每实例化一次，那么就要重新测算一次

        selectedColor = activity.getResources().getColor(R.color.map_menu_select);
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public String getItem(int position) {
        // An out-of-range position lands in the catch and yields a placeholder, so getView still
        // has text to show; for example, position 7 of a 5-item list gives "error at 7".
        try {
            String title = items.get(position);
            // 被标记的项加上 "☺" 前缀
            if (markChecked && title != null
                    && checkedFlags != null
                    && checkedFlags.get(position)){
                title = "\u263a" + title;
            }
            return title;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "error at " + position;
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        // The redraw is needed so the old highlighted row loses its color and the new one gains
        // it.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        String colorName = "";
        // A null convertView means a fresh row, so it is inflated once and its views are cached in
        // the tag, letting recycled rows skip findViewById.
        if (convertView == null) {
            inflatedCount++;
            convertView = inflater.inflate(R.layout.apapter_item_main, parent, false);
            holder = new ViewHolder();
            holder.container = convertView.findViewById(R.id.LinearLayout1);
            holder.titleView = convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String txt = getItem(position);
        holder.titleView.setText(txt);

        try {
            // With no color list the default applies. An index past the list's end is caught and
            // leaves colorName empty, which later falls back to white.
            colorName = (colorNames != null)? colorNames.get(position) : "#ffd601";// yellow
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (selectedPosition == position) {
            holder.container.setBackgroundColor(this.selectedColor);
            // 前景色反白
            holder.titleView.setTextColor(Color.BLACK);
        } else {
            holder.container.setBackgroundColor(Color.BLACK);
            if (colorName != null && !colorName.trim().isEmpty() && colorName.startsWith("#")) {
                try {
                    holder.titleView.setTextColor(Color.parseColor(colorName));
                    // Returning here skips the white fallback below, which applies only when the
                    // name is blank, lacks a leading # or fails to parse.
                    return convertView;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // BLACK background must set a replaced color while parse color from color name failed.
            holder.titleView.setTextColor(Color.parseColor("#ffffff"));
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView titleView;
        LinearLayout container;
    }
}
