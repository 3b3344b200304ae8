/*
 * Is the Room entity behind the sidogun table, a plain bean with a getter and setter per column.
 * SidogunDao writes whole rows through upsert and reads them back filtered by subType and sorted
 * by seq. The bunyang counts are integers, while every analysis figure is kept as text.
 */
package kr.co.zaltavel.city.room.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One province (sido) or district (sigu) row of the local statistics cache: its position, the bunyang
 * counts per status and the map-analysis figures v1 to v12 and v14 (the server sends no v13).
 */
@Entity(tableName = "sidogun")
public class Sidogun {
    /**
     * seq is both the primary key and the sort key of every DAO query. Two rows with the same seq
     * cannot coexist, and an upsert with a known seq overwrites the whole row.
     */
    @PrimaryKey
    private int seq;
    /**
     * The DAO selects exactly 'sido' or 'sigu' with SQL string equality, which is case-sensitive.
     * A row with any other value is stored but never returned by those queries.
     */
    private String subType;
    /**
     * The latitude, longitude and zoom stored for the area, as doubles. They are 0 when unset.
     */
    private double lat;
    private double lng;
    private String name;
    private double zoom;
    /**
     * These counts are ints, so an unset count reads as 0 rather than as missing.
     */
    private int bunyangSchedule;
    private int bunyangDone;
    private int bunyangProgress;
    /**
     * The figures are kept as the text received. A missing figure is null rather than 0, and
     * callers must parse any numbers themselves.
     */
    private String v1;
    private String v2;
    private String v3;
    private String v4;
    private String v5;
    private String v6;
    private String v7;
    private String v8;
    private String v9;
    private String v10;
    private String v11;
    private String v12;
    private String v14;

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getZoom() {
        return zoom;
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
    }

    public int getBunyangSchedule() {
        return bunyangSchedule;
    }

    public void setBunyangSchedule(int bunyangSchedule) {
        this.bunyangSchedule = bunyangSchedule;
    }

    public int getBunyangDone() {
        return bunyangDone;
    }

    public void setBunyangDone(int bunyangDone) {
        this.bunyangDone = bunyangDone;
    }

    public int getBunyangProgress() {
        return bunyangProgress;
    }

    public void setBunyangProgress(int bunyangProgress) {
        this.bunyangProgress = bunyangProgress;
    }

    public String getV1() {
        return v1;
    }

    public void setV1(String v1) {
        this.v1 = v1;
    }

    public String getV2() {
        return v2;
    }

    public void setV2(String v2) {
        this.v2 = v2;
    }

    public String getV3() {
        return v3;
    }

    public void setV3(String v3) {
        this.v3 = v3;
    }

    public String getV4() {
        return v4;
    }

    public void setV4(String v4) {
        this.v4 = v4;
    }

    public String getV5() {
        return v5;
    }

    public void setV5(String v5) {
        this.v5 = v5;
    }

    public String getV6() {
        return v6;
    }

    public void setV6(String v6) {
        this.v6 = v6;
    }

    public String getV7() {
        return v7;
    }

    public void setV7(String v7) {
        this.v7 = v7;
    }

    public String getV8() {
        return v8;
    }

    public void setV8(String v8) {
        this.v8 = v8;
    }

    public String getV9() {
        return v9;
    }

    public void setV9(String v9) {
        this.v9 = v9;
    }

    public String getV10() {
        return v10;
    }

    public void setV10(String v10) {
        this.v10 = v10;
    }

    public String getV11() {
        return v11;
    }

    public void setV11(String v11) {
        this.v11 = v11;
    }

    public String getV12() {
        return v12;
    }

    public void setV12(String v12) {
        this.v12 = v12;
    }

    public String getV14() {
        return v14;
    }

    public void setV14(String v14) {
        this.v14 = v14;
    }
}
