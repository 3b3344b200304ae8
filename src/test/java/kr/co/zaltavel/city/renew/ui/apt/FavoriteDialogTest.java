/*
 * A single Robolectric test shows FavoriteDialog inside a bare FragmentActivity, clicks its day
 * and push-kind controls, and checks the summary texts and what the save callback receives. The
 * callback is registered before show. The main looper is idled after show and after OK so that the
 * fragment transaction and the dismissal actually run.
 */
package kr.co.zaltavel.city.renew.ui.apt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import kr.co.zaltavel.city.R;

@RunWith(RobolectricTestRunner.class)
public class FavoriteDialogTest {

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void dayAndPricePushChosenThenSaved() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FavoriteDialog fav = FavoriteDialog.newInstance("역삼 별빛 2단지");
        // The two slots hold the callback's arguments, since a lambda cannot assign local
        // variables.
        Object[] saved = new Object[2];
        fav.setOnClickSave((isPrice, week) -> {
            saved[0] = isPrice;
            saved[1] = week;
        });
        fav.show(host.getSupportFragmentManager(), "fav");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = fav.getDialog();

        assertEquals("역삼 별빛 2단지", text(d, R.id.aptNameText));
        String[] days = {"일", "월", "화", "수", "목", "금", "토"};
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one indexes days; the
        // dialog starts on today.
        assertEquals(days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1] + "요일에  수신", text(d, R.id.pushWeekTime));
        d.findViewById(R.id.txtW0).performClick();
        assertEquals("매일  수신", text(d, R.id.pushWeekTime));
        d.findViewById(R.id.imgW3).performClick();
        assertEquals("실거래가", text(d, R.id.pushKind));
        assertEquals("화요일에  수신", text(d, R.id.pushWeekTime));
        // Switching to save-only changes the text to 미수신, yet the week picked before (3) is still
        // what OK reports, with isPrice false.
        d.findViewById(R.id.txtChk1).performClick();
        assertEquals("관심단지로만 저장,", text(d, R.id.pushKind));
        assertEquals("미수신", text(d, R.id.pushWeekTime));

        d.findViewById(R.id.okBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, saved[0]);
        assertEquals(3, saved[1]);
        assertFalse(d.isShowing());
    }
}
