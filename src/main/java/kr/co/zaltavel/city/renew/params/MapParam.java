/*
 * Holds the base map, overlay and redevelopment choices together with an app version that is fixed
 * at construction. toParams() serializes all four values, and isDevOn() reads the redevelopment
 * flag.
 */
package kr.co.zaltavel.city.renew.params;

/**
 * The map-type settings of the map screen: base map, overlay layers and the redevelopment layer.
 * The map-type page receives them with toParams() and changes them through the bridge.
 */
public class MapParam {

    private final String appVersion;
    /** Base map: "0" basic, "1" satellite, "2" terrain. */
    private String map = "0";
    /** Overlay layers: contains "1" for the cadastral map and "2" for live traffic. */
    private String maptype = "";
    /** Redevelopment layer: "Y" on, "N" off. */
    private String dev = "Y";

    public MapParam(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * The settings as query parameters for the map-type page, starting with "&".
     */
    public String toParams() {
        // With the defaults and version "x" this yields "&map=0&maptype=&dev=Y&ver=x". No value is
        // URL-encoded.
        return "&map=" + map + "&maptype=" + maptype + "&dev=" + dev + "&ver=" + appVersion;
    }

    public boolean isDevOn() {
        // Calling equals on the literal means a null dev gives false instead of throwing. Only an
        // exact uppercase "Y" counts as on, so "y" reads as off.
        return "Y".equals(dev);
    }

    public String getMap() {
        return map;
    }

    public void setMap(String map) {
        this.map = map;
    }

    public String getMaptype() {
        return maptype;
    }

    public void setMaptype(String maptype) {
        this.maptype = maptype;
    }

    public String getDev() {
        return dev;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }
}
