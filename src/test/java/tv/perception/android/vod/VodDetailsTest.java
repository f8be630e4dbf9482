/*
 * Robolectric tests of the VOD details screen, run against the Backend server on loopback. Before
 * each test the Harrow activity starts logged in, with a session on the server and the account's
 * first profile selected. Each test then opens a title's details through the same launch call the
 * app's rows use, and checks what the screen shows and what the server's data holds after clicks.
 * Waiting goes through await, which alternates main-looper time with real sleep, because the
 * server answers on its own threads. Some tests edit backend.data before opening a title, so the
 * screen loads the changed title.
 */
package tv.perception.android.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.MessageDialogFragment;

import app.resources.ResourceIds;

import backend.Backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.chip.ChipGroup;

import data.ProfileCache;

import dialogs.OptionDialog;

import auth.AccountApi;
import settings.AppSettings;

import home.HomeFragment;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import settings.SessionCleaner;

import tv.perception.android.R;
import tv.perception.android.model.Profile;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;
import tv.perception.android.player.Player;
import tv.perception.android.vod.content.details.mvp.confirm.VodConfirm;
import tv.perception.android.vod.content.details.mvp.details.MyContentDialog;
import tv.perception.android.vod.content.details.mvp.details.RatingDialog;
import tv.perception.android.vod.content.details.mvp.details.VodDetails;
import tv.perception.clients.mobile.android.Harrow;

@RunWith(RobolectricTestRunner.class)
public class VodDetailsTest {
    /**
     * A new server for each test, so edits to data and the per-method call counts never carry over
     * from one test to the next.
     */
    private Backend backend;
    /**
     * The activity that details are launched from; open reads its next started intent.
     */
    private ActivityController<Harrow> launcher;
    /**
     * Null until open runs; stop destroys it only when set, and open overwrites it, so a test that
     * opens a second title must destroy the first itself.
     */
    private ActivityController<VodDetails> details;

    @Before
    public void start() throws Exception {
        backend = new Backend();
        // Publishes this test's server address before any activity is built; stop clears it again.
        System.setProperty(Backend.SERVER_PROPERTY, backend.url());
        AppSettings.setClearPlatform(true);
        AccountApi.setUsername("viewer");
        // session(101) registers the key on the server with profile guid 101, so calls made with
        // it pass both the session check and the selected-profile check in Backend.answer.
        AccountApi.setSession(backend.session(101), null);
        // Parsed from the same JSON the server serves, so the app's cached profile matches the
        // server's first profile.
        ProfileCache.setSelectedProfile(new ObjectMapper().treeToValue(backend.data.get("account").get("profiles").get(0), Profile.class));
        SessionCleaner.setMessageShown(1);
        launcher = Robolectric.buildActivity(Harrow.class).setup();
        // open launches details from this activity, so setup waits until the home screen fills the
        // container.
        await(() -> launcher.get().getSupportFragmentManager().findFragmentById(ResourceIds.fragment_container) instanceof HomeFragment);
    }

    @After
    public void stop() throws Exception {
        if (details != null) {
            // Details is torn down before launcher.close, so the child screen never outlives its
            // parent.
            details.pause().stop().destroy();
        }
        launcher.close();
        // Backend.close ignores an IOException from shutdown, so a request still in flight does
        // not fail the test here.
        backend.close();
        System.clearProperty(Backend.SERVER_PROPERTY);
    }

