/** Stand-in for the AppLovin MAX SDK (ad service): the reward handed to onUserRewarded (carries nothing here). */
package com.applovin.mediation;

public class MaxReward {
}
