// Stand-in for the TopOn ad SDK's ad info: describes one shown ad.
package com.anythink.core.api;

import java.util.UUID;

public class ATAdInfo {

    // The stand-in serves every ad itself from one local source: no ad network, no revenue.
    private static final String LOCAL_SOURCE_ID = "local";
    private static final int NO_NETWORK_FIRM = 0;

    private final String networkPlacementId;
    private final String showId = UUID.randomUUID().toString();
    private final String topOnPlacementId;
    private final String adsourceId = LOCAL_SOURCE_ID;
    /**
     * Revenue is always 0.0 in this stub, whereas TopOn reports the shown ad's estimated revenue.
     */
    private final Double publisherRevenue = 0.0;
    private final int networkFirmId = NO_NETWORK_FIRM;

    public ATAdInfo(String placementId) {
        this.topOnPlacementId = placementId;
        this.networkPlacementId = placementId;
    }

    public String getNetworkPlacementId() {
        return networkPlacementId;
    }

    public String getShowId() {
        return showId;
    }

    public String getTopOnPlacementId() {
        return topOnPlacementId;
    }

    public String getAdsourceId() {
        return adsourceId;
    }

    public Double getPublisherRevenue() {
        return publisherRevenue;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    @Override
    public String toString() {
        return "ATAdInfo{networkPlacementId=" + networkPlacementId + ", showId=" + showId + ", topOnPlacementId="
                + topOnPlacementId + ", adsourceId=" + adsourceId + ", publisherRevenue=" + publisherRevenue
                + ", networkFirmId=" + networkFirmId + "}";
    }
}
