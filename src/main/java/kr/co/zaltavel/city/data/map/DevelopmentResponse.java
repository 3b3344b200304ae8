/*
 * Read-only wrapper around the list of development markers for the visible area.
 */
package kr.co.zaltavel.city.data.map;

import java.util.List;

/**
 * Development markers of the visible area.
 */
public class DevelopmentResponse {

    private List<MarkerDevelopment> developmentList;

    public List<MarkerDevelopment> getDevelopmentList() {
        return developmentList;
    }
}
