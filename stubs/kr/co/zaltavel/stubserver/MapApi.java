// Part of the stand-in for the app's data server (see StubServer): the map calls of DataService
// (pins, region bubbles, addresses, positions and the map layers).
package kr.co.zaltavel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Answers api/requestAptCount, requestPinApt, requestPinAptByArea, requestPinDong,
 * requestPinDongByArea, requestMapSido, requestMapSigu, requestMapSiguByArea, coord2addr,
 * loadLocation, getAptLocation, getRedevelop, getTraffic, getEducation, getAgentMarkers,
 * requestSchool, requestAptRanking, requestPolicy and requestDevelopment. Pins are the items that
 * lie inside the requested bounds (or area) and that the filters let through.
 */
final class MapApi {

    /** The AptFilter keys, the top of each slider ("no upper limit") and how to read the value. */
    private static final String[] FILTER_KEYS = {"m2", "household", "gap", "movein", "price", "py_price", "m_price",
            "j_price", "j_rate", "deal_rate", "land_area", "floor_area", "building_area"};
    private static final int[] FILTER_TOPS = {70, 100, 150, 40, 500, 150, 500, 200, 100, 50, 30, 500, 100};

    /** Layers of the apartment response show from the dong zoom on (MapZoom.DONG). */
    private static final double DONG_ZOOM = 13.5;
    /** Education markers show from the redevelop zoom on (MapZoom.REDEVELOP). */
    private static final double REDEVELOP_ZOOM = 12.0;

    private final StubData data;
    private final StubState state;

    MapApi(StubData data, StubState state) {
        this.data = data;
        this.state = state;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("/api/requestAptCount", this::requestAptCount);
        routes.put("/api/requestPinApt", this::requestPinApt);
        routes.put("/api/requestPinAptByArea", this::requestPinAptByArea);
        routes.put("/api/requestPinDong", this::requestPinDong);
        routes.put("/api/requestPinDongByArea", this::requestPinDongByArea);
        routes.put("/api/requestMapSido", this::requestMapSido);
        routes.put("/api/requestMapSigu", this::requestMapSigu);
        routes.put("/api/requestMapSiguByArea", this::requestMapSiguByArea);
        routes.put("/api/coord2addr", this::coord2addr);
        routes.put("/api/loadLocation", this::loadLocation);
        routes.put("/api/getAptLocation", this::getAptLocation);
        routes.put("/api/getRedevelop", this::getRedevelop);
        routes.put("/api/getTraffic", this::getTraffic);
        routes.put("/api/getEducation", this::getEducation);
        routes.put("/api/getAgentMarkers", this::getAgentMarkers);
        routes.put("/api/requestSchool", this::requestSchool);
        routes.put("/api/requestAptRanking", this::requestAptRanking);
        routes.put("/api/requestPolicy", this::requestPolicy);
        routes.put("/api/requestDevelopment", this::requestDevelopment);
    }

    // ---- apartment pins ----

    /** The apartments in the bounds that the filters and the danji choice let through. */
    private StubReply requestAptCount(StubRequest request) {
        StubData.Bounds bounds = StubData.Bounds.of(request, "location");
        int count = 0;
        if (showsApartments(request)) {
            for (StubData.Apt apt : data.apts) {
                if (bounds.contains(apt.lat, apt.lng) && passesFilter(apt, request)) {
                    count++;
                }
            }
        }
        return StubReply.json(StubReply.obj("count", count));
    }

    private StubReply requestPinApt(StubRequest request) {
        StubData.Bounds bounds = StubData.Bounds.of(request, "location");
        double zoom = request.getDouble("zoom", 15);
        boolean[] deals = StubData.deals(request.get("dealType"));
        List<StubData.Apt> list = new ArrayList<>();
        if (showsApartments(request)) {
            for (StubData.Apt apt : data.apts) {
                if (bounds.contains(apt.lat, apt.lng) && apt.matchesDeals(deals) && passesFilter(apt, request)) {
                    list.add(apt);
                }
            }
        }
        return StubReply.json(aptResponse(list, bounds, zoom, deals, request, ""));
    }

