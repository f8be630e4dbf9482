/*
 * Abstract restrictable, serializable item with start and end times; subclasses supply the times
 * and the restriction and password checks, and only the end time can be set.
 */
package tv.perception.android.model;

import restriction.RestrictableItem;

import java.io.Serializable;

public abstract class Mask extends RestrictableItem implements Serializable {
    private static final long serialVersionUID = 6928601787346089650L;

    public abstract long getEndTime();

    public abstract long getStartTime();

    @Override
    public abstract boolean isRestricted();

    public abstract boolean needsPassword();

    public abstract void setEndTime(long endTime);
}
