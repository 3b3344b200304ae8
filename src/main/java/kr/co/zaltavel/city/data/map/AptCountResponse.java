/*
 * Read-only holder for a single count of apartments matching the filter.
 */
package kr.co.zaltavel.city.data.map;

/**
 * Number of apartments that match the filter in the visible area.
 */
public class AptCountResponse {

    private int count;

    public int getCount() {
        return count;
    }
}
