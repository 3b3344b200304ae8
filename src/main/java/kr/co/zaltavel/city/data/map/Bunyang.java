/*
 * Read-only holder for one pre-sale pin: key, name, position, stage, surge rank, and display texts
 * for dates, households, ratio and score.
 */
package kr.co.zaltavel.city.data.map;

/**
 * One pre-sale pin.
 */
public class Bunyang {

    /**
     * Pre-sale key.
     */
    private String seq;
    private String name;
    private double lat;
    private double lng;
    /** 1 subscription to come, 2 in subscription, 3 finished. */
    private int type;
    /** Surge rank from 1, or -1 for none. */
    private int rank;
    /** Subscription date, YYYYMMDD or YYYYMM; never null. */
    private String noticeDate;
    /** Move-in date, YYYYMMDD or YYYYMM; never null. */
    private String movein;
    /** Number of households. */
    private String household;
    /** First-priority competition ratio, as shown. */
    private String rate;
    /** First-priority score, as shown. */
    private String score;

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

    public int getType() {
        return type;
    }

    /**
     * -1 marks no rank, so test rank > 0 before showing one.
     */
    public int getRank() {
        return rank;
    }

    /**
     * Length tells the two forms apart: 8 characters is a full day, 6 only a month.
     */
    public String getNoticeDate() {
        return noticeDate;
    }

    public String getMovein() {
        return movein;
    }

    public String getHousehold() {
        return household;
    }

    public String getRate() {
        return rate;
    }

    public String getScore() {
        return score;
    }
}
