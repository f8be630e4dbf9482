/*
 * Runs the Harrow activity against a local Backend, with a logged-in session and the account's
 * first profile selected, and checks what a subscriptions-changed push notification does. The
 * notification arrives over the PushService socket and is posted to EventBus as a sticky
 * RelayInfo. The first test checks that the VOD portal loads its categories again and the socket
 * stays open. The second checks that an open VodDetails screen gets the event without EventBus
 * logging anything. await advances both the main looper and real time, so network threads and
 * posted UI work both make progress.
 */
package tv.perception.android.net.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.relay.RelayInfo;
import app.resources.ResourceIds;

import backend.Backend;

import com.fasterxml.jackson.databind.ObjectMapper;

import data.ProfileCache;

import auth.AccountApi;
import settings.AppSettings;

import home.HomeFragment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import settings.SessionCleaner;

import telrato.TelraToFragment;

import types.NotifyType;

import tv.perception.android.model.Profile;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.vod.content.details.mvp.details.VodDetails;
import tv.perception.clients.mobile.android.Harrow;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionsChangedTest {
    private Backend backend;
    private ActivityController<Harrow> controller;
    private ServiceController<PushService> push;

    @Before
    public void start() throws Exception {
        backend = new Backend();
        System.setProperty(Backend.SERVER_PROPERTY, backend.url());
        AccountApi.setUsername("viewer");
        AccountApi.setSession(backend.session(101), null);
        // The session, profile and flags must all be in place before setup(), which takes Harrow
        // through create, start and resume at once.
        ProfileCache.setSelectedProfile(new ObjectMapper().treeToValue(backend.data.get("account").get("profiles").get(0), Profile.class));
        SessionCleaner.setMessageShown(1);
        AppSettings.setClearPlatform(true);
        controller = Robolectric.buildActivity(Harrow.class).setup();
    }

    @After
    public void stop() throws Exception {
        // push is built only inside the tests, so it can still be null here.
        if (push != null) {
            push.destroy();
        }
        controller.close();
        // EventBus.getDefault() is process-wide, so a RelayInfo left sticky here would break the
        // first test's opening null check in later runs.
        EventBus.getDefault().removeStickyEvent(RelayInfo.class);
        backend.close();
        System.clearProperty(Backend.SERVER_PROPERTY);
    }

    /**
     * Up to 150 rounds of 20 ms looper time plus a 20 ms sleep, about 3 s of wall time; it never
     * fails, and leaves that to the assertions that follow.
     */
    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void theServersSubscriptionsNotificationIsPostedAsAStickyRelayAndTheVodPortalReloads() throws Exception {
        // the push service, as the launcher starts it once the platform names its websocket
        await(() -> controller.get().getSupportFragmentManager().findFragmentById(ResourceIds.fragment_container) instanceof HomeFragment);
        // The websocket URL comes from the Backend URL: its leading http becomes ws and push is
        // appended.
        assertEquals(backend.url().replaceFirst("^http", "ws") + "push", AppSettings.getWebsocketUrl());
        push = Robolectric.buildService(PushService.class).create();
        await(() -> backend.pushConnections() == 1);
        assertEquals(1, backend.pushConnections());
        // No relay exists yet, so a relay found later can only come from the notification.
        assertNull(EventBus.getDefault().getStickyEvent(RelayInfo.class));

        // the VOD tab, the fourth of the bar, with its rows loaded
        controller.get().bottomNavigation.getBottomNavigationView().getChildAt(3).performClick();
        // Waits for both the fragment and its first category load, which makes the count of 1 the
        // baseline before the notification.
        await(() -> controller.get().getSupportFragmentManager().findFragmentById(ResourceIds.fragment_container) instanceof TelraToFragment
                && backend.calls("getVodCategories") == 1);
        assertEquals(1, backend.calls("getVodCategories"));

        // The wait covers both the sticky post and the second getVodCategories call, since they
        // can finish in either order.
        backend.notifySubscriptionsChanged();
        await(() -> EventBus.getDefault().getStickyEvent(RelayInfo.class) != null && backend.calls("getVodCategories") == 2);
        // the portal, subscribed to the relay, reloads its rows
        assertEquals(2, backend.calls("getVodCategories"));

        RelayInfo relay = EventBus.getDefault().getStickyEvent(RelayInfo.class);
        // The relay carries the string form of CONTENT_CATEGORY as its type.
        assertEquals(NotifyType.CONTENT_CATEGORY.toString(), relay.getType());
        // the notification is no reply: the socket stays open rather than failing and reconnecting
        assertEquals(1, backend.pushConnections());
    }

    @Test
    public void theNotificationReachesAnOpenTitlesDetailsOnTheMainThread() throws Exception {
        push = Robolectric.buildService(PushService.class).create();
        await(() -> backend.pushConnections() == 1);
        VodContent content = new VodContent();
        content.setId(204);
        // This only records a start intent on the shadow; the details activity is then built from
        // that intent.
        VodDetails.launchDetailsWithBundle(controller.get(), null, content, null, 0);
        ActivityController<VodDetails> details = Robolectric.buildActivity(VodDetails.class, shadowOf(controller.get()).getNextStartedActivity()).setup();
        // Waits until the details screen has fetched its content once before the server sends the
        // notification.
        await(() -> backend.calls("getVodContent") == 1);

        backend.notifySubscriptionsChanged();
        await(() -> EventBus.getDefault().getStickyEvent(RelayInfo.class) != null);
        // Idles again so any delivery queued for the main thread has run before the log is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // the details' subscriber touches its views: a post off the main thread fails in it
        assertTrue(ShadowLog.getLogsForTag("EventBus").isEmpty());
        // The details activity is torn down here because stop closes only the launcher, the
        // service and the Backend.
        details.pause().stop().destroy();
    }
}
