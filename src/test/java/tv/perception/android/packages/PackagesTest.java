/*
 * Drives the package screens end to end against a local Backend. It covers logging in onto a
 * startup package's details, subscribing through PIN or one-time-code dialogs and the confirm
 * screen, cancelling a billed subscription, and the upsell panel inside the player. Backend data
 * is edited before Harrow is built, so the app starts with the changed platform and package
 * entries. Robolectric only records started activities, so startNext takes the recorded intent and
 * builds the activity from it. dialog and confirmInput find dialog fragments by tag, and waitFor
 * advances the main looper until a condition holds, failing the test if it never does.
 */
package tv.perception.android.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.login.LoginFragment;
import backend.Backend;
import com.fasterxml.jackson.databind.node.ArrayNode;
import data.ProfileCache;
import auth.AccountApi;
import settings.AppSettings;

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
import org.robolectric.util.ReflectionHelpers;

import purchase.PackageActions;

import settings.SessionCleaner;
import tv.perception.android.App;
import tv.perception.android.R;
import tv.perception.android.model.Package;
import tv.perception.android.packages.confirm.PackageConfirm;
import tv.perception.android.packages.details.PackageDetails;
import tv.perception.android.player.Player;
import tv.perception.android.player.PlayerActivity;
import tv.perception.clients.mobile.android.Harrow;

@RunWith(RobolectricTestRunner.class)
public class PackagesTest {
    private Backend backend;
    private ActivityController<Harrow> controller;
    /**
     * Set only by the panel tests, so stop checks it for null.
     */
    private ActivityController<PlayerActivity> playerScreen;

    @Before
    public void start() throws Exception {
        backend = new Backend();
        System.setProperty(Backend.SERVER_PROPERTY, backend.url());
        AppSettings.setClearPlatform(true);
        // pendingKeys is static, so it is cleared to keep keys from an earlier test out of this
        // one.
        App.pendingKeys.clear();
        SessionCleaner.setMessageShown(1);
        // No profile is selected; the login tests also strip the profile feature from the
        // platform.
        ProfileCache.setSelectedProfile(null);
    }

    @After
    public void stop() throws Exception {
        // Every test sets controller, through loginToTheDefaultPackage or directly, so it is torn
        // down without a check.
        controller.pause().stop().destroy();
        // a player screen left running would take the player's next refusal in later test classes
        if (playerScreen != null) {
            playerScreen.pause().stop().destroy();
        }
        backend.close();
        System.clearProperty(Backend.SERVER_PROPERTY);
    }

    /** Logs in on an operator without profiles that offers the cinema package after login. */
    private PackageDetails loginToTheDefaultPackage() throws InterruptedException {
        backend.data.with("platform").put("startupPacketId", "cinema");
        ArrayNode features = backend.data.with("platform").withArray("supportedFeatures");
        // Walks backwards so removing an entry does not shift indices still to be visited; every
        // PROFILES entry goes, duplicates included.
        for (int i = features.size() - 1; i >= 0; i--) {
            if (features.get(i).asText().equals("PROFILES")) {
                features.remove(i);
            }
        }
        // Built only after the data edits above, so the app starts with them in place.
        controller = Robolectric.buildActivity(Harrow.class).setup();
        waitFor(() -> controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LoginFragment);
        View login = controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView();
        ((TextView) login.findViewById(R.id.user_name)).setText("viewer");
        ((TextView) login.findViewById(R.id.password)).setText("secret");
        login.findViewById(R.id.login).performClick();
        // After the login click the launcher starts PackageDetails, which is built here and
        // returned.
        return (PackageDetails) startNext(controller.get(), PackageDetails.class);
    }

    @Test
    public void afterLoginTheDefaultPackageShowsItsDetails() throws InterruptedException {
        PackageDetails details = loginToTheDefaultPackage();

        assertEquals("Cinema", text(details, R.id.title_text));
        // The meta line puts the middle dot straight after "channels", with a space only after it.
        assertEquals("2 TV channels\u00b7 2 titles", text(details, R.id.meta_info_text));
        assertTrue(text(details, R.id.price_text).contains("9.99"));
        assertEquals("Half price for a month", text(details, R.id.campaign_message_text));
        assertEquals(View.VISIBLE, details.findViewById(R.id.campaign_layout).getVisibility());
        assertEquals("Films every night and the box office on demand.", text(details, R.id.description_text));
        assertEquals(View.GONE, details.findViewById(R.id.active_subscription_layout).getVisibility());
        assertEquals("Subscribe", text(details, R.id.subscribe_button));
        ViewGroup channels = details.findViewById(R.id.channels_layout);
        // Two channel rows; the second is Box Office.
        assertEquals(2, channels.getChildCount());
        assertEquals("Box Office", ((TextView) channels.getChildAt(1)).getText().toString());
    }

