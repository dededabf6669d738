// Stand-in for Google Mobile Ads' AdMob adapter: the hosted ad service can't be had here. It only names
// the network whose extras an AdRequest carries (AdRequest.Builder.addNetworkExtrasBundle).
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
