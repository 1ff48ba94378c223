package cn.welsaren.health;

/**
 * Values shared between the app's screens.
 */
public class Constants {
    /** The H5 host screen last shown ("MainActivity" or "ShopActivity"). */
    public static String Show_Actovity = "";
}
