package tv.perception.android.player;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.resources.BaseActivity;

/**
 * The player screen, in the mode it was opened with. The Player issue fills it.
 */
public class PlayerActivity extends BaseActivity {
    private static final String EXTRA_PLAYER_MODE = "extra_player_mode";

    public static void start(FragmentActivity activity, Player.PlayerMode playerMode) {
        activity.startActivity(new Intent(activity, PlayerActivity.class).putExtra(EXTRA_PLAYER_MODE, playerMode));
    }

    public Player.PlayerMode getPlayerMode() {
        return (Player.PlayerMode) getIntent().getSerializableExtra(EXTRA_PLAYER_MODE);
    }

    @Override
    public void dispatchFragmentResult(int requestCode, Bundle result) {
    }
}
