/*
 * Builds views in code for screens that add chips to a layout at run time. Sizes are given in sp
 * and dp and converted to pixels for the current display.
 */
package kr.co.zaltavel.city.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * View builders shared by the screens.
 */
public class CityActivityUtil {

    /**
     * A text chip for a filter menu. Its view id is id (the callers use it as the chip's index) and
     * a tap calls listener. The caller sets the chip's colours.
     */
    public static TextView createTextBtn(Context context, int id, String text, View.OnClickListener listener) {
        TextView textView = new TextView(context);
        textView.setId(id);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        // Sp units make the text follow the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // On a display with density 3, the 10 dp and 6 dp paddings become 30 and 18 pixels.
        int paddingH = dp(context, 10);
        int paddingV = dp(context, 6);
        textView.setPadding(paddingH, paddingV, paddingH, paddingV);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = dp(context, 3);
        // The 3 dp margin on every side leaves 6 dp between two neighbouring chips.
        params.setMargins(margin, margin, margin, margin);
        textView.setLayoutParams(params);
        textView.setClickable(true);
        textView.setOnClickListener(listener);
        return textView;
    }

    /**
     * Converts dp to whole pixels by rounding. At density 1.5, 3 dp is 4.5 pixels, which rounds to
     * 5.
     */
    private static int dp(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