    /**
     * The pins of one area: a dong or district (all its apartments that pass, with the outline of
     * the area), or one complex by its seq.
     */
    private StubReply requestPinAptByArea(StubRequest request) {
        String area = request.require("area");
        boolean[] deals = StubData.deals(request.get("dealType"));
        List<StubData.Apt> list = new ArrayList<>();
        StubData.Bounds box;
        String polygon;
        StubData.Apt single = data.aptBySeq.get(area);
        if (single != null) {
            list.add(single);
            box = around(single.lat, single.lng, 0.004);
            polygon = "";
        } else if (data.region(area) != null && area.length() > 2) {
            List<StubData.Apt> inArea = data.aptsIn(area);
            box = outline(inArea, data.region(area));
            polygon = polygon(box);
            if (showsApartments(request)) {
                for (StubData.Apt apt : inArea) {
                    if (apt.matchesDeals(deals) && passesFilter(apt, request)) {
                        list.add(apt);
                    }
                }
            }
        } else {
            throw StubReply.fail(404, "unknown area: " + area);
        }
        return StubReply.json(aptResponse(list, box, request.getDouble("zoom", 15), deals, request, polygon));
    }

    private JsonObject aptResponse(List<StubData.Apt> list, StubData.Bounds bounds, double zoom, boolean[] deals,
                                   StubRequest request, String polygon) {
        int mode = request.getInt("mode", 4);
        list.sort(Comparator.comparingInt((StubData.Apt apt) -> apt.household).reversed());
        // Auctions of a shown complex ride on its pin unless the pins are hidden.
        boolean merge = !request.get("cancelMergeBid").equals("Y");
        List<JsonObject> bids = bids(bounds, request);
        JsonArray aptList = new JsonArray();
        for (int i = 0; i < list.size(); i++) {
            StubData.Apt apt = list.get(i);
            JsonObject bid = null;
            if (merge) {
                for (int b = 0; b < bids.size(); b++) {
                    if (StubData.str(bids.get(b), "apt").equals(apt.seq)) {
                        bid = bidJson(bids.remove(b));
                        break;
                    }
                }
            }
            JsonObject marker = aptMarker(apt, deals, mode, list.size() - i);
            StubReply.put(marker, "bid", bid);
            aptList.add(marker);
        }
        JsonArray bidList = new JsonArray();
        for (JsonObject bid : bids) {
            bidList.add(bidJson(bid));
        }
        String danji = danji(request);
        boolean near = zoom >= DONG_ZOOM;
        JsonObject response = new JsonObject();
        response.add("aptList", aptList);
        response.add("tvList", near ? tvList(bounds) : new JsonArray());
        response.add("schoolList", near ? schoolPins(bounds) : new JsonArray());
        response.add("bunyangList", preSalePins(bounds));
        response.add("officetelList", danji.contains("2") ? buildings(data.officetels, bounds, "2", mode, request, false)
                : new JsonArray());
        response.add("dasedeList", danji.contains("3") ? buildings(data.dasede, bounds, "3", mode, request, true)
                : new JsonArray());
        response.add("etcList", properties(bounds, danji, request));
        response.add("bidList", bidList);
        response.add("rgstList", near ? registry(bounds) : new JsonArray());
        response.addProperty("polygon", polygon);
        return response;
    }

    private JsonObject aptMarker(StubData.Apt apt, boolean[] deals, int mode, int zIndex) {
        StubData.Region sigu = data.region(apt.sigu());
        JsonObject o = StubReply.obj(
                "seq", apt.seq,
                "name", apt.name,
                "fullname", (sigu != null ? sigu.name + " " : "") + apt.name,
                "lat", apt.lat,
                "lng", apt.lng,
                "zIndex", zIndex,
                "sale", String.valueOf(apt.offerCount(deals) + state.offerCount(apt.seq)),
                "py", apt.py + "평",
                "household", String.valueOf(apt.household),
                "movein", apt.movein,
                "pricePy", StubData.money(apt.pricePerPy()),
                "priceM", apt.askingText(deals),
                "priceGap", StubData.money(apt.gap()),
                "rateJ", StubData.percent(Math.round(apt.jeonseRate())),
                "rateDeal", StubData.percent(apt.dealRate()),
                "landArea", StubData.oneDecimal(apt.landArea),
                "pyValue", StubData.money(apt.price),
                "floorArea", StubData.whole(apt.floorArea),
                "buildingArea", StubData.whole(apt.buildingArea));
        double value;
        double top;
        switch (mode) {
            case 8:
                value = apt.landArea;
                top = 30;
                break;
            case 10:
            case 11:
                value = apt.floorArea;
                top = 300;
                break;
            case 12:
                value = apt.buildingArea;
                top = 30;
                break;
            default:
                return o;
        }
        // Circle modes: colour and size grow with the value.
        double t = Math.max(0, Math.min(1, value / top));
        o.addProperty("circleColor", t < 0.34 ? "#43A047" : t < 0.67 ? "#FDD835" : "#E53935");
        o.addProperty("circleStroke", "#FFFFFF");
        o.addProperty("circleAlpha", "0.55");
        o.addProperty("circleSize", 24 + (int) Math.round(t * 40));
        o.addProperty("circleIndex", (int) Math.round(t * 100));
        return o;
    }

