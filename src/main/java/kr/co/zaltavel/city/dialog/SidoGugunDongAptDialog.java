/*
 * Lets the user drill down through four linked lists (provinces, districts, neighbourhoods,
 * apartment complexes) and turns the last tapped row into either a comparison web page or a result
 * for the calling activity. Province and district rows come from the built-in Constant.sido and
 * Constant.gugun tables at startup. Later district and neighbourhood rows come from
 * RetrofitManager, and neighbourhood and apartment rows come from WebProcess through the two
 * Handler fields. Every tap copies its row into click_arr, and each level's tap empties the lists
 * below it before loading the next. The static fields are read in onCreate and on OK, so they must
 * hold the wanted values before the activity starts; finishActivity puts default_area back to
 * "11".
 */
package kr.co.zaltavel.city.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import kr.co.zaltavel.city.Constant;
import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.adapter.SiGuDongAptListAdapter;
import kr.co.zaltavel.city.adapter.SidoGugunListAdapter;
import kr.co.zaltavel.city.data.RetrofitManager;
import kr.co.zaltavel.city.data.WebProcess;
import kr.co.zaltavel.city.data.bean.City;
import kr.co.zaltavel.city.map.BigDataType;
import kr.co.zaltavel.city.renew.util.OrientationUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * shop apt list
 *
 * view&동비교&아파트 비교 지역 검색자 리스트
 */

public class SidoGugunDongAptDialog extends Activity implements OnItemClickListener {

    //지도 중심 지역 코드
    public static String default_area = "11";
    //webview 매개변수
    public static String web_index = "";
    /**
     * Apartment id sent as apt1 in the comparison URL when isFromApt is true.
     */
    public static String aptSeq = "";
    /**
     * Chooses what OK does: true opens the comparison web view, false hands the selection back
     * through setResult.
     */
    public static boolean isFromApt = true;

    ListView listView1 = null;
    ListView listView2 = null;
    ListView listView3 = null;
    ListView listView4 = null;

    /**
     * Five-slot copy of the most recently chosen row; slot 0 is the only value OK sends. It stays
     * as empty strings if the default province matches no row and nothing is tapped.
     */
    String[] click_arr = {"","","","",""};

    /**
     * Row of Constant.sido for the current province; scrolled to after layout and updated on each
     * province tap.
     */
    int sido_position = 0;
    /**
     * District row to scroll to once after startup; -1 means none, and the posted runnable resets
     * it to -1 after use.
     */
    int gugun_position = -1;

    /**
     * Passed unchanged to both WebProcess requests.
     */
    String household = "50";

    /**
     * Bundle keys for the result; PARAM_SIDO carries the whole "key=value" string built on OK.
     */
    public final static String PARAM_SIDO = "kr.co.zaltavel.param_sido";
    public final static String PARAM_INDEX = "kr.co.zaltavel.param_index";

