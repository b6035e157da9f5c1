/** Stand-in for the AppLovin MAX SDK (ad service): one loaded or shown ad, as handed to the listeners. */
package com.applovin.mediation;

public class MaxAd {

    private final String adUnitId;
    private final MaxAdFormat format;
    private final String placement;
    private final String creativeId;
    private final double revenue;

    public MaxAd(String adUnitId, MaxAdFormat format, String placement, String creativeId, double revenue) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.placement = placement;
        this.creativeId = creativeId;
        this.revenue = revenue;
    }

    public String getPlacement() {
        return placement;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Always "AppLovin" here; the real ad names the network that served it.
     */
    public String getNetworkName() {
        return "AppLovin";
    }

    public String getNetworkPlacement() {
        return adUnitId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public double getRevenue() {
        return revenue;
    }

    public MaxAdFormat getFormat() {
        return format;
    }
}
