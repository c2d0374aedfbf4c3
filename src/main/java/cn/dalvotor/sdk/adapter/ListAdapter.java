/*
 * Turns a list of items into text rows for a ListView, coloring the row at the chosen position
 * differently from the rest. Items are shown through String.valueOf, and the row layout and text
 * id are resolved by name from the host app's resources.
 */
package cn.dalvotor.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * ListDialog 的文字列表, 选中的一行高亮.
 */
public class ListAdapter extends BaseAdapter {

    private Context context;
    private List data;
    /**
     * A value of -1 matches no position, so no row is highlighted until a selection is set.
     */
    private int selectPosition = -1;

    public ListAdapter(Context context, List data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Does not call notifyDataSetChanged, so the new highlight only appears once the caller
     * refreshes the list or the rows redraw.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; the text and the color are both reset below on every
        // call, so nothing from its earlier position carries over.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("dalvotor_list_item",
                    "layout", context.getPackageName()), parent, false);
        }
        TextView text = (TextView) convertView.findViewById(context.getResources().getIdentifier("dalvotor_list_text",
                "id", context.getPackageName()));
        // A null item is shown as the text null.
        text.setText(String.valueOf(data.get(position)));
        // Rows that are not selected get a fixed opaque dark gray.
        text.setTextColor(position == selectPosition ? context.getResources().getColor(context.getResources()
                .getIdentifier("dalvotor_gonelue_nav", "color", context.getPackageName())) : 0xff333333);
        return convertView;
    }
}
