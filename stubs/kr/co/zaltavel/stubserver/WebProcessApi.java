// Part of the stand-in for the app's data server (see StubServer): the legacy JSON pages read by
// WebProcess and Constant.searchGugun, and the fire-and-forget pages of WebSimpleProcess.
package kr.co.zaltavel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * WebProcess pages (GET, reply = a JSON array of objects with the cate that WebProcess parses for
 * the call, every non-ASCII character escaped since WebProcess decodes EUC-KR):
 * json/subway_list.jsp (subway), apt_dong_ver_2_0.jsp (apt_dong, key echoed),
 * shop_apt_of_dongcode.jsp (shop_apt_of_dongcode), apt_sigu.jsp (apt_sigu), getBlogPost.jsp
 * (blog_post), _3d_option.jsp (3d_option), _3d_apt_3d_dong.jsp (3d_apt), _3d_apt_3d_dong_main.jsp
 * (3d_apt_main), _3d_apt_only.jsp (3d_apt_only), timing.jsp (timing), getM2.jsp (m2), auth.jsp
 * (auth, or device for a device without a user id) and app/data/data_area_of_compare.jsp
 * (area_compare: WebProcess has no branch for it and passes it on as an empty success).
 * <p>
 * WebSimpleProcess pages (GET, reply "true" when something changed, else "false"):
 * json/remove_apt_recent.jsp, remove_bunyang_recent.jsp, set_apt_fav.jsp, remove_apt_fav.jsp,
 * banner_click.jsp and set_idea.jsp.
 */
final class WebProcessApi {

    /** Radius of the neighbourhood of the 3D views, in km. */
    private static final double NEAR_KM = 1.0;
    private static final double FLOOR_M = 2.8;

    private final StubData data;
    private final StubState state;

    WebProcessApi(StubData data, StubState state) {
        this.data = data;
        this.state = state;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("/json/subway_list.jsp", this::subwayList);
        routes.put("/json/apt_dong_ver_2_0.jsp", this::aptDong);
        routes.put("/json/shop_apt_of_dongcode.jsp", this::aptsOfDong);
        routes.put("/json/apt_sigu.jsp", this::aptSigu);
        routes.put("/json/getBlogPost.jsp", this::blogPost);
        routes.put("/json/_3d_option.jsp", this::option3d);
        routes.put("/json/_3d_apt_3d_dong.jsp", this::apt3d);
        routes.put("/json/_3d_apt_3d_dong_main.jsp", this::main3d);
        routes.put("/json/_3d_apt_only.jsp", this::aptOnly3d);
        routes.put("/json/timing.jsp", this::timing);
        routes.put("/json/getM2.jsp", this::m2);
        routes.put("/json/auth.jsp", this::auth);
        routes.put("/app/data/data_area_of_compare.jsp", this::areaCompare);

        routes.put("/json/remove_apt_recent.jsp", request -> done(state.forget(request.require("user"), false,
                request.require("seq"))));
        routes.put("/json/remove_bunyang_recent.jsp", request -> done(state.forget(request.require("user"), true,
                request.require("seq"))));
        routes.put("/json/set_apt_fav.jsp", this::setAptFav);
        routes.put("/json/remove_apt_fav.jsp", request -> done(state.removeAptFavourite(request.require("user"),
                request.require("seq"))));
        routes.put("/json/banner_click.jsp", request -> {
            state.logBannerClick(request.require("user"), request.get("kind"), request.get("url"), request.get("title"));
            return done(true);
        });
        routes.put("/json/set_idea.jsp", request -> {
            state.logIdea(request.require("user"), request.require("idea"));
            return done(true);
        });
    }

    // ---- WebProcess ----

