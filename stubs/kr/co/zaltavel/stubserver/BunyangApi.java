// Part of the stand-in for the app's data server (see StubServer): the pre-sale (bunyang) map
// calls of DataService.
package kr.co.zaltavel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers api/requestBunyangSido (country totals and one bubble per province with pre-sales),
 * requestBunyang (the pre-sales in the bounds whose status is in status, with the counts per
 * status of the visible area; type "rank" ranks them by the rise of their area's prices) and
 * setBunyangFav (likes; the reply is the user's favourite count).
 */
final class BunyangApi {

    private final StubData data;
    private final StubState state;

    BunyangApi(StubData data, StubState state) {
        this.data = data;
        this.state = state;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("/api/requestBunyangSido", this::requestBunyangSido);
        routes.put("/api/requestBunyang", this::requestBunyang);
        routes.put("/api/setBunyangFav", this::setBunyangFav);
    }

    private StubReply requestBunyangSido(StubRequest request) {
        int[] total = new int[4];
        List<JsonObject> bubbles = new ArrayList<>();
        for (StubData.Region sido : data.sidos) {
            int[] count = new int[4];
            for (StubData.PreSale preSale : data.preSalesIn(sido.seq)) {
                count[preSale.status]++;
                total[preSale.status]++;
            }
            if (count[1] + count[2] + count[3] == 0) {
                continue;
            }
            bubbles.add(StubReply.obj("seq", sido.seq, "subType", "sido", "name", sido.name,
                    "schedule", count[1], "progress", count[2], "done", count[3],
                    "lat", sido.lat, "lng", sido.lng, "mLat", sido.lat, "mLng", sido.lng,
                    "zoom", sido.targetZoom() + 0.6));
        }
        // The province with the most pre-sales is drawn on top.
        bubbles.sort(Comparator.comparingInt(o -> o.get("schedule").getAsInt() + o.get("progress").getAsInt()
                + o.get("done").getAsInt()));
        JsonArray sigu = new JsonArray();
        for (int i = 0; i < bubbles.size(); i++) {
            bubbles.get(i).addProperty("zIndex", i + 1);
            sigu.add(bubbles.get(i));
        }
        return StubReply.json(StubReply.obj("schedule", total[1], "progress", total[2], "done", total[3], "sigu", sigu));
    }

    private StubReply requestBunyang(StubRequest request) {
        StubData.Bounds bounds = StubData.Bounds.of(request, "location");
        String area = request.get("area").trim();
        String status = MapApi.digits(request.get("status", "123"));
        boolean rank = request.get("type").equals("rank");
        int[] count = new int[4];
        List<StubData.PreSale> shown = new ArrayList<>();
        for (StubData.PreSale preSale : data.preSalesIn(area)) {
            if (!bounds.contains(preSale.lat, preSale.lng)) {
                continue;
            }
            count[preSale.status]++;
            if (status.contains(String.valueOf(preSale.status))) {
                shown.add(preSale);
            }
        }
        Map<String, Integer> ranks = new HashMap<>();
        if (rank) {
            List<StubData.PreSale> byRise = new ArrayList<>(shown);
            byRise.sort(Comparator.comparingDouble((StubData.PreSale p) -> p.surge).reversed());
            for (int i = 0; i < byRise.size() && i < 10; i++) {
                ranks.put(byRise.get(i).seq, i + 1);
            }
        }
        JsonArray list = new JsonArray();
        for (StubData.PreSale preSale : shown) {
            list.add(StubReply.obj("seq", preSale.seq, "name", preSale.name, "lat", preSale.lat, "lng", preSale.lng,
                    "type", preSale.status, "rank", ranks.getOrDefault(preSale.seq, -1),
                    "noticeDate", preSale.noticeDate, "movein", preSale.movein,
                    "household", String.valueOf(preSale.household), "rate", preSale.rateText(),
                    "score", preSale.scoreText()));
        }
        return StubReply.json(StubReply.obj("schedule", count[1], "done", count[3], "progress", count[2],
                "bunyangList", list));
    }

    /** favorite "T" likes, "F" unlikes; a like also goes to the user's pre-sale history. */
    private StubReply setBunyangFav(StubRequest request) {
        String user = request.require("user");
        String seq = request.require("bunSeq");
        String favorite = request.require("favorite");
        if (!data.preSaleBySeq.containsKey(seq)) {
            throw StubReply.fail(404, "unknown pre-sale: " + seq);
        }
        if (!favorite.equals("T") && !favorite.equals("F")) {
            throw StubReply.fail(400, "favorite must be T or F: " + favorite);
        }
        state.setPreSaleFavourite(user, seq, favorite.equals("T"));
        if (favorite.equals("T")) {
            state.visit(user, true, 2, seq);
        }
        return StubReply.text(String.valueOf(state.favouriteCount(user)));
    }
}
