// Part of the stand-in for the app's data server (see StubServer): the data read from data.json,
// with the figures derived from it.
package kr.co.zaltavel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Regions, apartments, pre-sales, transit lines and the map layers of data.json. The file is read
 * from the class path (kr/co/zaltavel/stubserver/data.json), else from the path in the system
 * property kr.co.zaltavel.stubserver.data, else from stubs/kr/co/zaltavel/stubserver/data.json
 * below the working directory. Prices are in 10,000 won (만원), sizes in pyeong.
 */
final class StubData {

    static final String RESOURCE = "/kr/co/zaltavel/stubserver/data.json";

    /** A province (2-digit code), district (5 digits) or dong (10 digits). */
    static final class Region {
        final String seq;
        final String name;
        final String fullname;
        final double lat;
        final double lng;
        final double zoom;
        final double popChange;
        final String policy;
        final int policyType;

        Region(JsonObject o) {
            seq = str(o, "seq");
            name = str(o, "name");
            fullname = o.has("fullname") ? str(o, "fullname") : name;
            lat = num(o, "lat");
            lng = num(o, "lng");
            zoom = o.has("zoom") ? num(o, "zoom") : 0;
            popChange = o.has("popChange") ? num(o, "popChange") : 0;
            policy = o.has("policy") ? str(o, "policy") : "";
            policyType = o.has("policyType") ? (int) num(o, "policyType") : 0;
        }

        /** 1 province, 2 district, 3 dong. */
        int level() {
            return seq.length() == 2 ? 1 : seq.length() == 5 ? 2 : 3;
        }

        /**
         * The camera zoom of a tap on this region's bubble or search row: a province opens at
         * district level, a district at dong level and a dong at apartment level (MapZoom).
         */
        double targetZoom() {
            switch (level()) {
                case 1:
                    return Math.max(zoom, 9.4);
                case 2:
                    return Math.min(Math.max(zoom, 12.6), 13.4);
                default:
                    return 14.5;
            }
        }
    }

    /** An apartment complex. */
    static final class Apt {
        final String seq;
        final String name;
        final String dong;
        final double lat;
        final double lng;
        final int household;
        final int totalDong;
        final String movein;
        final int py;
        final double price;
        final double prevPrice;
        final double priceM;
        final double priceJ;
        final double wDeposit;
        final double wRent;
        final int deals;
        final double landArea;
        final double floorArea;
        final double buildingArea;
        /** Asking offers listed for sale, jeonse and monthly rent. */
        final int[] offers;

        Apt(Map<String, JsonElement> row) {
            seq = row.get("seq").getAsString();
            name = row.get("name").getAsString();
            dong = row.get("dong").getAsString();
            lat = row.get("lat").getAsDouble();
            lng = row.get("lng").getAsDouble();
            household = row.get("household").getAsInt();
            totalDong = row.get("totalDong").getAsInt();
            movein = row.get("movein").getAsString();
            py = row.get("py").getAsInt();
            price = row.get("price").getAsDouble();
            prevPrice = row.get("prevPrice").getAsDouble();
            priceM = row.get("priceM").getAsDouble();
            priceJ = row.get("priceJ").getAsDouble();
            wDeposit = row.get("wDeposit").getAsDouble();
            wRent = row.get("wRent").getAsDouble();
            deals = row.get("deals").getAsInt();
            landArea = row.get("landArea").getAsDouble();
            floorArea = row.get("floorArea").getAsDouble();
            buildingArea = row.get("buildingArea").getAsDouble();
            JsonArray o = row.get("offers").getAsJsonArray();
            offers = new int[]{o.get(0).getAsInt(), o.get(1).getAsInt(), o.get(2).getAsInt()};
        }

        String sigu() {
            return dong.substring(0, 5);
        }

        String sido() {
            return dong.substring(0, 2);
        }

        /** Whether the complex has trades or offers of deal kind 1 sale, 2 jeonse, 3 monthly rent. */
        boolean hasDeal(int kind) {
            switch (kind) {
                case 1:
                    return priceM > 0;
                case 2:
                    return priceJ > 0;
                case 3:
                    return wDeposit > 0 || wRent > 0;
                default:
                    return false;
            }
        }