    /**
     * The lines of a region (subway 0 capital area, 1 Busan, 2 Daegu, 3 Gwangju, 4 Daejeon), one
     * row per line (its first station), or with line=&lt;title&gt; that line's stations; x is the
     * latitude and y the longitude.
     */
    private StubReply subwayList(StubRequest request) {
        int region = request.getInt("subway", 0);
        String lineName = request.get("line").trim();
        JsonArray rows = new JsonArray();
        for (StubData.Line line : data.lines) {
            if (line.region != region) {
                continue;
            }
            if (lineName.isEmpty()) {
                StubData.Station first = line.stations.get(0);
                rows.add(StubReply.obj("line", line.title, "seq", line.key, "name", first.name,
                        "x", String.valueOf(first.lat), "y", String.valueOf(first.lng)));
            } else if (line.title.equals(lineName)) {
                for (StubData.Station station : line.stations) {
                    rows.add(StubReply.obj("line", line.title, "seq", station.seq(), "name", station.name,
                            "x", String.valueOf(station.lat), "y", String.valueOf(station.lng)));
                }
            }
        }
        return reply(StubReply.obj("cate", "subway", "seq", "0", "subway", rows));
    }

    /** The dongs of a district that hold complexes of at least household households, with their figures. */
    private StubReply aptDong(StubRequest request) {
        int key = request.getInt("key", 0);
        String sigu = request.require("sigucode");
        int household = request.getInt("household", 0);
        boolean[] all = StubData.deals("");
        JsonArray reply = new JsonArray();
        for (StubData.Region dong : data.children(sigu)) {
            int count = 0;
            for (StubData.Apt apt : data.aptsIn(dong.seq)) {
                if (apt.household >= household) {
                    count++;
                }
            }
            if (count == 0) {
                continue;
            }
            Map<String, String> v = Figures.of(data, state, dong.seq, all);
            reply.add(StubReply.obj("cate", "apt_dong", "key", key, "seq", dong.seq, "lat", String.valueOf(dong.lat),
                    "lng", String.valueOf(dong.lng), "name", dong.name, "cnt", String.valueOf(count),
                    "v1", v.get("v1"), "v2", v.get("v2"), "v3", v.get("v3"), "v4", v.get("v4"), "v5", v.get("v5"),
                    "v6", v.get("v6"), "zoom", String.valueOf(dong.targetZoom())));
        }
        return StubReply.jsonAscii(reply);
    }

    /** The complexes of a dong with at least household households. */
    private StubReply aptsOfDong(StubRequest request) {
        String dong = request.require("dongcode");
        int household = request.getInt("household", 0);
        JsonArray apts = new JsonArray();
        for (StubData.Apt apt : data.aptsIn(dong)) {
            if (apt.household >= household) {
                apts.add(StubReply.obj("seq", apt.seq, "name", apt.name, "dong", apt.dong,
                        "household", String.valueOf(apt.household), "total_dong", String.valueOf(apt.totalDong),
                        "lat", String.valueOf(apt.lat), "lng", String.valueOf(apt.lng)));
            }
        }
        if (apts.size() == 0) {
            return StubReply.jsonAscii(new JsonArray());
        }
        return reply(StubReply.obj("cate", "shop_apt_of_dongcode", "seq", "0", "apt", apts));
    }

    /**
     * The region tables of Constant: every province in data order (the order of Constant.sido)
     * with 19 values, and every district with 18.
     */
    private StubReply aptSigu(StubRequest request) {
        boolean[] all = StubData.deals("");
        JsonArray sidos = new JsonArray();
        for (StubData.Region sido : data.sidos) {
            JsonObject o = regionRow(sido, all);
            o.addProperty("fullname", sido.fullname);
            sidos.add(o);
        }
        JsonArray sigus = new JsonArray();
        for (StubData.Region sigu : data.sigus) {
            sigus.add(regionRow(sigu, all));
        }
        return reply(StubReply.obj("cate", "apt_sigu", "seq", "0", "sido", sidos, "sigu", sigus));
    }

    private JsonObject regionRow(StubData.Region region, boolean[] deals) {
        Map<String, String> v = Figures.of(data, state, region.seq, deals);
        JsonObject o = StubReply.obj("seq", region.seq, "name", region.name, "lat", String.valueOf(region.lat),
                "lng", String.valueOf(region.lng), "zoom", String.valueOf(region.zoom));
        for (String key : new String[]{"v1", "v2", "v3", "v4", "v5", "v6", "v7", "v8", "v9", "v10", "v11", "v12", "v14"}) {
            o.addProperty(key, v.get(key));
        }
        return o;
    }

