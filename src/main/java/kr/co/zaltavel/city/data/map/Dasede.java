package kr.co.zaltavel.city.data.map;

/**
 * One multi-family (dasede) building pin.
 */
public class Dasede {

    private String seq;
    private String name;
    private double lat;
    private double lng;
    /** Building type passed on with clicks. */
    private String type;
    /** Offer count; "0" or empty for none. */
    private String sale;
    /** Figure shown on the pin for the requested mode. */
    private String value;

    public String getSeq() {
        return seq;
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

    public String getType() {
        return type;
    }

    public String getSale() {
        return sale;
    }

    public String getValue() {
        return value;
    }
}