    /**
     * Polls up to 250 rounds. Each round advances the main looper by 20 ms, running tasks that
     * come due, then sleeps 20 ms of real time for the server and network threads. That gives
     * about five seconds before the final assertTrue fails. A condition that turns true after
     * three rounds stops the loop at i = 3, and the last check passes.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Opens the title's details as the app's rows do, and waits for the server's data. */
    private VodDetails open(int id) throws InterruptedException {
        // Only the id is set, so everything the screen shows must come from its own getVodContent
        // call.
        VodContent content = new VodContent();
        content.setId(id);
        VodDetails.launchDetailsWithBundle(launcher.get(), null, content, null, 0);
        // Robolectric records the started intent instead of running it, so the intent is taken
        // from the launcher's shadow and built into a controller here; it is kept in details for
        // stop.
        details = Robolectric.buildActivity(VodDetails.class, shadowOf(launcher.get()).getNextStartedActivity()).setup();
        VodDetails screen = details.get();
        // The data counts as loaded once the summary has text and at least one
        // getVodRecommendations call has reached the server; the idle that follows runs whatever
        // the answers posted.
        await(() -> ((TextView) screen.findViewById(R.id.summary_text)).getText().length() > 0 && backend.calls("getVodRecommendations") > 0);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Throws if the view with that id is missing or is not a TextView.
     */
    private static String text(VodDetails screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theDetailsShowTheTitlesDataAndRecommendedRowsOnce() throws Exception {
        VodDetails screen = open(204);
        assertEquals("Night Train", text(screen, R.id.summary_text));
        assertTrue(text(screen, R.id.subtitle_text).startsWith("2020"));
        ViewGroup rows = screen.findViewById(R.id.list_container);
        await(() -> rows.getChildCount() > 0);
        // The row count is taken after the first bind, so the reload below can be checked against
        // it.
        int count = rows.getChildCount();
        assertNotNull(VodPortalTest.find(rows, "Films"));

        // a reload binds the same rows again, not a second set
        screen.onRefresh(0, null);
        // The reload has finished when the server has seen a second getVodContent and the frame
        // container is hidden again.
        await(() -> backend.calls("getVodContent") == 2 && screen.findViewById(R.id.frame_container).getVisibility() == View.GONE);
        assertEquals(count, rows.getChildCount());
    }

    /**
     * Depth-first search that returns the first RatingBar under view, or null. The instanceof in
     * the loop condition ends the loop at once for a plain View.
     */
    private static RatingBar ratingBar(View view) {
        if (view instanceof RatingBar) {
            return (RatingBar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RatingBar bar = ratingBar(((ViewGroup) view).getChildAt(i));
            if (bar != null) {
                return bar;
            }
        }
        return null;
    }

    @Test
    public void seasonChipsSwitchTheEpisodeRowAndAnEpisodeOpensItsDetails() throws Exception {
        VodDetails screen = open(205);
        ChipGroup chips = screen.findViewById(R.id.chips);
        RecyclerView episodes = screen.findViewById(R.id.recycler);
        // The title is set up with two seasons, one chip for each.
        assertEquals(2, chips.getChildCount());
        await(() -> VodPortalTest.find(episodes, "The Pier") != null);

        // Clicking the second chip must replace the row's episodes with that season's, where "Low
        // Water" is found.
        chips.getChildAt(1).performClick();
        await(() -> VodPortalTest.find(episodes, "Low Water") != null);
        VodPortalTest.find(episodes, "Low Water").performClick();
        // getNextStartedActivity also removes the intent from the shadow's queue; the next title
        // is passed as a serialized VodContent under "VodContent".
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(206, ((VodContent) next.getSerializableExtra("VodContent")).getId());
    }

    /**
     * Waits until a fragment of the type is attached to the activity's support manager, then
     * returns the first one. No looper work runs between the wait and the lookup, so the fragment
     * found is still there.
     */
    private static <T extends Fragment> T dialog(FragmentActivity activity, Class<T> type) throws InterruptedException {
        await(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return type.cast(activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /** The purchase dialog, which asks for the platform's confirmation (the PIN): types it and confirms. */
    private static void enterPin(VodDetails screen, String pin) throws InterruptedException {
        // The confirmation is a MessageDialogFragment; the 502 type argument tells it apart from
        // the error dialogs the same class shows.
        MessageDialogFragment dialog = dialog(screen, MessageDialogFragment.class);
        assertEquals(502, dialog.requireArguments().getInt("type"));
        ((EditText) dialog.getDialog().findViewById(R.id.et_inner)).setText(pin);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void threeOptionsGoThroughTheChooserToTheConfirmationWhichShowsTheUnpaidError() throws Exception {
        VodDetails screen = open(204);
        // Buttons are read by position in the top bar: the buy button first, "More options" last.
        ViewGroup buttons = screen.findViewById(R.id.top_bar);
        assertTrue(((Button) buttons.getChildAt(0)).getText().toString().startsWith("Buy for"));
        Button more = (Button) buttons.getChildAt(buttons.getChildCount() - 1);
        assertEquals("More options", more.getText().toString());
        assertTrue(more.isShown() && buttons.getChildAt(0).isShown());

        more.performClick();
        OptionDialog chooser = dialog(screen, OptionDialog.class);
        ListView options = ((AlertDialog) chooser.getDialog()).getListView();
        // Position 1 and id 1 select the chooser's second pricing option, whose id 5 the next
        // intent must carry.
        options.performItemClick(options.getChildAt(1), 1, 1);
        enterPin(screen, "4321");
        // The confirmation activity starts only after the server has answered, so the queue is
        // peeked until then; the get that follows takes the intent off the queue.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(VodConfirm.class.getName(), intent.getComponent().getClassName());
        assertEquals(5, ((VodPricingOption) intent.getSerializableExtra("pricint_option_tag")).getId());

        VodConfirm confirm = Robolectric.buildActivity(VodConfirm.class, intent).setup().get();
        await(() -> ((TextView) confirm.findViewById(R.id.noteText)).getText().length() > 0);
        assertEquals("Use the service for private viewing only.", ((TextView) confirm.findViewById(R.id.noteText)).getText().toString());
        assertTrue(((TextView) confirm.findViewById(R.id.priceText)).getText().toString().startsWith("Buy for"));
        assertEquals("Available for 48 hours", ((TextView) confirm.findViewById(R.id.countText)).getText().toString());
        assertNotNull(VodPortalTest.find(confirm.findViewById(R.id.header), "Weekend offer"));

        // setPaid was not called, so the server refuses the purchase with type 50 and "The payment
        // was not made".
        confirm.findViewById(R.id.purchase_button).performClick();
        MessageDialogFragment error = dialog(confirm, MessageDialogFragment.class);
        assertEquals("The payment was not made", ((TextView) error.getDialog().findViewById(android.R.id.message)).getText().toString());
        // purchaseVod returns that refusal before it writes the lease, so the title has no
        // availableUntil; the confirmation stays open.
        assertTrue(backend.data.get("vodContents").get(3).path("availableUntil").isMissingNode());
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void aPaidPurchaseRecordsTheLeaseAndStartsPlayback() throws Exception {
        // Must be set before the purchase call reaches the server; paid is read when the call is
        // answered.
        backend.setPaid(true);
        VodDetails screen = open(202);
        ViewGroup buttons = screen.findViewById(R.id.top_bar);
        // a wrong PIN is refused with the server's text
        buttons.getChildAt(0).performClick();
        // The server's confirm check refuses 1111 with "Wrong " plus the platform's confirmation
        // type in lower case, which gives "Wrong pin" here.
        enterPin(screen, "1111");
        await(() -> screen.getSupportFragmentManager().findFragmentByTag("dialog14") != null);
        AlertDialog refusal = (AlertDialog) ((MessageDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog14")).getDialog();
        assertEquals("Wrong pin", ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The refusal must be gone before the next enterPin, or dialog() could return it instead
        // of the new confirmation.
        await(() -> screen.getSupportFragmentManager().findFragmentByTag("dialog14") == null);

        buttons.getChildAt(0).performClick();
        enterPin(screen, "4321");
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        ActivityController<VodConfirm> confirm = Robolectric.buildActivity(VodConfirm.class, intent).setup();
        confirm.get().findViewById(R.id.purchase_button).performClick();
        // The server writes the lease only on the paid path, and the confirmation closes itself
        // once it succeeds.
        await(() -> confirm.get().isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(confirm.get()).getResultCode());
        assertEquals(202, Player.getInstance().getContent().getId());
        assertTrue(ProfileCache.getPurchasedContents().stream().anyMatch(c -> c.getId() == 202));
        // Backend sets availableUntil to the current time plus the option's leaseTime, so it lies
        // in the future right after the purchase.
        assertTrue(backend.data.get("vodContents").get(1).get("availableUntil").asLong() > System.currentTimeMillis());

        // back on the details the title reloads as leased: its button plays it
        shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, null);
        await(() -> "Play".equals(((Button) buttons.getChildAt(0)).getText().toString()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.image_text).getVisibility());
    }

    @Test
    public void aTitleWhoseOnlyOptionHasEndedShowsItIsNotForRentWithNoButton() throws Exception {
        ((ObjectNode) backend.data.get("vodContents").get(1).get("pricingOptions").get(0)).put("availableUntil", 1000);
        VodDetails screen = open(202);
        assertEquals(View.GONE, ((ViewGroup) screen.findViewById(R.id.top_bar)).getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.title_text).getVisibility());
        assertEquals("Not for rent", text(screen, R.id.title_text));
    }

    @Test
    public void loggedOutTheButtonAsksForTheLoginAndItsResultReloads() throws Exception {
        // Cleared before open, so the screen loads in its logged-out state.
        AccountApi.setUsername(null);
        VodDetails screen = open(202);
        Button login = (Button) ((ViewGroup) screen.findViewById(R.id.top_bar)).getChildAt(0);
        assertEquals("Log in", login.getText().toString());
        login.performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // The login request code is the title's id, 202.
        assertEquals(202, started.requestCode);

        // The username is restored before the result is delivered, so the reload that follows runs
        // as the logged-in viewer.
        AccountApi.setUsername("viewer");
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, null);
        await(() -> backend.calls("getVodContent") == 2);
    }

    @Test
    public void continueWatchingPlaysFromTheSavedPosition() throws Exception {
        // Backend.getVodContent adds lastPlayedPosition from the saved play positions of the
        // session's profile, 101; for this title that is the position the player must start from.
        VodDetails screen = open(201);
        Button resume = screen.findViewById(R.id.close_button);
        assertEquals(View.VISIBLE, resume.getVisibility());
        assertTrue(resume.getText().toString().startsWith("Continue watching"));
        resume.performClick();
        assertEquals(201, Player.getInstance().getContent().getId());
        assertEquals(1200000, Player.getInstance().getCurrentPosition());
    }

    @Test
    public void rateMyContentShareAndShareWithProfilesReachTheServer() throws Exception {
        // the account's profiles as the picker loads them
        ProfileCache.setProfiles(Arrays.asList(new ObjectMapper().treeToValue(backend.data.get("account").get("profiles"), Profile[].class)));
        ((ObjectNode) backend.data.get("vodContents").get(1)).put("availableUntil", System.currentTimeMillis() + 3600000).put("ownerProfileGuid", "101");
        VodDetails screen = open(202);
        // The live node in the server's data; the server's calls edit this object, so path reads
        // below see each change as it happens.
        JsonNode title = backend.data.get("vodContents").get(1);

        screen.findViewById(R.id.rating_button).performClick();
        RatingDialog rating = dialog(screen, RatingDialog.class);
        ratingBar(rating.getDialog().getWindow().getDecorView()).setRating(4);
        ((AlertDialog) rating.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // rateVod stores the rating as an int, and the button text changes only after the server
        // has answered.
        await(() -> title.path("rating").asInt() == 4 && "Rated".equals(text(screen, R.id.rating_button)));

        screen.findViewById(R.id.my_content_button).performClick();
        ListView choices = ((AlertDialog) dialog(screen, MyContentDialog.class).getDialog()).getListView();
        // The second choice must reach setVodStatus with status 4, the only status for which the
        // server sets watched to true.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        await(() -> title.path("watched").asBoolean() && "Watched".equals(text(screen, R.id.my_content_button)));

        screen.findViewById(R.id.share_button).performClick();
        // The share button only opens the system chooser; the server is not called.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());

        Button shared = screen.findViewById(R.id.action_button);
        assertEquals("Share", shared.getText().toString());
        shared.performClick();
        // action_button calls setVodShared, which stores shared as true.
        await(() -> title.path("shared").asBoolean());
    }

    @Test
    public void theScreenReloadsWhenTheTitleBecomesAvailableAndRebindsAtLeaseEnd() throws Exception {
        ((ObjectNode) backend.data.get("vodContents").get(1)).put("availableFrom", System.currentTimeMillis() + 3000);
        open(202);
        await(() -> backend.calls("getVodContent") == 2);
        // Destroyed here because the next open replaces details.
        details.pause().stop().destroy();

        ((ObjectNode) backend.data.get("vodContents").get(0)).put("availableUntil", System.currentTimeMillis() + 3000);
        VodDetails leased = open(201);
        assertEquals(View.VISIBLE, leased.findViewById(R.id.image_text).getVisibility());
        // The lease ends three seconds after it is written; the indicator must hide by itself,
        // within await's five seconds.
        await(() -> leased.findViewById(R.id.image_text).getVisibility() == View.GONE);
    }
}
