/*
 * Read-only wrapper around the school markers of the visible area.
 */
package kr.co.zaltavel.city.data.map;

import java.util.List;

/**
 * School markers of the visible area.
 */
public class SchoolResponse {

    private List<MarkerSchool> schoolList;

    public List<MarkerSchool> getSchoolList() {
        return schoolList;
    }
}
