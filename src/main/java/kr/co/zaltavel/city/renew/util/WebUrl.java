/*
 * Holds the web-view page addresses as enum constants, each one a base URL that ends in '?' or '&'
 * so that a parameter can be appended directly. The three instance getters build on that base in
 * different ways. getUrlByKey finds an analysis page by its analysis type through the optional key
 * field. The analysis keys are all different, so the first match in its loop is the only one.
 */
package kr.co.zaltavel.city.renew.util;

import kr.co.zaltavel.city.Constant;

/**
 * Web pages the app shows in its web views. The pages live on the host of Constant.URL, except
 * the pre-sale, community, redevelopment and chart pages, which live on the hosts the other
 * screens name for them.
 * getOriUrl() gives the page with an empty query ("...jsp?"), so "name=value" follows directly;
 * getUrl() starts the query with gate=1 (opened from the app), so "&name=value" follows;
 * getUrlWithU() carries the user id and ends in '&', so "name=value" follows.
 */
public enum WebUrl {
    // map panels
    APP_MAP_TYPE(Constant.URL + "app/map_type.jsp?"),
    APP_MAP_DANJI(Constant.URL + "app/map_danji.jsp?"),
    APP_MAP_SUBINFO_1(Constant.URL + "app/map_subinfo.jsp?"),
    APP_MAP_SUBINFO_2(Constant.URL + "app/bunyang_subinfo.jsp?"),
    APP_MAP_TRAFFIC(Constant.URL + "app/map_traffic.jsp?"),
    APP_MAP_AREA(Constant.URL + "app/map_area.jsp?"),
    APP_MAP_RANK(Constant.URL + "app/map_rank.jsp?"),
    APP_SUBWAY(Constant.URL + "app/map_subway.jsp?"),
    APP_DISTANCE(Constant.URL + "app/map_distance.jsp?"),
    APP_SCHOOL(Constant.URL + "app/map_school.jsp?"),
    APP_JAEJAE_MAP(Constant.URL + "app/map_jaejae.jsp?"),
    APP_POLICY(Constant.URL + "app/map_policy.jsp?"),
    APP_BID(Constant.URL + "app/map_bid.jsp?"),

    // offers
    APP_OFFER(Constant.URL + "app/sale_list.jsp?"),
    APP_OFFER_APT(Constant.URL + "app/sale_of_apt.jsp?"),
    APP_OFFER_MAP(Constant.URL + "app/sale_of_map.jsp?"),
    APP_BUILDING_INFO(Constant.URL + "app/building_info.jsp?"),

    // market analysis; the key is the analysis type the analysis pages use
    APP_ANALYSIS_MAP(Constant.URL + "app/analysis_map.jsp?", "0"),
    APP_ANALYSIS_HOUSEHOLD(Constant.URL + "app/household_map.jsp?", "1"),
    APP_ANALYSIS_UNSOLDAPT(Constant.URL + "app/unsoldapt_map.jsp?", "2"),
    APP_ANALYSIS_PSYCHOLOGY(Constant.URL + "app/psychology_map.jsp?", "3"),
    /**
     * This base already holds report=population, so it ends in '&' rather than '?'. getOriUrl
     * therefore gives a query that is not empty, and getUrl gives "...report=population&gate=1".
     */
    APP_ANALYSIS_POPULATION_CHANGE(Constant.URL + "app/analysis_report_map.jsp?report=population&", "5"),
    APP_ANALYSIS_PRICE_CHANGE(Constant.URL + "app/analysis_report_map.jsp?report=price&", "6"),
    APP_ANALYSIS_TRADE(Constant.URL + "app/analysis_trade_map.jsp?", "8"),

    // comparison
    APP_COMPARE("https://charts.example/rts_m/chart/chart_compare_d.jsp?"),
    APP_PROPERTY_COMPARE(Constant.URL + "app/property_compare.jsp?"),

    // policy and development details
    RTS_POLICY("https://charts.example/rts_m/policy.jsp?"),
    RTS_DEVELOPMENT("https://charts.example/rts_m/development.jsp?"),

    // pre-sale list of an area
    APP_BUNYANG("https://service.example/app/bunyang_list.jsp?"),

    // home tabs
    APP_COMMUNITY("https://community.example/bunyang/by_talk.jsp?"),
    APP_MYPAGE(Constant.URL + "app/mypage.jsp?"),
    APP_TV(Constant.URL + "app/tv.jsp?"),

    // redevelopment zones
    APP_REDEVELOPMENT("https://community.example/redevelop/index.jsp?"),
    APP_REDEVELOP("https://community.example/redevelop/detail.jsp?");

    /**
     * Always ends in '?' or '&', which every getter relies on to append text without checking for
     * a separator.
     */
    private final String url;
    /** Analysis type that names the page in getUrlByKey, or null. */
    private final String key;

    WebUrl(String url) {
        this(url, null);
    }

    WebUrl(String url, String key) {
        this.url = url;
        this.key = key;
    }

    public String getOriUrl() {
        return url;
    }

    public String getUrl() {
        // For example, APP_TV gives Constant.URL + "app/tv.jsp?gate=1". No trailing '&' is added.
        return url + "gate=1";
    }

    public String getUrlWithU() {
        // Reads Constant.getUserId() on each call, so a changed user shows up in the next URL.
        // gate=1 is not part of this form.
        return url + "u=" + Constant.getUserId() + "&";
    }

    /**
     * The analysis page of the given type with the query ending in "area=", so the area code
     * follows directly; "" for an unknown type.
     */
    public static String getUrlByKey(String key) {
        // Constants without a key are skipped. A null argument matches nothing, since equals(null)
        // is false, and so gives "".
        for (WebUrl webUrl : values()) {
            if (webUrl.key != null && webUrl.key.equals(key)) {
                // getUrl already holds gate=1, so type "1" gives Constant.URL +
                // "app/household_map.jsp?gate=1&area=".
                return webUrl.getUrl() + "&area=";
            }
        }
        return "";
    }
}
