/*
 * Hosts the bookmarks screen for an Epg item or a PVR recording. Callers go through the static
 * launcher, which packs the fragment arguments, the fragment class name and a content view layout
 * id into the intent before starting the activity.
 */
package tv.perception.android.bookmarks;

import app.resources.LayoutIds;
import app.resources.ResourceIds2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import tv.perception.android.FrameActivity;
import tv.perception.android.model.Epg;
import tv.perception.android.model.PvrRecording;

public final class BookmarksActivity extends FrameActivity {
    public static final Launcher launcher = new Launcher();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Toolbar and up navigation are switched on at creation. The title is set in onStart
        // instead, so it is reapplied each time the screen becomes visible.
        setHomeAsUpEnabled(true);
        setToolbarEnabled(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setHeaderTitle(ResourceIds2.BOOKMARKS_TITLE, 0);
    }

    @Override
    public boolean isDetailScreen() {
        return true;
    }


    public static final class Launcher {
        private Launcher() {
        }

        public final void start(Context context, Epg epg, PvrRecording pvrRecording) {
            Intent intent = new Intent(context, BookmarksActivity.class);
            // The extras start from the bundle made by the fragment's arguments builder. The epg
            // and the recording therefore travel in one bundle together with the replace tag and
            // the fragment class name.
            Bundle extras = BookmarksFragment.ARGUMENTS_BUILDER.createArguments(epg, pvrRecording);
            extras.putString("replace_fragment_tag", "replace_fragment_value");
            extras.putString("class", BookmarksFragment.class.getName());
            intent.putExtras(extras);
            intent.putExtra("tv.perception.android.EXTRA_CONTENT_VIEW", LayoutIds.BOOKMARKS_CONTENT_VIEW);
            context.startActivity(intent);
        }
    }
}
