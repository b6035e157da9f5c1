/** Stand-in for the AppLovin MAX SDK (ad service): told the revenue an ad paid. */
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
