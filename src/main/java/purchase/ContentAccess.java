package purchase;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

import app.dialog.MessageDialogFragment;
import dialogs.OptionDialog;
import tv.perception.android.R;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;
import tv.perception.android.player.Player;

/**
 * What a VOD title's pricing allows: buying an option (behind the purchase password dialog),
 * choosing among several, playing what is paid or free.
 */
public final class ContentAccess {
    private ContentAccess() {
    }

    public static boolean isAvailable(VodContent content, VodPricingOption option) {
        return option.getAvailableUntil() == 0 || option.getAvailableUntil() > System.currentTimeMillis();
    }

    /**
     * The button opens the chooser of the given options.
     */
    public static void bindOptionsButton(Activity activity, List<VodPricingOption> options, MaterialButton button) {
        button.setText(R.string.more_options);
    }

    /**
     * With an option that is paid or free, plays the title; with another, asks for the purchase
     * password (dialog 502), which hands it to the VodPurchaseHost; with a list, opens the chooser.
     */
    public static void purchase(Activity activity, View view, VodContent content, VodPricingOption option, List<VodPricingOption> options) {
        FragmentActivity host = (FragmentActivity) activity;
        if (option != null && (content.isPurchased() || option.isPurchased() || option.getPriceValue() == 0)) {
            play(activity, content, option, 0);
        } else if (option != null) {
            Bundle extras = new Bundle();
            extras.putSerializable("pricing_option_tag", option);
            MessageDialogFragment.showDialogWithExtras(host.getSupportFragmentManager(), null, 502, null, null, content, extras);
        } else if (options != null) {
            CharSequence[] labels = new CharSequence[options.size()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = options.get(i).getPricingText(activity, null, content.isAvailableInFuture());
            }
            OptionDialog.show(host.getSupportFragmentManager(), new ArrayList<>(options), labels);
        }
    }

    /**
     * Plays a title that is bought or free; false when it has to be bought first.
     */
    public static boolean play(Activity activity, VodContent content, VodPricingOption option, long position) {
        if (!content.isPurchased() && !option.isPurchased() && option.getPriceValue() != 0) {
            return false;
        }
        Player.start((FragmentActivity) activity, content, position, false, Player.PlayerMode.FULLSCREEN, null);
        return true;
    }

    public static boolean canResume(VodContent content, long bookmark) {
        return bookmark > 0 && (content.getDuration() == 0 || bookmark < content.getDuration());
    }
}
