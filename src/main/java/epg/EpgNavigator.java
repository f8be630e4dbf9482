/*
 * Replaces the given container with a new guide screen whose arguments carry the programme under
 * the key extra_epg. The transaction is added to the back stack, so Back returns to the previous
 * screen.
 */
package epg;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import tv.perception.android.model.Epg;

/**
 * Opens the TV guide at a programme.
 */
public final class EpgNavigator {

    public static void open(FragmentManager fragmentManager, int containerId, Epg epg) {
        EpgFragment fragment = EpgFragment.newInstance();
        Bundle args = new Bundle();
        args.putSerializable("extra_epg", epg);
        fragment.setArguments(args);
        fragmentManager.beginTransaction()
                .replace(containerId, fragment, EpgFragment.TAG)
                .addToBackStack(EpgFragment.TAG)
                .commit();
    }
}
