package tv.perception.android.epg;

import app.resources.BaseFragment;
import app.resources.DialogHost;
import app.resources.ResourceIds;
import tv.perception.android.model.Epg;

/**
 * A programme of the TV guide; expanding it opens the programme's details.
 */
public class EpgItemView {

    public static void expand(BaseFragment fragment, DialogHost host, Epg epg) {
        EpgDetails.showProgram(fragment.getParentFragmentManager(), ResourceIds.fragment_container, epg, null, null);
    }
}