    /**
     * The user's blog-event status: p1 user, p2 confirmation photos sent, p3 the latest one's URL,
     * p4 talk posts written, p5 nickname, p6 favourites, p7 "Y" once a photo was sent.
     */
    private StubReply blogPost(StubRequest request) {
        String user = request.get("user", "-1");
        List<Integer> photos = state.userPhotos(user, "blog");
        List<String> urls = state.imageUrls(request.baseUrl, photos);
        String nickname = state.nickname(user);
        return reply(StubReply.obj("cate", "blog_post", "seq", user, "p1", user, "p2", String.valueOf(photos.size()),
                "p3", urls.isEmpty() ? "" : urls.get(urls.size() - 1), "p4", String.valueOf(state.postsBy(user).size()),
                "p5", nickname == null ? "" : nickname, "p6", String.valueOf(state.favouriteCount(user)),
                "p7", photos.isEmpty() ? "N" : "Y"));
    }

    /**
     * The view from a flat: its position and height, and for option aptview the two edges of the
     * view (500 m away, 30 degrees each side of parameter, the facing in degrees, south by
     * default), for option sun the sun's direction by the hour.
     */
    private StubReply option3d(StubRequest request) {
        StubData.Apt apt = apt(request.require("apt"));
        String option = request.get("option").trim();
        String parameter = request.get("parameter").trim();
        int index = buildingIndex(request.get("dong"), apt);
        double[] position = buildingPosition(apt, index);
        double alt = Math.max(1, request.getInt("floor", 1)) * FLOOR_M;
        JsonObject o = StubReply.obj("cate", "3d_option", "seq", apt.seq, "option", option, "parameter", parameter,
                "lat", position[0], "lng", position[1], "alt", alt);
        if (option.equals("aptview")) {
            double facing = parameter.isEmpty() ? 180 : parseDouble(parameter, 180);
            double[] left = offset(position[0], position[1], facing - 30, 500);
            double[] right = offset(position[0], position[1], facing + 30, 500);
            o.addProperty("lat_1", left[0]);
            o.addProperty("lng_1", left[1]);
            o.addProperty("lat_2", right[0]);
            o.addProperty("lng_2", right[1]);
        } else if (option.equals("sun")) {
            JsonArray times = new JsonArray();
            for (int hour = 7; hour <= 18; hour++) {
                double azimuth = 90 + (hour - 6) * 15;
                double elevation = Math.max(0, 60 * Math.sin(Math.PI * (hour - 6) / 12));
                double[] end = offset(position[0], position[1], azimuth, 300);
                times.add(StubReply.obj("time", String.format(Locale.ROOT, "%02d:00", hour), "s_lat", position[0], "s_lng", position[1],
                        "s_alt", alt, "e_lat", end[0], "e_lng", end[1],
                        "e_alt", alt + 300 * Math.tan(Math.toRadians(elevation))));
            }
            o.add("time_list", times);
        }
        return reply(o);
    }

    /** A complex in 3D: its buildings, offers and the complexes, agents, schools and stations nearby. */
    private StubReply apt3d(StubRequest request) {
        StubData.Apt apt = apt(request.require("apt"));
        String user = request.get("user").trim();
        if (!user.isEmpty()) {
            state.visit(user, false, 1, apt.seq);
        }
        int floors = floors(apt);
        JsonArray dongList = new JsonArray();
        for (int i = 0; i < apt.totalDong; i++) {
            double[] p = buildingPosition(apt, i);
            dongList.add(StubReply.obj("name", (101 + i) + "동", "lat", p[0], "lng", p[1], "alt", floors * FLOOR_M,
                    "direct", "S", "line", String.valueOf(lines(apt))));
        }
        JsonArray offers = new JsonArray();
        String[] kinds = {"매매", "전세", "월세"};
        double[] prices = {apt.priceM, apt.priceJ, apt.wDeposit};
        int n = 0;
        for (int kind = 0; kind < 3; kind++) {
            for (int k = 0; k < apt.offers[kind] && n < 20; k++, n++) {
                int building = n % Math.max(1, apt.totalDong);
                double[] p = buildingPosition(apt, building);
                int floor = 1 + (n * 7) % floors;
                String price = kind == 2 ? StubData.money(prices[kind]) + "/" + StubData.whole(apt.wRent)
                        : StubData.money(prices[kind]);
                offers.add(StubReply.obj("seq", apt.seq + "-" + (n + 1), "offer", kinds[kind], "dong", (101 + building) + "동",
                        "price", price, "lat", p[0], "lng", p[1], "alt", floor * FLOOR_M, "direct", "S"));
            }
        }
        JsonObject o = StubReply.obj("cate", "3d_apt", "seq", apt.seq, "option", request.get("option"),
                "top_floor", String.valueOf(floors), "lat", apt.lat, "lng", apt.lng, "alt", floors * FLOOR_M,
                "angle", 0, "direct", "S", "dong_list", dongList, "offer_list", offers,
                "obj_apt", nearApts(apt.lat, apt.lng, NEAR_KM, 0, apt.seq),
                "obj_member", nearAgents(apt.lat, apt.lng), "obj", nearObjects(apt.lat, apt.lng, NEAR_KM));
        return reply(o);
    }

