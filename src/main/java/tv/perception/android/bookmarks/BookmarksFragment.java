package tv.perception.android.bookmarks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resources.BaseFragment;

import tv.perception.android.R;
import tv.perception.android.model.Epg;
import tv.perception.android.model.PvrRecording;

/**
 * The bookmarks of a programme or a recording.
 */
public class BookmarksFragment extends BaseFragment {
    public static final ArgumentsBuilder ARGUMENTS_BUILDER = new ArgumentsBuilder();

    public static final class ArgumentsBuilder {
        private ArgumentsBuilder() {
        }

        public Bundle createArguments(Epg epg, PvrRecording pvrRecording) {
            Bundle args = new Bundle();
            args.putSerializable("epg", epg);
            args.putSerializable("pvr_recording", pvrRecording);
            return args;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.plain_screen, container, false);
    }
}
