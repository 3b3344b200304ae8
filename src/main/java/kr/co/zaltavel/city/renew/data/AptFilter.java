/*
 * Holds app-wide filter bounds as mutable enum state. Each constant keeps its current value next
 * to a fixed default. Setters change one bound, initAll resets every bound, and getMap copies all
 * of them into request parameters. Enum constants are singletons, so a change made on one screen
 * is seen everywhere until initAll runs or the process ends.
 */
package kr.co.zaltavel.city.renew.data;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The numeric apartment filters of the map as lower and upper slider values. Each pair starts at
 * the full slider range of its menu, except households, which start at 50 or more (5). Units are
 * the sliders': M2 and LAND_AREA in pyeong, HOUSEHOLD in tens of households, GAP, PRICE, M_PRICE
 * and J_PRICE in ten millions of won, PY_PRICE in millions of won, MOVEIN in years, the rest in
 * percent. The values are shared by the whole app (enum state) and go to the pin requests with
 * getMap().
 */
public enum AptFilter {
    M2_MIN(0), M2_MAX(70),
    HOUSEHOLD_MIN(5), HOUSEHOLD_MAX(100),
    GAP_MIN(0), GAP_MAX(150),
    MOVEIN_MIN(0), MOVEIN_MAX(40),
    PRICE_MIN(0), PRICE_MAX(500),
    PY_PRICE_MIN(0), PY_PRICE_MAX(150),
    M_PRICE_MIN(0), M_PRICE_MAX(500),
    J_PRICE_MIN(0), J_PRICE_MAX(200),
    J_RATE_MIN(0), J_RATE_MAX(100),
    DEAL_RATE_MIN(0), DEAL_RATE_MAX(50),
    LAND_AREA_MIN(0), LAND_AREA_MAX(30),
    FLOOR_AREA_MIN(0), FLOOR_AREA_MAX(500),
    BUILDING_AREA_MIN(0), BUILDING_AREA_MAX(100);

    /**
     * This fixed starting value is what isDefault compares against and what initAll restores.
     */
    private final int defaultValue;
    private int value;

    AptFilter(int defaultValue) {
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * True while this end still stands at its default, i.e. the user has not narrowed it. The
     * filter menus draw a filter plain when both its ends report true and highlight it otherwise,
     * the same way the slider labels treat the full range.
     */
    public boolean isDefault() {
        return value == defaultValue;
    }

    /** Puts every filter back to its default. */
    public void initAll() {
        // initAll and getMap are instance methods but act on every constant. Calling
        // M2_MIN.initAll(), for example, resets all 26 bounds, not only M2_MIN.
        for (AptFilter filter : values()) {
            filter.value = filter.defaultValue;
        }
    }

    /**
     * All filters as request parameters, named after the constants in lower case (m2_min,
     * m2_max, household_min, ...), with the slider values as text.
     */
    public Map<String, String> getMap() {
        Map<String, String> map = new HashMap<>();
        for (AptFilter filter : values()) {
            // Locale.ROOT keeps the lower-casing independent of the device locale. For example,
            // HOUSEHOLD_MIN holding 5 becomes the entry household_min="5". The map always has one
            // entry per constant, 26 in all.
            map.put(filter.name().toLowerCase(Locale.ROOT), String.valueOf(filter.value));
        }
        return map;
    }
}