    @Test
    public void thePackageImageRequestResumesThePostponedEnterTransition() throws InterruptedException {
        ((com.fasterxml.jackson.databind.node.ObjectNode) backend.data.get("packages").get(1)).putArray("images").addObject().put("url", backend.url() + "images/cinema.png");
        PackageDetails details = loginToTheDefaultPackage();

        // Reads the activity's private transition state by reflection; the test passes once
        // mIsEnterPostponed turns false after the image request.
        Object transitions = ReflectionHelpers.getField(details, "mActivityTransitionState");
        waitFor(() -> !(Boolean) ReflectionHelpers.getField(transitions, "mIsEnterPostponed"));
    }

    @Test
    public void subscribingAsksForThePinThenShowsTheTermsAndTheUnpaidError() throws InterruptedException {
        PackageDetails details = loginToTheDefaultPackage();

        details.findViewById(R.id.subscribe_button).performClick();
        // 1111 is answered by dialog14 reading "Wrong pin", while 4321 below goes on to
        // PackageConfirm.
        confirmInput(details, "dialog502", "1111");
        assertEquals("Wrong pin", ((TextView) dialog(details, "dialog14").findViewById(android.R.id.message)).getText().toString());

        details.findViewById(R.id.subscribe_button).performClick();
        confirmInput(details, "dialog502", "4321");
        PackageConfirm confirm = (PackageConfirm) startNext(details, PackageConfirm.class);
        AlertDialog terms = dialog(confirm, "dialog503");
        assertTrue(((TextView) terms.findViewById(android.R.id.message)).getText().toString().contains("Cinema Plus"));
        // With the Backend not yet paid, declining the terms ends in "The payment was not made";
        // the subscription stays inactive and the confirm screen stays open.
        terms.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("The payment was not made", ((TextView) dialog(confirm, "dialog50").findViewById(android.R.id.message)).getText().toString());

        assertFalse(backend.data.get("packages").get(1).get("subscription").get("active").asBoolean());
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void paidTheConfirmedSubscriptionEndsTheFlowWithTheBilledPackage() throws InterruptedException {
        PackageDetails details = loginToTheDefaultPackage();
        // setPaid(true) lets the same flow succeed.
        backend.setPaid(true);

        details.findViewById(R.id.subscribe_button).performClick();
        confirmInput(details, "dialog502", "4321");
        PackageConfirm confirm = (PackageConfirm) startNext(details, PackageConfirm.class);
        dialog(confirm, "dialog503").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(confirm::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        // Robolectric does not pass results between activities, so confirm's RESULT_OK is handed
        // to details by hand, and details then finishes.
        shadowOf(details).receiveResult(confirm.getIntent(), Activity.RESULT_OK, shadowOf(confirm).getResultIntent());
        assertTrue(details.isFinishing());
        assertTrue(backend.data.get("packages").get(1).get("subscription").get("billed").asBoolean());
    }

    @Test
    public void withOneTimeCodesTheSubscriptionAsksForTheCodeTheServerSent() throws InterruptedException {
        // With OTP confirmation the dialog only appears once the server has answered the subscribe
        // click, hence the explicit wait for it.
        backend.data.with("platform").put("purchaseConfirmationType", "OTP");
        PackageDetails details = loginToTheDefaultPackage();

        details.findViewById(R.id.subscribe_button).performClick();
        waitFor(() -> details.getSupportFragmentManager().findFragmentByTag("dialog502") != null);
        confirmInput(details, "dialog502", backend.otpCode);

        // startNext fails the test if PackageConfirm is never started, so it needs no assertion of
        // its own.
        startNext(details, PackageConfirm.class);
    }

    @Test
    public void theUpsellPanelShowsTwoRowsItsButtonReachesThePlayerAndMoreOpensTheList() throws InterruptedException {
        controller = Robolectric.buildActivity(Harrow.class).setup();
        // Waits until the packages have loaded into AppSettings, since the panel is given them
        // below.
        waitFor(() -> AppSettings.getPackage("sports") != null);
        // Kept in playerScreen so stop destroys it.
        PlayerActivity player = (playerScreen = Robolectric.buildActivity(PlayerActivity.class).setup()).get();
        PackageSelectionPlayer panel = (PackageSelectionPlayer) LayoutInflater.from(player).inflate(R.layout.package_selection_player, null);
        player.setContentView(panel);
        boolean[] clicked = new boolean[1];
        // A one-element array lets the lambda record the click.
        Player.getInstance().setPlaybackListener(() -> clicked[0] = true);
        panel.setFragmentActivity(player);
        panel.setChannelId(3);
        // Given three packages, the panel shows two rows: the first package and a "2 more
        // packages" row.
        panel.setPackages(Arrays.asList(AppSettings.getPackage("basic"), AppSettings.getPackage("cinema"), AppSettings.getPackage("sports")));
        waitFor(() -> ((RecyclerView) panel.findViewById(R.id.recycler)).getChildCount() == 2);

        panel.findViewById(R.id.button).performClick();
        assertTrue(clicked[0]);
        RecyclerView rows = panel.findViewById(R.id.recycler);
        assertEquals("Basic", ((TextView) rows.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("2 more packages", ((TextView) rows.getChildAt(1)).getText().toString());

        rows.getChildAt(1).performClick();
        // The more row opens PackageSelection, listing all three; its first row opens Basic's
        // details, shown as active.
        PackageSelection list = (PackageSelection) startNext(player, PackageSelection.class);
        RecyclerView listRows = list.findViewById(R.id.recycler);
        waitFor(() -> listRows.getChildCount() == 3);
        listRows.getChildAt(0).performClick();
        PackageDetails details = (PackageDetails) startNext(list, PackageDetails.class);
        assertEquals("Basic", text(details, R.id.title_text));
        assertTrue(text(details, R.id.subscription_status_text).startsWith("Subscription active Valid until "));
        Intent open = details.getIntent();

        // Handing the details intent back as its result makes the list finish with
        // ACTION_START_PLAYBACK as its result action.
        shadowOf(list).receiveResult(open, Activity.RESULT_OK, open);
        assertTrue(list.isFinishing());
        assertEquals("tv.perception.android.player.ACTION_START_PLAYBACK", shadowOf(list).getResultIntent().getAction());
        // Player.getInstance() is reached statically, so the listener is cleared before later
        // tests.
        Player.getInstance().setPlaybackListener(null);
    }

    @Test
    public void thePanelsTitleUnderTheBarsStaysHiddenThroughLaterLayouts() throws InterruptedException {
        controller = Robolectric.buildActivity(Harrow.class).setup();
        PlayerActivity player = (playerScreen = Robolectric.buildActivity(PlayerActivity.class).setup()).get();
        PackageSelectionPlayer panel = (PackageSelectionPlayer) LayoutInflater.from(player).inflate(R.layout.package_selection_player, null);
        player.setContentView(panel);
        shadowOf(Looper.getMainLooper()).idle();

        for (int pass = 0; pass < 2; pass++) {
            // onLayout is called directly, twice, so the title must stay GONE on repeated layouts
            // and not just the first.
            panel.onLayout(false, panel.getLeft(), panel.getTop(), panel.getRight(), panel.getBottom());
            assertEquals(View.GONE, panel.findViewById(R.id.title).getVisibility());
        }
    }

    @Test
    public void cancellingABilledSubscriptionNeedsNoPaymentAndShowsItCancelled() throws InterruptedException {
        ((com.fasterxml.jackson.databind.node.ObjectNode) backend.data.get("packages").get(1).get("subscription"))
                .put("active", true).put("billed", true).put("billedUntil", System.currentTimeMillis() + 3 * 86400000L);
        AccountApi.setUsername("viewer");
        AccountApi.setSession(backend.session(101), null);
        controller = Robolectric.buildActivity(Harrow.class).setup();
        // The session is set beforehand, so no login screen appears; the wait covers the package
        // load with its billed state.
        waitFor(() -> AppSettings.getPackage("cinema") != null && AppSettings.getPackage("cinema").isBilled());
        PackageActions.showPackage(controller.get(), null, AppSettings.getPackage("cinema"), null, null, null);
        PackageDetails details = (PackageDetails) startNext(controller.get(), PackageDetails.class);
        assertEquals("Unsubscribe", text(details, R.id.subscribe_button));

        details.findViewById(R.id.subscribe_button).performClick();
        // Cancelling asks for the same PIN and then needs no confirm screen or payment step.
        confirmInput(details, "dialog502", "4321");
        waitFor(() -> text(details, R.id.subscription_status_text).startsWith("Subscription canceled"));

        assertEquals("Subscribe", text(details, R.id.subscribe_button));
        assertFalse(backend.data.get("packages").get(1).get("subscription").get("billed").asBoolean());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Fails through waitFor if no fragment with the tag appears; otherwise returns its dialog as
     * an AlertDialog.
     */
    private static AlertDialog dialog(FragmentActivity activity, String tag) throws InterruptedException {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).requireDialog();
    }

    /**
     * Fills et_inner, presses the positive button and waits until the fragment is gone, so the
     * next step sees the dialog's outcome.
     */
    private static void confirmInput(FragmentActivity activity, String tag, String input) throws InterruptedException {
        AlertDialog dialog = dialog(activity, tag);
        ((TextView) dialog.findViewById(R.id.et_inner)).setText(input);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) == null);
    }

    /** The activity that the given one started next, created as the system would. */
    private static Activity startNext(Activity from, Class<? extends Activity> type) throws InterruptedException {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes intents one at a time; any that are not for type are
        // skipped, and a match is kept once found.
        waitFor(() -> {
            Intent intent = shadowOf(from).getNextStartedActivity();
            started[0] = intent != null && intent.getComponent().getClassName().equals(type.getName()) ? intent : started[0];
            return started[0] != null;
        });
        Intent intent = started[0];
        // setup runs create, start and resume, and the idle then runs work they posted.
        Activity next = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return next;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of 20 ms looper time plus a 10 ms sleep, about 1 s of wall time; the
        // final assertion turns a timeout into a failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
