/*
 * Read-only holder that bundles every pin list for the visible area at apartment level, plus an
 * optional outline of the searched area. Apartment and pre-sale pins share MarkerData. Dasede pins
 * are an Officetel subclass.
 */
package kr.co.zaltavel.city.data.map;

import java.util.List;

/**
 * Everything shown at apartment level for the visible area.
 */
public class AptResponse {

    /** Apartment pins; an empty list rather than null. */
    private List<MarkerData> aptList;
    /**
     * TV-programme markers.
     */
    private List<MarkerTV> tvList;
    private List<MarkerSchool> schoolList;
    /**
     * Pre-sale pins use the same MarkerData type as apartment pins.
     */
    private List<MarkerData> bunyangList;
    /**
     * Officetel pins; the dasede list below uses the same field set.
     */
    private List<Officetel> officetelList;
    private List<Dasede> dasedeList;
    /** Other properties (land, shops, ...). */
    private List<Property> etcList;
    /** Auctions and public sales. */
    private List<Bid> bidList;
    /** Registry entries. */
    private List<Rgst> rgstList;
    /**
     * Outline of the searched area: "lat:lng,lat:lng,..." with "~" between polygons; may be empty.
     */
    private String polygon;

    public List<MarkerData> getAptList() {
        return aptList;
    }

    public List<MarkerTV> getTvList() {
        return tvList;
    }

    public List<MarkerSchool> getSchoolList() {
        return schoolList;
    }

    public List<MarkerData> getBunyangList() {
        return bunyangList;
    }

    public List<Officetel> getOfficetelList() {
        return officetelList;
    }

    public List<Dasede> getDasedeList() {
        return dasedeList;
    }

    public List<Property> getEtcList() {
        return etcList;
    }

    public List<Bid> getBidList() {
        return bidList;
    }

    public List<Rgst> getRgstList() {
        return rgstList;
    }

    /**
     * E.g. "37.5:127.0,37.6:127.1~35.1:129.0,35.2:129.1" splits on "~" into two polygons. Each
     * polygon splits on "," into points, and each point splits on ":" into lat then lng.
     */
    public String getPolygon() {
        return polygon;
    }
}
