// Part of the stand-in for the app's data server (see StubServer): name search, search histories
// and the region lists of DataService.
package kr.co.zaltavel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers api/searchAptName, getAptSearchHistory, getLandList, getSearchHistory and requestArea.
 * Search rows (Apartment) have a type: 1 apartment, 2 pre-sale, 3 region, 4 station, 5 building.
 * A word matches a name, or for apartments, pre-sales and buildings also their region path
 * ("서울" finds every complex in Seoul); blanks and case are ignored. Pages hold 20 rows (or the
 * size parameter when sent), page 0 first.
 */
final class SearchApi {

    static final int PAGE_SIZE = 20;

    private final StubData data;
    private final StubState state;

    SearchApi(StubData data, StubState state) {
        this.data = data;
        this.state = state;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("/api/searchAptName", this::searchAptName);
        routes.put("/api/getAptSearchHistory", this::getAptSearchHistory);
        routes.put("/api/getLandList", this::getLandList);
        routes.put("/api/getSearchHistory", this::getSearchHistory);
        routes.put("/api/requestArea", this::requestArea);
    }

    /**
     * Regions, stations, complexes, pre-sales and buildings matching the word. The first row of
     * page 0 goes to the front of the user's history (apartment history, or pre-sale history for
     * a pre-sale).
     */
    private StubReply searchAptName(StubRequest request) {
        String user = request.get("user", "-1");
        String word = normalize(request.get("word"));
        List<JsonObject> rows = new ArrayList<>();
        if (!word.isEmpty()) {
            addRegions(rows, word);
            addStations(rows, word);
            List<JsonObject> byAddress = new ArrayList<>();
            for (StubData.Apt apt : data.apts) {
                if (normalize(apt.name).contains(word)) {
                    rows.add(aptRow(apt));
                } else if (normalize(data.regionPath(apt.dong)).contains(word)) {
                    byAddress.add(aptRow(apt));
                }
            }
            rows.addAll(byAddress);
            addPreSales(rows, word);
            for (JsonObject p : data.properties) {
                String pnu = StubData.str(p, "pnu");
                if (normalize(StubData.str(p, "name")).contains(word) || normalize(data.regionPath(pnu)).contains(word)) {
                    rows.add(StubReply.obj("type", 5, "seq", pnu, "name", StubData.str(p, "name"),
                            "lat", String.valueOf(StubData.num(p, "lat")), "lng", String.valueOf(StubData.num(p, "lng")),
                            "zoom", 17.5, "pnu", pnu, "pnutype", StubData.str(p, "type")));
                }
            }
        }
        int page = request.getInt("page", 0);
        if (page == 0 && !rows.isEmpty()) {
            JsonObject first = rows.get(0);
            int type = first.get("type").getAsInt();
            state.visit(user, type == 2, type, first.get("seq").getAsString());
        }
        return StubReply.json(page(rows, request));
    }

    /** The user's apartment history: complexes, buildings and regions, newest first. */
    private StubReply getAptSearchHistory(StubRequest request) {
        return StubReply.json(history(request.get("user", "-1"), false));
    }

    /** Pre-sale map search: pre-sales, complexes (by name or region), regions and stations. */
    private StubReply getLandList(StubRequest request) {
        String word = normalize(request.get("keyword"));
        List<JsonObject> rows = new ArrayList<>();
        if (!word.isEmpty()) {
            addPreSales(rows, word);
            for (StubData.Apt apt : data.apts) {
                if (normalize(apt.name).contains(word) || normalize(data.regionPath(apt.dong)).contains(word)) {
                    rows.add(aptRow(apt));
                }
            }
            addRegions(rows, word);
            addStations(rows, word);
        }
        return StubReply.json(page(rows, request));
    }

    /** The user's pre-sale history, newest first. */
    private StubReply getSearchHistory(StubRequest request) {
        return StubReply.json(history(request.get("user", "-1"), true));
    }

    /** The districts of a province (2 digits) or the dongs of a district (5 digits). */
    private StubReply requestArea(StubRequest request) {
        JsonArray list = new JsonArray();
        for (StubData.Region region : data.children(request.require("area"))) {
            list.add(StubReply.obj("seq", region.seq, "name", region.name, "lat", String.valueOf(region.lat),
                    "lng", String.valueOf(region.lng), "zoom", String.valueOf(region.targetZoom())));
        }
        return StubReply.json(list);
    }