    /** Whether the danji choice includes apartments (digit 1); "" hides every pin. */
    private static boolean showsApartments(StubRequest request) {
        return danji(request).contains("1");
    }

    private static String danji(StubRequest request) {
        return request.has("danji") ? request.get("danji") : "12";
    }

    /**
     * The AptFilter ranges: a bound at 0 is no lower limit, a bound at the top of its slider no
     * upper limit; a key that is not sent does not filter.
     */
    static boolean passesFilter(StubData.Apt apt, StubRequest request) {
        for (int i = 0; i < FILTER_KEYS.length; i++) {
            String key = FILTER_KEYS[i];
            double value = filterValue(key, apt);
            double min = request.getDouble(key + "_min", 0);
            double max = request.getDouble(key + "_max", FILTER_TOPS[i]);
            if (min > 0 && value < min) {
                return false;
            }
            if (max < FILTER_TOPS[i] && value > max) {
                return false;
            }
        }
        return true;
    }

    /** An apartment's value in the unit of a filter slider. */
    private static double filterValue(String key, StubData.Apt apt) {
        switch (key) {
            case "m2":
                return apt.py;
            case "household":
                return apt.household / 10.0;
            case "gap":
                return apt.gap() / 1000.0;
            case "movein":
                return apt.years();
            case "price":
                return apt.price / 1000.0;
            case "py_price":
                return apt.pricePerPy() / 100.0;
            case "m_price":
                return apt.priceM / 1000.0;
            case "j_price":
                return apt.priceJ / 1000.0;
            case "j_rate":
                return apt.jeonseRate();
            case "deal_rate":
                return apt.dealRate();
            case "land_area":
                return apt.landArea;
            case "floor_area":
                return apt.floorArea;
            default:
                return apt.buildingArea;
        }
    }

    // ---- other pins of the apartment response ----

    private JsonArray tvList(StubData.Bounds bounds) {
        JsonArray list = new JsonArray();
        for (JsonObject tv : data.tv) {
            if (bounds.contains(StubData.num(tv, "lat"), StubData.num(tv, "lng"))) {
                list.add(tv.deepCopy());
            }
        }
        return list;
    }

    /** Small school pins; their link is a path below the web host. */
    private JsonArray schoolPins(StubData.Bounds bounds) {
        JsonArray list = new JsonArray();
        for (JsonObject school : data.schools) {
            double lat = StubData.num(school, "lat");
            double lng = StubData.num(school, "lng");
            if (bounds.contains(lat, lng)) {
                list.add(StubReply.obj("seq", StubData.str(school, "seq"), "type", (int) StubData.num(school, "level"),
                        "classtype", 0, "name", StubData.str(school, "name"), "value", StubData.str(school, "value"),
                        "lat", lat, "lng", lng, "link", "/app/school_info.jsp?os=android&school=" + StubData.str(school, "seq")));
            }
        }
        return list;
    }

    private JsonArray preSalePins(StubData.Bounds bounds) {
        JsonArray list = new JsonArray();
        for (StubData.PreSale preSale : data.preSales) {
            if (bounds.contains(preSale.lat, preSale.lng)) {
                list.add(StubReply.obj("seq", preSale.seq, "name", preSale.name, "fullname", preSale.name,
                        "lat", preSale.lat, "lng", preSale.lng, "zIndex", 1, "sale", "0",
                        "household", String.valueOf(preSale.household), "movein", preSale.movein,
                        "rateJ", "0%", "rateDeal", "0%",
                        // no prices or areas before the sale: the figures come empty
                        "py", "", "pricePy", "", "priceM", "", "priceGap", "", "landArea", "", "pyValue", "",
                        "floorArea", "", "buildingArea", ""));
            }
        }
        return list;
    }

