/*
 * Read-only holder for one apartment of the ranking layer. It holds the key, the rank from 1 to
 * 10, the name and the position. The figures a ranking can use are all kept as display text.
 */
package kr.co.zaltavel.city.data.map;

/**
 * One apartment of the ranking layer.
 */
public class MarkerApt {

    /**
     * Apartment key.
     */
    private String seq;
    /** 1 to 10. */
    private int rank;
    private String name;
    /**
     * Decimal degrees, paired with lng below.
     */
    private double lat;
    private double lng;
    /** Price. */
    private String priceM;
    /** Sale/jeonse gap. */
    private String priceGap;
    /** Deal turnover rate. */
    private String rateDeal;
    /** Jeonse rate. */
    private String rateJ;
    /** Land share. */
    private String landArea;
    /** Move-in date. */
    private String movein;
    /** Number of households. */
    private String household;

    public String getSeq() {
        return seq;
    }

    public int getRank() {
        return rank;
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

    public String getPriceM() {
        return priceM;
    }

    public String getPriceGap() {
        return priceGap;
    }

    public String getRateDeal() {
        return rateDeal;
    }

    public String getRateJ() {
        return rateJ;
    }

    public String getLandArea() {
        return landArea;
    }

    public String getMovein() {
        return movein;
    }

    public String getHousehold() {
        return household;
    }
}