    // ---- rows ----

    private void addRegions(List<JsonObject> rows, String word) {
        for (StubData.Region region : data.regions.values()) {
            if (normalize(region.name).contains(word) || normalize(region.fullname).contains(word)) {
                rows.add(regionRow(region));
            }
        }
    }

    private void addStations(List<JsonObject> rows, String word) {
        for (StubData.Station station : data.stations) {
            if (normalize(station.name).contains(word) || normalize(station.name + "역").contains(word)) {
                rows.add(StubReply.obj("type", 4, "seq", station.seq(), "name", station.name + "역 (" + station.line.title + ")",
                        "lat", String.valueOf(station.lat), "lng", String.valueOf(station.lng), "zoom", 15.0));
            }
        }
    }

    private void addPreSales(List<JsonObject> rows, String word) {
        for (StubData.PreSale preSale : data.preSales) {
            if (normalize(preSale.name).contains(word) || normalize(preSale.addr).contains(word)) {
                rows.add(preSaleRow(preSale));
            }
        }
    }

    private JsonObject regionRow(StubData.Region region) {
        return StubReply.obj("type", 3, "seq", region.seq, "name", data.regionPath(region.seq),
                "lat", String.valueOf(region.lat), "lng", String.valueOf(region.lng), "zoom", region.targetZoom());
    }

    private JsonObject aptRow(StubData.Apt apt) {
        return StubReply.obj("type", 1, "seq", apt.seq, "name", apt.name + " (" + data.regionPath(apt.dong) + ")",
                "lat", String.valueOf(apt.lat), "lng", String.valueOf(apt.lng), "zoom", 16.5);
    }

    private static JsonObject preSaleRow(StubData.PreSale preSale) {
        return StubReply.obj("type", 2, "seq", preSale.seq, "name", preSale.name,
                "lat", String.valueOf(preSale.lat), "lng", String.valueOf(preSale.lng), "zoom", 16.5);
    }

    /** History rows still known to the data, newest first. */
    private JsonArray history(String user, boolean preSale) {
        JsonArray list = new JsonArray();
        for (StubState.Visit visit : state.history(user, preSale)) {
            JsonObject row = null;
            if (visit.type == 1 && data.aptBySeq.containsKey(visit.seq)) {
                row = aptRow(data.aptBySeq.get(visit.seq));
            } else if (visit.type == 2 && data.preSaleBySeq.containsKey(visit.seq)) {
                row = preSaleRow(data.preSaleBySeq.get(visit.seq));
            } else if (visit.type == 3 && data.region(visit.seq) != null) {
                row = regionRow(data.region(visit.seq));
            } else {
                for (JsonObject p : data.properties) {
                    if (StubData.str(p, "pnu").equals(visit.seq)) {
                        row = StubReply.obj("type", 5, "seq", visit.seq, "name", StubData.str(p, "name"),
                                "lat", String.valueOf(StubData.num(p, "lat")), "lng", String.valueOf(StubData.num(p, "lng")),
                                "zoom", 17.5, "pnu", visit.seq, "pnutype", StubData.str(p, "type"));
                    }
                }
                for (StubData.Station station : data.stations) {
                    if (row == null && station.seq().equals(visit.seq)) {
                        row = StubReply.obj("type", 4, "seq", station.seq(), "name", station.name + "역 (" + station.line.title + ")",
                                "lat", String.valueOf(station.lat), "lng", String.valueOf(station.lng), "zoom", 15.0);
                    }
                }
            }
            if (row != null) {
                list.add(row);
            }
        }
        return list;
    }

    private static JsonArray page(List<JsonObject> rows, StubRequest request) {
        int page = Math.max(0, request.getInt("page", 0));
        int size = Math.max(1, request.getInt("size", PAGE_SIZE));
        JsonArray list = new JsonArray();
        for (int i = page * size; i < rows.size() && i < (page + 1) * size; i++) {
            list.add(rows.get(i));
        }
        return list;
    }

    private static String normalize(String text) {
        return text.replaceAll("\\s+", "").toLowerCase(Locale.ROOT);
    }
}
