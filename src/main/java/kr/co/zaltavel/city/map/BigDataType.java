/*
 * Maps a chart menu entry to its page URL. Callers append query parameters directly after
 * getUrl(), because each URL already ends in '?'.
 */
package kr.co.zaltavel.city.map;

/**
 * Chart pages of the big-data menus. Each URL ends so that query parameters can follow directly.
 */
public enum BigDataType {
    /** Compares two complexes, or a complex and an area: apt1=..&apt2=.. or apt1=..&area2=.. */
    COMPARE("https://charts.example/rts_m/chart/chart_compare_d.jsp?");

    private final String url;

    BigDataType(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
