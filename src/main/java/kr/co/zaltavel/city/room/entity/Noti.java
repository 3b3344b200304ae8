/*
 * Stores notification choices in the noti table: one row per area code, with three on/off flags
 * that are only set through the constructor.
 */
package kr.co.zaltavel.city.room.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The push choices saved for one area: one row per area code, with its three notification switches.
 */
@Entity(tableName = "noti")
public class Noti {
    /**
     * The area code is the key, so the table holds at most one row per area.
     */
    @PrimaryKey
    private int area;
    private boolean n1;
    private boolean n2;
    private boolean n3;

    public Noti(int area, boolean n1, boolean n2, boolean n3) {
        this.area = area;
        this.n1 = n1;
        this.n2 = n2;
        this.n3 = n3;
    }

    public int getArea() {
        return area;
    }

    public boolean isN1() {
        return n1;
    }

    public boolean isN2() {
        return n2;
    }

    public boolean isN3() {
        return n3;
    }
}
