package com.unity3d.player;

/**
 * The app's own ad settings that Starter2 reads: "1" switches on the interstitial after loading,
 * the consent call and the do-not-sell call; iSappId is the IronSource app key, left empty.
 */
public class Starter1 {
    public static String initialAd = "1";
    public static String iSappId = "";
    public static String consentS = "1";
    public static String doNotSellS = "1";
}
