/*
 * Shown as a dialog, this activity lets the user pick two apartment complexes, each through its
 * own column of four lists (province, district, dong, complex), then opens a comparison chart for
 * the pair. The A lists hold the first pick and the B lists the second; onItemClick routes each
 * tap by the list's id, resets the lower levels of that column, then either refills districts from
 * the Constant tables or asks WebProcess for dongs or complexes. Both reply Handlers read the
 * shared isSearchFirst flag to choose a column, so it is set before every request.
 */
package kr.co.zaltavel.city.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.co.zaltavel.city.Constant;
import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.activity.WebviewZoomActivity;
import kr.co.zaltavel.city.adapter.SiGuDongAptListAdapter;
import kr.co.zaltavel.city.adapter.SidoGugunListAdapter;
import kr.co.zaltavel.city.data.WebProcess;
import kr.co.zaltavel.city.renew.util.OrientationUtil;

public class SiGuDongAptDialog extends Activity implements AdapterView.OnItemClickListener {
	public static Activity activity = null;

	public ListView listView_A1 = null;
	public ListView listView_A2 = null;
	public ListView listView_A3 = null;
	public ListView listView_A4 = null;

	public ListView listView_B1 = null;
	public ListView listView_B2 = null;
	public ListView listView_B3 = null;
	public ListView listView_B4 = null;

	/**
	 * Passed unchanged to both WebProcess requests.
	 */
	public String household = "50";

	/**
	 * True sends the next handler reply to the A column, false to the B column.
	 */
	public boolean isSearchFirst = true;
	/**
	 * Selected dong codes; cleared whenever the district or province of that column changes.
	 */
	public String first_dong = "";
	public String second_dong = "";
	/**
	 * Empty means no complex chosen yet; the OK button checks these, and they become the apt1 and
	 * apt2 chart parameters.
	 */
	public String first_apt = "";
	public String second_apt = "";

