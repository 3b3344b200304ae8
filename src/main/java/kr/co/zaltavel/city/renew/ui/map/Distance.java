/*
 * Builds a measured polyline from tapped points. Each addLatLng adds the straight-line step from
 * the previous point to a running total, redraws one shared PathOverlay through all points, and
 * places a text marker showing the total so far. The path is created lazily at the second point.
 * end() detaches every overlay and resets all state, so the same object can measure again.
 */
package kr.co.zaltavel.city.renew.ui.map;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.OverlayImage;
import com.naver.maps.map.overlay.PathOverlay;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One distance measurement on the map. Each tapped point gets a label with the length measured so
 * far, and a line joins the points. end() takes the drawing off the map.
 */
public class Distance {

    private final List<LatLng> points = new ArrayList<>();
    private final List<Marker> labels = new ArrayList<>();
    private PathOverlay path;
    /**
     * This running total in metres only grows while points are added, and end() sets it back to 0.
     */
    private double meters = 0;

    /**
     * Adds a tapped point: the running total grows by the step from the previous point, the line
     * is extended and the point is labelled ("출발" for the first one).
     */
    public void addLatLng(LatLng point, NaverMap naverMap, Context context) {
        if (!points.isEmpty()) {
            // distanceTo returns metres. For example, taps 300 m and then 800 m apart leave meters
            // at 1100, which is labelled "1.10km".
            meters += points.get(points.size() - 1).distanceTo(point);
        }
        points.add(point);

        // The path needs at least two coordinates, so the line waits for the second tap.
        if (points.size() > 1) {
            if (path == null) {
                path = new PathOverlay();
                path.setColor(Color.rgb(0xFF, 0x45, 0x2C));
                path.setOutlineColor(Color.WHITE);
                path.setWidth(dp(context, 3));
            }
            // The whole list is passed again on every tap, so the line always runs through every
            // point in tap order.
            path.setCoords(points);
            path.setMap(naverMap);
        }

        Marker label = new Marker();
        label.setPosition(point);
        // The label of point n shows the total up to that point, not the last step alone.
        label.setIcon(OverlayImage.fromView(makeLabel(context, points.size() == 1 ? "출발" : format(meters))));
        label.setMap(naverMap);
        labels.add(label);
    }

    /**
     * Ends the measurement and removes its line and labels from the map.
     */
    public void end(Context context, NaverMap naverMap) {
        if (path != null) {
            path.setMap(null);
            path = null;
        }
        // Markers are detached before the lists are cleared, so no overlay stays on the map
        // without a reference to it.
        for (Marker label : labels) {
            label.setMap(null);
        }
        labels.clear();
        points.clear();
        meters = 0;
    }

    /** Whole metres below a kilometre (950m), otherwise kilometres with two decimals (1.25km). */
    private static String format(double meters) {
        if (meters < 1000) {
            // Rounds to whole metres; for example, 949.6 prints as "950m".
            return Math.round(meters) + "m";
        }
        // Locale.KOREA fixes the decimal separator as a dot. For example, 1254 m becomes 1.254 and
        // prints as "1.25km".
        return String.format(Locale.KOREA, "%.2fkm", meters / 1000);
    }

    private static TextView makeLabel(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(0xFF, 0x45, 0x2C));
        int padding = dp(context, 4);
        view.setPadding(padding * 2, padding, padding * 2, padding);
        return view;
    }

    private static int dp(Context context, int dp) {
        // Converts dp to pixels using the display density and truncates the result. For example, 3
        // dp at density 2.75 gives 8.25, so 8 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
