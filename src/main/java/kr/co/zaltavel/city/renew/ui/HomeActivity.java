/*
 * Hosts the main screen: a bottom navigation bar whose five tabs each show one reused, tagged
 * fragment (map, community, bunyang, tv, my page), switched by showing that fragment and hiding
 * every other one. Launch extras read in onCreate and onNewIntent are copied into shared fields
 * (coordinates, seq, push type, main tab index). initFragment or onNewIntent then selects a tab
 * and calls into the fragment that is now current, to move the map or open a my-page section.
 * Every call into a fragment first runs changeFragment, so currentFragment holds the right type
 * before it is cast. Child-activity results and an application-level location handoff in onResume
 * are routed the same way.
 */
package kr.co.zaltavel.city.renew.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.naver.maps.geometry.LatLng;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import kr.co.zaltavel.city.Constant;
import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.activity.ApplicationClass;
import kr.co.zaltavel.city.renew.ui.bunyang.BunyangFragment;
import kr.co.zaltavel.city.renew.ui.community.CommunityFragment;
import kr.co.zaltavel.city.renew.ui.map.NaverMapFragment;
import kr.co.zaltavel.city.renew.ui.map.model.EventDanji;
import kr.co.zaltavel.city.renew.ui.mypage.MyPageFragment;
import kr.co.zaltavel.city.renew.ui.search.SearchActivity;
import kr.co.zaltavel.city.renew.ui.search.home.HomeFragment;
import kr.co.zaltavel.city.renew.ui.tv.TvFragment;
import kr.co.zaltavel.city.renew.util.AnimUtils;
import kr.co.zaltavel.city.renew.util.BackButtonHandlerInterface;
import kr.co.zaltavel.city.renew.util.BottomMenuHelper;
import kr.co.zaltavel.city.renew.util.OnBackClickListener;
import kr.co.zaltavel.city.renew.util.OrientationUtil;
import kr.co.zaltavel.city.renew.util.RequestCode;

