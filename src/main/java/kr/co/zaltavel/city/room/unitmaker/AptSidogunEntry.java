/*
 * Is a result bean that SidogunDao returns from getAptSido and getAptSigu: one object per sido or
 * sigu row. It has a no-argument constructor and a private field with a getter and setter for each
 * value, the shape Room needs for a query result type. Position is held as doubles and every
 * analysis figure as a String. A figure that was never set therefore reads as null, and the
 * doubles read as 0.
 */
package kr.co.zaltavel.city.room.unitmaker;

/**
 * The apartment view of a sidogun row: position, name and the map-analysis figures.
 */
public class AptSidogunEntry {
    /**
     * The row's sequence number, in the same order the DAO sorted the list by.
     */
    private int aptSidogunSeq;
    /**
     * Tells a province entry from a district entry, since one class serves both queries.
     */
    private String subType;
    private double latitude;
    private double longitude;
    /**
     * Despite the name, it holds a district's name too when the entry comes from getAptSigu.
     */
    private String sidoName;
    /**
     * The figures from here to the end are text, not numbers. Code that compares or sums them has
     * to parse each one and handle null or non-numeric text.
     */
    private String pricePerPy;
    private String tradingCharterGap;
    private String charterRate;
    private String dealTurnover;
    private String moveinYear;
    private String totalHouseholds;
    private String aptSupply;
    /**
     * The three recent-3-month figures are separate values with no link between them in this
     * class.
     */
    private String householdsInRecent3months;
    private String populationInRecent3months;
    private String priceChangeRateInRecent3months;
    private String buyingPsychology;
    /**
     * This value, like unsold below, is passed through as text with no conversion here.
     */
    private String yoy;
    private String unsold;

    public int getAptSidogunSeq() {
        return aptSidogunSeq;
    }

    public void setAptSidogunSeq(int aptSidogunSeq) {
        this.aptSidogunSeq = aptSidogunSeq;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getSidoName() {
        return sidoName;
    }

    public void setSidoName(String sidoName) {
        this.sidoName = sidoName;
    }

    public String getPricePerPy() {
        return pricePerPy;
    }

    public void setPricePerPy(String pricePerPy) {
        this.pricePerPy = pricePerPy;
    }

    public String getTradingCharterGap() {
        return tradingCharterGap;
    }

    public void setTradingCharterGap(String tradingCharterGap) {
        this.tradingCharterGap = tradingCharterGap;
    }

    public String getCharterRate() {
        return charterRate;
    }

    public void setCharterRate(String charterRate) {
        this.charterRate = charterRate;
    }

    public String getDealTurnover() {
        return dealTurnover;
    }

    public void setDealTurnover(String dealTurnover) {
        this.dealTurnover = dealTurnover;
    }

    public String getMoveinYear() {
        return moveinYear;
    }

    public void setMoveinYear(String moveinYear) {
        this.moveinYear = moveinYear;
    }

    public String getTotalHouseholds() {
        return totalHouseholds;
    }

    public void setTotalHouseholds(String totalHouseholds) {
        this.totalHouseholds = totalHouseholds;
    }

    public String getAptSupply() {
        return aptSupply;
    }

    public void setAptSupply(String aptSupply) {
        this.aptSupply = aptSupply;
    }

    public String getHouseholdsInRecent3months() {
        return householdsInRecent3months;
    }

    public void setHouseholdsInRecent3months(String householdsInRecent3months) {
        this.householdsInRecent3months = householdsInRecent3months;
    }

    public String getPopulationInRecent3months() {
        return populationInRecent3months;
    }

    public void setPopulationInRecent3months(String populationInRecent3months) {
        this.populationInRecent3months = populationInRecent3months;
    }

    public String getPriceChangeRateInRecent3months() {
        return priceChangeRateInRecent3months;
    }

    public void setPriceChangeRateInRecent3months(String priceChangeRateInRecent3months) {
        this.priceChangeRateInRecent3months = priceChangeRateInRecent3months;
    }

    public String getBuyingPsychology() {
        return buyingPsychology;
    }

    public void setBuyingPsychology(String buyingPsychology) {
        this.buyingPsychology = buyingPsychology;
    }

    public String getYoy() {
        return yoy;
    }

    public void setYoy(String yoy) {
        this.yoy = yoy;
    }

    public String getUnsold() {
        return unsold;
    }

    public void setUnsold(String unsold) {
        this.unsold = unsold;
    }
}
