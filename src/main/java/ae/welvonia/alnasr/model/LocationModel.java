/*
 * All location values are static, so every instance and every caller share one mode, latitude,
 * longitude, altitude and accuracy.
 */
package ae.welvonia.alnasr.model;

public class LocationModel {

    public static int mode;
    public static double latitude;
    public static double longitude;
    public static double altitude;
    public static double accuracy;

    public LocationModel() {}
}
