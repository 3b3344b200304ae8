// Stand-in for the outside map SDK (com.naver.maps.map.util.FusedLocationSource), written from the
// app's callers. The location service itself is not rebuilt: the source only asks for the location
// permission through its fragment and reports whether it is active.
package com.naver.maps.map.util;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.naver.maps.map.LocationSource;

/**
 * A location source bound to a fragment. It is active while the map tracks the location and the
 * location permission is granted.
 */
public class FusedLocationSource implements LocationSource {

    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private final Fragment fragment;
    private final int permissionRequestCode;
    private boolean wanted;
    private boolean activated;

    public FusedLocationSource(@NonNull Fragment fragment, int permissionRequestCode) {
        this.fragment = fragment;
        this.permissionRequestCode = permissionRequestCode;
    }

    /** Starts at once when the permission is held, otherwise asks for it. */
    @Override
    public void activate() {
        wanted = true;
        if (hasPermission()) {
            // In this stub, activation only sets a flag: no position is ever fetched or passed on.
            // The Naver Maps SDK source, once active, asks the Google Play services fused location
            // provider for updates and hands each fix to the map.
            activated = true;
        } else if (fragment.isAdded()) {
            fragment.requestPermissions(PERMISSIONS, permissionRequestCode);
        }
    }

    @Override
    public void deactivate() {
        wanted = false;
        activated = false;
    }

    public boolean isActivated() {
        return activated;
    }

    /**
     * Takes the answer to this source's permission request. Returns false for any other request
     * code, so the caller handles that result itself.
     */
    public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                              @NonNull int[] grantResults) {
        if (requestCode != permissionRequestCode) {
            return false;
        }
        boolean granted = false;
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                granted = true;
                break;
            }
        }
        activated = wanted && granted;
        return true;
    }

    private boolean hasPermission() {
        if (fragment.getContext() == null) {
            return false;
        }
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(fragment.getContext(), permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
