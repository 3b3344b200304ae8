/*
 * A ListView adapter that reads region rows straight from the list it is given. Each row is drawn
 * with the layout, text id and mark id passed to the constructor. getView resets every row to
 * unmarked and picks its colour by whether slot 0 holds a code. A dialog's own marking must
 * therefore come after getView, and it is lost whenever the row is drawn again.
 */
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
 * Rows of the region lists (시도, 구군, 읍면동) of the region dialogs. Each row is
 * {code, name, [lat, lng, zoom]}; getItem returns the row itself. A row with an empty code is a
 * header such as "읍면동" and is shown in the hint colour.
 * <p>
 * The dialogs mark the clicked row themselves: text1 selected and text_all_item_selected shown.
 * A row view starts unmarked.
 */
public class SidoGugunListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Held by reference, not copied. A dialog that changes this list must call
     * notifyDataSetChanged for the view to follow.
     */
    private final ArrayList<String[]> items;
    private final int layoutId;
    private final int textId;
    private final int markId;

    public SidoGugunListAdapter(Context context, ArrayList<String[]> items) {
        this(context, items, R.layout.adapter_sido_gugun_item, R.id.text1, R.id.text_all_item_selected);
    }

    /** For lists of the same rows drawn from another layout, with its text and mark views. */
    protected SidoGugunListAdapter(Context context, ArrayList<String[]> items, int layoutId, int textId, int markId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
        this.textId = textId;
        this.markId = markId;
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
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        String[] item = getItem(position);
        // A null code counts as a header too, so a row built without a code is never drawn in the
        // selectable colours.
        boolean isHeader = item[0] == null || item[0].isEmpty();

        TextView text = convertView.findViewById(textId);
        // A row with only a code has no name, so it shows empty text instead of failing on
        // item[1].
        text.setText(item.length > 1 ? item[1] : "");
        text.setTextColor(isHeader
                ? ColorStateList.valueOf(ContextCompat.getColor(context, R.color.list_item_hint))
                : selectableTextColor(context));
        // A recycled view may still carry the selection a dialog set on another row, so both the
        // selected state and the mark are cleared here.
        text.setSelected(false);
        convertView.findViewById(markId).setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Text colour of a row that the dialog can mark selected.
     */
    static ColorStateList selectableTextColor(Context context) {
        return new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{ContextCompat.getColor(context, R.color.list_item_text_selected),
                        ContextCompat.getColor(context, R.color.list_item_text)});
    }
}