    /** The 3D view of an area: its centre (or lat/lng when sent) and what lies near it. */
    private StubReply main3d(StubRequest request) {
        String area = request.require("area");
        StubData.Region region = data.region(area);
        if (region == null) {
            throw StubReply.fail(404, "unknown area: " + area);
        }
        double lat = request.getDouble("lat", region.lat);
        double lng = request.getDouble("lng", region.lng);
        double km = 1.5;
        return reply(StubReply.obj("cate", "3d_apt_main", "seq", area, "lat", lat, "lng", lng, "alt", 300, "angle", 0,
                "direct", "N", "obj_apt", nearApts(lat, lng, km, 0, ""), "obj", nearObjects(lat, lng, km)));
    }

    /** The complexes of at least household households near a point; seq is the nearest one. */
    private StubReply aptOnly3d(StubRequest request) {
        double lat = request.requireDouble("lat");
        double lng = request.requireDouble("lng");
        int household = request.getInt("household", 0);
        JsonArray near = nearApts(lat, lng, NEAR_KM, household, "");
        String seq = near.size() > 0 ? near.get(0).getAsJsonObject().get("seq").getAsString() : "";
        return reply(StubReply.obj("cate", "3d_apt_only", "seq", seq, "obj_apt", near));
    }

    /** Complexes of an area (code prefix, "" = all) of about py pyeong (within 5; 0 = any size). */
    private StubReply timing(StubRequest request) {
        String area = request.get("area").trim();
        int py = request.getInt("py", 0);
        JsonArray apts = new JsonArray();
        for (StubData.Apt apt : data.aptsIn(area)) {
            if (py > 0 && Math.abs(apt.py - py) > 5) {
                continue;
            }
            StubData.Region dong = data.region(apt.dong);
            apts.add(StubReply.obj("seq", apt.seq, "name", apt.name, "dong", apt.dong, "dongname", dong == null ? "" : dong.name,
                    "info", "전세가율 " + StubData.percent(Math.round(apt.jeonseRate())) + " · 갭 " + StubData.money(apt.gap())
                            + " · 거래 " + apt.deals + "건"));
        }
        return reply(StubReply.obj("cate", "timing", "seq", area, "apt", apts));
    }

    /** The size of a complex's flats: exclusive and supply area in m². */
    private StubReply m2(StubRequest request) {
        String seq = request.require("apt");
        StubData.Apt apt = data.aptBySeq.get(seq);
        if (apt == null) {
            return StubReply.jsonAscii(new JsonArray());
        }
        double supply = apt.py * 3.3058;
        return reply(StubReply.obj("cate", "m2", "seq", apt.seq, "m2", String.format(Locale.ROOT, "%.2f", supply * 0.78),
                "m2_supply", String.format(Locale.ROOT, "%.2f", supply)));
    }

    /** A user id for a device without one (u &lt;= 0), else whether the user is registered (Y/N). */
    private StubReply auth(StubRequest request) {
        String user = request.get("u", "-1");
        int id;
        try {
            id = Integer.parseInt(user);
        } catch (NumberFormatException e) {
            id = -1;
        }
        if (id <= 0) {
            return reply(StubReply.obj("cate", "device", "user_id", state.newUser()));
        }
        String nickname = state.nickname(user);
        return reply(StubReply.obj("cate", "auth", "seq", user, "auth", nickname != null && !nickname.isEmpty() ? "Y" : "N"));
    }

