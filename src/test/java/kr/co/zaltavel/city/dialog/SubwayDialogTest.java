/*
 * Drives SubwayDialog from region to line to station. The capital area's lines are loaded first.
 * Picking a region reloads the line list, and picking a line loads its stations and shows "region
 * - line" in the header. Picking a station ends the dialog with RESULT_OK, returning the station's
 * latitude and longitude as string extras.
 */
package kr.co.zaltavel.city.dialog;

import static kr.co.zaltavel.city.dialog.Lists.pick;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SubwayDialogTest {

    @Rule
    public final TestRule host = TestSupport.HOST;

    @Test
    public void regionLineAndStationPickedGiveTheStationsPosition() {
        SubwayDialog d = Robolectric.buildActivity(SubwayDialog.class).setup().get();
        // Waiting for the capital lines keeps the region pick from racing the first load.
        TestSupport.await(() -> Lists.find(d.listView2, "2호선") >= 0); // the capital area's lines first
        pick(d.listView1, "부산");
        pick(d.listView2, "부산 2호선");
        assertEquals("부산 - 부산 2호선", ((TextView) d.findViewById(R.id.area_text)).getText().toString());
        pick(d.listView3, "금련산");
        // The station pick alone sets the result; no OK button is involved.
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        Intent result = shadowOf(d).getResultIntent();
        // The coordinates arrive as strings, so they are parsed before the comparison with a 1e-6
        // tolerance.
        assertEquals(35.1497, Double.parseDouble(result.getStringExtra("lat")), 1e-6);
        assertEquals(129.1109, Double.parseDouble(result.getStringExtra("lng")), 1e-6);
    }
}
