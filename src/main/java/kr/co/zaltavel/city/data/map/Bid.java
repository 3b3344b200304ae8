/*
 * Read-only holder for one auction or public-sale case: its code, position, address, use, source,
 * price ratio, failed-sale count, area and last price. Note that x is latitude and y is longitude,
 * the reverse of the usual x/y order.
 */
package kr.co.zaltavel.city.data.map;

/**
 * One auction or public sale.
 */
public class Bid {

    /** Case code. */
    private String code;
    /** Latitude. */
    private double x;
    /** Longitude. */
    private double y;
    private String addr;
    private String useType;
    /** Auction or public sale, as shown. */
    private String source;
    /** Lowest price as a share of the appraisal, as shown. */
    private String evalPer;
    /** How many times it failed to sell. */
    private int count;
    /**
     * Area as display text.
     */
    private String area;
    /**
     * Last price as display text.
     */
    private String lastPrice;

    public String getCode() {
        return code;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public String getAddr() {
        return addr;
    }

    public String getUseType() {
        return useType;
    }

    public String getSource() {
        return source;
    }

    public String getEvalPer() {
        return evalPer;
    }

    public int getCount() {
        return count;
    }

    public String getArea() {
        return area;
    }

    public String getLastPrice() {
        return lastPrice;
    }
}
