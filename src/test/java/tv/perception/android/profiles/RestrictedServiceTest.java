/*
 * Checks that entering the content password in message dialog 501 unlocks a programme that the
 * selected profile's age limit restricts. The test builds the profile and programme from JSON with
 * Jackson, shows the dialog with the programme as payload, types the password and confirms. lock
 * resets the static unlock time and the selected profile afterwards, since both outlive the test.
 */
package tv.perception.android.profiles;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.dialog.MessageDialogFragment;

import com.fasterxml.jackson.databind.ObjectMapper;

import data.ProfileCache;

import settings.AppSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import restriction.RestrictableItem;

import tv.perception.android.FrameActivity;
import tv.perception.android.R;
import tv.perception.android.model.Epg;
import tv.perception.android.model.Profile;

@RunWith(RobolectricTestRunner.class)
public class RestrictedServiceTest {

    @After
    public void lock() {
        // Static state the unlock sets; putting it back to 0 keeps later tests from seeing
        // unlocked content.
        RestrictableItem.unlockedUntil = 0;
        ProfileCache.setSelectedProfile(null);
    }

    @Test
    public void theContentPinOpensWhatTheProfilesAgeLimitLocks() throws Exception {
        AppSettings.setDefaultContentPassword("0000");
        // Kids has age limit 12 and the film is rated 18, so 18 > 12 makes it restricted.
        ProfileCache.setSelectedProfile(new ObjectMapper().readValue("{\"guid\": 103, \"name\": \"Kids\", \"ageLimit\": 12}", Profile.class));
        Epg film = new ObjectMapper().readValue("{\"channelId\": 3, \"name\": \"Night Film\", \"contentRestrictionAge\": 18}", Epg.class);
        assertTrue(film.isRestricted());
        FrameActivity activity = Robolectric.buildActivity(FrameActivity.class).setup().get();

        // Id 501 shows the dialog under tag "dialog501" and carries the film as its payload.
        MessageDialogFragment.showDialogWithPayload(activity.getSupportFragmentManager(), 501, null, null, film);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog501")).getDialog();
        ((EditText) dialog.findViewById(R.id.et_inner)).setText("0000");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper before the film is checked again.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(film.isRestricted());
    }
}
