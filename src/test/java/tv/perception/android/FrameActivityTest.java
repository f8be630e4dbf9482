/*
 * Tests FrameActivity, which hosts the fragment whose class name arrives in its "class" extra. The
 * first test checks that a result from an activity it started is passed back as its own result,
 * and that it then finishes. The second checks that recreating it restores the hosted fragment
 * rather than adding a second one. The third checks that with no extras, back closes it.
 */
package tv.perception.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.resources.ResourceIds;
import browser.BrowserFragment;

@RunWith(RobolectricTestRunner.class)
public class FrameActivityTest {

    @Test
    public void hostsTheFragmentNamedInItsExtrasAndPassesAResultBack() {
        // The "class" extra carries the fully qualified fragment class name the activity
        // instantiates in its fragment container.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameActivity.class)
                .putExtra("class", BrowserFragment.class.getName());
        FrameActivity activity = Robolectric.buildActivity(FrameActivity.class, intent).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(ResourceIds.fragment_container) instanceof BrowserFragment);

        Intent login = new Intent(Intent.ACTION_VIEW);
        // Any activity started for a result will do here. Request code 202 and the "Result" extra
        // of 103 are what the host receives back.
        activity.startActivityForResult(login, 202);
        Intent data = new Intent().putExtra("Result", 103);
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, data);

        // The activity sets its own result to RESULT_OK with the very same Intent object and
        // finishes, so whoever started it sees the inner result unchanged.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertSame(data, shadowOf(activity).getResultIntent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreatingKeepsOneHostedFragment() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameActivity.class)
                .putExtra("class", BrowserFragment.class.getName());
        ActivityController<FrameActivity> controller = Robolectric.buildActivity(FrameActivity.class, intent).setup();

        controller.recreate();

        // Exactly one fragment after recreate means the restored fragment is kept and no second
        // copy is added on the new onCreate.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void backWithoutExtrasClosesTheScreen() {
        // With no intent at all there is no "class" extra. Back must still finish the activity.
        FrameActivity activity = Robolectric.buildActivity(FrameActivity.class).setup().get();

        activity.onBackPressed();

        assertTrue(activity.isFinishing());
    }
}