    /**
     * Officetels or multi-family houses in the bounds. The year, price (만원) and size (평)
     * ranges of the danji page apply when sent and the choice has no apartments or officetels.
     */
    private JsonArray buildings(List<JsonObject> source, StubData.Bounds bounds, String type, int mode,
                                StubRequest request, boolean ranged) {
        JsonArray list = new JsonArray();
        for (JsonObject b : source) {
            double lat = StubData.num(b, "lat");
            double lng = StubData.num(b, "lng");
            if (!bounds.contains(lat, lng) || (ranged && !inDanjiRanges(b, request))) {
                continue;
            }
            String value = mode == 2 ? String.valueOf((int) StubData.num(b, "year"))
                    : StubData.money(StubData.num(b, "price"));
            list.add(StubReply.obj("seq", StubData.str(b, "seq"), "name", StubData.str(b, "name"), "lat", lat, "lng", lng,
                    "type", type, "sale", StubData.whole(StubData.num(b, "sale")), "value", value));
        }
        return list;
    }

    /** Shops, land, houses and buildings whose type digit (4 to 7) is in the danji choice. */
    private JsonArray properties(StubData.Bounds bounds, String danji, StubRequest request) {
        JsonArray list = new JsonArray();
        for (JsonObject p : data.properties) {
            double lat = StubData.num(p, "lat");
            double lng = StubData.num(p, "lng");
            String type = StubData.str(p, "type");
            if (bounds.contains(lat, lng) && danji.contains(type) && inDanjiRanges(p, request)) {
                list.add(StubReply.obj("pnu", StubData.str(p, "pnu"), "type", type, "typename", StubData.str(p, "typename"),
                        "danjicode", "", "danjiname", "", "name", StubData.str(p, "name"), "lat", lat, "lng", lng,
                        "value", StubData.money(StubData.num(p, "price"))));
            }
        }
        return list;
    }

    private static boolean inDanjiRanges(JsonObject b, StubRequest request) {
        String danji = danji(request);
        if (danji.contains("1") || danji.contains("2")) {
            return true;
        }
        return inRange(StubData.num(b, "year"), request, "min_year", "max_year")
                && inRange(StubData.num(b, "price"), request, "min_price", "max_price")
                && inRange(StubData.num(b, "py"), request, "min_py", "max_py");
    }

    private static boolean inRange(double value, StubRequest request, String minKey, String maxKey) {
        double min = request.getDouble(minKey, Double.NEGATIVE_INFINITY);
        double max = request.getDouble(maxKey, Double.POSITIVE_INFINITY);
        return value >= min && value <= max;
    }

    /**
     * The auctions in the bounds that the bid layer lets through: kinds in auction, states in
     * state, auc_mode (1 court auction, 2 public sale) when sent, the minimum price (만원) in
     * auction_p_min..max and the failed sales in auction_s_min..max when sent. auction "" = off.
     */
    private List<JsonObject> bids(StubData.Bounds bounds, StubRequest request) {
        List<JsonObject> list = new ArrayList<>();
        String kinds = request.get("auction");
        if (kinds.trim().isEmpty()) {
            return list;
        }
        String states = request.get("state", "1");
        String modes = request.get("auc_mode");
        for (JsonObject bid : data.bids) {
            if (!bounds.contains(StubData.num(bid, "lat"), StubData.num(bid, "lng"))) {
                continue;
            }
            if (!digits(kinds).contains(StubData.whole(StubData.num(bid, "kind")))
                    || !digits(states).contains(StubData.whole(StubData.num(bid, "state")))
                    || (!digits(modes).isEmpty() && !digits(modes).contains(StubData.whole(StubData.num(bid, "mode"))))
                    || !inRange(StubData.num(bid, "minPrice"), request, "auction_p_min", "auction_p_max")
                    || !inRange(StubData.num(bid, "count"), request, "auction_s_min", "auction_s_max")) {
                continue;
            }
            list.add(bid);
        }
        return list;
    }

    private static JsonObject bidJson(JsonObject bid) {
        double appraisal = StubData.num(bid, "appraisal");
        double minPrice = StubData.num(bid, "minPrice");
        return StubReply.obj("code", StubData.str(bid, "code"), "x", StubData.num(bid, "lat"), "y", StubData.num(bid, "lng"),
                "addr", StubData.str(bid, "addr"), "useType", StubData.str(bid, "useType"),
                "source", StubData.num(bid, "mode") == 2 ? "공매" : "경매",
                "evalPer", appraisal > 0 ? StubData.whole(minPrice * 100 / appraisal) + "%" : "",
                "count", (int) StubData.num(bid, "count"), "area", StubData.str(bid, "area"),
                "lastPrice", StubData.money(minPrice));
    }

