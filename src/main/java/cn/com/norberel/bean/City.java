package cn.com.norberel.bean;

/**
 * The city picked on the delivery tab or in CityActivity. It is a single static value, null until
 * something sets it; readers fall back to the saved "CurrentCity" when it is null or empty.
 */
public class City {
    public static String city;
}
