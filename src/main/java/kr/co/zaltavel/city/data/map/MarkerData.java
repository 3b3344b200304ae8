/*
 * Read-only holder shared by region bubbles and apartment or pre-sale pins, so most fields apply
 * to only one kind. subType tells them apart and is null on pins. Bubbles carry their figures in
 * the v fields, pins in the named fields. The circle fields describe the coloured circle of the
 * circle modes. Coordinates are doubles, but zoom and all figures are text.
 */
package kr.co.zaltavel.city.data.map;

/**
 * One map pin: a region bubble (sido, sigu or dong) or an apartment/pre-sale pin.
 * Region bubbles carry their figures in v1..v14, apartment pins in the named fields; a pin
 * shows the figure picked by the "additional info" mode.
 */
public class MarkerData {

    /** Area code (2-digit sido, 5-digit sigu, 10-digit dong) or complex code. */
    private String seq;
    /** "sido", "sigu" or "dong" for a region bubble; null for an apartment or pre-sale pin. */
    private String subType;
    /** Label; the text after the first "$" is what the pin shows. */
    private String name;
    /**
     * Full label, unlike name, whose shown part starts after the first "$".
     */
    private String fullname;
    /**
     * Where the pin or bubble is drawn; m_lat and m_lng are the separate camera target.
     */
    private double lat;
    private double lng;
    /** Camera target when a region bubble is tapped. */
    private double m_lat;
    private double m_lng;
    /** Camera zoom when a region bubble is tapped, as text. */
    private String zoom;
    /**
     * Stacking order among overlapping markers.
     */
    private int zIndex;
    /** Offer count; null, empty or "0" for none. */
    private String sale;
    /** Auction of this apartment; may be null. */
    private Bid bid;
    /** Circle fill colour, "#RRGGBB", for the circle modes 8, 10, 11 and 12. */
    private String circleColor;
    /** Circle outline colour; empty for none. */
    private String circleStroke;
    /** Circle opacity, as ColorUtil.parseAlpha reads it. */
    private String circleAlpha;
    /** Circle diameter in dp. */
    private int circleSize;
    /** Circle stacking order. */
    private int circleIndex;
    /** Label prefix of an apartment pin. */
    private String py;
    /** Households; "0" is not shown. */
    private String household;
    /** Move-in date. */
    private String movein;
    /** Price per pyeong. */
    private String pricePy;
    /** Asking price. */
    private String priceM;
    /** Sale/jeonse gap. */
    private String priceGap;
    /** Jeonse rate; "0%" is not shown. */
    private String rateJ;
    /** Deal turnover rate; "0%" is not shown. */
    private String rateDeal;
    /** Land share in pyeong. */
    private String landArea;
    private String pyValue;
    /** Floor-area ratio. */
    private String floorArea;
    /** Building-coverage ratio. */
    private String buildingArea;
    /**
     * Region figures: v1 price, v2 gap, v3 jeonse rate, v4 deal rate, v5 move-in date, v6 households,
     * v7 v9 v10 v11 v12 v14 the analysis figures.
     */
    private String v1;
    private String v2;
    private String v3;
    private String v4;
    private String v5;
    private String v6;
    private String v7;
    /**
     * There is no v8 or v13; the numbering skips them.
     */
    private String v9;
    private String v10;
    private String v11;
    private String v12;
    private String v14;

    public String getSeq() {
        return seq;
    }

    public String getSubType() {
        return subType;
    }

    /**
     * For a name "84$9.5", name.substring(name.indexOf('$') + 1) gives "9.5", the text the pin
     * shows. Without a "$", indexOf returns -1, so the whole name is kept.
     */
    public String getName() {
        return name;
    }

    public String getFullname() {
        return fullname;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public double getM_lat() {
        return m_lat;
    }

    public double getM_lng() {
        return m_lng;
    }

    /**
     * Text, so Double.parseDouble("15") gives 15.0 for a camera zoom; parseDouble throws on null
     * or non-numeric text.
     */
    public String getZoom() {
        return zoom;
    }

    public int getzIndex() {
        return zIndex;
    }

    /**
     * A caller showing the offer count must treat null, "" and "0" alike as none.
     */
    public String getSale() {
        return sale;
    }

    /**
     * Null when the apartment has no auction, so check it before reading the Bid's fields.
     */
    public Bid getBid() {
        return bid;
    }

    /**
     * Color.parseColor on "#RRGGBB" gives an opaque colour; the opacity comes separately from
     * circleAlpha.
     */
    public String getCircleColor() {
        return circleColor;
    }

    public String getCircleStroke() {
        return circleStroke;
    }

    /**
     * Getter for circleAlpha under the name getCircleAlpah; find its callers by that exact name.
     */
    public String getCircleAlpah() {
        return circleAlpha;
    }

    /**
     * In dp; convert with the display density, e.g. 40 dp at density 2.0 is 80 px.
     */
    public int getCircleSize() {
        return circleSize;
    }

    public int getCircleIndex() {
        return circleIndex;
    }

    public String getPy() {
        return py;
    }

    public String getHousehold() {
        return household;
    }

    public String getMovein() {
        return movein;
    }

    public String getPricePy() {
        return pricePy;
    }

    public String getPriceM() {
        return priceM;
    }

    public String getPriceGap() {
        return priceGap;
    }

    public String getRateJ() {
        return rateJ;
    }

    public String getRateDeal() {
        return rateDeal;
    }

    public String getLandArea() {
        return landArea;
    }

    public String getPyValue() {
        return pyValue;
    }

    public String getFloorArea() {
        return floorArea;
    }

    public String getBuildingArea() {
        return buildingArea;
    }

    public String getV1() {
        return v1;
    }

    public String getV2() {
        return v2;
    }

    public String getV3() {
        return v3;
    }

    public String getV4() {
        return v4;
    }

    public String getV5() {
        return v5;
    }

    public String getV6() {
        return v6;
    }

    public String getV7() {
        return v7;
    }

    public String getV9() {
        return v9;
    }

    public String getV10() {
        return v10;
    }

    public String getV11() {
        return v11;
    }

    public String getV12() {
        return v12;
    }

    public String getV14() {
        return v14;
    }
}