    /** The figures of each area code or complex seq in area (comma separated). */
    private StubReply areaCompare(StubRequest request) {
        boolean[] all = StubData.deals("");
        JsonArray reply = new JsonArray();
        for (String id : request.require("area").split(",")) {
            String seq = id.trim();
            StubData.Region region = data.region(seq);
            StubData.Apt apt = data.aptBySeq.get(seq);
            if (region != null) {
                Map<String, String> v = Figures.of(data, state, seq, all);
                reply.add(StubReply.obj("cate", "area_compare", "seq", seq, "name", data.regionPath(seq),
                        "v1", v.get("v1"), "v2", v.get("v2"), "v3", v.get("v3"), "v4", v.get("v4"), "v5", v.get("v5"),
                        "v6", v.get("v6")));
            } else if (apt != null) {
                reply.add(StubReply.obj("cate", "area_compare", "seq", seq, "name", apt.name,
                        "v1", apt.askingText(all), "v2", StubData.money(apt.gap()),
                        "v3", StubData.percent(Math.round(apt.jeonseRate())), "v4", StubData.percent(apt.dealRate()),
                        "v5", apt.movein, "v6", String.valueOf(apt.household)));
            }
        }
        return StubReply.jsonAscii(reply);
    }

    // ---- WebSimpleProcess ----

    /** Adds a complex (or officetel / multi-family house) to the user's favourites with its push setting. */
    private StubReply setAptFav(StubRequest request) {
        String user = request.require("user");
        String seq = request.require("seq");
        if (!data.aptBySeq.containsKey(seq)) {
            throw StubReply.fail(404, "unknown complex: " + seq);
        }
        String price = request.get("price", "t");
        int week = request.getInt("week", 0);
        if (week < 0 || week > 7) {
            throw StubReply.fail(400, "week must be 0 to 7: " + week);
        }
        state.addAptFavourite(user, seq, "price=" + price + "&week=" + week);
        state.visit(user, false, 1, seq);
        return done(true);
    }

    private static StubReply done(boolean changed) {
        return StubReply.text(String.valueOf(changed));
    }

    // ---- 3D helpers ----

    private StubData.Apt apt(String seq) {
        StubData.Apt apt = data.aptBySeq.get(seq);
        if (apt == null) {
            throw StubReply.fail(404, "unknown complex: " + seq);
        }
        return apt;
    }

    private static int floors(StubData.Apt apt) {
        return Math.max(5, Math.min(35, (int) Math.round(apt.household / (double) Math.max(1, apt.totalDong) / 4)));
    }

    private static int lines(StubData.Apt apt) {
        return Math.max(2, (int) Math.round(apt.household / (double) Math.max(1, apt.totalDong) / floors(apt)));
    }

