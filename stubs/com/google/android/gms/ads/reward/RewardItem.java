// Stand-in for Google Mobile Ads' RewardItem: the reward of a watched video (none is ever given).
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
