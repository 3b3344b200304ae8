/*
 * Shown as a dialog, this activity offers up to 18 province buttons and reports the pick to
 * whoever set the static handler before starting it. A tap sends a Message whose bundle holds
 * "idx" and, for indices 0 to 16, the "sido" and "name" columns of Constant.sido, then clears both
 * statics and closes. Cancel clears them without sending, so callers set handler, and btnOther if
 * needed, again before each opening.
 */
package kr.co.zaltavel.city.dialog;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import kr.co.zaltavel.city.Constant;
import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.renew.util.OrientationUtil;

public class SidoDialog2 extends Activity {
	/**
	 * When null, button taps are ignored and the dialog stays open.
	 */
	public static Handler handler = null;
	/**
	 * Label for the eighteenth button; null or empty leaves that button blank and without a
	 * listener.
	 */
	public static String btnOther = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (OrientationUtil.isRotateOn(this)) {
			super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		setContentView(R.layout.dialog_sido2);

		findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both statics are cleared so a later opening does not report to a stale handler.
				handler = null;
				btnOther = null;
				finish();
			}
		});

		findViewById(R.id.sidoBtn_0).setOnClickListener(sidoClick);
		findViewById(R.id.sidoBtn_1).setOnClickListener(sidoClick);
		findViewById(R.id.sidoBtn_2).setOnClickListener(sidoClick);
		findViewById(R.id.sidoBtn_3).setOnClickListener(sidoClick);
		findViewById(R.id.sidoBtn_4).setOnClickListener(sidoClick);
		findViewById(R.id.sidoBtn_5).setOnClickListener(sidoClick);
		findViewById(R.id.sidoBtn_6).setOnClickListener(sidoClick);
		findViewById(R.id.sidoBtn_7).setOnClickListener(sidoClick);
		findViewById(R.id.sidoBtn_8).setOnClickListener(sidoClick);
		findViewById(R.id.sidoBtn_9).setOnClickListener(sidoClick);
		findViewById(R.id.sidoBtn_10).setOnClickListener(sidoClick);
		findViewById(R.id.sidoBtn_11).setOnClickListener(sidoClick);
		findViewById(R.id.sidoBtn_12).setOnClickListener(sidoClick);
		findViewById(R.id.sidoBtn_13).setOnClickListener(sidoClick);
		findViewById(R.id.sidoBtn_14).setOnClickListener(sidoClick);
		findViewById(R.id.sidoBtn_15).setOnClickListener(sidoClick);
		findViewById(R.id.sidoBtn_16).setOnClickListener(sidoClick);

		// The eighteenth button is set up apart from the others because it only appears when
		// btnOther has text.
		Button btn = (Button) findViewById(R.id.sidoBtn_17);
		if (btnOther == null || btnOther.length() == 0) {
			btn.setText("");
		} else {
			btn.setText(btnOther);
			btn.setOnClickListener(sidoClick);
		}
	}

	View.OnClickListener sidoClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (handler == null) return;

			// Maps the tapped button's id to its index; an unmatched id falls back to 0.
			int i = 0;
			int vid = view.getId();
			if (vid == R.id.sidoBtn_0) {
				i = 0;
			} else if (vid == R.id.sidoBtn_1) {
				i = 1;
			} else if (vid == R.id.sidoBtn_2) {
				i = 2;
			} else if (vid == R.id.sidoBtn_3) {
				i = 3;
			} else if (vid == R.id.sidoBtn_4) {
				i = 4;
			} else if (vid == R.id.sidoBtn_5) {
				i = 5;
			} else if (vid == R.id.sidoBtn_6) {
				i = 6;
			} else if (vid == R.id.sidoBtn_7) {
				i = 7;
			} else if (vid == R.id.sidoBtn_8) {
				i = 8;
			} else if (vid == R.id.sidoBtn_9) {
				i = 9;
			} else if (vid == R.id.sidoBtn_10) {
				i = 10;
			} else if (vid == R.id.sidoBtn_11) {
				i = 11;
			} else if (vid == R.id.sidoBtn_12) {
				i = 12;
			} else if (vid == R.id.sidoBtn_13) {
				i = 13;
			} else if (vid == R.id.sidoBtn_14) {
				i = 14;
			} else if (vid == R.id.sidoBtn_15) {
				i = 15;
			} else if (vid == R.id.sidoBtn_16) {
				i = 16;
			} else if (vid == R.id.sidoBtn_17) {
				i = 17;
			}
			Message msg = handler.obtainMessage();
			Bundle bundle = new Bundle();
			// The index travels as a string, e.g. "5".
			bundle.putString("idx", "" + i);

			// 17번 버튼(기타)은 시/도 정보 없이 전달
			if (i < 17) {
				// Rows 0 to 16 of Constant.sido supply column 0 as "sido" and column 1 as "name".
				String sido_name = Constant.sido[i][0];
				String sido_title = Constant.sido[i][1];
				bundle.putString("sido", sido_name);
				bundle.putString("name", sido_title);
			}
			msg.setData(bundle);
			handler.sendMessage(msg);

			// The handler is released after one message, so each opening delivers at most one
			// result.
			handler = null;
			btnOther = null;
			finish();
		}
	};

}
