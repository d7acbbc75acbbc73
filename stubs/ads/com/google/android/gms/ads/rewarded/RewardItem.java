// Stand-in for Google Mobile Ads (an ad service that is not rebuilt here): it serves no ad.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
