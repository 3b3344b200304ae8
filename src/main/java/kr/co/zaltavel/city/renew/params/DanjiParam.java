/*
 * Holds the building-type digits and six range bounds as strings, which toParam() passes on
 * unchanged. isApt() classifies the digit string and also picks the button background, so setDanji
 * changes both what is requested and how the danji button looks.
 */
package kr.co.zaltavel.city.renew.params;

import androidx.annotation.DrawableRes;

import kr.co.zaltavel.city.R;

/**
 * The building types the map shows, with the year, price and size ranges chosen on the danji
 * page. Each selected type is one digit of danji: 1 apartment, 2 officetel, 3 to 7 the other
 * building and land types. An empty danji hides the pins.
 */
public class DanjiParam {

    /** Apartments and officetels, as the map starts. */
    private String danji = "12";
    /**
     * The range bounds start empty, which toParam() emits as empty values such as "&min_year=".
     */
    private String yearMin = "";
    private String yearMax = "";
    private String priceMin = "";
    private String priceMax = "";
    private String pyMin = "";
    private String pyMax = "";

    /**
     * Whether only apartment-type buildings (1 and 2) are shown; the map then stops zooming
     * earlier.
     */
    public boolean isApt() {
        // matches() needs the whole string to consist of 1s and 2s. "1", "21" and "112" give true,
        // while "123", "3" and "" give false.
        return !danji.isEmpty() && danji.matches("[12]+");
    }

    /**
     * Background of the danji button for the current selection: the plain toggle for apartments
     * and officetels, another one when other building types are shown.
     */
    @DrawableRes
    public int getBackgroundResource() {
        // An empty selection, or any digit other than 1 and 2, selects the etc drawable.
        return isApt() ? R.drawable.bg_toggle : R.drawable.selector_danji_etc;
    }

    /**
     * The settings as query parameters for the danji page, starting with "&".
     */
    public String toParam() {
        // The values are concatenated unencoded. With the defaults the result is
        // "&danji=12&min_year=&max_year=&min_price=&max_price=&min_py=&max_py=".
        return "&danji=" + danji
                + "&min_year=" + yearMin + "&max_year=" + yearMax
                + "&min_price=" + priceMin + "&max_price=" + priceMax
                + "&min_py=" + pyMin + "&max_py=" + pyMax;
    }

    public String getDanji() {
        return danji;
    }

    public void setDanji(String danji) {
        this.danji = danji;
    }

    public String getYearMin() {
        return yearMin;
    }

    public void setYearMin(String yearMin) {
        this.yearMin = yearMin;
    }

    public String getYearMax() {
        return yearMax;
    }

    public void setYearMax(String yearMax) {
        this.yearMax = yearMax;
    }

    public String getPriceMin() {
        return priceMin;
    }

    public void setPriceMin(String priceMin) {
        this.priceMin = priceMin;
    }

    public String getPriceMax() {
        return priceMax;
    }

    public void setPriceMax(String priceMax) {
        this.priceMax = priceMax;
    }

    public String getPyMin() {
        return pyMin;
    }

    public void setPyMin(String pyMin) {
        this.pyMin = pyMin;
    }

    public String getPyMax() {
        return pyMax;
    }

    public void setPyMax(String pyMax) {
        this.pyMax = pyMax;
    }
}
