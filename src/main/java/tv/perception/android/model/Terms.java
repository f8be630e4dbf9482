package tv.perception.android.model;

/**
 * The text of one set of terms, kept after it was loaded.
 */
public class Terms {
    private final String description;

    public Terms(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
