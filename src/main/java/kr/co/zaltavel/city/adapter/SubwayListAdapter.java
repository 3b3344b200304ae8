/*
 * A ListView adapter over the row list it is given. It inflates adapter_subway_item and shows slot
 * 0 in text_subway_name. The selected index is fixed at construction, so showing another selection
 * takes a new adapter.
 */
package kr.co.zaltavel.city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.zaltavel.city.R;

/**
 * Rows of the subway dialog's lists: regions, lines and stations. Slot 0 of each row is the text
 * shown (station rows also carry lat and lng); getItem returns the row itself. The row at
 * selectedIndex (the chosen region) is drawn selected; -1 selects none.
 */
public class SubwayListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String[]> items;
    private final int selectedIndex;

    public SubwayListAdapter(Context context, ArrayList<String[]> items, int selectedIndex) {
        this.context = context;
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String[] getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_subway_item, parent, false);
        }
        TextView text = convertView.findViewById(R.id.text_subway_name);
        text.setText(getItem(position)[0]);
        // The colour list is shared with SidoGugunListAdapter, so setSelected alone switches a row
        // between the two colours.
        text.setTextColor(SidoGugunListAdapter.selectableTextColor(context));
        // Set on every bind, so a recycled view that was selected for another position is cleared.
        // With -1, no position matches.
        text.setSelected(position == selectedIndex);

        return convertView;
    }
}
