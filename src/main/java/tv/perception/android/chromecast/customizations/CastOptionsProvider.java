/*
 * Supplies the Cast framework's options: a receiver application id plus media options. Under those
 * media options, the notification opens the Harrow activity, takes its actions from a
 * CastImageProvider, and sends media button intents to CustomMediaIntentReceiver.
 */
package tv.perception.android.chromecast.customizations;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;

import android.content.Context;

import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.List;

import util.CastImageProvider;
import tv.perception.android.App;
import tv.perception.clients.mobile.android.Harrow;

public class CastOptionsProvider implements OptionsProvider {
    @Override
    public CastOptions getCastOptions(Context context) {
        return new CastOptions.Builder()
            .setReceiverApplicationId("YOUR_CAST_RECEIVER_APP_ID")
            .setCastMediaOptions(buildMediaOptions())
            .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Returning null adds no session providers beyond the default Cast one.
        return null;
    }

    private CastMediaOptions buildMediaOptions() {
        return new CastMediaOptions.Builder()
            .setNotificationOptions(buildSessionOptions())
            .setMediaIntentReceiverClassName(CustomMediaIntentReceiver.class.getName())
            .build();
    }

    private NotificationOptions buildSessionOptions() {
        // The image provider is built from the application context rather than the context passed
        // to getCastOptions, and it serves as the notification actions provider.
        CastImageProvider castImageProvider = new CastImageProvider(App.getContext());

        return new NotificationOptions.Builder()
            .setTargetActivityClassName(Harrow.class.getName())
            .setNotificationActionsProvider(castImageProvider)
            .build();
    }
}