    /** "103동", "103" or an index: the building's index in the complex (0 = first). */
    private static int buildingIndex(String dong, StubData.Apt apt) {
        String digits = dong.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            return 0;
        }
        int number = Integer.parseInt(digits.length() > 6 ? digits.substring(0, 6) : digits);
        int index = number > 100 ? number - 101 : number;
        return Math.max(0, Math.min(Math.max(0, apt.totalDong - 1), index));
    }

    /** Buildings stand in rows of four, 40 m apart, south-east of the complex's point. */
    private static double[] buildingPosition(StubData.Apt apt, int index) {
        double[] east = offset(apt.lat, apt.lng, 90, 40 * (index % 4));
        return offset(east[0], east[1], 180, 40 * (index / 4));
    }

    private static double[] offset(double lat, double lng, double bearing, double meters) {
        double dLat = meters * Math.cos(Math.toRadians(bearing)) / 111320.0;
        double dLng = meters * Math.sin(Math.toRadians(bearing)) / (111320.0 * Math.cos(Math.toRadians(lat)));
        return new double[]{lat + dLat, lng + dLng};
    }

    /** Complexes within km of a point, nearest first. */
    private JsonArray nearApts(double lat, double lng, double km, int household, String except) {
        List<StubData.Apt> list = new ArrayList<>();
        for (StubData.Apt apt : data.apts) {
            if (!apt.seq.equals(except) && apt.household >= household
                    && StubData.distanceKm(lat, lng, apt.lat, apt.lng) <= km) {
                list.add(apt);
            }
        }
        list.sort((a, b) -> Double.compare(StubData.distanceKm(lat, lng, a.lat, a.lng),
                StubData.distanceKm(lat, lng, b.lat, b.lng)));
        JsonArray array = new JsonArray();
        for (StubData.Apt apt : list) {
            double bearing = StubData.bearing(lat, lng, apt.lat, apt.lng);
            StubData.Region dong = data.region(apt.dong);
            int offers = apt.offers[0] + apt.offers[1] + apt.offers[2] + state.offerCount(apt.seq);
            array.add(StubReply.obj("seq", apt.seq, "name", apt.name, "dong", dong == null ? "" : dong.name,
                    "lat", apt.lat, "lng", apt.lng, "alt", floors(apt) * FLOOR_M, "angle", Math.round(bearing),
                    "direct", StubData.direction(bearing), "distance", Math.round(StubData.distanceKm(lat, lng, apt.lat, apt.lng) * 1000),
                    "total_household", String.valueOf(apt.household), "total_dong", String.valueOf(apt.totalDong),
                    "offer3d", offers > 0 ? "Y" : "N"));
        }
        return array;
    }

    /** Agents within 1 km, with the offers of the complexes within 300 m of each. */
    private JsonArray nearAgents(double lat, double lng) {
        JsonArray array = new JsonArray();
        for (JsonObject agent : data.agents) {
            double aLat = StubData.num(agent, "lat");
            double aLng = StubData.num(agent, "lng");
            double km = StubData.distanceKm(lat, lng, aLat, aLng);
            if (km > NEAR_KM) {
                continue;
            }
            int[] offers = new int[3];
            for (StubData.Apt apt : data.apts) {
                if (StubData.distanceKm(aLat, aLng, apt.lat, apt.lng) <= 0.3) {
                    for (int i = 0; i < 3; i++) {
                        offers[i] += apt.offers[i];
                    }
                }
            }
            double bearing = StubData.bearing(lat, lng, aLat, aLng);
            array.add(StubReply.obj("seq", StubData.str(agent, "seq"), "name", StubData.str(agent, "name"),
                    "lat", aLat, "lng", aLng, "alt", 0, "angle", Math.round(bearing), "direct", StubData.direction(bearing),
                    "distance", Math.round(km * 1000), "photo", "", "cel", "",
                    "offer_m", offers[0], "offer_j", offers[1], "offer_w", offers[2]));
        }
        return array;
    }

    /** Schools and stations within km of a point. */
    private JsonArray nearObjects(double lat, double lng, double km) {
        JsonArray array = new JsonArray();
        String[] levels = {"", "", "초등학교", "중학교", "고등학교", "대학교"};
        for (JsonObject school : data.schools) {
            double sLat = StubData.num(school, "lat");
            double sLng = StubData.num(school, "lng");
            double distance = StubData.distanceKm(lat, lng, sLat, sLng);
            if (distance <= km) {
                int level = (int) StubData.num(school, "level");
                array.add(object(StubData.str(school, "name"), lat, lng, sLat, sLng, "school",
                        level >= 0 && level < levels.length ? levels[level] : "학교", distance));
            }
        }
        for (StubData.Station station : data.stations) {
            double distance = StubData.distanceKm(lat, lng, station.lat, station.lng);
            if (distance <= km) {
                array.add(object(station.name + "역", lat, lng, station.lat, station.lng, "station", station.line.title, distance));
            }
        }
        return array;
    }

    private static JsonObject object(String name, double fromLat, double fromLng, double lat, double lng, String cate,
                                     String category, double km) {
        double bearing = StubData.bearing(fromLat, fromLng, lat, lng);
        return StubReply.obj("name", name, "lat", lat, "lng", lng, "alt", 0, "angle", Math.round(bearing),
                "direct", StubData.direction(bearing), "cate", cate, "category", category, "distance", Math.round(km * 1000));
    }

    private static double parseDouble(String text, double fallback) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** One object as WebProcess's reply array. */
    private static StubReply reply(JsonObject object) {
        JsonArray array = new JsonArray();
        array.add(object);
        return StubReply.jsonAscii(array);
    }
}
