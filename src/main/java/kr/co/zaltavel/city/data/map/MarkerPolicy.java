/*
 * Read-only holder for one policy marker: area code, look type, step text, name, position, and
 * whether it links to a page.
 */
package kr.co.zaltavel.city.data.map;

/**
 * One policy marker.
 */
public class MarkerPolicy {

    /** Area code of the policy. */
    private String seq;
    /** 1, 2, 3 or other: picks the marker look. */
    private int type;
    /** Policy step text. */
    private String policy;
    private String name;
    private double lat;
    private double lng;
    /** Whether the marker opens the policy page. */
    private boolean valid;

    public String getSeq() {
        return seq;
    }

    public int getType() {
        return type;
    }

    public String getPolicy() {
        return policy;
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

    /**
     * When false, the marker has no policy page to open.
     */
    public boolean isValid() {
        return valid;
    }
}
