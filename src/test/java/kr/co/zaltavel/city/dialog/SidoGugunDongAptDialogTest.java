/*
 * Drives SidoGugunDongAptDialog through the two ways its callers start it; each sets the static
 * fields before the activity is built. Started from a complex page (isFromApt), it opens the dongs
 * of the district of default_area with that dong's complexes listed. Picking one compares aptSeq
 * with it. Started from a detail page, it preselects the province, and OK returns the chosen dong
 * code and web_index as the activity result. These statics outlive a test, so each test sets all
 * the fields it needs.
 */
package kr.co.zaltavel.city.dialog;

import static kr.co.zaltavel.city.dialog.Lists.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.TestSupport;
import kr.co.zaltavel.city.renew.ui.base.DetailWebActivity;

@RunWith(RobolectricTestRunner.class)
public class SidoGugunDongAptDialogTest {

    @Rule
    public final TestRule host = TestSupport.HOST;

    @Test
    public void complexPickedFromTheDefaultDongOpensTheComparison() {
        // as the complex page's choiceDongApt sets it
        SidoGugunDongAptDialog.default_area = "1168010600";
        SidoGugunDongAptDialog.web_index = "2";
        SidoGugunDongAptDialog.aptSeq = "100001";
        SidoGugunDongAptDialog.isFromApt = true;
        SidoGugunDongAptDialog d = Robolectric.buildActivity(SidoGugunDongAptDialog.class).setup().get();
        // The district's dong list must be filled before the complex list of the preselected dong
        // can be trusted.
        TestSupport.await(() -> Lists.find(d.listView3, "1168010100") >= 0); // the dongs of 강남구
        pick(d.listView4, "100015"); // the apartments of the preselected dong
        d.findViewById(R.id.okBtn).performClick();
        Intent next = shadowOf(d).getNextStartedActivity();
        // The compare URL puts the page's own complex first (aptSeq) and the picked one second.
        assertTrue(next.getStringExtra(DetailWebActivity.PARAM_DETAIL_URL).endsWith("chart_compare_d.jsp?apt1=100001&apt2=100015"));
        // After the compare, default_area is back at the province code "11", so a later start
        // opens at the province.
        assertEquals("11", SidoGugunDongAptDialog.default_area);
    }

    @Test
    public void regionPickedIsReturnedToTheDetailPage() {
        // as the detail page's compare call sets it, started for a result
        SidoGugunDongAptDialog.default_area = "11680";
        SidoGugunDongAptDialog.web_index = "1";
        SidoGugunDongAptDialog.isFromApt = false;
        SidoGugunDongAptDialog d = Robolectric.buildActivity(SidoGugunDongAptDialog.class).setup().get();
        // No wait is needed here: the districts of the preselected province are listed as soon as
        // setup returns.
        assertTrue(Lists.find(d.listView2, "11680") >= 0); // 서울 preselected: its districts
        pick(d.listView1, "26");
        pick(d.listView2, "26350");
        pick(d.listView3, "2635010500");
        // Waiting for the complexes makes sure the dong pick has finished loading before OK reads
        // it.
        TestSupport.await(() -> Lists.find(d.listView4, "100073") >= 0);
        d.findViewById(R.id.okBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        Intent result = shadowOf(d).getResultIntent();
        // The dong code comes back as a query fragment, prefixed by "area1=".
        assertEquals("area1=2635010500", result.getStringExtra(SidoGugunDongAptDialog.PARAM_SIDO));
        assertEquals("1", result.getStringExtra(SidoGugunDongAptDialog.PARAM_INDEX));
    }
}
