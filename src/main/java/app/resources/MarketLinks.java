package app.resources;

/**
 * The app's page in the store.
 */
public abstract class MarketLinks {
    public static String url = "market://details?id=tv.perception.android";

    /**
     * Another store that offers the app; none here.
     */
    public static String ALTERNATIVE_STORE_URL = null;
}
