/*
 * Registers each attached tab with the host activity's back-key dispatcher when the host
 * implements one, and unregisters it on detach. On back, the shown tab runs a double-press exit.
 * The first press records the time and shows a toast, and a second press within EXIT_INTERVAL
 * finishes the activity. Subclasses override onBackClick to close their own layers first and then
 * call exitApp.
 */
package kr.co.zaltavel.city.renew.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import kr.co.zaltavel.city.renew.ui.WebMainActivity;
import kr.co.zaltavel.city.renew.util.BackButtonHandlerInterface;
import kr.co.zaltavel.city.renew.util.OnBackClickListener;

/**
 * Base of the home screen's tab fragments. While attached to an activity that hands out its back
 * key (HomeActivity), the fragment is registered for it. Because that activity never leaves by
 * itself on back, a tab ends the app through exitApp.
 */
public class BaseFragment extends Fragment implements OnBackClickListener {

    /**
     * The window in milliseconds, measured as a difference of elapsedRealtime readings.
     */
    private static final long EXIT_INTERVAL = 2000;

    private BackButtonHandlerInterface backButtonHandler;
    /**
     * -1 means no first press is pending.
     */
    private long lastBackTime = -1;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof BackButtonHandlerInterface) {
            backButtonHandler = (BackButtonHandlerInterface) context;
            backButtonHandler.addBackClickListener(this);
        }
    }

    @Override
    public void onDetach() {
        if (backButtonHandler != null) {
            // Unregistering before the reference is dropped means the dispatcher no longer holds
            // or calls a detached fragment.
            backButtonHandler.removeBackClickListener(this);
            backButtonHandler = null;
        }
        super.onDetach();
    }

    /**
     * A hidden or detached tab leaves the press alone; the shown one ends the app (see exitApp).
     * Tabs with layers of their own close those first.
     */
    @Override
    public boolean onBackClick() {
        // Hidden or detached tabs return without acting, so only the shown tab counts the press.
        if (isHidden() || !isAdded()) {
            return false;
        }
        exitApp();
        return false;
    }

    /**
     * The first press shows a hint; a second press within two seconds finishes the activity.
     */
    protected void exitApp() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // elapsedRealtime is monotonic, so changing the wall clock cannot stretch or shorten the
        // window. Presses at 10000 and 11500 ms are 1500 ms apart, which is under 2000, so the
        // activity finishes. Presses at 10000 and 12500 ms only start a new window.
        long now = SystemClock.elapsedRealtime();
        if (lastBackTime >= 0 && now - lastBackTime < EXIT_INTERVAL) {
            // This resets to -1 so that an old press time cannot count toward a later exit.
            lastBackTime = -1;
            activity.finish();
        } else {
            lastBackTime = now;
            Toast.makeText(activity, "'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the web main screen (the logo button).
     */
    protected void navigateToHome() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, WebMainActivity.class);
        // Fragment.startActivity throws when the fragment is not attached, which is what the null
        // check on the context above prevents.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
