package kr.co.zaltavel.city.renew.util;

/**
 * A fragment that wants the host's back key. The host calls every registered listener.
 */
public interface OnBackClickListener {

    /**
     * Returns true when the press was used up by this listener.
     */
    boolean onBackClick();
}
