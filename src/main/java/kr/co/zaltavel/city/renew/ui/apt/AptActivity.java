/*
 * Shows one apartment's detail page in a WebView and connects it to native controls. onCreate
 * reads the intent extras, builds the page URL, wires the toolbar buttons, and only then
 * configures and loads the WebView. The page and the activity talk in both directions. Native code
 * calls page functions through "javascript:" URLs. The page calls the Bridge methods registered as
 * "HybridApp". The isFav flag and the like button's selected state are shared by the click handler
 * and Bridge.setFav, so either side can change the displayed favorite state.
 */
package kr.co.zaltavel.city.renew.ui.apt;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Group;

import kr.co.zaltavel.city.Constant;
import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.activity.ApplicationClass;
import kr.co.zaltavel.city.activity.TalkActivity;
import kr.co.zaltavel.city.data.RetrofitManager;
import kr.co.zaltavel.city.data.bean.TalkParam;
import kr.co.zaltavel.city.data.map.LocationResponse;
import kr.co.zaltavel.city.dialog.SidoGugunDongAptDialog;
import kr.co.zaltavel.city.renew.ui.HomeActivity;
import kr.co.zaltavel.city.renew.util.OrientationUtil;
import kr.co.zaltavel.city.renew.util.RequestCode;
import kr.co.zaltavel.city.room.AppDatabase;
import kr.co.zaltavel.city.utils.BaseBridge;
import kr.co.zaltavel.city.utils.WebSimpleProcess;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AptActivity extends AppCompatActivity {

  /**
   * Appended after a newline to the message of the cancel-favorite confirmation dialog.
   */
  private String favPush = "";
  private boolean isFav;

  /**
   * Builds an intent with no "building" extra, so onCreate falls back to "apt" and the base
   * toolbar group stays visible.
   */
  public static Intent getIntent(Context context, String aptSeq, String aptName) {
    final Intent intent = new Intent(context, AptActivity.class);
    intent.putExtra("aptSeq", aptSeq);
    intent.putExtra("aptName", aptName);
    return intent;
  }

  /**
   * Any building value other than "apt" makes onCreate hide the base function group.
   */
  public static Intent getIntent(Context context, String building,
                                 String aptSeq, String aptName) {
    final Intent intent = new Intent(context, AptActivity.class);
    intent.putExtra("aptSeq", aptSeq);
    intent.putExtra("aptName", aptName);
    intent.putExtra("building", building);
    return intent;
  }

  private String aptSeq;
  private String aptName;
  private String building;
  private int maxPy, minPy;
  private TextView textCommentCount;
  private Button buttonMap, buttonLike;
  private StringBuilder url;
  private WebView webApt;
  private ApplicationClass app;
  private AppDatabase notiDb;
  private Group aptBaseFunctionGroup;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // The requested orientation is set before super.onCreate, so the sensor orientation applies
    // from the first layout.
    if (OrientationUtil.isRotateOn(this)) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_apt);

    app = (ApplicationClass) getApplication();
    notiDb = AppDatabase.getInstance(this);

    if (getIntent() != null && getIntent().getExtras() != null) {
      aptSeq = getIntent().getExtras().getString("aptSeq");
      aptName = getIntent().getExtras().getString("aptName");
      building = getIntent().getExtras().getString("building");
      maxPy = getIntent().getExtras().getInt("maxPy", -1);
      minPy = getIntent().getExtras().getInt("minPy", -1);
      if (aptName != null) {
        // Keeps only the text before the first "$". For example, "Hillside$12" becomes "Hillside".
        aptName = aptName.contains("$") ? aptName.split("[$]")[0] : aptName;
      }
    }
    // Runs after the extras block, so a missing intent, missing extras or missing key all fall
    // back to "apt".
    building = building == null ? "apt" : building;

    String vendor = android.os.Build.MANUFACTURER;
    String appVersion = app.getAppVersion();

    url = new StringBuilder();
    url.append("https://realty.example/app/apt_info.jsp?apt=")
      .append(aptSeq)
      .append("&building=")
      .append(building)
      .append("&user=")
      .append(Constant.getUserId())
      .append("&vendor=")
      .append(vendor)
      .append("&ver=")
      .append(appVersion);

    // Only maxPy is checked, but both bounds are appended. If the intent sets only maxPy=40, the
    // URL gets "&min_py=-1&max_py=40".
    if (maxPy != -1) {
      url.append("&min_py=").append(minPy)
              .append("&max_py=").append(maxPy);
    }

    ((TextView) findViewById(R.id.text_apt_name)).setText(aptName);
    // Back-arrow handler.
    findViewById(R.id.linear_back).setOnClickListener(v -> onBackPressed());

    webApt = findViewById(R.id.web_apt);
    findViewById(R.id.button_share).setOnClickListener(v -> {
      String shareUrl = "https://realty.example/app/asil_apt.jsp?apt=" + aptSeq;
      Constant.shareUrlWithKakao(this, aptName + " 실거래가 보기", "", shareUrl);
    });

    textCommentCount = findViewById(R.id.text_comment_count);
    // Tapping the comment count runs the page's moveTalk() instead of opening a native screen.
    textCommentCount.setOnClickListener(v -> webApt.loadUrl("javascript:moveTalk()"));

    buttonMap = findViewById(R.id.button_map);
    buttonMap.setOnClickListener(v -> {
      getAptLocation();
    });

    buttonLike = findViewById(R.id.button_like);
    buttonLike.setOnClickListener(v -> {
      // The new state is the opposite of the button's current selection. A button that is not yet
      // selected therefore means "add favorite".
      isFav = v.isSelected() == false;
      // Flags the application so another screen can reload its data after a favorite change in
      // either direction.
      app.setNeedReloadMyPage(true);
      if (isFav) {
        new WebSimpleProcess().requestSetAptFav("apt", aptSeq, true, 0);
        buttonLike.setSelected(true);
        // After adding, the page's openPush() runs right away. Removal waits for the user to
        // confirm in a dialog, and the button is deselected only after the positive choice.
        webApt.loadUrl("javascript:openPush()");
      } else {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("관심단지 지정 취소");
        builder.setMessage(aptName + " 관심단지 지정 취소하시겠습니까?\n" + favPush);
        builder.setPositiveButton("관심단지 지정 취소", (dialog, which) -> {

          new WebSimpleProcess().requestRemoveAptFav("apt", aptSeq);
          buttonLike.setSelected(false);

          AlertDialog.Builder done = new AlertDialog.Builder(this);
          done.setTitle("관심단지 등록취소");
          done.setMessage("[" + aptName + "] 관심단지 지정 취소되었습니다.");
          done.setPositiveButton("확인", null);
          done.show();

        });
        builder.setNegativeButton("닫기", null);
        builder.show();
      }
    });

    aptBaseFunctionGroup = findViewById(R.id.apt_base_function_group);
    // Hides the base toolbar group for any building type other than "apt". The page can also hide
    // it later through Bridge.hideToolbarIcons.
    if(!building.equals("apt")){
      hideBaseFunctionGroup();
    }

    // Must come last, because it loads the url built above and its bridge uses the views bound
    // above.
    setWebviewConfig();
  }

  private void hideBaseFunctionGroup(){
    aptBaseFunctionGroup.setVisibility(View.GONE);
  }

  @Override
  protected void onResume() {
    super.onResume();

    if (webApt != null) {
      // Refreshes the page's memo list each time the activity returns to the foreground.
      webApt.loadUrl("javascript:reloadMemo()");
    }
    if (app != null) {
      // Closes this screen whenever the application object holds an apartment location when the
      // activity resumes.
      if (app.getAptLocation() != null) {
        finish();
      }
    }
  }

  /**
   * Fetches the coordinates asynchronously through Retrofit and opens HomeActivity with latitude
   * and longitude converted to strings. An empty body does nothing. A failure is only logged.
   */
  private void getAptLocation() {
    RetrofitManager.getInstance().getDataService().getAptLocation(aptSeq).enqueue(new Callback<LocationResponse>() {
      @Override
      public void onResponse(Call<LocationResponse> call, Response<LocationResponse> response) {
        if (response.body() == null) return;
        Intent intent = HomeActivity.getLocationIntent(AptActivity.this, true, aptSeq, String.valueOf(response.body().getLatitude()), String.valueOf(response.body().getLongitude()));
        startActivity(intent);

      }

      @Override
      public void onFailure(Call<LocationResponse> call, Throwable t) {
        Log.e("AptActivity", "aptLocation error : " +  t.getMessage());
      }
    });
  }

  @SuppressLint("AddJavascriptInterface")
  private void setWebviewConfig() {
    WebSettings settings = webApt.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setTextZoom(100);
    settings.setSupportZoom(true);
    settings.setBuiltInZoomControls(true);
    settings.setLoadWithOverviewMode(true);
    settings.setUseWideViewPort(true);
    // Remote WebView debugging is turned on only when the installed app is flagged debuggable.
    WebView.setWebContentsDebuggingEnabled(
      (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    // A plain WebViewClient makes links open inside this WebView instead of an external browser.
    webApt.setWebViewClient(new WebViewClient());
    // The page reaches the Bridge methods below through the JavaScript object "HybridApp".
    webApt.addJavascriptInterface(new Bridge(this), "HybridApp");
    webApt.loadUrl(url.toString());
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Any result other than RESULT_OK returns without doing anything.
    switch (resultCode) {
      case RESULT_OK:
        break;
      default:
        return;
    }

    // LEAVE_MESSAGE is the request code used by Bridge.addAptDetailChat. Returning successfully
    // from TalkActivity reloads the page's memos.
    if (requestCode == RequestCode.LEAVE_MESSAGE.getCode()) {
      webApt.loadUrl("javascript:reloadMemo()");
    }
  }

  /**
   * WebView calls JavascriptInterface methods off the main thread. View changes here are therefore
   * wrapped in runOnUiThread, and the other actions are posted through a Handler.
   */
  private class Bridge extends BaseBridge {
    Bridge(Context context) {
      super(context);
    }

    @JavascriptInterface
    public void addAptDetailChat(final String url, final String name, final String aptCd) {
      new Handler().post(() -> {
        Bundle bundle = new Bundle();
        // Opens TalkActivity for the apartment code passed by the page. The url argument is not
        // used.
        TalkParam param = new TalkParam(1002, name, "", "", 0, aptCd, false);
        bundle.putParcelable("co.zaltavel.asil.talk", param);

        Intent addIntent = new Intent(AptActivity.this, TalkActivity.class);
        addIntent.putExtras(bundle);
        AptActivity.this.startActivityForResult(addIntent, RequestCode.LEAVE_MESSAGE.getCode());
      });
    }

    @JavascriptInterface
    public void setTalkCount(final String cnt) {
      new Handler().post(() ->
        AptActivity.this.runOnUiThread(() -> textCommentCount.setText(cnt)));
    }

    @JavascriptInterface
    public void sendTel(final String dail, final String tel) {
      new Handler().post(new Runnable() {
        @Override
        public void run() {
          // Opens the dialer with the number already filled in. It does not place the call. The
          // dail argument is not used.
          Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
          AptActivity.this.startActivity(intent);
        }
      });
    }

    @JavascriptInterface
    public void setFav(final String fav) {
      // Only the exact string "T" counts as favorite. Any other value deselects the like button.
      isFav = fav.equals("T");
      new Handler().post(() ->
        AptActivity.this.runOnUiThread(() -> buttonLike.setSelected(isFav)));
    }

    @JavascriptInterface
    public void choiceDongApt(final String idx,
                              final String area) {
      new Handler().post(() -> {
        // The static fields on SidoGugunDongAptDialog are written before the activity starts so
        // the dialog can read them when it opens.
        SidoGugunDongAptDialog.default_area = area;
        SidoGugunDongAptDialog.web_index = idx;
        SidoGugunDongAptDialog.aptSeq = aptSeq;
        SidoGugunDongAptDialog.isFromApt = true;

        Intent i = new Intent(AptActivity.this, SidoGugunDongAptDialog.class);
        AptActivity.this.startActivity(i);
      });
    }

    @JavascriptInterface
    public void navigatePhotoSlide(final String tag) {
      new Handler().post(() -> {
        ApplicationClass app = (ApplicationClass) AptActivity.this.getApplication();
        app.openWebView(AptActivity.this, "사진", tag);
      });
    }

    @JavascriptInterface
    public void deleteChat(final String baesongCD, final String jobCD) {
      new Handler().post(() -> AptActivity.this.runOnUiThread(() -> {
        AlertDialog.Builder dialog = new AlertDialog.Builder(AptActivity.this);
        // A jobCD of "0" selects the message-delete prompt. Any other value selects the
        // reply-delete prompt. On confirm, both ids are inserted into the delMemo1 call without
        // quotes.
        dialog.setMessage(jobCD.equals("0") ? R.string.message_ask_to_delete : R.string.reply_ask_to_delete)
          .setPositiveButton("확인", (d, i) -> webApt.loadUrl("javascript:delMemo1(" + baesongCD + "," + jobCD + ")"))
          .setNegativeButton("취소", (d, i) -> d.dismiss())
          .create().show();
      }));
    }

    @JavascriptInterface
    public void hideToolbarIcons(){
      new Handler().post(() ->
        AptActivity.this.runOnUiThread(() ->{
          hideBaseFunctionGroup();
        })
        );
    }
  }
}
