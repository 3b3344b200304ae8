/*
 * Reuses all of SidoGugunListAdapter's row handling and only swaps in its own row layout, text
 * view and selection mark.
 */
package kr.co.zaltavel.city.adapter;

import android.content.Context;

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
public class SiGuDongAptListAdapter extends SidoGugunListAdapter {

    public SiGuDongAptListAdapter(Context context, ArrayList<String[]> items) {
        // The layout must contain both R.id.title and R.id.view_apt_item_selected, because getView
        // looks both up on every row.
        super(context, items, R.layout.adapter_sigu_dong_apt_item, R.id.title, R.id.view_apt_item_selected);
    }
}
