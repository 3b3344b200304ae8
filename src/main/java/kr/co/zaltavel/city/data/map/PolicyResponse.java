/*
 * Read-only wrapper around the policy markers of the visible area.
 */
package kr.co.zaltavel.city.data.map;

import java.util.List;

/**
 * Policy markers of the visible area.
 */
public class PolicyResponse {

    private List<MarkerPolicy> policyList;

    public List<MarkerPolicy> getPolicyList() {
        return policyList;
    }
}
