/*
 * Shows a list in a dialog whose style, layout and list id are resolved by name at run time. The
 * caller supplies items with setData, a click listener and a highlighted position.
 */
package cn.dalvotor.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.dalvotor.sdk.adapter.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ListDialog extends Dialog {

    private Context context;
    private ListView listView;
    private List data = null;
    private ListAdapter adapter;
    /**
     * -1 means no row is selected until setSelectPosition is called.
     */
    private int selectedPosition = -1;

    public ListDialog(Context context) {
        super(context, context.getResources().getIdentifier("dalvotor_gift_dialog", "style", context.getPackageName()));
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        setContentView(context.getResources().getIdentifier("dalvotor_dialog_list", "layout", context.getPackageName()));
        listView = (ListView) findViewById(context.getResources().getIdentifier("listview", "id", getContext().getPackageName()));
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setData(List data) {
        // Each call adds to the list; for example setData([a,b]) then setData([c]) gives three
        // items.
        if (this.data == null) {
            this.data = new ArrayList();
        }
        // A null argument adds nothing, but the first call still builds the adapter.
        if (data != null) {
            this.data.addAll(data);
        }
        // The adapter is built on the first call only; later calls just add items, and
        // notifyDataSetChanged refreshes the list.
        if (adapter == null) {
            adapter = new ListAdapter(context, this.data);
            listView.setAdapter(adapter);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setSelectPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // setData must have run before this, since the adapter does not exist until then.
        adapter.setSelectPosition(this.selectedPosition);
        adapter.notifyDataSetChanged();
    }
}
