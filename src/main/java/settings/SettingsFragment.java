/*
 * Builds the settings rows from scratch on every resume and after every change. updateToolbar
 * clears the view and adds rows read from SessionCleaner, AccountApi and AppSettings. Row taps
 * store a new value and rebuild the rows, open another screen, or start logout. A new reminder
 * time goes to the server in an ApiTask and is kept locally only after success. Logout expects the
 * hosting activity to implement MainCallbacks.
 */
package settings;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.dialog.MessageDialogFragment;
import app.login.LogoutHelper;
import app.profiles.ui.ProfileListHostFragment;
import app.resources.BaseFragment;
import app.resources.MainCallbacks;
import app.terms.TermsListFragment;
import app.views.Rows;

import auth.AccountApi;

import java.util.concurrent.TimeUnit;

import reminder.DefaultReminderRequest;

import requests.RequestResult;

import tasks.ApiTask;

import types.Section;

import tv.perception.android.FrameActivity;
import tv.perception.android.R;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.views.bottomNavigation.BottomNavigationController;

/**
 * The settings: terms, profiles, the reminder sound (picked with request 601, which the main
 * screen stores), the default reminder time, night mode and logout.
 */
public class SettingsFragment extends BaseFragment {
    /**
     * Choices in the reminder dialog; the tapped index picks one, for example index 2 gives 15
     * minutes, or 900000 ms.
     */
    private static final int[] REMINDER_MINUTES = {5, 10, 15, 30};
    /**
     * The order sets the cycle follow system, no, yes, then back. The index into this array also
     * picks the label from R.array.settings_night_modes, so the two must match in order and
     * length.
     */
    private static final int[] NIGHT_MODES = {AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.MODE_NIGHT_YES};

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return Rows.screen(inflater, container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Title and rows are rebuilt on every resume, so a login or a setting changed elsewhere
        // shows up.
        setTitleRes(R.string.settings, 0);
        updateToolbar();
    }

    /**
     * Also called by the main screen once a reminder sound is picked.
     */
    @Override
    public void updateToolbar() {
        View view = getView();
        // Null before the view exists or after it is gone, since the main screen may call this at
        // any time.
        if (view == null) {
            return;
        }
        // Clearing first keeps repeated calls from stacking duplicate rows.
        Rows.clear(view);
        FragmentActivity activity = requireActivity();
        Rows.add(view, getString(R.string.terms), null, v -> BottomNavigationController.showFragment(activity, TermsListFragment.factory.create()));
        // The profiles row needs both a logged-in user and the PROFILES feature from the server.
        if (AccountApi.isLoggedIn() && AppSettings.isSectionEnabled(Section.PROFILES)) {
            Rows.add(view, getString(R.string.profilesTitle), null, v -> startActivity(new Intent(activity, FrameActivity.class)
                    .putExtra("class", ProfileListHostFragment.class.getName()).putExtra("type", 8)));
        }
        String ringtone = SessionCleaner.getRingtone();
        // Null shows the default label, an empty string shows silent, and any other value shows
        // the last path segment of its URI.
        Rows.add(view, getString(R.string.settings_ringtone), ringtone == null ? getString(R.string.settings_ringtone_default)
                : ringtone.isEmpty() ? getString(R.string.settings_ringtone_silent) : Uri.parse(ringtone).getLastPathSegment(), v -> pickRingtone(ringtone));
        if (AccountApi.isLoggedIn()) {
            long reminderTime = SessionCleaner.getReminderTime();
            // Zero means no time has been saved yet, so the row has no summary; for example,
            // 600000 ms shows as 10 minutes.
            Rows.add(view, getString(R.string.settings_reminder_time), reminderTime == 0 ? null
                    : getString(R.string.settings_reminder_minutes, TimeUnit.MILLISECONDS.toMinutes(reminderTime)), v -> chooseReminderTime());
        }
        int nightMode = 0;
        // The search stops at the last entry, so a stored mode that is not among the first two
        // shows the last label. For example, MODE_NIGHT_NO gives index 1.
        while (nightMode < NIGHT_MODES.length - 1 && NIGHT_MODES[nightMode] != SessionCleaner.getNightMode()) {
            nightMode++;
        }
        // The tap moves to the next mode, wrapping around: for example, index 2 gives (2 + 1) % 3
        // = 0, which is follow system.
        int next = NIGHT_MODES[(nightMode + 1) % NIGHT_MODES.length];
        Rows.add(view, getString(R.string.settings_night_mode), getResources().getStringArray(R.array.settings_night_modes)[nightMode], v -> {
            // The mode is stored so it persists, applied at once through AppCompatDelegate, and
            // the rows are rebuilt so the label follows.
            SessionCleaner.setNightMode(next);
            AppCompatDelegate.setDefaultNightMode(next);
            updateToolbar();
        });
        if (AccountApi.isLoggedIn()) {
            Rows.add(view, getString(R.string.logout), null, v -> logout(activity));
        }
    }

    private void pickRingtone(String ringtone) {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
                .putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION)
                .putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        // The current sound is passed only when one is set and not silent, so the picker can mark
        // it.
        if (ringtone != null && !ringtone.isEmpty()) {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(ringtone));
        }
        // Started on the activity, so the result arrives there and not in this fragment.
        requireActivity().startActivityForResult(intent, 601);
    }

    private void chooseReminderTime() {
        String[] labels = new String[REMINDER_MINUTES.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = getString(R.string.settings_reminder_minutes, REMINDER_MINUTES[i]);
        }
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.settings_reminder_time)
                .setItems(labels, (dialog, which) -> setReminderTime(TimeUnit.MINUTES.toMillis(REMINDER_MINUTES[which])))
                .show();
    }

    private void setReminderTime(long reminderTime) {
        new ApiTask<Void, Void, RequestResult>() {
            @Override
            protected RequestResult doInBackground(Void... params) {
                // Runs on a worker thread; nothing is stored until the server answers.
                return new DefaultReminderRequest().setReminderTime(reminderTime);
            }

            @Override
            protected void onPostExecute(RequestResult result) {
                // The local value changes only after the server accepts it, so it always shows the
                // last time the server took.
                if (result instanceof RequestResult.SuccessResult) {
                    SessionCleaner.setReminderTime(reminderTime);
                    updateToolbar();
                } else if (isAdded()) {
                    MessageDialogFragment.showErrorDialogWithFragment(getParentFragmentManager(), SettingsFragment.this, (ApiResponse) result.getData());
                }
            }
        }.execute();
    }

    /**
     * Signs out and starts over from an empty screen, which is the login prompt.
     */
    private void logout(FragmentActivity activity) {
        LogoutHelper.clearSession();
        FragmentManager fm = activity.getSupportFragmentManager();
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry at once.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment root = fm.findFragmentById(R.id.fragment_container);
        // The root fragment was not added to the back stack, so popping leaves it. It is removed
        // with commitNow so it is gone before the startup fragment is shown.
        if (root != null) {
            fm.beginTransaction().remove(root).commitNow();
        }
        ((MainCallbacks) activity).showStartupFragment();
    }
}
