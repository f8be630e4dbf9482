package tv.perception.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;

import com.fasterxml.jackson.databind.ObjectMapper;

import data.ProfileCache;

import h8.AccountApi;

import home.HomeFragment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import settings.SessionCleaner;

import tv.perception.android.model.Profile;
import tv.perception.android.player.Player;
import tv.perception.android.views.bottomNavigation.BottomNavigationView;
import tv.perception.clients.mobile.android.Harrow;

/**
 * The bar's and the More list's screens with a logged-in user, from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class DestinationsTest {
    private Backend backend;
    private ActivityController<Harrow> controller;
    private Harrow activity;

    @Before
    public void start() throws Exception {
        backend = new Backend();
        System.setProperty(Backend.SERVER_PROPERTY, backend.url());
        AccountApi.setUsername("viewer");
        AccountApi.setSession(backend.session(101), null);
        ProfileCache.setSelectedProfile(new ObjectMapper().treeToValue(backend.data.get("account").get("profiles").get(0), Profile.class));
        SessionCleaner.setMessageShown(1);
        Player.getInstance().setChannel(null);
    }

    @After
    public void stop() throws Exception {
        controller.close();
        backend.close();
        System.clearProperty(Backend.SERVER_PROPERTY);
    }

    private void launch(Intent intent) throws InterruptedException {
        controller = Robolectric.buildActivity(Harrow.class, intent).setup();
        activity = controller.get();
        await(() -> current() != null);
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The started activity's intent handed to the running launcher, as singleTop does. */
    private void deliverStartedIntent() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Harrow.class.getName(), next.getComponent().getClassName());
        controller.newIntent(next);
    }

    @Test
    public void homeShowsThePromotionsAndAPromotionPlaysItsChannel() throws InterruptedException {
        launch(new Intent());
        await(() -> current() instanceof HomeFragment && ((ViewGroup) current().requireView().findViewById(R.id.recyclerView)).getChildCount() > 0);
        BottomNavigationView bar = activity.bottomNavigation.getBottomNavigationView();
        assertTrue(bar.getChildAt(0).isSelected());

        RecyclerView carousel = current().requireView().findViewById(R.id.recyclerView);
        assertEquals("Films this week", ((TextView) carousel.getChildAt(0).findViewById(R.id.labelText)).getText().toString());
        carousel.scrollToPosition(2);
        await(() -> child(carousel, "Live now on One") != null);
        child(carousel, "Live now on One").performClick();

        assertEquals(1, Player.getInstance().getChannel().getId());
        assertTrue(Player.getInstance().isPlaying());
    }

    private static View child(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.labelText);
            if (label != null && text.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
