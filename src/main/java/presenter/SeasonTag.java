package presenter;

/**
 * The tag of a season chip: the key of its episodes.
 */
public class SeasonTag {
    private final String key;

    public SeasonTag(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
