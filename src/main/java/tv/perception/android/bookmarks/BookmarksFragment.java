/*
 * Shows bookmark positions as a plain text list in a ListView it creates itself. The arguments
 * carry an Epg and a PvrRecording. Without a recording, the programme's own bookmarks are shown at
 * once. With one, they are fetched on an ApiTask and shown when the reply arrives, or an API error
 * dialog opens instead. Either way, showBookmarks copies the list, sorts it by position and
 * formats each entry.
 */
package tv.perception.android.bookmarks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.dialog.MessageDialogFragment;
import app.resources.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import tasks.ApiTask;

import tv.perception.android.model.Bookmark;
import tv.perception.android.model.Epg;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.PingResponse;

import util.PhoneFormatter;

/**
 * The bookmarks of a programme (those it carries) or of a recording (read from the server), in
 * their order.
 */
public class BookmarksFragment extends BaseFragment {
    /**
     * One shared builder instance; its private constructor leaves this field as the only way to
     * get one.
     */
    public static final ArgumentsBuilder ARGUMENTS_BUILDER = new ArgumentsBuilder();

    private ListView list;

    public static final class ArgumentsBuilder {
        private ArgumentsBuilder() {
        }

        /**
         * Either value may be null; onViewCreated uses the recording whenever one is present.
         */
        public Bundle createArguments(Epg epg, PvrRecording pvrRecording) {
            Bundle args = new Bundle();
            args.putSerializable("epg", epg);
            args.putSerializable("pvr_recording", pvrRecording);
            return args;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ListView(inflater.getContext());
        return list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Epg epg = (Epg) requireArguments().getSerializable("epg");
        PvrRecording recording = (PvrRecording) requireArguments().getSerializable("pvr_recording");
        if (recording == null) {
            // A missing programme yields an empty list rather than an error.
            showBookmarks(epg != null ? epg.getBookmarks() : null);
            return;
        }
        new ApiTask<Void, Void, PingResponse>() {
            @Override
            protected PingResponse doInBackground(Void... params) {
                return ApiClient.getPvrBookmarks(recording.getId());
            }

            @Override
            protected void onPostExecute(PingResponse response) {
                // The fragment's view may be gone by the time the reply arrives; in that case
                // nothing is touched.
                if (getView() == null) {
                    return;
                }
                // An error type of 0 is treated as success.
                if (response.getErrorType() == 0) {
                    showBookmarks(response.getBookmarks());
                } else {
                    MessageDialogFragment.showApiError(getParentFragmentManager(), response);
                }
            }
        }.execute();
    }

    private void showBookmarks(List<Bookmark> bookmarks) {
        // The list is copied so the caller's list keeps its order, and null becomes an empty list.
        List<Bookmark> sorted = bookmarks != null ? new ArrayList<>(bookmarks) : new ArrayList<>();
        // A null comparator uses Bookmark's compareTo, which sorts by ascending position.
        sorted.sort(null);
        List<String> positions = new ArrayList<>();
        for (Bookmark bookmark : sorted) {
            positions.add(PhoneFormatter.formatBookmark(bookmark.getPosition(), requireContext()));
        }
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, positions));
    }
}
