/*
 * Hands over the whole Property that PropertyMarkerManager last drew the tapped marker from.
 */
package kr.co.zaltavel.city.renew.ui.map.markers.listener;

import kr.co.zaltavel.city.data.map.Property;

/**
 * Click on a property (land, shop, building, ...) marker of PropertyMarkerManager.
 */
public interface OnPropertyCallback {

    void onPropertyClick(Property property);
}
