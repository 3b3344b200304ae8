/*
 * Works as a process-wide holder: onCreate stores the instance in a static field so getInstance
 * and context work anywhere after that, and initialises the Kakao SDK with the app key. The
 * tracker and the version name are made on first request and cached. The other fields are plain
 * in-memory values shared between screens and lost when the process ends, unlike the registration
 * flag, which is written to shared preferences.
 */
package kr.co.zaltavel.city.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.kakao.sdk.common.KakaoSdk;
import com.naver.maps.geometry.LatLng;

import java.util.HashMap;

import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.room.AppDatabase;

/**
 * The application. It sets up the Kakao SDK, hands out the analytics tracker and the database,
 * and keeps the values that one screen leaves for another: a map move for HomeActivity, the
 * "find" request and the reload flags of the my-page and pre-sale tabs.
 */
public class ApplicationClass extends Application {

    /**
     * The analytics trackers the app uses. Each is made once.
     */
    public enum TrackerName {
        APP_TRACKER
    }

    private static final String PREFS = "APTPRICE";
    private static final String PREF_IS_REGISTER = "IS_REGISTER";

    /**
     * Set in onCreate; before then getInstance returns null and context throws a
     * NullPointerException.
     */
    private static ApplicationClass instance;

    /**
     * Only touched inside the synchronized getTracker, so two threads asking at once still get one
     * tracker per name.
     */
    private final HashMap<TrackerName, Tracker> trackers = new HashMap<>();

    private String appVersion;

    private LatLng aptLocation;
    private String selectedAptSeq;
    private boolean findStatus;
    private boolean needReloadMyPage;
    private boolean needReloadBunyangPage;
    private String favCnt;
    private boolean restricted;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        KakaoSdk.init(this, getString(R.string.kakao_app_key));
    }

    public static ApplicationClass getInstance() {
        return instance;
    }

    /**
     * The application context, for code that has no context of its own (the settings in Constant).
     */
    public static Context context() {
        return instance.getApplicationContext();
    }

    /**
     * Makes the tracker from the tracking id resource on the first call for a name and returns the
     * cached one after that; every TrackerName gets the same tracking id.
     */
    public synchronized Tracker getTracker(TrackerName trackerName) {
        Tracker tracker = trackers.get(trackerName);
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
            trackers.put(trackerName, tracker);
        }
        return tracker;
    }

    /**
     * The version name the pages and requests are told ("ver"), or "" when the package has none.
     */
    public String getAppVersion() {
        // Looked up once and cached; an empty string is cached too, so a failed lookup is never
        // retried.
        if (appVersion == null) {
            try {
                PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                appVersion = info.versionName != null ? info.versionName : "";
            } catch (PackageManager.NameNotFoundException e) {
                appVersion = "";
            }
        }
        return appVersion;
    }

    public AppDatabase getAsilDb() {
        // Delegates on each call to AppDatabase.getInstance, passing the application as context.
        return AppDatabase.getInstance(this);
    }

    /**
     * An apartment to show on the map: when set, the screens above HomeActivity close and
     * HomeActivity moves its map there, then clears it.
     */
    public LatLng getAptLocation() {
        return aptLocation;
    }

    public void setAptLocation(LatLng aptLocation) {
        this.aptLocation = aptLocation;
    }

    public String getSelectedAptSeq() {
        return selectedAptSeq;
    }

    public void setSelectedAptSeq(String selectedAptSeq) {
        this.selectedAptSeq = selectedAptSeq;
    }

    /**
     * Set by a page that asks for the my-page tab's "find" view; HomeActivity shows it on resume.
     */
    public boolean getFindStatus() {
        return findStatus;
    }

    public void setFindStatus(boolean findStatus) {
        this.findStatus = findStatus;
    }

    /**
     * Whether the my-page tab must reload its page because favourites or the account changed.
     */
    public boolean needReloadMyPage() {
        return needReloadMyPage;
    }

    public void setNeedReloadMyPage(boolean needReloadMyPage) {
        this.needReloadMyPage = needReloadMyPage;
    }

    /**
     * Whether the pre-sale tab must reload its main page because a pre-sale favourite changed.
     */
    public boolean needReloadBunyangPage() {
        return needReloadBunyangPage;
    }

    public void setNeedReloadBunyangPage(boolean needReloadBunyangPage) {
        this.needReloadBunyangPage = needReloadBunyangPage;
    }

    /**
     * The favourite count the server gave last, for the my-page tab.
     */
    public void setFavCnt(String favCnt) {
        this.favCnt = favCnt;
    }

    /**
     * Whether the user's account is restricted; a restricted user is not marked registered when a
     * sign-up page finishes. Nothing in the app restricts an account, so this stays false.
     */
    public boolean isRestricted() {
        return restricted;
    }

    /**
     * Records whether the user has signed up (kept in the app's settings).
     */
    public void setIsRegister(boolean isRegister) {
        SharedPreferences sp = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // commit writes synchronously, blocking the calling thread until the file is saved, so the
        // flag is on disk when this returns; its success result is ignored.
        sp.edit().putBoolean(PREF_IS_REGISTER, isRegister).commit();
    }

    /**
     * Shows the photos a page hands over (a photo URL, or JSON holding the photo URLs) in the photo
     * viewer, titled title.
     */
    public void openWebView(Activity activity, String title, String data) {
        // The data goes through PhotoZoomActivity's static fields, not intent extras, so it must
        // be set before startActivity; a later call overwrites it for any viewer not yet created.
        PhotoZoomActivity.title = title;
        PhotoZoomActivity.photo = data;
        activity.startActivity(new Intent(activity, PhotoZoomActivity.class));
    }
}
