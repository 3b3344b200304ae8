/*
 * Lets the user pick a subway station in three steps (region, line, station) and returns the
 * station's lat and lng to the caller through setResult. Regions are a fixed list of five names.
 * Lines and stations come from WebProcess.requestSubway, whose replies reach local Handlers that
 * parse a flat string list and refill the next ListView. The field subway holds the region index
 * and is sent with every request, and a region or line change empties the station list before the
 * new request.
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
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.adapter.SubwayListAdapter;
import kr.co.zaltavel.city.data.WebProcess;
import kr.co.zaltavel.city.renew.util.OrientationUtil;

/**
 * subway list
 *
 */

public class SubwayDialog extends Activity implements OnItemClickListener {

    /**
     * Station rows of the current line as name, latitude and longitude; replaced on each line
     * reply.
     */
    public String[][] subwayArr = null;

    public ListView listView1 = null;
    public ListView listView2 = null;
    public ListView listView3 = null;

    //지하철 지역 분류
    public int subway = 0;
    /**
     * Position of the last tapped line; -1 until one is tapped.
     */
    public int line = -1;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(OrientationUtil.isRotateOn(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
                WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        this.setContentView(R.layout.dialog_subway);

        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.98);

        this.getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);

        findViewById(R.id.cancelBtn).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                finishActivity();
            }
        });

        listView1 = (ListView) findViewById(R.id.list1);
        listView2 = (ListView) findViewById(R.id.list2);
        listView3 = (ListView) findViewById(R.id.list3);

        listView1.setOnItemClickListener(this);
        listView2.setOnItemClickListener(this);
        listView3.setOnItemClickListener(this);

        String[] area = {"수도권", "부산", "대구", "광주", "대전"};

        ArrayList<String[]> arrayList = new ArrayList<String[]>();
        for (int i = 0; i < area.length; i++) {

            // The header shows the name of the starting region; subway starts at 0, the first
            // name.
            if (subway == i) {
                TextView area_text = (TextView)findViewById(R.id.area_text);
                area_text.setText(area[i]);
            }

            String[] group = {area[i]};
            arrayList.add(group);
        }

        SubwayListAdapter adapter = new SubwayListAdapter(this, arrayList, subway);
        listView1.setAdapter(adapter);

        // Loads the lines of the starting region right away.
        displayLine();

        // Posted so the scroll happens after layout.
        listView1.post(new Runnable() {
            @Override
            public void run() {
                listView1.setSelection(subway);

            }
        });


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Every row is a String[] with its label in slot 0.
        String[] arrayData = (String[]) parent.getItemAtPosition(position);
        String text = arrayData[0];
        int viewId = parent.getId();

        if (viewId == listView1.getId()) {

            // The region index doubles as the request parameter, e.g. 1 for the second entry of
            // the area array.
            subway = position;

            // 호선 리스트 생성
            displayLine();

            TextView area_text = (TextView)findViewById(R.id.area_text);
            area_text.setText(text);

        } else if (viewId == listView2.getId()) {

            line = position;

            // Built on the main thread, so the reply is handled there; a null or empty list leaves
            // the station list empty.
            Handler lineHandler = new Handler() {
                public void handleMessage(Message msg) {

                    ArrayList<String> mData = msg.getData().getStringArrayList("searchList");

                    if (mData == null || mData.size() == 0) {

                        return;
                    }

                    String mListString[] = mData.toArray(new String[mData.size()]);

                    // The first string is the station count; records follow from index 1, five
                    // strings each.
                    int length = Integer.parseInt(mListString[0]);

                    subwayArr = new String[length][3];

                    // 역당 5개 값, 앞의 2개는 사용하지 않음
                    for (int i = 0, j = 1; i < length && j < mListString.length; i++) {

                        // Skips the first two strings of a record. Trace: j starts at 1, so the
                        // first station reads name, lat and lng from 3, 4 and 5 and ends at 6. The
                        // next station starts at 6 and reads from 8, 9 and 10.
                        j += 2;

                        // name
                        String name = mListString[j++];
                        // 위도
                        String lat = mListString[j++];
                        // 경도
                        String lng = mListString[j++];

                        subwayArr[i][0] = name;
                        subwayArr[i][1] = lat;
                        subwayArr[i][2] = lng;
                    }

                    // 역 리스트
                    ArrayList<String[]> arrayList = new ArrayList<String[]>();
                    for (int i = 0; i < subwayArr.length; i++) {
                        String[] group = {subwayArr[i][0], subwayArr[i][1], subwayArr[i][2]};
                        arrayList.add(group);
                    }

                    SubwayListAdapter adapter = new SubwayListAdapter(SubwayDialog.this, arrayList,-1);
                    listView3.setAdapter(adapter);


                }
            };

            // This local hides the field: the field keeps the row position, while the request and
            // the header use the row text.
            String line = text;
            // Cleared first so stations of the previous line cannot be tapped while waiting.
            SubwayDialog.this.listView3.setAdapter(new SubwayListAdapter(SubwayDialog.this, new ArrayList<>(),-1));

            WebProcess webProcess = new WebProcess();
            webProcess.requestSubway(lineHandler, subway, line);

            String[] subwayNum = new String[]{"수도권", "부산", "대구", "광주", "대전"};

            TextView area_text = (TextView)findViewById(R.id.area_text);
            // Header reads, for example, "부산 - " followed by the tapped line's text.
            area_text.setText(subwayNum[subway] + " - " + line);

        } else if (viewId == listView3.getId()) {

            // Station rows carry lat and lng in slots 1 and 2, which are copied into the result
            // extras.
            String lat = arrayData[1];
            String lng = arrayData[2];


            Intent intent = new Intent();
            intent.putExtra("lat", lat);
            intent.putExtra("lng", lng);
            setResult(RESULT_OK, intent);

            finishActivity();
        }

    }

    // 호선 추가
    public void displayLine() {

        Handler lineHandler = new Handler() {
            public void handleMessage(Message msg) {

                ArrayList<String> mData = msg.getData().getStringArrayList("searchList");

                if (mData == null || mData.size() == 0) {

                    return;
                }

                String mListString[] = mData.toArray(new String[mData.size()]);
                // The first string is the number of lines; each following record has five strings,
                // and only the first is used.
                int length = Integer.parseInt(mListString[0]);

                String[] names = new String[length];

                // 호선당 5개 값, 이름 뒤의 4개는 사용하지 않음
                for (int i = 0, j = 1; i < length && j < mListString.length; i++, j++) {

                    // name
                    String name = mListString[j++];

                    names[i] = name;

                    // Together with the loop's own increment, j moves five places per line: the
                    // first name is read at 1, the next at 6.
                    j = j + 3;
                }

                // 호선 리스트
                ArrayList<String[]> arrayList = new ArrayList<String[]>();
                for (int i = 0; i < length; i++) {
                    String[] group = {names[i]};
                    arrayList.add(group);
                }

                SubwayListAdapter adapter = new SubwayListAdapter(SubwayDialog.this, arrayList,-1);
                listView2.setAdapter(adapter);

            }
        };

        // Clears the stations so one from the previous region cannot be chosen.
        SubwayDialog.this.listView3.setAdapter(new SubwayListAdapter(SubwayDialog.this, new ArrayList<>(),-1));

        WebProcess webProcess = new WebProcess();
        // Called with an empty line name; the reply is parsed as line names into listView2.
        webProcess.requestSubway(lineHandler, subway, "");

    }

    private void finishActivity(){
        finish();
    }
}
