package kr.co.zaltavel.city.renew.ui.search.home;

import androidx.fragment.app.Fragment;

/**
 * The search home. No screen of the app shows it; HomeActivity takes its item clicks through
 * OnItemClickedListener.
 */
public class HomeFragment extends Fragment {

    /**
     * The host's side of a click on the search home.
     */
    public interface OnItemClickedListener {
        /**
         * isLocalSearch true asks for the area and name search, false for the map.
         */
        void onItemClick(boolean isLocalSearch);
    }
}