    /**
     * True only when the last tapped row came from the apartment list; every tap resets it first,
     * so after a later area tap OK sends an area code again.
     */
    boolean isAptClick = false;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sensor rotation only when OrientationUtil allows it; otherwise the declared orientation
        // stays.
        if(OrientationUtil.isRotateOn(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
                WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        this.setContentView(R.layout.dialog_sido_gugun_dong_apt);


        // Dialog spans 98% of the screen width; a 1080 px screen gives 1058 px, since the int cast
        // truncates 1058.4.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.98);

        this.getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);


        // ok button
        findViewById(R.id.okBtn).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // Code of the last selected row, whether province, district, neighbourhood or
                // apartment.
                String seq = click_arr[0];

                if(isFromApt) {

                    String url = BigDataType.COMPARE.getUrl()+"apt1="+aptSeq;
                    // Example: aptSeq "A1" and seq "11110" after a district tap give
                    // "...apt1=A1&area2=11110"; after an apartment tap the key is apt2.
                    url = url + ( isAptClick ? "&apt2=" : "&area2=")+seq;

                    Constant.openWebView(SidoGugunDongAptDialog.this, "단지 비교", url);

                    finishActivity();

                } else {

                    // Example: web_index "2" and an area row code "11110" give "area2=11110"; the
                    // caller gets this under PARAM_SIDO and the bare index under PARAM_INDEX.
                    String web_select = (isAptClick ? "apt" : "area") + web_index + "=" + seq;

                    Bundle bundle = new Bundle();

                    Intent intent = new Intent();

                    bundle.putString(PARAM_SIDO, web_select);
                    bundle.putString(PARAM_INDEX, web_index);

                    intent.putExtras(bundle);

                    setResult(RESULT_OK, intent);

                    finishActivity();

                }

            }
        });

        //cancel button
        findViewById(R.id.cancelBtn).setOnClickListener(view -> finishActivity());

        listView1 = (ListView) findViewById(R.id.list_1);
        listView2 = (ListView) findViewById(R.id.list_2);
        listView3 = (ListView) findViewById(R.id.list_3);
        listView4 = (ListView) findViewById(R.id.list_4);

        // sido list click
        listView1.setOnItemClickListener(this);
        // gugun list click
        listView2.setOnItemClickListener(this);
        // 읍면동 list click
        listView3.setOnItemClickListener(this);
        // shop apt list click
        listView4.setOnItemClickListener(this);

        // An empty default, as left by the neighbourhood handler after its chained request, falls
        // back to code "11".
        if(default_area.length()==0) {
            default_area = "11";
        }

        //선택된 시도_위도,경도...추출
        String default_sido = default_area.substring(0, 2);
        // default_area is read as a nested code: the first two characters pick the province, the
        // first five the district, and a ten-character value is also sent as a neighbourhood code
        // in handler. Example: "1111010100" gives province "11" and district "11110".
        String default_gugun = (default_area.length()>=5) ? default_area.substring(0, 5) : "";
        ArrayList<String[]> sidoList = new ArrayList<String[]>();
        for (int i = 0; i < Constant.sido.length; i++) {
            String[] group = {Constant.sido[i][0], Constant.sido[i][1], Constant.sido[i][2], Constant.sido[i][3], Constant.sido[i][4]};
            sidoList.add(group);

            // For the matching province, preselect it and load its districts from the local table.
            // When a district was given, also ask WebProcess for its neighbourhoods; the answer
            // arrives in handler.
            if (default_sido.equals(Constant.sido[i][0]) == true) {
                sido_position = i;

                click_arr = new String[]{Constant.sido[i][0], Constant.sido[i][1], Constant.sido[i][2], Constant.sido[i][3], Constant.sido[i][4]};

                // displayGugun may overwrite click_arr and gugun_position with the matching
                // district, so a district default wins over the province as the OK value.
                displayGugun(i, default_gugun);

                if (default_gugun.length()>0) {
                    WebProcess webProcess = new WebProcess();
                    webProcess.requestDong(handler, default_gugun, household);
                }
            }
        }

        //시도
        SidoGugunListAdapter adapter = new SidoGugunListAdapter(this, sidoList);
        listView1.setAdapter(adapter);

        // Posted so the selection applies after the lists are laid out; gugun_position is used
        // only once.
        listView1.post(() -> {
            listView1.setSelection(sido_position);

            if (gugun_position>=0){
                listView2.setSelection(gugun_position);
                gugun_position = -1;
            }
        });

    }

    //시도,구군, 읍면동, shop apt list click event
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        //해당 list 추출하기
        int viewId = parent.getId();

        // Counts only the rows currently on screen, so the loops below clear the highlight of
        // visible rows only.
        int count = parent.getChildCount();

        //apt=선택 0,클릭(표시) 1/ all=선택 0, 클릭(표시) 1
        if (viewId == listView4.getId()) {
            for (int i = 0; count > i; i++) {
                parent.getChildAt(i).findViewById(R.id.title).setSelected(false);
                parent.getChildAt(i).findViewById(R.id.view_apt_item_selected).setVisibility(View.GONE);
            }
            view.findViewById(R.id.title).setSelected(true);

            view.findViewById(R.id.view_apt_item_selected).setVisibility(View.VISIBLE);

            //all
        } else {
            for (int i = 0; count > i; i++) {
                parent.getChildAt(i).findViewById(R.id.text1).setSelected(false);
                parent.getChildAt(i).findViewById(R.id.text_all_item_selected).setVisibility(View.GONE);
            }
            view.findViewById(R.id.text1).setSelected(true);

            view.findViewById(R.id.text_all_item_selected).setVisibility(View.VISIBLE);
        }

        // Each row is a String[]. arraycopy overwrites only as many slots as the row has, so the
        // two-element apartment placeholder row leaves slots 2-4 from the previous selection.
        String[] arr = (String[]) parent.getItemAtPosition(position);
        if (arr != null) {
            System.arraycopy(arr, 0, click_arr, 0, arr.length);
        }

        isAptClick = false;
        //시도
        if (viewId == listView1.getId()) {
            sido_position = position;
            // Reads the code from Constant.sido by position, which lines up because listView1's
            // rows were built from that table in the same order.
            String sido = Constant.sido[position][0];

            // Lower lists are emptied first so stale districts, neighbourhoods or apartments
            // cannot be tapped while the request is in flight.
            listView2.setAdapter(new SidoGugunListAdapter(this, new ArrayList<>()));
            listView3.setAdapter(new SidoGugunListAdapter(this, new ArrayList<>()));
            listView4.setAdapter(new SidoGugunListAdapter(this, new ArrayList<>()));

            // Asynchronous. A null or empty body and a failure both show the same error and leave
            // listView2 empty.
            RetrofitManager.getInstance().getDataService()
                    .requestArea(sido).enqueue(new Callback<List<City>>() {
                @Override
                public void onResponse(Call<List<City>> call, Response<List<City>> response) {
                    if (response.body() != null && response.body().size() != 0) {
                        ArrayList<String[]> gugunList = new ArrayList<String[]>();
                        for (City city : response.body()) {
                            String[] group = {city.getSeq(), city.getName(), city.getLat(), city.getLng(), city.getZoom()};
                            gugunList.add(group);
                        }

                        //시구군
                        SidoGugunListAdapter adapter = new SidoGugunListAdapter(SidoGugunDongAptDialog.this, gugunList);
                        listView2.setAdapter(adapter);

                    } else {
                        Constant.showError(SidoGugunDongAptDialog.this, "error", "시구");
                    }
                }

                @Override
                public void onFailure(Call<List<City>> call, Throwable t) {
                    Constant.showError(SidoGugunDongAptDialog.this, "error", "시구");
                }
            });
            //시구군
        } else if (viewId == listView2.getId()) {

            listView3.setAdapter(new SidoGugunListAdapter(this, new ArrayList<>()));
            listView4.setAdapter(new SidoGugunListAdapter(this, new ArrayList<>()));

            // District code from slot 0; the same requestArea call returns its neighbourhoods,
            // shown in listView3.
            String gugun = arr[0];

            RetrofitManager.getInstance().getDataService()
                    .requestArea(gugun).enqueue(new Callback<List<City>>() {
                @Override
                public void onResponse(Call<List<City>> call, Response<List<City>> response) {
                    if (response.body() != null && response.body().size() != 0) {
                        ArrayList<String[]> gugunList = new ArrayList<String[]>();
                        for (City city : response.body()) {
                            String[] group = {city.getSeq(), city.getName(), city.getLat(), city.getLng(), city.getZoom()};
                            gugunList.add(group);
                        }

                        //읍면동
                        SidoGugunListAdapter adapter = new SidoGugunListAdapter(SidoGugunDongAptDialog.this, gugunList);
                        listView3.setAdapter(adapter);
                    } else {
                        Constant.showError(SidoGugunDongAptDialog.this, "error", "시구");
                    }
                }

                @Override
                public void onFailure(Call<List<City>> call, Throwable t) {
                    Constant.showError(SidoGugunDongAptDialog.this, "error", "시구");
                }
            });

            //읍면동
        } else if (viewId == listView3.getId()) {
            listView4.setAdapter(new SidoGugunListAdapter(this, new ArrayList<>()));

            String dong = arr[0];

            //shop apt 추출
            WebProcess webProcess = new WebProcess();
            // The reply arrives in handlerAptResults, which fills listView4.
            webProcess.requestShopAptOfDong(handlerAptResults, dong, household);

            //shop apt
        } else if (viewId == listView4.getId()) {
            // Only apartment taps set this, so OK then uses the apt2/apt keys instead of the area
            // ones.
            isAptClick = true;
        }
    }

    /**
     * Built on the main thread with the default constructor, so replies run on that thread's
     * looper; receives the neighbourhood list requested in onCreate.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            String result = msg.getData().getString("result");

            // success
            if (result.equals("success_result")) {

                ArrayList<String> mData = msg.getData().getStringArrayList("searchList");

                // An empty success leaves listView3 unchanged and skips the chained apartment
                // request.
                if(mData.size() ==0) {
                    return;
                }

                String[] aptArr = mData.toArray(new String[mData.size()]);


                // 항목당 13개 값
                ArrayList<String[]> arrayList = new ArrayList<String[]>();
                // Each record is 13 strings, with the loop header adding the last step. Trace for
                // a record at index 0: skip 0, slot 0 from 1, slots 2 and 3 from 2 and 3, slot 1
                // from 4, slot 4 from 12. The loop's increment then moves to 13, the next record.
                for (int i = 0; i < aptArr.length; i++) {
                    String[] group = new String[5];
                    i++;
                    // 읍면동
                    group[0] = aptArr[i++];
                    // seltCd
                    String seltCd = aptArr[i++];
                    // seltCd1
                    String seltCd1 = aptArr[i++];
                    // 이름
                    group[1] = aptArr[i];
                    // 위도
                    group[2] = seltCd;
                    // 경도
                    group[3] = seltCd1;
                    // Skips positions 5 to 11 of the record.
                    i = i + 8;
                    // 줌레벨
                    group[4] = aptArr[i];

                    arrayList.add(group);
                }

                //읍면동
                SidoGugunListAdapter adapter = new SidoGugunListAdapter(SidoGugunDongAptDialog.this, arrayList);
                listView3.setAdapter(adapter);

                // Only a ten-character default chains the apartment request; clearing it
                // afterwards stops later replies from repeating it.
                if(default_area.length()==10) {

                    WebProcess webProcess = new WebProcess();
                    webProcess.requestShopAptOfDong(handlerAptResults, default_area, household);

                    default_area = "";
                }

            }

            // error
            else {
                Constant.showError(SidoGugunDongAptDialog.this, result, "읍/면/동");
            }

        }
    };

    //아파트 handler
    public Handler handlerAptResults = new Handler() {
        // Receives the apartments of a neighbourhood, either from a tap or from the chained
        // default request.
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("result");

            ArrayList<String[]> arrList = new ArrayList<String[]>();

            // success
            if (result.equals("success_result")) {
                ArrayList<String> mData = msg.getData().getStringArrayList("searchList");

                // An empty success shows a single placeholder row with an empty code and a toast
                // instead of an empty list.
                if(mData.size() ==0) {

                    ArrayList<String[]> arrayList = new ArrayList<String[]>();

                    String title = "아파트";
                    String location = "";
                    String[] group = {location,title};

                    arrayList.add(group);

                    SiGuDongAptListAdapter aptDongAdapter =
                            new SiGuDongAptListAdapter(SidoGugunDongAptDialog.this, arrayList);
                    listView4.setAdapter(aptDongAdapter);

                    Toast.makeText(SidoGugunDongAptDialog.this, "선택 지역에는 아파트가 없습니다.", Toast.LENGTH_SHORT).show();
                    return;
                }


                String[] aptArr = mData.toArray(new String[mData.size()]);

                ArrayList<String[]> arrayList = new ArrayList<String[]>();

                // 항목당 7개 값
                for (int j = 0; j < aptArr.length; j++) {
                    // Each record is 7 strings. Trace for a start of 0: slots 0 and 1 come from 0
                    // and 1, slots 2 and 3 from 5 and 6, positions 2 to 4 are skipped. Then j
                    // becomes 6 and the loop's increment moves to 7.
                    String[] group = new String[5];

                    //apt_index;
                    group[0] = aptArr[j++];
                    //apt_name
                    group[1] = aptArr[j++];
                    //detail_index
                    group[2] = aptArr[j + 3];
                    //detail_name
                    group[3] = aptArr[j + 3 + 1];

                    // The same fixed value fills the fifth slot of every apartment row.
                    group[4] = "15.4";
                    arrayList.add(group);

                    j = j + 4;
                }

                //아파트
                SiGuDongAptListAdapter adapter = new SiGuDongAptListAdapter(SidoGugunDongAptDialog.this, arrayList);
                listView4.setAdapter(adapter);

            }

            // error
            else {
                Constant.showError(SidoGugunDongAptDialog.this, result, "아파트");
            }

        }
    };

    // gugun 리스트생성
    public void displayGugun(int index, String default_gugun) {


        // Builds district rows from the built-in table without a network call. Columns 1 and 0 are
        // swapped, so slot 0 holds the code that OK sends and that the default is compared
        // against.
        ArrayList<String[]> gugunList = new ArrayList<String[]>();
        for (int i = 0; i < Constant.gugun[index].length; i++) {
            String[] group = {Constant.gugun[index][i][1], Constant.gugun[index][i][0], Constant.gugun[index][i][2], Constant.gugun[index][i][3], Constant.gugun[index][i][4]};
            gugunList.add(group);

            // Only an exact five-character district code can match; otherwise gugun_position stays
            // -1 and click_arr keeps the province.
            if (default_gugun.length()==5) {
                if(default_gugun.equals(Constant.gugun[index][i][1])) {
                    gugun_position = i;

                    click_arr = new String[]{Constant.gugun[index][i][1], Constant.gugun[index][i][0], Constant.gugun[index][i][2], Constant.gugun[index][i][3], Constant.gugun[index][i][4]};

                }
            }
        }
        // 구군
        SidoGugunListAdapter adapter = new SidoGugunListAdapter(SidoGugunDongAptDialog.this, gugunList);
        listView2.setAdapter(adapter);
    }

    //완료시
    private void finishActivity(){
        // Reset because default_area is static and would otherwise carry into the next opening of
        // the dialog.
        default_area = "11";

        finish();
    }

}
