/*
 * ArrayAdapter draws the label rows from the given layout. This subclass adds a lookup from row to
 * region code and decorates every view the spinner asks for, both the closed view and the
 * drop-down rows. getCode scans the Constant.sido table by label on each call, and decorate uses
 * that result to choose the row colour.
 */
package kr.co.zaltavel.city.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import kr.co.zaltavel.city.Constant;
import kr.co.zaltavel.city.R;

/**
 * Region spinner of the talk screen (an ArrayAdapter, so an android.widget.SpinnerAdapter). The
 * items are region labels (R.array.sido_items); getCode gives the region code of a label from
 * Constant.sido ("서울" gives "11"), and "0" for the "choose a region" row or any label that is
 * not a region. That row is drawn in the hint colour.
 * <p>
 * Every row view carries its position under R.string.meta_position and its label under
 * R.string.meta_title, which the screen reads back in onItemSelected.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    /**
     * Used only to resolve the row colours in decorate.
     */
    private final Resources resources;

    public SpinnerAdapter(Context context, int resource, ArrayList<String> items, Resources resources) {
        super(context, resource, items);
        this.resources = resources;
    }

    /**
     * The region code of the row, or "0" when the row is not a region.
     */
    public String getCode(int position) {
        // Out-of-range positions, such as Spinner's -1 when nothing is chosen, give "0", the same
        // as a row that is not a region.
        if (position < 0 || position >= getCount()) {
            return "0";
        }
        String label = getItem(position);
        // A linear scan by exact label match, so the label must equal sido[1] character for
        // character. When labels repeat, the first match wins.
        for (String[] sido : Constant.sido) {
            if (sido[1].equals(label)) {
                return sido[0];
            }
        }
        return "0";
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return decorate(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return decorate(super.getDropDownView(position, convertView, parent), position);
    }

    private View decorate(View view, int position) {
        String label = getItem(position);
        // The tags are keyed by string resource ids, because View.setTag(int, Object) requires an
        // application resource id as the key.
        view.setTag(R.string.meta_position, position);
        view.setTag(R.string.meta_title, label == null ? "" : label);
        // Only a row view that is itself a TextView is coloured. Other layouts keep their colours
        // but still carry both tags.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(resources.getColor(
                    getCode(position).equals("0") ? R.color.list_item_hint : R.color.list_item_text, null));
        }
        return view;
    }
}
