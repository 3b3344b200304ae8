/*
 * Is the result bean SidogunDao returns from getBunyangSido and getBunyangSigu, one object per
 * sido or sigu row. It carries the row's position and name plus three sale counts. Room fills it
 * through the no-argument constructor and setters.
 */
package kr.co.zaltavel.city.room.unitmaker;

/**
 * The bunyang view of a sidogun row: position, name and the counts of scheduled, finished and
 * in-progress sales.
 */
public class BunyangSidogunEntry {
    /**
     * The sequence the DAO sorted the list by.
     */
    private int bunyangSidogunSeq;
    private String subType;
    private double latitude;
    private double longitude;
    /**
     * It holds a district's name as well when the entry comes from getBunyangSigu.
     */
    private String sidoName;
    /**
     * The three counts are ints, so a missing value reads as 0.
     */
    private int bunyangSchedule;
    private int bunyangDone;
    private int bunyangProgress;

    public int getBunyangSidogunSeq() {
        return bunyangSidogunSeq;
    }

    public void setBunyangSidogunSeq(int bunyangSidogunSeq) {
        this.bunyangSidogunSeq = bunyangSidogunSeq;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getSidoName() {
        return sidoName;
    }

    public void setSidoName(String sidoName) {
        this.sidoName = sidoName;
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
}
