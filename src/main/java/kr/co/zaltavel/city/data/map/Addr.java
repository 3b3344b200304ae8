/*
 * Read-only holder for the code and name of the area under the map centre.
 */
package kr.co.zaltavel.city.data.map;

/**
 * The area under the map centre.
 */
public class Addr {

    /** Area code. */
    private String seq;
    private String name;

    public String getSeq() {
        return seq;
    }

    public String getName() {
        return name;
    }
}
