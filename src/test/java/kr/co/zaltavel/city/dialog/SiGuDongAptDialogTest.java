/*
 * Walks the two-complex compare dialog through both cascades: province, district, dong and
 * complex, for slot A and then slot B. OK with nothing picked, and again with only A picked, shows
 * a prompt naming the missing complex. With both picked, OK starts DetailWebActivity on
 * chart_compare_d.jsp with apt1 and apt2 in pick order, then finishes the dialog. Each pick waits
 * until the row exists, because every choice loads the next list over the network.
 */
package kr.co.zaltavel.city.dialog;

import static kr.co.zaltavel.city.dialog.Lists.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.TestSupport;
import kr.co.zaltavel.city.renew.ui.base.DetailWebActivity;

@RunWith(RobolectricTestRunner.class)
public class SiGuDongAptDialogTest {

    @Rule
    public final TestRule host = TestSupport.HOST;

    @Test
    public void twoComplexesPickedThenCompared() {
        SiGuDongAptDialog d = Robolectric.buildActivity(SiGuDongAptDialog.class).setup().get();
        // Nothing has been chosen yet, so OK only shows the first prompt and starts nothing.
        d.findViewById(R.id.okBtn).performClick();
        assertEquals("첫번째 단지를 선택하세요.", ShadowToast.getTextOfLatestToast());

        pick(d.listView_A1, "11");
        pick(d.listView_A2, "11680");
        pick(d.listView_A3, "1168010600");
        pick(d.listView_A4, "100011");
        d.findViewById(R.id.okBtn).performClick();
        assertEquals("두번째 단지를 선택하세요.", ShadowToast.getTextOfLatestToast());
        pick(d.listView_B1, "26");
        pick(d.listView_B2, "26350");
        pick(d.listView_B3, "2635010500");
        pick(d.listView_B4, "100073");

        // The compare page is only started once both slots hold a complex.
        d.findViewById(R.id.okBtn).performClick();
        Intent next = shadowOf(d).getNextStartedActivity();
        assertTrue(next.getStringExtra(DetailWebActivity.PARAM_DETAIL_URL).endsWith("chart_compare_d.jsp?apt1=100011&apt2=100073"));
        assertEquals("단지 비교", next.getStringExtra(DetailWebActivity.PARAM_DETAIL_TITLE));
        assertTrue(d.isFinishing());
    }
}
