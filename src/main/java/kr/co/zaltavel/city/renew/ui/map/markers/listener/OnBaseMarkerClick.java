package kr.co.zaltavel.city.renew.ui.map.markers.listener;

/**
 * Clicks on the building markers of OfficetelMarkerManager and DasedeMarkerManager.
 */
public interface OnBaseMarkerClick {

    /**
     * The building marker itself was tapped.
     *
     * @param title        building name
     * @param seq          building seq
     * @param buildingType building type, passed on to the detail screen
     */
    void onBaseMarkerClick(String title, String seq, String buildingType);

    /**
     * The offer (매물) bubble of a building was tapped.
     *
     * @param name building name
     * @param apt  building seq
     * @param type building type
     */
    void onOfferClick(String name, String apt, String type);
}
