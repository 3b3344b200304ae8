/*
 * Converts ranking type numbers from the page into ranking keys, accepting either the number or
 * the key itself.
 */
package kr.co.zaltavel.city.renew.ui.map;

/**
 * Ranking kinds of the ranking page. The page names a kind by its type number (the same number
 * the fragment passes as "&type=" when it opens the page); the key is what the ranking request and
 * the rank pins use (menu_ranking).
 */
public enum RankType {
    MAX("0", "max"),
    LAND_AREA("1", "land_area"),
    RATE_D("2", "rate_d"),
    GAP("3", "gap"),
    RATE_J("4", "rate_j"),
    HOUSEHOLD("5", "household"),
    REGDATE("6", "regdate");

    private final String value;
    private final String key;

    RankType(String value, String key) {
        this.value = value;
        this.key = key;
    }

    /**
     * Returns the ranking key for the page's value. A value that is already a key is kept; anything
     * unknown (or null) gives "max", the default ranking.
     */
    public static String getRankTypeByValue(String value) {
        for (RankType type : values()) {
            // Comparing the constant's fields with equals(value) means a null value matches
            // nothing and falls through to the default. For example, "3" and "gap" both return
            // "gap", and "9" returns "max".
            if (type.value.equals(value) || type.key.equals(value)) {
                return type.key;
            }
        }
        return MAX.key;
    }
}
