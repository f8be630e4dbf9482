package restriction;

import java.io.Serializable;

/**
 * Content that a profile's PIN may lock. An entered PIN opens locked content until unlockedUntil.
 */
public abstract class RestrictableItem implements Serializable {
    public static volatile long unlockedUntil;

    public abstract boolean isProtected();

    public abstract boolean isRestricted();

    public boolean hasPasswordExpired() {
        return System.currentTimeMillis() >= unlockedUntil;
    }
}