    private JsonArray registry(StubData.Bounds bounds) {
        JsonArray list = new JsonArray();
        for (JsonObject r : data.registry) {
            if (bounds.contains(StubData.num(r, "lat"), StubData.num(r, "lng"))) {
                list.add(StubReply.obj("seq", StubData.str(r, "seq"), "name", StubData.str(r, "name"),
                        "lat", StubData.num(r, "lat"), "lng", StubData.num(r, "lng"),
                        "level", StubData.whole(StubData.num(r, "level"))));
            }
        }
        return list;
    }

    /** A box around the apartments of an area, or around its centre when it has none. */
    private static StubData.Bounds outline(List<StubData.Apt> apts, StubData.Region region) {
        if (apts.isEmpty()) {
            return around(region.lat, region.lng, 0.006);
        }
        double s = 90;
        double w = 180;
        double n = -90;
        double e = -180;
        for (StubData.Apt apt : apts) {
            s = Math.min(s, apt.lat);
            w = Math.min(w, apt.lng);
            n = Math.max(n, apt.lat);
            e = Math.max(e, apt.lng);
        }
        double pad = 0.0015;
        return new StubData.Bounds(s - pad, w - pad, n + pad, e + pad);
    }

    private static StubData.Bounds around(double lat, double lng, double half) {
        return new StubData.Bounds(lat - half, lng - half, lat + half, lng + half);
    }

    /** The app's polygon text "lat:lng,lat:lng,...", closed. */
    private static String polygon(StubData.Bounds box) {
        double[][] points = {{box.south, box.west}, {box.north, box.west}, {box.north, box.east},
                {box.south, box.east}, {box.south, box.west}};
        StringBuilder text = new StringBuilder();
        for (double[] point : points) {
            if (text.length() > 0) {
                text.append(',');
            }
            text.append(point[0]).append(':').append(point[1]);
        }
        return text.toString();
    }

    // ---- region bubbles ----

    private StubReply requestPinDong(StubRequest request) {
        StubData.Bounds bounds = StubData.Bounds.of(request, "sLat", "sLng", "eLat", "eLng");
        return StubReply.json(regionMarkers(inBounds(data.dongs, bounds), "dong", request));
    }

    private StubReply requestPinDongByArea(StubRequest request) {
        return StubReply.json(regionMarkers(data.children(request.require("area")), "dong", request));
    }

    private StubReply requestMapSido(StubRequest request) {
        return StubReply.json(regionMarkers(data.sidos, "sido", request));
    }

    private StubReply requestMapSigu(StubRequest request) {
        StubData.Bounds bounds = StubData.Bounds.of(request, "location");
        return StubReply.json(regionMarkers(inBounds(data.sigus, bounds), "sigu", request));
    }

    private StubReply requestMapSiguByArea(StubRequest request) {
        return StubReply.json(regionMarkers(data.children(request.require("area")), "sigu", request));
    }

    private static List<StubData.Region> inBounds(List<StubData.Region> regions, StubData.Bounds bounds) {
        List<StubData.Region> list = new ArrayList<>();
        for (StubData.Region region : regions) {
            if (bounds.contains(region.lat, region.lng)) {
                list.add(region);
            }
        }
        return list;
    }

    /** Region bubbles with their figures; the region with the most households is drawn on top. */
    private JsonArray regionMarkers(List<StubData.Region> regions, String subType, StubRequest request) {
        boolean[] deals = StubData.deals(request.get("dealType"));
        List<JsonObject> markers = new ArrayList<>();
        for (StubData.Region region : regions) {
            Map<String, String> v = Figures.of(data, state, region.seq, deals);
            JsonObject o = StubReply.obj("seq", region.seq, "subType", subType, "name", region.name,
                    "fullname", data.regionPath(region.seq), "lat", region.lat, "lng", region.lng,
                    "m_lat", region.lat, "m_lng", region.lng, "zoom", String.valueOf(region.targetZoom()),
                    "sale", v.get("sale"), "pyValue", v.get("pyValue"));
            for (String key : new String[]{"v1", "v2", "v3", "v4", "v5", "v6", "v7", "v9", "v10", "v11", "v12", "v14"}) {
                o.addProperty(key, v.get(key));
            }
            markers.add(o);
        }
        markers.sort(Comparator.comparingLong((JsonObject o) -> Long.parseLong(o.get("v6").getAsString())));
        JsonArray list = new JsonArray();
        for (int i = 0; i < markers.size(); i++) {
            markers.get(i).addProperty("zIndex", i + 1);
            list.add(markers.get(i));
        }
        return list;
    }

