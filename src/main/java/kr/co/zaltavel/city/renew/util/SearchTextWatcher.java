/*
 * Listens to an EditText and forwards its text to an OnTextChangedListener after each change. The
 * first two TextWatcher methods are empty, and all the work happens in afterTextChanged.
 */
package kr.co.zaltavel.city.renew.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Turns the text of a search field into two events: an emptied field asks for the search history,
 * and a text of two or more characters asks for a search. A single character does nothing, as the
 * screens show results only from two characters on.
 */
public class SearchTextWatcher implements TextWatcher {

    private static final int MIN_SEARCH_LENGTH = 2;

    public interface OnTextChangedListener {
        void search(String keyword);

        void searchHistory();
    }

    private final OnTextChangedListener listener;

    public SearchTextWatcher(OnTextChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This runs on every edit, so each keystroke from two characters on sends a new search.
        // "a" sends nothing, "ab" and "abc" each send one search, and deleting back to "" asks for
        // the history. A single space counts as one character, not as empty.
        String text = s.toString();
        if (text.isEmpty()) {
            listener.searchHistory();
        } else if (text.length() >= MIN_SEARCH_LENGTH) {
            listener.search(text);
        }
    }
}