        boolean matchesDeals(boolean[] deals) {
            for (int kind = 1; kind <= 3; kind++) {
                if (deals[kind] && hasDeal(kind)) {
                    return true;
                }
            }
            return false;
        }

        /** Offers of the chosen deal kinds. */
        int offerCount(boolean[] deals) {
            int count = 0;
            for (int kind = 1; kind <= 3; kind++) {
                if (deals[kind]) {
                    count += offers[kind - 1];
                }
            }
            return count;
        }

        double jeonseRate() {
            return priceM > 0 ? priceJ * 100 / priceM : 0;
        }

        double gap() {
            return priceM > 0 && priceJ > 0 ? priceM - priceJ : 0;
        }

        /** Trades of the last year per household, in %. */
        double dealRate() {
            return household > 0 ? deals * 100.0 / household : 0;
        }

        double pricePerPy() {
            return py > 0 ? price / py : 0;
        }

        int years() {
            return Math.max(0, LocalDate.now().getYear() - Integer.parseInt(movein.substring(0, 4)));
        }

        double priceChange() {
            return prevPrice > 0 ? (price - prevPrice) * 100 / prevPrice : 0;
        }

        /** The asking price of the first chosen deal kind: sale, else jeonse, else monthly rent. */
        String askingText(boolean[] deals) {
            if (deals[1] && priceM > 0) {
                return money(priceM);
            } else if (deals[2] && priceJ > 0) {
                return money(priceJ);
            } else if (deals[3] && (wDeposit > 0 || wRent > 0)) {
                return money(wDeposit) + "/" + whole(wRent);
            }
            return money(priceM);
        }

        double askingValue(boolean[] deals) {
            if (deals[1] && priceM > 0) {
                return priceM;
            } else if (deals[2] && priceJ > 0) {
                return priceJ;
            } else if (deals[3] && wDeposit > 0) {
                return wDeposit;
            }
            return priceM;
        }
    }

    /** A pre-sale (bunyang) item. */
    static final class PreSale {
        final String seq;
        final String name;
        final String dong;
        final double lat;
        final double lng;
        /** 1 to come, 2 in subscription, 3 finished. */
        final int status;
        final String noticeDate;
        final String startDate;
        final String endDate;
        final String movein;
        final int household;
        final double rate;
        final int score;
        final double surge;
        final String addr;

        PreSale(JsonObject o) {
            seq = str(o, "seq");
            name = str(o, "name");
            dong = str(o, "dong");
            lat = num(o, "lat");
            lng = num(o, "lng");
            status = (int) num(o, "status");
            noticeDate = str(o, "noticeDate");
            startDate = str(o, "startDate");
            endDate = str(o, "endDate");
            movein = str(o, "movein");
            household = (int) num(o, "household");
            rate = num(o, "rate");
            score = (int) num(o, "score");
            surge = num(o, "surge");
            addr = str(o, "addr");
        }

        /** Competition ratio text, "-" before the subscription. */
        String rateText() {
            return rate > 0 ? decimal("#,##0.#").format(rate) + ":1" : "-";
        }

        String scoreText() {
            return score > 0 ? score + "점" : "-";
        }
    }

    /** A transit line with its stations in order. */
    static final class Line {
        final String key;
        final String title;
        /** 0 capital area, 1 Busan, 2 Daegu, 3 Gwangju, 4 Daejeon (SubwayDialog's index). */
        final int region;
        /** 1 subway, 2 wide-area rail, 3 under construction, 4 planned. */
        final int kind;
        final int year;
        final String color;
        final List<Station> stations = new ArrayList<>();

        Line(JsonObject o) {
            key = str(o, "key");
            title = str(o, "title");
            region = (int) num(o, "region");
            kind = (int) num(o, "kind");
            year = (int) num(o, "year");
            color = str(o, "color");
            JsonArray list = o.getAsJsonArray("stations");
            for (int i = 0; i < list.size(); i++) {
                JsonArray s = list.get(i).getAsJsonArray();
                stations.add(new Station(this, i, s.get(0).getAsString(), s.get(1).getAsDouble(), s.get(2).getAsDouble()));
            }
        }
    }

