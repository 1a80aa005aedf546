// Stand-in for Google Mobile Ads' RewardItem: no reward is ever given here.
package com.google.android.gms.ads.reward;

/**
 * Has no getType or getAmount, unlike the SDK's interface.
 */
public interface RewardItem {
}
