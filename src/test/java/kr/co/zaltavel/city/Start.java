/*
 * Launches the app as a device would, under Robolectric with native graphics on a 360 by 640 dp
 * xhdpi screen. It resolves the launcher activity from the manifest, starts it and waits with
 * settle() for the stub server to go quiet. It can then switch the bottom tab and settle again.
 * Finally it draws the decor view to a PNG and walks the view tree for its visible texts.
 */
package kr.co.zaltavel.city;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * The start: does the host's part. It runs the stub server on a free port, points the app's data
 * requests at it, launches the manifest's launcher activity with the application class, selects
 * the bottom tab named by -Dtab (map, bunyang, community, tv, mypage), saves target/screen.png and
 * prints the texts on the screen. Run it with README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    /**
     * The order must match the items of the bottom_nav menu, since a tab's index here picks the
     * menu item.
     */
    private static final List<String> TABS = Arrays.asList("map", "bunyang", "community", "tv", "mypage");

    @Test
    public void start() throws Exception {
        // host() resets process state and starts the stub server before the app is launched, so
        // the app's first requests already go there.
        System.out.println("stub server: " + TestSupport.host().getUrl());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, PackageManager.MATCH_ALL).get(0);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        TestSupport.settle();

        String tab = System.getProperty("tab", "map");
        // "map" and unknown names both leave the screen as launched.
        if (TABS.contains(tab) && !"map".equals(tab)) {
            BottomNavigationView nav = activity.findViewById(R.id.bottom_nav);
            nav.setSelectedItemId(nav.getMenu().getItem(TABS.indexOf(tab)).getItemId());
            TestSupport.settle();
        }

        View root = activity.getWindow().getDecorView();
        // setup() has laid out the decor view, so its size gives the bitmap's; the target
        // directory must already exist for the file to be written.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getClass().getSimpleName() + ", tab " + tab + ": target/screen.png");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // Hidden or gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
