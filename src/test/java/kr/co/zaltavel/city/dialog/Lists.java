/*
 * Finds and taps list rows whose adapter items are String arrays, matching them on the code in
 * slot 0.
 */
package kr.co.zaltavel.city.dialog;

import android.widget.ListView;

import kr.co.zaltavel.city.TestSupport;

/** Picks rows of the dialogs' lists by their code (slot 0), as a tap on the row does. */
final class Lists {
    private Lists() {
    }

    /**
     * Returns the row's position, or -1 while the adapter is unset or the code is not there yet;
     * await can therefore poll it.
     */
    static int find(ListView list, String code) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (((String[]) list.getAdapter().getItem(i))[0].equals(code)) {
                return i;
            }
        }
        return -1;
    }

    /** Waits until the list holds the row, then taps it. */
    static void pick(ListView list, String code) {
        TestSupport.await(() -> find(list, code) >= 0);
        int i = find(list, code);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }
}