    static final class Station {
        final Line line;
        final int index;
        final String name;
        final double lat;
        final double lng;

        Station(Line line, int index, String name, double lat, double lng) {
            this.line = line;
            this.index = index;
            this.name = name;
            this.lat = lat;
            this.lng = lng;
        }

        String seq() {
            return line.key + "-" + (index + 1);
        }
    }

    /** A redevelopment zone, a box on the map. */
    static final class Zone {
        final String key;
        final String title;
        /** 1 redevelopment, 2 reconstruction, 3 street housing. */
        final int type;
        final int step;
        final String stepName;
        final double south;
        final double west;
        final double north;
        final double east;

        Zone(JsonObject o) {
            key = str(o, "key");
            title = str(o, "title");
            type = (int) num(o, "type");
            step = (int) num(o, "step");
            stepName = str(o, "stepName");
            JsonArray box = o.getAsJsonArray("box");
            south = box.get(0).getAsDouble();
            west = box.get(1).getAsDouble();
            north = box.get(2).getAsDouble();
            east = box.get(3).getAsDouble();
        }

        double lat() {
            return (south + north) / 2;
        }

        double lng() {
            return (west + east) / 2;
        }
    }

    /** A map rectangle: south-west and north-east corners. */
    static final class Bounds {
        final double south;
        final double west;
        final double north;
        final double east;

        Bounds(double south, double west, double north, double east) {
            this.south = Math.min(south, north);
            this.north = Math.max(south, north);
            this.west = Math.min(west, east);
            this.east = Math.max(west, east);
        }

        boolean contains(double lat, double lng) {
            return lat >= south && lat <= north && lng >= west && lng <= east;
        }

        boolean intersects(double s, double w, double n, double e) {
            return s <= north && n >= south && w <= east && e >= west;
        }

        /**
         * Reads a location parameter: URL-safe Base64 (padding optional) of
         * "swLat,swLng,neLat,neLng" (Utils.encode).
         */
        static Bounds decode(String location) {
            String text;
            try {
                text = new String(Base64.getUrlDecoder().decode(location.trim()), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                throw StubReply.fail(400, "location is not URL-safe Base64: " + location);
            }
            String[] parts = text.split(",");
            if (parts.length != 4) {
                throw StubReply.fail(400, "location must hold swLat,swLng,neLat,neLng: " + text);
            }
            try {
                return new Bounds(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                        Double.parseDouble(parts[2].trim()), Double.parseDouble(parts[3].trim()));
            } catch (NumberFormatException e) {
                throw StubReply.fail(400, "location must hold numbers: " + text);
            }
        }

        /** The bounds of the location parameter of a request. */
        static Bounds of(StubRequest request, String name) {
            return decode(request.require(name));
        }

        /** The bounds given as four parameters (south-west and north-east corners). */
        static Bounds of(StubRequest request, String sLat, String sLng, String eLat, String eLng) {
            return new Bounds(request.requireDouble(sLat), request.requireDouble(sLng),
                    request.requireDouble(eLat), request.requireDouble(eLng));
        }
    }

    final List<Region> sidos = new ArrayList<>();
    final List<Region> sigus = new ArrayList<>();
    final List<Region> dongs = new ArrayList<>();
    final Map<String, Region> regions = new LinkedHashMap<>();
    final List<Apt> apts = new ArrayList<>();
    final Map<String, Apt> aptBySeq = new LinkedHashMap<>();
    final List<PreSale> preSales = new ArrayList<>();
    final Map<String, PreSale> preSaleBySeq = new LinkedHashMap<>();
    final List<Line> lines = new ArrayList<>();
    final List<Station> stations = new ArrayList<>();
    final List<Zone> zones = new ArrayList<>();
    final Map<String, Zone> zoneByKey = new LinkedHashMap<>();
    final List<JsonObject> schools;
    final List<JsonObject> agents;
    final List<JsonObject> academies;
    final List<JsonObject> tv;
    final List<JsonObject> officetels;
    final List<JsonObject> dasede;
    final List<JsonObject> properties;
    final List<JsonObject> bids;
    final List<JsonObject> registry;
    final List<JsonObject> developments;
    final List<JsonObject> posts;
    final Map<String, String> nicknames = new LinkedHashMap<>();

