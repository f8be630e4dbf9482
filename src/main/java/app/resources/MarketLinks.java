package app.resources;

/**
 * The app's page in the store.
 */
public abstract class MarketLinks {
    public static String url = "market://details?id=tv.perception.android";
}