    // ---- addresses and positions ----

    private StubReply coord2addr(StubRequest request) {
        String type = request.require("type");
        if (!type.equals("sido") && !type.equals("sigu") && !type.equals("dong")) {
            throw StubReply.fail(400, "type must be sido, sigu or dong: " + type);
        }
        StubData.Region region = data.regionAt(type, request.requireDouble("lat"), request.requireDouble("lng"));
        String name;
        if (region.level() == 1) {
            name = region.fullname;
        } else {
            StubData.Region parent = data.region(region.seq.substring(0, region.level() == 2 ? 2 : 5));
            name = (parent != null ? parent.name + " " : "") + region.name;
        }
        return StubReply.json(StubReply.obj("seq", region.seq, "name", name));
    }

    private StubReply loadLocation(StubRequest request) {
        String seq = request.require("seq");
        StubData.Region region = data.region(seq);
        if (region != null) {
            return location(region.lat, region.lng);
        }
        return position(seq);
    }

    private StubReply getAptLocation(StubRequest request) {
        return position(request.require("apt"));
    }

    /** The position of a complex, pre-sale, officetel or multi-family house by its seq. */
    private StubReply position(String seq) {
        StubData.Apt apt = data.aptBySeq.get(seq);
        if (apt != null) {
            return location(apt.lat, apt.lng);
        }
        StubData.PreSale preSale = data.preSaleBySeq.get(seq);
        if (preSale != null) {
            return location(preSale.lat, preSale.lng);
        }
        for (List<JsonObject> list : List.of(data.officetels, data.dasede)) {
            for (JsonObject b : list) {
                if (StubData.str(b, "seq").equals(seq)) {
                    return location(StubData.num(b, "lat"), StubData.num(b, "lng"));
                }
            }
        }
        throw StubReply.fail(404, "unknown seq: " + seq);
    }

    private static StubReply location(double lat, double lng) {
        return StubReply.json(StubReply.obj("latitude", lat, "longitude", lng));
    }

    // ---- layers ----

    /**
     * Redevelopment zones that overlap the bounds, of the kinds in redevelopType (digits: 1
     * redevelopment, 2 reconstruction, 3 street housing; "0" none) and the steps in step ("" =
     * all).
     */
    private StubReply getRedevelop(StubRequest request) {
        StubData.Bounds bounds = StubData.Bounds.of(request, "location");
        String types = digits(request.get("redevelopType"));
        String steps = digits(request.get("step"));
        JsonArray list = new JsonArray();
        for (StubData.Zone zone : data.zones) {
            if (!bounds.intersects(zone.south, zone.west, zone.north, zone.east)
                    || (!types.isEmpty() && !types.contains(String.valueOf(zone.type)))
                    || (!steps.isEmpty() && !steps.contains(String.valueOf(zone.step)))) {
                continue;
            }
            JsonArray ring = new JsonArray();
            double[][] corners = {{zone.west, zone.south}, {zone.west, zone.north}, {zone.east, zone.north},
                    {zone.east, zone.south}, {zone.west, zone.south}};
            for (double[] corner : corners) {
                JsonArray point = new JsonArray();
                point.add(corner[0]);
                point.add(corner[1]);
                ring.add(point);
            }
            JsonArray rings = new JsonArray();
            rings.add(ring);
            JsonArray polygons = new JsonArray();
            polygons.add(StubReply.obj("coordinates", rings));
            String kind = zone.type == 1 ? "재개발" : zone.type == 2 ? "재건축" : "가로주택정비";
            list.add(StubReply.obj("key", zone.key, "title", zone.title, "desc", kind + " · " + zone.stepName,
                    "lat", coordinate(zone.lat()), "lng", coordinate(zone.lng()), "zoom", "16.0", "polygon", polygons));
        }
        return StubReply.json(list);
    }