    private StubData(JsonObject root) {
        for (JsonObject o : objects(root, "sido")) {
            Region region = new Region(o);
            sidos.add(region);
            regions.put(region.seq, region);
        }
        for (JsonObject o : objects(root, "sigu")) {
            Region region = new Region(o);
            sigus.add(region);
            regions.put(region.seq, region);
        }
        for (JsonObject o : objects(root, "dong")) {
            Region region = new Region(o);
            dongs.add(region);
            regions.put(region.seq, region);
        }
        JsonArray columns = root.getAsJsonArray("aptColumns");
        for (JsonElement element : root.getAsJsonArray("apts")) {
            JsonArray row = element.getAsJsonArray();
            Map<String, JsonElement> named = new LinkedHashMap<>();
            for (int i = 0; i < columns.size(); i++) {
                named.put(columns.get(i).getAsString(), row.get(i));
            }
            Apt apt = new Apt(named);
            apts.add(apt);
            aptBySeq.put(apt.seq, apt);
        }
        for (JsonObject o : objects(root, "bunyang")) {
            PreSale preSale = new PreSale(o);
            preSales.add(preSale);
            preSaleBySeq.put(preSale.seq, preSale);
        }
        for (JsonObject o : objects(root, "lines")) {
            Line line = new Line(o);
            lines.add(line);
            stations.addAll(line.stations);
        }
        for (JsonObject o : objects(root, "redevelop")) {
            Zone zone = new Zone(o);
            zones.add(zone);
            zoneByKey.put(zone.key, zone);
        }
        schools = objects(root, "schools");
        agents = objects(root, "agents");
        academies = objects(root, "academies");
        tv = objects(root, "tv");
        officetels = objects(root, "officetels");
        dasede = objects(root, "dasede");
        properties = objects(root, "properties");
        bids = objects(root, "bids");
        registry = objects(root, "registry");
        developments = objects(root, "developments");
        posts = objects(root, "posts");
        if (root.has("nicknames")) {
            for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("nicknames").entrySet()) {
                nicknames.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
    }

    static StubData load() throws IOException {
        InputStream in = StubData.class.getResourceAsStream(RESOURCE);
        if (in == null) {
            String path = System.getProperty("kr.co.zaltavel.stubserver.data");
            File file = path != null && !path.isEmpty() ? new File(path)
                    : new File(System.getProperty("user.dir"), "stubs" + RESOURCE);
            if (!file.isFile()) {
                throw new IOException("stub server data not found: class path " + RESOURCE + " or " + file);
            }
            in = new FileInputStream(file);
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new StubData(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    // ---- look-ups ----

    Region region(String seq) {
        return regions.get(seq);
    }

    /** The province, district or dong name path of a code, e.g. "서울특별시 강남구 역삼동". */
    String regionPath(String code) {
        StringBuilder path = new StringBuilder();
        Region sido = code.length() >= 2 ? regions.get(code.substring(0, 2)) : null;
        if (sido != null) {
            path.append(sido.fullname);
        }
        Region sigu = code.length() >= 5 ? regions.get(code.substring(0, 5)) : null;
        if (sigu != null) {
            path.append(' ').append(sigu.name);
        }
        Region dong = code.length() >= 10 ? regions.get(code.substring(0, 10)) : null;
        if (dong != null) {
            path.append(' ').append(dong.name);
        }
        return path.toString().trim();
    }

    /** The districts of a province or the dongs of a district. */
    List<Region> children(String seq) {
        List<Region> source = seq.length() == 2 ? sigus : seq.length() == 5 ? dongs : Collections.<Region>emptyList();
        List<Region> result = new ArrayList<>();
        for (Region region : source) {
            if (region.seq.startsWith(seq)) {
                result.add(region);
            }
        }
        return result;
    }

    /** The apartments whose dong code starts with the area code ("" = all). */
    List<Apt> aptsIn(String code) {
        List<Apt> result = new ArrayList<>();
        for (Apt apt : apts) {
            if (apt.dong.startsWith(code)) {
                result.add(apt);
            }
        }
        return result;
    }

    List<PreSale> preSalesIn(String code) {
        List<PreSale> result = new ArrayList<>();
        for (PreSale preSale : preSales) {
            if (preSale.dong.startsWith(code)) {
                result.add(preSale);
            }
        }
        return result;
    }

    /**
     * The region of a level ("sido", "sigu" or "dong") that holds a point: the nearest province,
     * then its nearest district, then that district's nearest dong. A level without data below
     * the one found gives the one found.
     */
    Region regionAt(String type, double lat, double lng) {
        Region found = nearest(sidos, "", lat, lng);
        if (found == null || type.equals("sido")) {
            return found;
        }
        Region sigu = nearest(sigus, found.seq, lat, lng);
        if (sigu == null) {
            return found;
        }
        if (type.equals("sigu")) {
            return sigu;
        }
        Region dong = nearest(dongs, sigu.seq, lat, lng);
        return dong != null ? dong : sigu;
    }

    private static Region nearest(List<Region> list, String prefix, double lat, double lng) {
        Region best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Region region : list) {
            if (!region.seq.startsWith(prefix)) {
                continue;
            }
            double distance = distanceKm(lat, lng, region.lat, region.lng);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = region;
            }
        }
        return best;
    }

    // ---- shared helpers ----

    /** Deal kinds of a dealType such as "1,2,3" (index 1 sale, 2 jeonse, 3 monthly); "" = all. */
    static boolean[] deals(String dealType) {
        boolean[] deals = new boolean[4];
        boolean any = false;
        for (char c : dealType.toCharArray()) {
            if (c >= '1' && c <= '3') {
                deals[c - '0'] = true;
                any = true;
            }
        }
        if (!any) {
            deals[1] = deals[2] = deals[3] = true;
        }
        return deals;
    }

    /** An amount in 만원 as display text: 281200 gives "28.1억", 9500 gives "9,500만". */
    static String money(double manwon) {
        if (manwon <= 0) {
            return "0";
        }
        if (manwon >= 10000) {
            return decimal("#,##0.#").format(manwon / 10000) + "억";
        }
        return decimal("#,##0").format(manwon) + "만";
    }

    /** A rate as "12.3%" ("0%" for zero, which the app hides). */
    static String percent(double value) {
        return decimal("#,##0.#").format(value) + "%";
    }

    static String whole(double value) {
        return String.valueOf(Math.round(value));
    }

    static String oneDecimal(double value) {
        return decimal("0.0").format(value);
    }

    /** A number format that does not depend on the machine's locale. */
    static DecimalFormat decimal(String pattern) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ROOT));
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Compass bearing in degrees from one point to another. */
    static double bearing(double lat1, double lng1, double lat2, double lng2) {
        double y = Math.sin(Math.toRadians(lng2 - lng1)) * Math.cos(Math.toRadians(lat2));
        double x = Math.cos(Math.toRadians(lat1)) * Math.sin(Math.toRadians(lat2))
                - Math.sin(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.cos(Math.toRadians(lng2 - lng1));
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /** "N", "NE", "E", ... for a bearing. */
    static String direction(double bearing) {
        String[] names = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
        return names[(int) Math.round(bearing / 45.0) % 8];
    }

    static String str(JsonObject o, String name) {
        JsonElement element = o.get(name);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    static double num(JsonObject o, String name) {
        JsonElement element = o.get(name);
        return element == null || element.isJsonNull() ? 0 : element.getAsDouble();
    }

    private static List<JsonObject> objects(JsonObject root, String name) {
        List<JsonObject> list = new ArrayList<>();
        if (root.has(name)) {
            for (JsonElement element : root.getAsJsonArray(name)) {
                list.add(element.getAsJsonObject());
            }
        }
        return list;
    }
}
