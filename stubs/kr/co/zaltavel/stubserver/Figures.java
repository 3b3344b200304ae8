// Part of the stand-in for the app's data server (see StubServer): the figures of a region,
// computed from its apartments and pre-sales.
package kr.co.zaltavel.stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The values of a region bubble (MarkerData v1..v14) and of the apt_sigu / apt_dong rows, from
 * the apartments of the region that have the chosen deal kinds:
 * v1 average asking price, v2 average sale-jeonse gap, v3 average jeonse rate, v4 average
 * turnover, v5 average move-in month, v6 households, v7 households as text, v8 offers,
 * v9 population change, v10 average price change over a year, v11 buying-mood index,
 * v12 trades of the year, v14 pre-sales to come or in subscription; pyValue average trade price,
 * sale offers (with the ones registered through the app), cnt complexes.
 */
final class Figures {

    private Figures() {
    }

    static Map<String, String> of(StubData data, StubState state, String code, boolean[] deals) {
        int count = 0;
        double asking = 0;
        double gap = 0;
        double jeonseRate = 0;
        double dealRate = 0;
        double months = 0;
        double priceChange = 0;
        double price = 0;
        long households = 0;
        int trades = 0;
        int offers = 0;
        for (StubData.Apt apt : data.aptsIn(code)) {
            if (!apt.matchesDeals(deals)) {
                continue;
            }
            count++;
            asking += apt.askingValue(deals);
            gap += apt.gap();
            jeonseRate += apt.jeonseRate();
            dealRate += apt.dealRate();
            int year = Integer.parseInt(apt.movein.substring(0, 4));
            int month = Integer.parseInt(apt.movein.substring(4, 6));
            months += year * 12 + month - 1;
            priceChange += apt.priceChange();
            price += apt.price;
            households += apt.household;
            trades += apt.deals;
            offers += apt.offerCount(deals) + state.offerCount(apt.seq);
        }
        int coming = 0;
        for (StubData.PreSale preSale : data.preSalesIn(code)) {
            if (preSale.status != 3) {
                coming++;
            }
        }
        Map<String, String> v = new LinkedHashMap<>();
        if (count > 0) {
            int average = (int) Math.round(months / count);
            v.put("v1", StubData.money(asking / count));
            v.put("v2", StubData.money(gap / count));
            v.put("v3", StubData.percent(Math.round(jeonseRate / count)));
            v.put("v4", StubData.percent(dealRate / count));
            v.put("v5", String.format(Locale.ROOT, "%04d%02d", average / 12, average % 12 + 1));
        } else {
            v.put("v1", "");
            v.put("v2", "");
            v.put("v3", "0%");
            v.put("v4", "0%");
            v.put("v5", "");
        }
        v.put("v6", String.valueOf(households));
        v.put("v7", households > 0 ? String.format(Locale.ROOT, "%,d세대", households) : "");
        v.put("v8", String.valueOf(offers));
        v.put("v9", signed(populationChange(data, code)));
        v.put("v10", count > 0 ? signed(priceChange / count) : "");
        v.put("v11", count > 0 ? StubData.oneDecimal(100 + priceChange / count * 3 + (dealRate / count - 3) * 2) : "");
        v.put("v12", trades + "건");
        v.put("v14", coming + "건");
        v.put("pyValue", count > 0 ? StubData.money(price / count) : "");
        v.put("sale", String.valueOf(offers));
        v.put("cnt", String.valueOf(count));
        return v;
    }

    /** A district's yearly population change; a dong takes its district's, a province the mean of its districts. */
    private static double populationChange(StubData data, String code) {
        if (code.length() >= 5) {
            StubData.Region sigu = data.region(code.substring(0, 5));
            return sigu == null ? 0 : sigu.popChange;
        }
        List<StubData.Region> children = data.children(code);
        if (children.isEmpty()) {
            return 0;
        }
        double sum = 0;
        for (StubData.Region sigu : children) {
            sum += sigu.popChange;
        }
        return sum / children.size();
    }

    private static String signed(double value) {
        double rounded = Math.round(value * 10) / 10.0;
        return (rounded > 0 ? "+" : "") + StubData.percent(rounded);
    }
}
