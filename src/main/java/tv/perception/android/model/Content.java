package tv.perception.android.model;

import restriction.RestrictableItem;

/**
 * A recording or a video on demand: something with an id and a resume position.
 */
public abstract class Content extends RestrictableItem {

    public abstract int getId();

    public abstract long getLastPlayedPosition();

    public abstract int getImageAverageColor();

    public abstract String getImageUrl();
}
