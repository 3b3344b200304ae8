/*
 * Holds a complex type, a position and a zoom as four primitives and parcels them in a fixed
 * order, so the request survives being put into an intent and read back.
 */
package kr.co.zaltavel.city.renew.ui.map.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.naver.maps.geometry.LatLng;

/**
 * A request to show a complex type (danji) at a place on the map, carried to HomeActivity in an
 * intent (HomeActivity.danjiIntent) and passed on to NaverMapFragment.moveMapToDanji.
 */
public class EventDanji implements Parcelable {

    /**
     * Position is kept as two doubles rather than a LatLng, so each part can be written with
     * writeDouble.
     */
    private final int danjiType;
    private final double lat;
    private final double lng;
    private final double zoom;

    public EventDanji(int danjiType, LatLng latLng, double zoom) {
        this.danjiType = danjiType;
        this.lat = latLng.latitude;
        this.lng = latLng.longitude;
        this.zoom = zoom;
    }

    /**
     * Reads in the same order writeToParcel writes: type, latitude, longitude, zoom. Changing one
     * side alone shifts every value.
     */
    protected EventDanji(Parcel in) {
        danjiType = in.readInt();
        lat = in.readDouble();
        lng = in.readDouble();
        zoom = in.readDouble();
    }

    public static final Creator<EventDanji> CREATOR = new Creator<EventDanji>() {
        @Override
        public EventDanji createFromParcel(Parcel in) {
            return new EventDanji(in);
        }

        @Override
        public EventDanji[] newArray(int size) {
            return new EventDanji[size];
        }
    };

    public int getDanjiType() {
        return danjiType;
    }

    public LatLng getLatLng() {
        // Builds a new LatLng from the stored parts on each call.
        return new LatLng(lat, lng);
    }

    public double getZoom() {
        return zoom;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(danjiType);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeDouble(zoom);
    }
}
