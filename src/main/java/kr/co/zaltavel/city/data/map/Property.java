/*
 * Read-only holder for one other property pin: parcel number, type and type name, position, and
 * the figure for the current mode. Only type "3" also carries a complex code and name.
 */
package kr.co.zaltavel.city.data.map;

/**
 * One other property (land, shop, building, ...) of the visible area.
 */
public class Property {

    /** Parcel number, digits only. */
    private String pnu;
    /** Property type; "3" is a complex (danji). */
    private String type;
    /** Type name shown in titles. */
    private String typename;
    /** Complex code for type "3". */
    private String danjicode;
    /** Complex name for type "3". */
    private String danjiname;
    private String name;
    private double lat;
    private double lng;
    /** Figure shown on the pin for the requested mode. */
    private String value;

    public String getPnu() {
        return pnu;
    }

    /**
     * A String, so compare with "3".equals(type); type == "3" would test identity, not text.
     */
    public String getType() {
        return type;
    }

    public String getTypename() {
        return typename;
    }

    public String getDanjicode() {
        return danjicode;
    }

    public String getDanjiname() {
        return danjiname;
    }

    public String getName() {
        return name;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getValue() {
        return value;
    }
}
