/*
 * Maps the sub-info page's string codes to a caption and a ranking key. A lookup scans all
 * constants and falls back to PRICE, so callers never receive null.
 */
package kr.co.zaltavel.city.renew.ui.map;

/**
 * The "additional info" kinds chosen on the sub-info page: the value shown under the pins. name is
 * the caption of the additional-info button, value the ranking key (menu_ranking) that shows the
 * same kind of value on rank pins.
 */
public enum MarkerAdditional {
    HOUSEHOLD("1", "세대수", "household"),
    MOVE_IN("2", "입주년차", "regdate"),
    PRICE_PY("3", "평당가격", "max"),
    PRICE("4", "매매가", "max"),
    GAP("5", "매매전세갭", "gap"),
    RATE_J("6", "전세가율", "rate_j"),
    RATE_DEAL("7", "거래회전율", "rate_d"),
    LAND_AREA("8", "대지지분", "land_area"),
    PY_VALUE("9", "평형가격", "max"),
    FLOOR_AREA("10", "용적률", "max"),
    LAND_FLOOR_AREA("11", "대지·용적률", "max"),
    BUILDING_AREA("12", "건폐율", "max");

    private final String code;
    /**
     * Callers read these public final fields directly. Several kinds share the ranking key "max",
     * so the key alone does not identify the kind.
     */
    public final String name;
    public final String value;

    MarkerAdditional(String code, String name, String value) {
        this.code = code;
        this.name = name;
        this.value = value;
    }

    /**
     * Returns the kind for the page's code ("1" to "12"). An unknown code gives the default kind,
     * the asking price (4), so the caller always gets a caption and a ranking key.
     */
    public static MarkerAdditional getMarkerAdditional(String info) {
        for (MarkerAdditional additional : values()) {
            // equals is called on the constant's code, so a null info matches nothing and yields
            // PRICE instead of throwing.
            if (additional.code.equals(info)) {
                return additional;
            }
        }
        return PRICE;
    }
}
