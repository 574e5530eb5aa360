/*
 * String constants for the ad SDK: the aggregated app identifier and the splash, interstitial and
 * banner placement IDs.
 */
package com.belvotia.equalizerplus;

public class Constants {
  // App聚合功能 APPID
  public static final String APPID = "YOUR_APP_ID";
  // 应用开屏广告SplashPosID
  public static final String SplashPosID = "YOUR_SPLASH_POS_ID";
  // 应用插屏广告位ID
  public static final String InterstitialPosID = "YOUR_INTERSTITIAL_POS_ID";
  // 应用Banner条广告位ID
  public static final String BannerPosID = "YOUR_BANNER_POS_ID";
}
