/*
 * Holds the auction layer's selection as strings. The constructor sets kinds and states, setters
 * change the rest, and toParam() concatenates all seven fields into one query fragment. The
 * optional fields start empty, so they print as empty values rather than the text "null".
 */
package kr.co.zaltavel.city.renew.params;

/**
 * The auction (bid) layer settings of the map, as chosen on the bid page. They go to the pin
 * requests as filter values and back to the bid page with toParam().
 */
public class AuctionParam {

    /** Selected auction kinds, comma separated; "" means the layer is off. */
    private String auction;
    /**
     * Mode and the price and state bounds default to "", so toParam() emits, for example,
     * "&auc_mode=" until they are set.
     */
    private String auctionMode = "";
    /** Selected auction states, comma separated. */
    private String state;
    private String minPrice = "";
    private String maxPrice = "";
    private String minState = "";
    private String maxState = "";

    public AuctionParam(String auction, String state) {
        this.auction = auction;
        this.state = state;
    }

    /**
     * The settings as query parameters for the bid page, starting with "&".
     */
    public String toParam() {
        // Values are appended as given, without URL encoding. A null auction or state would appear
        // as the text "null". Example: auction "1,2" and state "3" with every other field empty
        // give
        // "&auction=1,2&auc_mode=&state=3&auction_p_min=&auction_p_max=&auction_s_min=&auction_s_max=".
        return "&auction=" + auction
                + "&auc_mode=" + auctionMode
                + "&state=" + state
                + "&auction_p_min=" + minPrice
                + "&auction_p_max=" + maxPrice
                + "&auction_s_min=" + minState
                + "&auction_s_max=" + maxState;
    }

    public String getAuction() {
        return auction;
    }

    public void setAuction(String auction) {
        this.auction = auction;
    }

    public String getAuctionMode() {
        return auctionMode;
    }

    public void setAuctionMode(String auctionMode) {
        this.auctionMode = auctionMode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getMinState() {
        return minState;
    }

    public void setMinState(String minState) {
        this.minState = minState;
    }

    public String getMaxState() {
        return maxState;
    }

    public void setMaxState(String maxState) {
        this.maxState = maxState;
    }
}