    /**
     * Transit lines with a station in the bounds, of the kinds in traffic (1 subway, 2 wide-area
     * rail, 3 under construction, 4 planned) and opening years in minYear..maxYear; key narrows
     * to one line. Each station has the travel time from the line's first station.
     */
    private StubReply getTraffic(StubRequest request) {
        StubData.Bounds bounds = StubData.Bounds.of(request, "sLat", "sLng", "eLat", "eLng");
        String kinds = request.has("traffic") ? digits(request.get("traffic")) : "1234";
        double minYear = request.getDouble("minYear", Double.NEGATIVE_INFINITY);
        double maxYear = request.getDouble("maxYear", Double.POSITIVE_INFINITY);
        String key = request.get("key").trim();
        int thisYear = java.time.LocalDate.now().getYear();
        JsonArray list = new JsonArray();
        for (StubData.Line line : data.lines) {
            if (!kinds.contains(String.valueOf(line.kind)) || line.year < minYear || line.year > maxYear
                    || (!key.isEmpty() && !key.equals(line.key))) {
                continue;
            }
            double latSum = 0;
            double lngSum = 0;
            int inside = 0;
            for (StubData.Station station : line.stations) {
                if (bounds.contains(station.lat, station.lng)) {
                    latSum += station.lat;
                    lngSum += station.lng;
                    inside++;
                }
            }
            if (inside == 0) {
                continue;
            }
            JsonArray lane = new JsonArray();
            JsonArray stations = new JsonArray();
            double km = 0;
            StubData.Station previous = null;
            for (StubData.Station station : line.stations) {
                JsonArray point = new JsonArray();
                point.add(station.lng);
                point.add(station.lat);
                lane.add(point);
                if (previous != null) {
                    km += StubData.distanceKm(previous.lat, previous.lng, station.lat, station.lng);
                }
                // About 33 km/h with stops.
                String time = previous == null ? "" : Math.max(1, Math.round(km / 0.55)) + "분";
                stations.add(StubReply.obj("name", station.name, "time", time, "lat", station.lat, "lng", station.lng));
                previous = station;
            }
            String subtitle = line.year <= thisYear ? line.year + "년 개통" : line.year + "년 개통 예정";
            list.add(StubReply.obj("key", line.key, "title", line.title, "subtitle", subtitle, "color", line.color,
                    "lane", lane, "station", stations, "updown", "up", "position", "S",
                    "lat", latSum / inside, "lng", lngSum / inside, "zoom", 0.0));
        }
        return StubReply.json(list);
    }

    /** Academy districts in the bounds, from the redevelop zoom on. */
    private StubReply getEducation(StubRequest request) {
        StubData.Bounds bounds = StubData.Bounds.of(request, "sLat", "sLng", "eLat", "eLng");
        JsonArray list = new JsonArray();
        if (request.getDouble("zoom", REDEVELOP_ZOOM) >= REDEVELOP_ZOOM) {
            for (JsonObject e : data.academies) {
                if (bounds.contains(StubData.num(e, "lat"), StubData.num(e, "lng"))) {
                    list.add(e.deepCopy());
                }
            }
        }
        return StubReply.json(list);
    }

    private StubReply getAgentMarkers(StubRequest request) {
        StubData.Bounds bounds = StubData.Bounds.of(request, "location");
        JsonArray list = new JsonArray();
        for (JsonObject agent : data.agents) {
            if (bounds.contains(StubData.num(agent, "lat"), StubData.num(agent, "lng"))) {
                list.add(agent.deepCopy());
            }
        }
        return StubReply.json(list);
    }

    /**
     * Schools in the bounds of a kind (schoolType 0 all, 1 public, 2 private, 3 special high, 4
     * university), drawn in the look of classType; one SchoolResponse.
     */
    private StubReply requestSchool(StubRequest request) {
        StubData.Bounds bounds = StubData.Bounds.of(request, "location");
        String schoolType = request.get("schoolType", "0");
        int classType = request.getInt("classType", 3);
        JsonArray schools = new JsonArray();
        for (JsonObject school : data.schools) {
            double lat = StubData.num(school, "lat");
            double lng = StubData.num(school, "lng");
            if (!bounds.contains(lat, lng)
                    || (!schoolType.equals("0") && !schoolType.equals(StubData.whole(StubData.num(school, "found"))))) {
                continue;
            }
            schools.add(StubReply.obj("seq", StubData.str(school, "seq"), "type", (int) StubData.num(school, "level"),
                    "classtype", classType, "name", StubData.str(school, "name"), "value", StubData.str(school, "value"),
                    "lat", lat, "lng", lng,
                    "link", "https://realty.example/app/school_info.jsp?os=android&school=" + StubData.str(school, "seq")));
        }
        JsonArray reply = new JsonArray();
        reply.add(StubReply.obj("schoolList", schools));
        return StubReply.json(reply);
    }

