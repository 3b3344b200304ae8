/*
 * One callback reporting a tapped agent marker's name and seq.
 */
package kr.co.zaltavel.city.renew.ui.map.markers.listener;

/**
 * Click on a real-estate agent marker of AgentMarkerManager.
 */
public interface OnAgentMarkerClick {

    void onAgentClick(String name, String seq);
}
