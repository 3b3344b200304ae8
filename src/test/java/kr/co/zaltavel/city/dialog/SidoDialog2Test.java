/*
 * Checks how SidoDialog2 returns its choice through the static handler a caller sets before the
 * activity is built. A province button posts a Bundle with its index, province code and short
 * name, finishes the dialog, and clears the handler. The seventeenth button is blank unless
 * btnOther names it. When named, it sends only its index, with no province code. The main looper
 * is idled after each click so the posted message is delivered before it is read.
 */
package kr.co.zaltavel.city.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kr.co.zaltavel.city.R;

@RunWith(RobolectricTestRunner.class)
public class SidoDialog2Test {

    @Test
    public void provincePickedIsHandedToTheCaller() {
        List<Bundle> got = new ArrayList<>();
        // The handler must be in place before the dialog is built, since the dialog reads the
        // static field.
        SidoDialog2.handler = new Handler(Looper.getMainLooper(), msg -> got.add(msg.getData()));
        SidoDialog2 d = Robolectric.buildActivity(SidoDialog2.class).setup().get();
        // With btnOther unset, the extra seventeenth button shows no text.
        assertEquals("", ((Button) d.findViewById(R.id.sidoBtn_17)).getText().toString());
        d.findViewById(R.id.sidoBtn_8).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("8", got.get(0).getString("idx"));
        assertEquals("41", got.get(0).getString("sido"));
        assertEquals("경기", got.get(0).getString("name"));
        assertTrue(d.isFinishing());
        // The dialog clears the handler after sending, so every later use must set it again, as
        // the next step does.
        assertNull(SidoDialog2.handler);

        // the extra button, when the caller names it, sends its index alone
        SidoDialog2.handler = new Handler(Looper.getMainLooper(), msg -> got.add(msg.getData()));
        SidoDialog2.btnOther = "전국";
        d = Robolectric.buildActivity(SidoDialog2.class).setup().get();
        Button other = d.findViewById(R.id.sidoBtn_17);
        assertEquals("전국", other.getText().toString());
        other.performClick();
        // Without idling, the message posted to the main looper would not have reached the list
        // yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("17", got.get(1).getString("idx"));
        assertFalse(got.get(1).containsKey("sido"));
    }
}