    /** The ten complexes in the bounds with the highest value of the ranking key. */
    private StubReply requestAptRanking(StubRequest request) {
        StubData.Bounds bounds = StubData.Bounds.of(request, "sLat", "sLng", "eLat", "eLng");
        String ranking = request.require("ranking");
        Comparator<StubData.Apt> order;
        switch (ranking) {
            case "max":
                order = Comparator.comparingDouble(apt -> apt.priceM);
                break;
            case "gap":
                order = Comparator.comparingDouble(StubData.Apt::gap);
                break;
            case "rate_d":
                order = Comparator.comparingDouble(StubData.Apt::dealRate);
                break;
            case "rate_j":
                order = Comparator.comparingDouble(StubData.Apt::jeonseRate);
                break;
            case "land_area":
                order = Comparator.comparingDouble(apt -> apt.landArea);
                break;
            case "regdate":
                order = Comparator.comparing(apt -> apt.movein);
                break;
            case "household":
                order = Comparator.comparingInt(apt -> apt.household);
                break;
            default:
                throw StubReply.fail(400, "unknown ranking: " + ranking);
        }
        List<StubData.Apt> list = new ArrayList<>();
        for (StubData.Apt apt : data.apts) {
            if (bounds.contains(apt.lat, apt.lng)) {
                list.add(apt);
            }
        }
        list.sort(order.reversed());
        JsonArray apts = new JsonArray();
        boolean[] all = StubData.deals("");
        for (int i = 0; i < list.size() && i < 10; i++) {
            StubData.Apt apt = list.get(i);
            apts.add(StubReply.obj("seq", apt.seq, "rank", i + 1, "name", apt.name, "lat", apt.lat, "lng", apt.lng,
                    "priceM", apt.askingText(all), "priceGap", StubData.money(apt.gap()),
                    "rateDeal", StubData.percent(apt.dealRate()), "rateJ", StubData.percent(Math.round(apt.jeonseRate())),
                    "landArea", StubData.oneDecimal(apt.landArea), "movein", apt.movein,
                    "household", String.valueOf(apt.household)));
        }
        return StubReply.json(StubReply.obj("aptList", apts));
    }

    /** Districts in the bounds under a housing policy (regulated areas). */
    private StubReply requestPolicy(StubRequest request) {
        StubData.Bounds bounds = StubData.Bounds.of(request, "sLat", "sLng", "eLat", "eLng");
        JsonArray list = new JsonArray();
        for (StubData.Region sigu : data.sigus) {
            if (!sigu.policy.isEmpty() && bounds.contains(sigu.lat, sigu.lng)) {
                list.add(StubReply.obj("seq", sigu.seq, "type", sigu.policyType, "policy", sigu.policy,
                        "name", sigu.name, "lat", sigu.lat, "lng", sigu.lng, "valid", true));
            }
        }
        return StubReply.json(StubReply.obj("policyList", list));
    }

    /** Development projects in the bounds of a stage (menuDev 0 planned, 1 on sale, 2 move-in; "" = all). */
    private StubReply requestDevelopment(StubRequest request) {
        StubData.Bounds bounds = StubData.Bounds.of(request, "sLat", "sLng", "eLat", "eLng");
        String stage = request.get("menuDev").trim();
        JsonArray list = new JsonArray();
        for (JsonObject d : data.developments) {
            if (bounds.contains(StubData.num(d, "lat"), StubData.num(d, "lng"))
                    && (stage.isEmpty() || stage.equals(StubData.whole(StubData.num(d, "status"))))) {
                list.add(StubReply.obj("seq", StubData.str(d, "seq"), "name", StubData.str(d, "name"),
                        "fullname", StubData.str(d, "fullname"), "lat", StubData.num(d, "lat"), "lng", StubData.num(d, "lng")));
            }
        }
        return StubReply.json(StubReply.obj("developmentList", list));
    }

    // ---- helpers ----

    /** The digits of a list such as "1,2,3" or "123". */
    static String digits(String text) {
        return text.replaceAll("[^0-9]", "");
    }

    private static String coordinate(double value) {
        return new java.math.BigDecimal(value).setScale(6, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