public class HomeActivity extends AppCompatActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener
        , HomeFragment.OnItemClickedListener, BackButtonHandlerInterface {

    private static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * Listeners are held through weak references, so a registered fragment is not kept alive by
     * this list; cleared entries are skipped when back is pressed but stay in the list.
     */
    private ArrayList<WeakReference<OnBackClickListener> > backClickListenersList = new ArrayList<>();

    private static final String TAG_FRAGMENT_MAP = "fragment_map";
    private static final String TAG_FRAGMENT_COMMUNITY = "fragment_community";
    private static final String TAG_FRAGMENT_TV = "fragment_tv";
    private static final String TAG_FRAGMENT_MYPAGE = "fragment_mypage";
    private static final String TAG_FRAGMENT_BUNYANG = "fragment_bunyang";
    /**
     * Extra key for a Parcelable EventDanji; when present, onCreate and onNewIntent jump to the
     * map and centre it on that danji.
     */
    public static final String HOME_PARAM_DANJI = "kr.co.zaltavel.city.danji";

    /**
     * The fragment most recently passed to replaceFragment; callers cast it right after
     * changeFragment, so it must match the tag they just switched to.
     */
    private Fragment currentFragment;

    private FragmentManager fragmentManager;
    private BottomNavigationView navView;

    private ApplicationClass app;

    private boolean isFromPush = false;
    private boolean isFromLocationPush = false;
    private boolean isFromMainSearch = false;
    private boolean isFromShopOrLand = false;

    private boolean isDong = false;

    /**
     * Launch data shared between onCreate, onNewIntent, moveMap and moveToMyPage; each new intent
     * overwrites every one of these, and lat, lng, zoom and selectedSeq start as null.
     */
    private String type = "", seq = "", title = "", m2 = "", lat, lng, zoom, selectedSeq, pnu = "";
    /**
     * Tab index from getMainIntent; it is -1 when the extra is absent, which falls through to the
     * map tab in initFragment and onNewIntent.
     */
    private int mainType;

    private static final String HOME_PARAM_IS_PUSH = "kr.co.zaltavel.city.is_push";
    private static final String HOME_PARAM_IS_LOCATION = "kr.co.zaltavel.city.is_location";
    private static final String HOME_PARAM_MAIN = "kr.co.zaltavel.city.main";
    private static final String HOME_PARAM_MAIN_TYPE = "kr.co.zaltavel.city.main_type";
    private static final String HOME_PARAM_MAIN_SEARCH = "kr.co.zaltavel.city.is_main_search";
    private static final String HOME_PARAM_IS_SHOP_OR_LAND = "kr.co.zaltavel.city.shopOrLand";
    private Tracker tracker = null;

    /**
     * Creates the application tracker on first use and then reuses it, setting only the screen
     * name for each tab switch.
     */
    private void setTrack(String name) {
        if (tracker == null) {
            tracker = ((ApplicationClass) getApplication()).getTracker(
                    ApplicationClass.TrackerName.APP_TRACKER);
        }

        // Set screen name.
        tracker.setScreenName(name);
    }

    /**
     * Runs whenever a tab is picked by the user or by setSelectedItemId. Each branch reuses the
     * fragment already registered under its tag, so a tab keeps its state across switches, and
     * creates a new instance only the first time.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = item -> {
        // Reselecting the current tab returns false and does nothing, so code that needs the
        // fragment even when its tab is already selected must call changeFragment itself.
        if(navView.getSelectedItemId() == item.getItemId()){
            return false;
        }
        Fragment fragment;

        if(item.getItemId() == R.id.communityFragment) {
            setTrack("community");
            fragment = fragmentManager.findFragmentByTag(TAG_FRAGMENT_COMMUNITY);
            if(fragment == null) {
                fragment = CommunityFragment.newInstance();
            }
            replaceFragment(fragment, TAG_FRAGMENT_COMMUNITY);
        } else if(item.getItemId() == R.id.mapFragment){
            setTrack("map");
            fragment = fragmentManager.findFragmentByTag(TAG_FRAGMENT_MAP);
            if(fragment == null) {
                fragment =  NaverMapFragment.newInstance();
            }
            replaceFragment(fragment, TAG_FRAGMENT_MAP);
        } else if(item.getItemId() == R.id.bunyangFragment){
            setTrack("bunyang");
            fragment = fragmentManager.findFragmentByTag(TAG_FRAGMENT_BUNYANG);
            if(fragment == null) {
                fragment =  BunyangFragment.newInstance();
            }
            replaceFragment(fragment, TAG_FRAGMENT_BUNYANG);
        } else if(item.getItemId() == R.id.talkFragment){
            setTrack("tv");
            fragment = fragmentManager.findFragmentByTag(TAG_FRAGMENT_TV);
            if(fragment == null) {
                fragment =  TvFragment.newInstance();
            }
            replaceFragment(fragment, TAG_FRAGMENT_TV);
        } else if(item.getItemId() == R.id.myPageFragment){
            setTrack("mypage");
            fragment = fragmentManager.findFragmentByTag(TAG_FRAGMENT_MYPAGE);
            if(fragment == null) {
                fragment =  MyPageFragment.newInstance();
            }
            replaceFragment(fragment, TAG_FRAGMENT_MYPAGE);
        }
        // Any menu id not matched above still returns true, which accepts the selection without
        // changing the fragment.
        return true;
    };

    /**
     * Request code matched in onRequestPermissionsResult to recognise the location permission
     * reply.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    /**
     * True only when fine location is already granted; onCreate asks for it otherwise.
     */
    private boolean checkPermissions() {
        int permissionState = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }
    private void requestPermissions()
    {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);

        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (shouldProvideRationale) {
            Snackbar.make(
                    findViewById(R.id.container),
                    R.string.permission_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request permission
                            ActivityCompat.requestPermissions(HomeActivity.this,
                                    new String[] { Manifest.permission.ACCESS_FINE_LOCATION},
                                    REQUEST_PERMISSIONS_REQUEST_CODE);
                        }
                    })
                    .show();
        } else {
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the permission
            // previously and checked "Never ask again".

            ActivityCompat.requestPermissions(HomeActivity.this,
                    new String[] { Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }
    private static final long UPDATE_INTERVAL = 1000 * 60 * 60;  /* 1시간 */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i(TAG, "onRequestPermissionResult");

        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            // Only the first result is read, because exactly one permission is requested under
            // this code.
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                Log.i(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted.
                buildGoogleApiClient();
            } else {
                // Permission denied: offer a shortcut to the app settings screen.
                Snackbar.make(
                        findViewById(R.id.container),
                        R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The settings screen is opened for a fixed package name rather
                                // than one read at runtime.
                                Uri uri = Uri.fromParts("package",
                                        "kr.co.zaltavel.city", null);
                                intent.setData(uri);
                                // The intent is started with a new-task flag, so the settings
                                // screen opens in its own task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }
    }

    private void buildGoogleApiClient() {

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    /**
     * Shows the fragment registered under tag if there is one, otherwise adds the given instance
     * to the container, then hides each other fragment in its own transaction. When the tag
     * already exists, the instance found by tag is shown, so callers pass that same instance to
     * keep currentFragment consistent.
     */
    private void replaceFragment(Fragment fragment, String tag) {
        currentFragment = fragment;
        if(fragmentManager.findFragmentByTag(tag) != null){
            //if the fragment exists, show it.
            fragmentManager.beginTransaction().show(fragmentManager.findFragmentByTag(tag)).commit();
        }else{
            //if the fragment does not exist, add it to fragment manager.
            fragmentManager.beginTransaction().add(R.id.container, fragment, tag).commit();
        }
        //hide all other fragments
        for(Fragment f: fragmentManager.getFragments()){
            // Objects.equals also covers fragments with a null tag, and those are hidden too.
            if(!Objects.equals(f.getTag(), tag)){
                // A fragment added just above is not yet in getFragments, because its commit has
                // not run, so it is never hidden here.
                fragmentManager.beginTransaction().hide(f).commit();
            }
        }
        // Runs the queued show, add and hide commits now, so a caller can cast currentFragment and
        // call into it straight after this returns.
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void onItemClick(boolean isLocalSearch) {
        // A local search opens SearchActivity for a result; its reply comes back under the SEARCH
        // code and is forwarded to the map fragment in onActivityResult.
        if(isLocalSearch) {
            startActivityForResult(SearchActivity.getIntent(this, false, ""), RequestCode.SEARCH.getCode());
        } else {
            // Otherwise it switches to the map tab through the navigation listener.
            navView.setSelectedItemId(R.id.mapFragment);
        }
    }

    @Override
    public void addBackClickListener(OnBackClickListener onBackClickListener) {
        // The same listener can be added more than once; each add makes a separate entry, and each
        // of them is called on back.
        backClickListenersList.add(new WeakReference<>(onBackClickListener));
    }

    @Override
    public void removeBackClickListener(OnBackClickListener onBackClickListener) {
        // Compares by identity and removes every entry for that listener. Passing null removes the
        // entries whose referent has been cleared.
        for (Iterator<WeakReference<OnBackClickListener>> iterator = backClickListenersList.iterator();
             iterator.hasNext();
         ) {
            WeakReference<OnBackClickListener> weakRef = iterator.next();
            if (weakRef.get() == onBackClickListener) {
                iterator.remove();
            }
        }
    }

    /**
     * Each menu item is both disabled and hidden, so a hidden bar also ignores taps on its items.
     */
    private void enableBottomBar(boolean enable) {

        for(int i = 0; i < navView.getMenu().size(); i++) {
            MenuItem item = navView.getMenu().getItem(i);
            item.setEnabled(enable);
            item.setVisible(enable);
        }
    }

    public int getTabHeight() {
        // Returns 147 when navView is still null, that is before onCreate has looked it up.
        return navView == null ? 147 : navView.getHeight();
    }

    public boolean isTabHide() {
        // Visibility only changes when the hide or show animation ends, so this reports false
        // while a hide animation is still running.
        return navView.getVisibility() == View.GONE;
    }

    public void hideTab() {
        // The slide distance is the bar's current height; the bar becomes GONE and its items are
        // disabled only in onAnimationEnd.
        TranslateAnimation hideAnim = AnimUtils.hideAnim(navView.getHeight());
        navView.startAnimation(hideAnim);
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }
            @Override
            public void onAnimationEnd(Animation animation) {
                navView.setVisibility(View.GONE);
                enableBottomBar(false);
            }
            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
    }

    public void showTab() {
        // The reverse of hideTab: the bar slides back by its height, and visibility and item state
        // are restored only when the animation ends.
        TranslateAnimation showAnim = AnimUtils.showAnim(navView.getHeight());
        navView.startAnimation(showAnim);
        showAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                navView.setVisibility(View.VISIBLE);
                enableBottomBar(true);
            }
            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
    }

    @Override
    public void onBackPressed() {
        // Back presses are passed to the registered fragment listeners.
        fragmentsBackKeyIntercept();
    }

    /**
     * Every live listener is called, even after one has already returned true; the result only
     * records whether any did. For example, listeners returning false, true and false are all
     * three run, and the result is true.
     */
    private boolean fragmentsBackKeyIntercept() {
        boolean check = false;
        for (WeakReference<OnBackClickListener> onBackClickListener : backClickListenersList)
        {
            OnBackClickListener onBackClickListenerImp = onBackClickListener.get();
            if (onBackClickListenerImp != null) {
                boolean isIntercept = onBackClickListenerImp.onBackClick();
                // 한번이라도 true를 반환하는 순간 intercept한 것으로 판단한다.
                if (!check) check = isIntercept;
            }
        }
        return check;
    }

     /**
      * Launch intent that only marks a push origin; onCreate and onNewIntent then read the push
      * type, seq, title and m2 extras that the sender adds under the Constant keys.
      */
     public static Intent getIntent(Context context, boolean isFromPush) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(HOME_PARAM_IS_PUSH, isFromPush);
        return intent;
    }


    /**
     * The danji goes in as a Parcelable extra; moveToMap reads its type, position and zoom.
     */
    public static Intent danjiIntent(Context context, EventDanji model) {
         Intent intent = new Intent(context, HomeActivity.class);
         Bundle bundle = new Bundle();
         bundle.putParcelable(HOME_PARAM_DANJI, model);
         intent.putExtras(bundle);

         return intent;
    }

    /**
     * pos becomes mainType: 2 bunyang, 3 community, 4 tv, 5 my page at tab 1, 6 my page at its
     * recent tab, and any other value the map.
     */
    public static Intent getMainIntent(Context context, boolean isFromMain, int pos) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(HOME_PARAM_MAIN, isFromMain);
        intent.putExtra(HOME_PARAM_MAIN_TYPE, pos);
        return intent;
    }

    /**
     * The seq written here is read back into selectedSeq, so moveMap centres the map on that seq
     * at the given position.
     */
    public static Intent getLocationIntent(Context context, boolean isFromLocationPush, String seq, String lat, String lng){
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(HOME_PARAM_IS_LOCATION, isFromLocationPush);
        intent.putExtra("seq", seq);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        return intent;
    }

    /**
     * Always sets the shop-or-land flag and writes no seq, so moveMap takes its pnu branch, as
     * long as isFromLocationPush is true.
     */
    public static Intent getShopAndLandIntent(Context context, boolean isFromLocationPush, String lat, String lng, String pnu){
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(HOME_PARAM_IS_LOCATION, isFromLocationPush);
        intent.putExtra(HOME_PARAM_IS_SHOP_OR_LAND, true);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        intent.putExtra("pnu", pnu);
        return intent;
    }

    /**
     * Marks a main-search launch; zoom travels as a string and is parsed with Double.parseDouble
     * in moveMap, and isDong picks moveMapFromSearchResult over a plain moveMap.
     */
    public static Intent getLocationIntent(Context context, String selectedSeq, String mZoom, String mLat, String mLng, boolean isDong){
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(HOME_PARAM_MAIN_SEARCH, true);
        intent.putExtra("isDong", isDong);
        intent.putExtra("seq", selectedSeq);
        intent.putExtra("lat", mLat);
        intent.putExtra("lng", mLng);
        intent.putExtra("zoom", mZoom);
        return intent;
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, HomeActivity.class);
    }

    /**
     * Handles a new intent delivered to the running activity. Every shared field is overwritten
     * from this intent, then one target is chosen in this order: a danji, a push, a location or
     * main search, a main tab index, and finally any push type, which opens community. isFromPush
     * and isFromLocationPush are not updated here; the push and location flags are read into
     * locals instead.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        EventDanji danji = intent.getParcelableExtra(HOME_PARAM_DANJI);

        boolean getIntentFromPush = intent.getBooleanExtra(HOME_PARAM_IS_PUSH, false);
        boolean getIntentFromLocation = intent.getBooleanExtra(HOME_PARAM_IS_LOCATION, false);
        boolean getIntentFromMain = intent.getBooleanExtra(HOME_PARAM_MAIN, false);
        boolean getIntentFromShopOrLand = intent.getBooleanExtra(HOME_PARAM_IS_SHOP_OR_LAND, false);

        isFromMainSearch = intent.getBooleanExtra(HOME_PARAM_MAIN_SEARCH, false);
        type = intent.getStringExtra(Constant.PUSH_PARAM_TYPE);
        seq = intent.getStringExtra(Constant.PUSH_PARAM_SEQ);
        title = intent.getStringExtra(Constant.PUSH_PARAM_TITLE);
        m2 = intent.getStringExtra(Constant.PUSH_PARAM_M2);
        lat = intent.getStringExtra("lat");
        lng = intent.getStringExtra("lng");
        pnu = intent.getStringExtra("pnu");
        zoom = intent.getStringExtra("zoom");
        selectedSeq = intent.getStringExtra("seq");
        isDong = intent.getBooleanExtra("isDong", false);
        mainType = intent.getIntExtra(HOME_PARAM_MAIN_TYPE, -1);

        if(danji != null) {
            moveToMap(danji);
        } else if(getIntentFromPush){
            moveToMyPage(type, seq, title, m2);
        }  else if (getIntentFromLocation || isFromMainSearch) {
            // The shop-or-land flag is passed as a local, so isFromShopOrLand keeps its onCreate
            // value.
            moveMap(getIntentFromShopOrLand, pnu);
        } else if (getIntentFromMain) {
            if (mainType == 2) {
                navView.setSelectedItemId(R.id.bunyangFragment);
            }
            else if (mainType == 3) {
                navView.setSelectedItemId(R.id.communityFragment);
            }
            else if (mainType == 4) {
                navView.setSelectedItemId(R.id.talkFragment);
            }
            else if (mainType == 5) {
                navView.setSelectedItemId(R.id.myPageFragment);
                // The tab switch alone may not update currentFragment if my page was already
                // selected, so changeFragment runs before the cast.
                changeFragment(TAG_FRAGMENT_MYPAGE);
                ((MyPageFragment)currentFragment).moveTab(1);
            }
            else if (mainType == 6) {
                navView.setSelectedItemId(R.id.myPageFragment);
                changeFragment(TAG_FRAGMENT_MYPAGE);
                ((MyPageFragment)currentFragment).moveRecentTab();

            }
            else {
                navView.setSelectedItemId(R.id.mapFragment);
            }
        } else {
            // With no known source and no push type the intent is ignored; a non-null type without
            // the push flag still opens community.
            if (type == null) {
                return;
            }
            navView.setSelectedItemId(R.id.communityFragment);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports this activity's start and stop to Google Analytics, paired across onStart and
        // onStop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Selects the map tab, makes the map fragment current, and hands it the danji's type, LatLng
     * and zoom.
     */
    private void moveToMap(EventDanji model) {
        navView.setSelectedItemId(R.id.mapFragment);
        changeFragment(TAG_FRAGMENT_MAP);
        ((NaverMapFragment) currentFragment).moveMapToDanji(model.getDanjiType(), model.getLatLng(), model.getZoom());
    }

    private void moveMap(boolean getIntentFromShopOrLand, String pnu) {
        // The map tab is selected before the coordinate check, so empty coordinates still leave
        // the map showing without moving it.
        navView.setSelectedItemId(R.id.mapFragment);
        if (lat.isEmpty() || lng.isEmpty()) {
            return;
        }
        // Makes sure currentFragment is the map fragment even when the map tab was already
        // selected.
        changeFragment(TAG_FRAGMENT_MAP);
        // Four cases: main search by dong moves to a search result with seq and zoom; other main
        // searches move to lat, lng and zoom; shop or land moves to a LatLng with pnu; anything
        // else moves to a LatLng for selectedSeq. For example, lat "37.5", lng "127.0" and zoom
        // "14" give 37.5, 127.0 and 14.0.
        if(isFromMainSearch) {
            if(isDong) {
                ((NaverMapFragment)currentFragment).moveMapFromSearchResult(true, selectedSeq, Double.parseDouble(lat), Double.parseDouble(lng), Double.parseDouble(zoom));
            } else {
                ((NaverMapFragment)currentFragment).moveMap(Double.parseDouble(lat), Double.parseDouble(lng), Double.parseDouble(zoom));
            }
        } else {
            if (getIntentFromShopOrLand) {
                ((NaverMapFragment) currentFragment).moveMap(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)), pnu);
            } else {
                ((NaverMapFragment) currentFragment).moveMap(selectedSeq, new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)));
            }
        }
        // The main-search flag is consumed here, so a later location intent without the extra
        // cannot reuse the search path.
        isFromMainSearch = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The requested orientation is set before super.onCreate, so the first layout already uses
        // it.
        if (OrientationUtil.isRotateOn(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home);
        fragmentManager = getSupportFragmentManager();
        app = ((ApplicationClass)getApplication());

        EventDanji danji = null;
        // Extras are copied into fields before initFragment, which reads mainType, the push and
        // location flags and the coordinates.
        if(getIntent() != null && getIntent().getExtras() != null){
            danji = getIntent().getParcelableExtra(HOME_PARAM_DANJI);
            isFromPush = getIntent().getBooleanExtra(HOME_PARAM_IS_PUSH, false);
            isFromLocationPush = getIntent().getBooleanExtra(HOME_PARAM_IS_LOCATION, false);
            isFromMainSearch = getIntent().getBooleanExtra(HOME_PARAM_MAIN_SEARCH, false);
            isFromShopOrLand = getIntent().getBooleanExtra(HOME_PARAM_IS_SHOP_OR_LAND, false);
            selectedSeq = getIntent().getStringExtra("seq");
            lat = getIntent().getStringExtra("lat");
            lng = getIntent().getStringExtra("lng");
            zoom = getIntent().getStringExtra("zoom");
            pnu = getIntent().getStringExtra("pnu");
            isDong = getIntent().getBooleanExtra("isDong", false);
            type = getIntent().getStringExtra(Constant.PUSH_PARAM_TYPE);
            seq = getIntent().getStringExtra(Constant.PUSH_PARAM_SEQ);
            title = getIntent().getStringExtra(Constant.PUSH_PARAM_TITLE);
            m2 = getIntent().getStringExtra(Constant.PUSH_PARAM_M2);
            mainType = getIntent().getIntExtra(HOME_PARAM_MAIN_TYPE, -1);
        }

        navView = findViewById(R.id.bottom_nav);
        // The listener is attached before initFragment, so its setSelectedItemId calls also run
        // the tab switch logic.
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        initFragment();
        if (!checkPermissions()) {
            requestPermissions();
        }

        // The danji jump runs last, after initFragment has already shown its default tab.
        if(danji!=null)
            moveToMap(danji);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // After a restore, a map fragment whose map is not ready causes the activity to finish
        // instead of showing a broken map.
        Fragment fragment = fragmentManager.findFragmentByTag(TAG_FRAGMENT_MAP);
        if (fragment != null) {
            if(((NaverMapFragment)fragment).isNaverMapNull()) {
                finish();
            }
        }
    }

    /**
     * Posted to the UI thread, so callers may run on any thread. An empty string or "0" removes
     * the my-page badge, and anything else, such as "3", is shown as its text.
     */
    public void setNotificationNewBadge(String newNotification) {
        runOnUiThread(() -> {
            if (!newNotification.isEmpty() && !newNotification.equals("0")) {
                BottomMenuHelper.showBadge(HomeActivity.this, navView, R.id.myPageFragment, newNotification);
            } else {
                BottomMenuHelper.removeBadge(navView, R.id.myPageFragment);
            }
        });
    }

    /**
     * The bunyang and community badges are decided separately with the same empty-or-"0" rule, so
     * one can be shown while the other is removed.
     */
    public void setNotificationNewBadge(String newBunyangNotification, String newNotification) {
        runOnUiThread(() -> {
            if (!newBunyangNotification.isEmpty() && !newBunyangNotification.equals("0")) {
                BottomMenuHelper.showBadge(HomeActivity.this, navView, R.id.bunyangFragment, newBunyangNotification);
            } else {
                BottomMenuHelper.removeBadge(navView, R.id.bunyangFragment);
            }
            if (!newNotification.isEmpty() && !newNotification.equals("0")) {
                BottomMenuHelper.showBadge(HomeActivity.this, navView, R.id.communityFragment, newNotification);
            } else {
                BottomMenuHelper.removeBadge(navView, R.id.communityFragment);
            }
        });
    }

    /**
     * Picks the starting tab from mainType, creating its fragment if needed, and selects it in the
     * bar. It then runs replaceFragment directly, because setSelectedItemId does not switch when
     * that tab is already the selected one.
     */
    private void initFragment(){
        Fragment fragment;
        if (mainType == 2) {
            fragment = fragmentManager.findFragmentByTag(TAG_FRAGMENT_BUNYANG);
            if(fragment == null) {
                fragment =  BunyangFragment.newInstance();
            }
            navView.setSelectedItemId(R.id.bunyangFragment);
            replaceFragment(fragment, TAG_FRAGMENT_BUNYANG);
        }
        else if (mainType == 3) {
            fragment = fragmentManager.findFragmentByTag(TAG_FRAGMENT_COMMUNITY);
            if(fragment == null) {
                fragment =  CommunityFragment.newInstance();
            }
            navView.setSelectedItemId(R.id.communityFragment);
            replaceFragment(fragment, TAG_FRAGMENT_COMMUNITY);
        }
        else if (mainType == 4) {
            fragment = fragmentManager.findFragmentByTag(TAG_FRAGMENT_TV);
            if(fragment == null) {
                fragment =  TvFragment.newInstance();
            }
            navView.setSelectedItemId(R.id.talkFragment);
            replaceFragment(fragment, TAG_FRAGMENT_TV);
        }
        else if (mainType == 5) {
            fragment = fragmentManager.findFragmentByTag(TAG_FRAGMENT_MYPAGE);
            if(fragment == null) {
                fragment =  MyPageFragment.newInstance();
            }
            navView.setSelectedItemId(R.id.myPageFragment);
            replaceFragment(fragment, TAG_FRAGMENT_MYPAGE);
            ((MyPageFragment)fragmentManager.findFragmentByTag(TAG_FRAGMENT_MYPAGE)).moveTab(1);
        }
        else if (mainType == 6) {
            fragment = fragmentManager.findFragmentByTag(TAG_FRAGMENT_MYPAGE);
            if(fragment == null) {
                fragment =  MyPageFragment.newInstance();
            }
            navView.setSelectedItemId(R.id.myPageFragment);
            replaceFragment(fragment, TAG_FRAGMENT_MYPAGE);
            ((MyPageFragment)fragmentManager.findFragmentByTag(TAG_FRAGMENT_MYPAGE)).moveRecentTab();
        }
        else {
            fragment = fragmentManager.findFragmentByTag(TAG_FRAGMENT_MAP);
            if(fragment == null) {
                fragment =  NaverMapFragment.newInstance();
            }
            navView.setSelectedItemId(R.id.mapFragment);
            replaceFragment(fragment, TAG_FRAGMENT_MAP);
        }

        // The push and location handling runs after the default tab is shown, so it can move to my
        // page or the map on top of it.
        if(isFromPush) { // My page tab
            moveToMyPage(type, seq, title, m2);
        } else if (isFromMainSearch || isFromLocationPush) {
            moveMap(isFromShopOrLand, pnu);
        }
    }

    /**
     * Nothing happens when type is null. "apt" with a non-empty m2 loads a price for seq and m2;
     * "apt" with a null or empty m2 loads by title and seq; any other type opens the alarm tab for
     * that type and seq.
     */
    private void moveToMyPage(String type, String seq, String title, String m2) {
        if(type == null){
            return;
        }
        navView.setSelectedItemId(R.id.myPageFragment);
        changeFragment(TAG_FRAGMENT_MYPAGE);
        if(type.equals("apt")){
            if(m2 != null && !m2.isEmpty()){
                ((MyPageFragment) currentFragment).loadAptPrice(seq, m2);
            } else {
                ((MyPageFragment) currentFragment).loadApt(title, seq);
            }
        }else{
            ((MyPageFragment) currentFragment).setAlarmTab(type, seq);
        }
    }

    /**
     * Reuses the fragment registered under tag, or creates one by matching the literal tag
     * strings; "fragment_tv" and any unmatched tag create a TvFragment.
     */
    private void changeFragment(String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if(fragment == null){
            switch(tag){
                case "fragment_community":
                    fragment =  CommunityFragment.newInstance();
                    break;
                case "fragment_bunyang":
                    fragment =  BunyangFragment.newInstance();
                    break;
                case "fragment_map":
                    fragment =  NaverMapFragment.newInstance();
                    break;
                case "fragment_mypage":
                    fragment = MyPageFragment.newInstance();
                    break;
                default:
                    fragment = TvFragment.newInstance();
                    break;
            }
        }
        replaceFragment(fragment, tag);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A location handed over through the application object is consumed once: the map moves to
        // it, and both values are cleared so a later resume does not move the map again.
        if(app != null && app.getAptLocation()!=null) {
            // The tab is selected only when it differs, and changeFragment then sets
            // currentFragment in either case.
            if (navView.getSelectedItemId() != R.id.mapFragment) {
                navView.setSelectedItemId(R.id.mapFragment);
            }
            changeFragment(TAG_FRAGMENT_MAP);
            ((NaverMapFragment) currentFragment).moveMap(app.getSelectedAptSeq(), app.getAptLocation());
            app.setAptLocation(null);
            app.setSelectedAptSeq(null);
        } else if (app != null && app.getFindStatus()) {
            app.setFindStatus(false);
            navView.setSelectedItemId(R.id.myPageFragment);
            changeFragment(TAG_FRAGMENT_MYPAGE);
            ((MyPageFragment) currentFragment).moveTab();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are handled; cancelled results are ignored for every request
        // code.
        if (resultCode == Activity.RESULT_OK) {
            // These codes all go to my page: it is made current, and the result is forwarded to it
            // unchanged.
            if (requestCode == RequestCode.ALBUM.getCode()
                    || requestCode == 1
                    || requestCode == 3
                    || requestCode == RequestCode.JOIN.getCode()) {
                changeFragment(TAG_FRAGMENT_MYPAGE);
                ((MyPageFragment)currentFragment).onActivityResult(requestCode, resultCode, data);
            } else if (requestCode == RequestCode.SUBWAY.getCode()) {

                // The map only moves when the map tab was not already selected; if it was, this
                // result is dropped.
                if (navView.getSelectedItemId() != R.id.mapFragment) {
                    navView.setSelectedItemId(R.id.mapFragment);
                } else {
                    return;
                }
                if (data == null) {
                    return;
                }

                // SubwayDialog sends lat and lng as strings and no zoom, so zoom falls back to the
                // float 9.38f, which widens to about 9.38000011 as a double.
                double lat = Double.parseDouble(data.getStringExtra("lat"));
                double lng = Double.parseDouble(data.getStringExtra("lng"));
                double zoom = data.getDoubleExtra("zoom", 9.38f);

                changeFragment(TAG_FRAGMENT_MAP);

                ((NaverMapFragment) currentFragment).moveMap(lat, lng, zoom);

            } else if (requestCode == RequestCode.SEARCH.getCode()) {

                // The search reply is forwarded to the map fragment, which reads the chosen result
                // itself.
                navView.setSelectedItemId(R.id.mapFragment);
                changeFragment(TAG_FRAGMENT_MAP);

                ((NaverMapFragment)currentFragment).onActivityResult(requestCode, resultCode, data);
            } else if (requestCode == RequestCode.LEAVE_MESSAGE_COMMUNITY.getCode()) {

                if (data == null) {
                    return;
                }

                // The community fragment is made current and reloads the url returned under this
                // extra; the bottom bar selection is not changed here.
                String url = data.getStringExtra("co.zaltavel.asil.url");

                changeFragment(TAG_FRAGMENT_COMMUNITY);

                ((CommunityFragment)currentFragment).reloadWeb(url);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // The rotation setting is checked again on each configuration change, locking the
        // orientation when rotation is off, before super handles the change.
        if (OrientationUtil.isRotateOn(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
        super.onConfigurationChanged(newConfig);
    }
}
