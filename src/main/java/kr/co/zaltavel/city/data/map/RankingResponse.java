/*
 * Read-only wrapper around the ranked apartments of the visible area.
 */
package kr.co.zaltavel.city.data.map;

import java.util.List;

/**
 * Ranked apartments of the visible area.
 */
public class RankingResponse {

    private List<MarkerApt> aptList;

    public List<MarkerApt> getAptList() {
        return aptList;
    }
}
