/*
 * A listener passed to add is taken out again by passing the same instance to remove.
 */
package kr.co.zaltavel.city.renew.util;

/**
 * An activity that hands its back key to the fragments registered here.
 */
public interface BackButtonHandlerInterface {

    void addBackClickListener(OnBackClickListener onBackClickListener);

    void removeBackClickListener(OnBackClickListener onBackClickListener);
}
