package kr.co.zaltavel.city.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import kr.co.zaltavel.city.R;

/**
 * Rows of the apartment (complex) lists of the region dialogs. Each row is {apartment code, name};
 * getItem returns the row itself. A row with an empty code is the "아파트" header and is shown in
 * the hint colour.
 * <p>
 * The dialogs mark the clicked row themselves: title selected and view_apt_item_selected shown.
 * A row view starts unmarked.
 */
public class SiGuDongAptListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String[]> items;

    public SiGuDongAptListAdapter(Context context, ArrayList<String[]> items) {
        this.context = context;
        this.items = items;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_sigu_dong_apt_item, parent, false);
        }
        String[] item = getItem(position);
        boolean isHeader = item[0] == null || item[0].isEmpty();

        TextView title = convertView.findViewById(R.id.title);
        title.setText(item.length > 1 ? item[1] : "");
        title.setTextColor(isHeader
                ? ColorStateList.valueOf(ContextCompat.getColor(context, R.color.list_item_hint))
                : SidoGugunListAdapter.selectableTextColor(context));
        title.setSelected(false);
        convertView.findViewById(R.id.view_apt_item_selected).setVisibility(View.GONE);

        return convertView;
    }
}