	/**
	 * Chooses between WebviewZoomActivity and Constant.openWebView when the chart is opened.
	 */
	public static boolean is_zoom = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The requested orientation is set before super.onCreate so the window starts in it.
		if (OrientationUtil.isRotateOn(this)) {
			super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to come before setContentView or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		setContentView(R.layout.dialog_sido_gugun_dong_2apt);

		int W = getResources().getDisplayMetrics().widthPixels;
		// Width is 98% of the screen, truncated: 1080 px gives 1058.
		getWindow().setLayout((int) (W * 0.98), LinearLayout.LayoutParams.WRAP_CONTENT);

		findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The first pick is checked before the second, so only one toast shows per tap.
				if (first_apt.length() == 0) {
					Toast.makeText(SiGuDongAptDialog.this, "첫번째 단지를 선택하세요.", Toast.LENGTH_SHORT).show();
					return;
				}

				if (second_apt.length() == 0) {
					Toast.makeText(SiGuDongAptDialog.this, "두번째 단지를 선택하세요.", Toast.LENGTH_SHORT).show();
					return;
				}

				if (is_zoom) {
					// The URL reaches the zoom activity through its static field, not through the
					// intent.
					WebviewZoomActivity.url = "https://charts.example/rts_m/chart/chart_compare_d.jsp?" + "apt1=" + first_apt + "&apt2=" + second_apt;
					startActivity(new Intent(SiGuDongAptDialog.this, WebviewZoomActivity.class));
				} else {
					Constant.openWebView(SiGuDongAptDialog.this, "단지 비교", "https://charts.example/rts_m/chart/chart_compare_d.jsp?" + "apt1=" + first_apt + "&apt2=" + second_apt);

				}

				finishActivity();
			}
		});

		findViewById(R.id.cancelBtn).setOnClickListener(view -> SiGuDongAptDialog.this.finishActivity());


		// 리스트뷰 객체 생성
		listView_A1 = (ListView) findViewById(R.id.list_A1);
		listView_A2 = (ListView) findViewById(R.id.list_A2);
		listView_A3 = (ListView) findViewById(R.id.list_A3);
		listView_A4 = (ListView) findViewById(R.id.list_A4);

		listView_B1 = (ListView) findViewById(R.id.list_B1);
		listView_B2 = (ListView) findViewById(R.id.list_B2);
		listView_B3 = (ListView) findViewById(R.id.list_B3);
		listView_B4 = (ListView) findViewById(R.id.list_B4);

		// 각 리스트뷰 클릭 이벤트
		listView_A1.setOnItemClickListener(this);
		listView_A2.setOnItemClickListener(this);
		listView_A3.setOnItemClickListener(this);
		listView_A4.setOnItemClickListener(this);

		listView_B1.setOnItemClickListener(this);
		listView_B2.setOnItemClickListener(this);
		listView_B3.setOnItemClickListener(this);
		listView_B4.setOnItemClickListener(this);

		// 시/도 리스트 채움
		ArrayList<String[]> arrayList = new ArrayList<>();
		// Each row is {code, label} from the first two columns of Constant.sido; both columns get
		// adapters over the same list.
		for (int i = 0; i < Constant.sido.length; i++)
			arrayList.add(new String[]{Constant.sido[i][0], Constant.sido[i][1]});
		listView_A1.setAdapter(new SidoGugunListAdapter(this, arrayList));
		listView_B1.setAdapter(new SidoGugunListAdapter(this, arrayList));

		// 구/군 리스트 채움
		displayGugun(true, 0, "");
		displayGugun(false, 0, "");
	}

	// 리스트뷰 클릭 이벤트
	@Override
	public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int index, long l) {
		String[] selectData = (String[]) adapterView.getItemAtPosition(index);
		// Placeholder rows have an empty code, so taps on them do nothing.
		if (selectData[0].length() == 0) return;

		int id = adapterView.getId();

		// 시/도 선택시 구/군 리스트 업데이트
		if (id == listView_A1.getId()) {
			displayGugun(true, index, "");
		} else if (id == listView_B1.getId()) {
			displayGugun(false, index, "");

		}
		// 구/군 선택시 동 리스트 업데이트
		else if (id == listView_A2.getId()) {
			// A new district invalidates the dong and complex of that column; the dong list is
			// emptied until the reply arrives.
			first_dong = "";
			first_apt = "";
			listView_A3.setAdapter(new SiGuDongAptListAdapter(this, new ArrayList<>()));
			isSearchFirst = true;
			new WebProcess().requestDong(handler, selectData[0], household);
		} else if (id == listView_B2.getId()) {
			second_dong = "";
			second_apt = "";
			listView_B3.setAdapter(new SiGuDongAptListAdapter(this, new ArrayList<>()));
			isSearchFirst = false;
			new WebProcess().requestDong(handler, selectData[0], household);

		}
		// 동 선택시 단지 리스트 업데이트
		else if (id == listView_A3.getId()) {
			// A new dong empties that column's complex list and clears its chosen complex before
			// requesting complexes.
			listView_A4.setAdapter(new SiGuDongAptListAdapter(this, new ArrayList<>()));
			isSearchFirst = true;
			first_dong = selectData[0];
			first_apt = "";
			new WebProcess().requestShopAptOfDong(handlerAptResults, selectData[0], household);
		} else if (id == listView_B3.getId()) {
			listView_B4.setAdapter(new SiGuDongAptListAdapter(this, new ArrayList<>()));
			isSearchFirst = false;
			second_dong = selectData[0];
			second_apt = "";
			new WebProcess().requestShopAptOfDong(handlerAptResults, selectData[0], household);

		}
		// 단지 선택
		else if (id == listView_A4.getId()) {
			// Picking a complex only records its code; nothing is requested.
			first_apt = selectData[0];
		} else if (id == listView_B4.getId()) {
			second_apt = selectData[0];
		}
	}

	// 구/군 리스트 업데이트
	public void displayGugun(boolean is_first, int sidoIdx, String gugun) {
		ArrayList<String[]> arrayList = new ArrayList<>();
		arrayList.add(new String[]{"", "읍면동"});
		ArrayList<String[]> arrayListSiGuDongApt = new ArrayList<>();
		arrayListSiGuDongApt.add(new String[]{"", "아파트"});

		if (is_first) {
			first_dong = "";
			first_apt = "";
			listView_A3.setAdapter(new SidoGugunListAdapter(this, arrayList));
			listView_A4.setAdapter(new SiGuDongAptListAdapter(this, arrayListSiGuDongApt));
		} else {
			second_dong = "";
			second_apt = "";
			listView_B3.setAdapter(new SidoGugunListAdapter(this, arrayList));
			listView_B4.setAdapter(new SiGuDongAptListAdapter(this, arrayListSiGuDongApt));
		}

		ArrayList<String[]> arraySiGu = new ArrayList<>();
		for (int i = 0; i < Constant.gugun[sidoIdx].length; i++)
			arraySiGu.add(new String[]{Constant.gugun[sidoIdx][i][1], Constant.gugun[sidoIdx][i][0]});
		SidoGugunListAdapter adapter = new SidoGugunListAdapter(this, arraySiGu);
		if (is_first) {
			listView_A2.setAdapter(adapter);
		} else {
			listView_B2.setAdapter(adapter);
		}
	}


	// 단지 읽어서 화면에 표시
	public Handler handlerAptResults = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Fills the complex list of the column chosen by isSearchFirst from the reply's
			// "searchList".
			String result = msg.getData().getString("result");
			ArrayList<String[]> arrayList = new ArrayList();
			// Any other result shows the error and leaves the emptied apartment list as it is.
			if (result.equals("success_result")) {
				ArrayList<String> search = msg.getData().getStringArrayList("searchList");
				int searchCount = search.size();
				// An empty reply puts the placeholder row back and shows a toast.
				if (searchCount == 0) {
					ArrayList<String[]> arrayListAPt = new ArrayList<>();
					arrayListAPt.add(new String[]{"", "아파트"});

					if (isSearchFirst)
						listView_A4.setAdapter(new SiGuDongAptListAdapter(SiGuDongAptDialog.this, arrayListAPt));
					else
						listView_B4.setAdapter(new SiGuDongAptListAdapter(SiGuDongAptDialog.this, arrayListAPt));

					Toast.makeText(SiGuDongAptDialog.this, "선택 지역에는 아파트가 없습니다.", Toast.LENGTH_SHORT).show();
					return;
				}

				String[] strArray = search.toArray(new String[search.size()]);

				// 한 단지당 7개 항목 (코드, 이름, ...)
				for (int i = 0; i < strArray.length; i++) {
					arrayList.add(new String[]{strArray[i], strArray[++i]});
					i += 5;
				}

				SiGuDongAptListAdapter adapter = new SiGuDongAptListAdapter(SiGuDongAptDialog.this, arrayList);

				if (isSearchFirst)
					listView_A4.setAdapter(adapter);
				else
					listView_B4.setAdapter(adapter);
			} else {
				Constant.showError(SiGuDongAptDialog.this, result, "아파트");
			}
		}
	};

	// 동 읽어서 화면에 표시 하는데 쓰임
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Fills the dong list of the column chosen by isSearchFirst and resets that column's
			// complex list.
			String result = msg.getData().getString("result");
			ArrayList<String[]> arrayList = new ArrayList();
			ArrayList<String[]> arrayListAPt = new ArrayList();
			if (result.equals("success_result")) {
				ArrayList<String> search = msg.getData().getStringArrayList("searchList");
				int searchCount = search.size();

				if (searchCount == 0) {
					ArrayList<String[]> arrayListADong = new ArrayList<>();
					arrayListADong.add(new String[]{"", "읍면동"});

					if (isSearchFirst)
						listView_A3.setAdapter(new SidoGugunListAdapter(SiGuDongAptDialog.this, arrayListADong));
					else
						listView_B3.setAdapter(new SidoGugunListAdapter(SiGuDongAptDialog.this, arrayListADong));

					Toast.makeText(SiGuDongAptDialog.this, "선택 지역에는 단지를 포함한 읍면동이 없습니다.", Toast.LENGTH_SHORT).show();
					return;
				}

				String[] strArray = search.toArray(new String[search.size()]);

				// 한 읍면동당 13개 항목 (2번째: 코드, 5번째: 이름)
				for (int i = 0; i < strArray.length; i++) {
					arrayList.add(new String[]{strArray[++i], strArray[i + 3]});
					i += 11;
				}

				SidoGugunListAdapter adapter = new SidoGugunListAdapter(SiGuDongAptDialog.this, arrayList);

				// Once new dongs arrive, the complex list goes back to its single placeholder row.
				arrayListAPt.add(new String[]{"", "아파트"});

				if (isSearchFirst) {
					listView_A4.setAdapter(new SiGuDongAptListAdapter(SiGuDongAptDialog.this, arrayListAPt));
					listView_A3.setAdapter(adapter);
				} else {
					listView_B4.setAdapter(new SiGuDongAptListAdapter(SiGuDongAptDialog.this, arrayListAPt));
					listView_B3.setAdapter(adapter);
				}
			} else {
				// On failure, the dong list stays empty, as it was set when the district was
				// tapped.
				Constant.showError(SiGuDongAptDialog.this, result, "읍/면/동");
			}
		}
	};

	private void finishActivity() {
		finish();
	}
}
