package settings;

/**
 * The settings on tablets: the same entries.
 */
public class TvSettingsFragment extends SettingsFragment {
    public static TvSettingsFragment newInstance() {
        return new TvSettingsFragment();
    }
}
