/*
 * Stores one saved map camera per row of the last_location table, keyed by id. Each row holds a
 * type tag, the centre latitude and longitude, and the zoom level, all fixed at construction and
 * read back through getters.
 */
package kr.co.zaltavel.city.room.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The camera a map screen last showed: row 1 ("apt") for the price map, row 2 ("bunyang") for the
 * bunyang map.
 */
@Entity(tableName = "last_location")
public class LastLocation {
    @PrimaryKey
    private int id;
    private String type;
    private double lat;
    private double lng;
    private double zoom;

    /**
     * The class has no setters, so Room builds rows through this constructor; its parameter names
     * match the field names.
     */
    public LastLocation(int id, String type, double lat, double lng, double zoom) {
        this.id = id;
        this.type = type;
        this.lat = lat;
        this.lng = lng;
        this.zoom = zoom;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public double getZoom() {
        return zoom;
    }
}
