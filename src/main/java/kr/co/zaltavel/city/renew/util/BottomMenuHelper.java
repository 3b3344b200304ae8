/*
 * Adds and removes text badges on bottom navigation items by finding an item's view in the bar's
 * view tree. showBadge always removes an old badge first, so a repeated call replaces the badge
 * rather than stacking another. Both public methods do nothing when the item's view cannot be
 * found.
 */
package kr.co.zaltavel.city.renew.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import kr.co.zaltavel.city.R;

/**
 * Text badges ("N", a count) on the items of the bottom tab bar. A badge is a small label laid
 * over the item's view.
 */
public class BottomMenuHelper {

    /**
     * Shows value on the item's badge, replacing a badge that is already there.
     */
    public static void showBadge(Context context, BottomNavigationView bottomNavigationView,
                                 @IdRes int itemId, String value) {
        removeBadge(bottomNavigationView, itemId);
        ViewGroup itemView = findItemView(bottomNavigationView, itemId);
        if (itemView == null) {
            return;
        }
        // Inflated against the item view for its layout params but not attached (false), so the
        // addView below adds it exactly once.
        View badge = LayoutInflater.from(context).inflate(R.layout.view_bottom_badge, itemView, false);
        ((TextView) badge.findViewById(R.id.text_badge)).setText(value);
        itemView.addView(badge);
    }

    /**
     * Removes the item's badge, if it has one.
     */
    public static void removeBadge(BottomNavigationView bottomNavigationView, @IdRes int itemId) {
        ViewGroup itemView = findItemView(bottomNavigationView, itemId);
        if (itemView == null) {
            return;
        }
        // Found by the id of the text view that showBadge fills.
        View badge = itemView.findViewById(R.id.text_badge);
        if (badge != null) {
            itemView.removeView(badge);
        }
    }

    /**
     * The bar's first child holds one view per menu item, in menu order.
     */
    private static ViewGroup findItemView(BottomNavigationView bottomNavigationView, @IdRes int itemId) {
        // A bar with no children, or a first child that is not a group, has no item views to
        // search.
        if (bottomNavigationView.getChildCount() == 0
                || !(bottomNavigationView.getChildAt(0) instanceof ViewGroup)) {
            return null;
        }
        ViewGroup menuView = (ViewGroup) bottomNavigationView.getChildAt(0);
        Menu menu = bottomNavigationView.getMenu();
        // Menu position i is matched to child i. For example, the third menu item's badge goes on
        // child 2. The loop stops at the shorter of the two counts.
        for (int i = 0; i < menu.size() && i < menuView.getChildCount(); i++) {
            if (menu.getItem(i).getItemId() == itemId && menuView.getChildAt(i) instanceof ViewGroup) {
                return (ViewGroup) menuView.getChildAt(i);
            }
        }
        return null;
    }
}
