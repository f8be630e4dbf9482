/*
 * Asks for a numeric PIN and compares it with a password chosen by the action code in the
 * arguments. That is a cached profile's password for most codes, or ProfileCache's master password
 * for 311. onCreateDialog reads the arguments, sets the title and message and builds the masked
 * input. onStart then replaces the button handlers so a wrong PIN clears the field and keeps the
 * dialog open. A correct PIN is reported through one route picked by the action and by which
 * listeners or fragments are present. The static show helpers reuse any instance registered under
 * "dialogLockedProfile".
 */
package app.profiles.ui;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.dialog.BaseDialogFragment;

import data.ProfileCache;

import java.io.Serializable;

import types.MediaType;

import util.Analytics;
import util.BitmapUtils;

import tv.perception.android.model.Profile;
import tv.perception.android.player.Player;
import tv.perception.android.restrictions.RestrictedService;
import restriction.RestrictableItem;

public class ProfileLockDialog extends BaseDialogFragment {

    private EditText pinInput;
    /**
     * Holds the typed PIN across the dismiss and re-add in onConfigurationChanged; it stays null
     * until savePin first runs.
     */
    private String savedPin;
    private long profileGuid;
    private int action;
    /**
     * Set in onCreateDialog. It stays null for an action code with no branch there, and since
     * equals(null) is false, no input is then accepted.
     */
    private String expectedPassword;

    /**
     * An existingDialog is returned as is, so the action, guid and attachment passed here are
     * ignored for it. Only a new instance gets the arguments and is made non-cancelable.
     */
    public static ProfileLockDialog newInstance(ProfileLockDialog existingDialog, int action, long profileGuid, Serializable attachment) {
        ProfileLockDialog dialog = existingDialog;
        if (dialog == null) {
            Bundle args = new Bundle();
            args.putInt("action", action);
            args.putLong("profileGuid", profileGuid);
            dialog = new ProfileLockDialog();
            if (attachment != null) {
                args.putSerializable("serializable_tag", attachment);
            }
            dialog.setArguments(args);
            dialog.setCancelable(false);
        }
        return dialog;
    }

    /**
     * Wrong input clears the field and shows a message, and the dialog stays open. Correct input
     * goes to the first handler that applies, in this order: action 311, resultListener, getTargetFragment(),
     * getParentFragment(), then the selection listener plus sendResult.
     */
    private void onOkClicked(View view) {
        // Compares the whole field as an exact string; the input filter caps it at 10 digits.
        if (pinInput.getText().toString().equals(expectedPassword)) {
            if (this.action == 311) {
                // The attachment is read from the arguments at click time. Only a RestrictableItem
                // unlocks RestrictedService, using the PIN as entered.
                Serializable attachment = getArguments().getSerializable("serializable_tag");
                if (attachment instanceof RestrictableItem) {
                    RestrictedService.unlock(pinInput.getText().toString());
                }
                // For action 311 no listener is called and no result is sent; the shared Player is
                // stopped and released instead.
                Player player = Player.getInstance();
                player.stop();
                player.release();
            } else if (this.resultListener != null) {
                // report result to callback listener
                this.resultListener.onLockResult(this.action, profileGuid);
            } else if (getTargetFragment() != null && getTargetFragment() instanceof LockCompletionListener) {
                ((LockCompletionListener) getTargetFragment()).onLockCompleted(action, profileGuid);
            } else if (getParentFragment() != null && getParentFragment() instanceof LockCompletionListener) {
                ((LockCompletionListener) getParentFragment()).onLockCompleted(action, profileGuid);
            } else {
                // report result to selection listener
                if (this.selectionListener != null) {
                    this.selectionListener.onSelected(this.selectedIndex);
                }

                // report result
                Bundle bundle = new Bundle();
                // Uses the same "profileGuid" key that ProfileListFragment uses when it reports a
                // selection to its ListHost parent.
                bundle.putLong("profileGuid", profileGuid);
                sendResult(action, bundle);
            }
            // Only a correct PIN dismisses; the wrong-PIN branch leaves the dialog shown.
            dismiss();
        } else {
            // wrong password
            pinInput.setText("");
            Analytics.getInstance().showMessage(ResourceIds2.wrongPassword, Toast.LENGTH_SHORT);
        }
    }

    private void onCancelClicked(View view) {
        // Action 306 sends an empty result Bundle and skips resultListener even if one is set.
        // Other actions notify only resultListener, and nothing at all when it is null.
        if (this.action == 306) {
            sendResult(action, new Bundle());
        } else if (this.resultListener != null) {
            // report result to callback listener
            this.resultListener.onCancelled();
        }
        // Cancel always closes the dialog, whichever route ran above.
        dismiss();
    }

    private void restorePin() {
        // savedPin is null on first creation, which leaves the field empty. The cursor is moved to
        // the end only when there is text.
        pinInput.setText(this.savedPin);
        if (!TextUtils.isEmpty(this.savedPin)) {
            pinInput.setSelection(this.savedPin.length());
        }
    }

    private void savePin() {
        this.savedPin = pinInput.getText().toString();
    }

    /**
     * Shows the dialog without an attachment or result listener, so a correct PIN goes to the
     * player path for 311 or else to the target, parent or sendResult route.
     */
    public static void show(FragmentManager fragmentManager, Fragment parentFragment, int action, long profileGuid) {
        showInternal(fragmentManager, parentFragment, action, profileGuid, null, null);
    }

    public static void showWithExtra(FragmentManager fragmentManager, Fragment parentFragment, int action, long profileGuid, Serializable extra) {
        showInternal(fragmentManager, parentFragment, action, profileGuid, extra, null);
    }

    /**
     * setResultListener runs even on a reused instance, so a null listener here clears one set by
     * an earlier showWithListener.
     */
    public static void showInternal(FragmentManager fragmentManager, Fragment parentFragment, int action, long profileGuid, Serializable extra, LockResultListener resultListener) {
        ProfileLockDialog dialog = (ProfileLockDialog) fragmentManager
                .findFragmentByTag("dialogLockedProfile");
        dialog = ProfileLockDialog.newInstance(dialog, action, profileGuid, extra);
        dialog.setResultListener(resultListener);
        showIfNotShown(fragmentManager, parentFragment, dialog);
    }

    public static void showWithListener(FragmentManager fragmentManager, Fragment parentFragment, int action, long profileGuid, LockResultListener resultListener) {
        showInternal(fragmentManager, parentFragment, action, profileGuid, null, resultListener);
    }

    public static void showIfNotShown(FragmentManager fragmentManager, Fragment parentFragment, ProfileLockDialog dialog) {
        // Runs queued transactions first so isAdded() also sees an add that is still pending, and
        // the same dialog is not added twice.
        fragmentManager.executePendingTransactions();
        if (!dialog.isAdded()) {
            // onOkClicked checks this target fragment for LockCompletionListener, and
            // onConfigurationChanged passes it back in.
            dialog.setTargetFragment(parentFragment, 0);
            // commitAllowingStateLoss lets the add go through even after the host has saved its
            // state.
            fragmentManager.beginTransaction().add(dialog, "dialogLockedProfile").commitAllowingStateLoss();
        }
    }

    /**
     * Returns null for any MediaType other than TV and RADIO.
     */
    public static String getTypeTitle(Context c, MediaType type) {
        if (type == MediaType.TV)
            return c.getString(ResourceIds2.lockTv);
        if (type == MediaType.RADIO)
            return c.getString(ResourceIds2.lockRadio);

        return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments are copied into fields here, before onStart wires the buttons, so the click
        // handlers see action and profileGuid.
        action = getArguments().getInt("action");
        profileGuid = getArguments().getLong("profileGuid");

        AlertDialog.Builder builder = createBuilder();
        // Codes 301 and 306 show the profile's name. Codes 304, 3021 and 3022 name the current
        // profile in the message but check the password of the profile given by guid. Code 311
        // checks the master password.
        if (action == 301) {
            Profile profile = ProfileCache.getProfile(profileGuid);
            expectedPassword = profile.getPassword();
            builder.setTitle(profile.getName());
            builder.setMessage(getString(ResourceIds2.profileLocked) + " " + getString(ResourceIds2.enterPasswordFor)
                    .replace("${name}", profile.getName()));
        } else if (action == 306) {
            Profile profile = ProfileCache.getProfile(profileGuid);
            expectedPassword = profile.getPassword();
            builder.setTitle(ProfileCache.getProfile(profileGuid).getName());
            builder.setMessage(getString(ResourceIds2.profileLocked) + " " + getString(ResourceIds2.enterPasswordFor)
                    .replace("${name}", profile.getName()));
        } else if (action == 304) {
            expectedPassword = ProfileCache.getProfile(profileGuid).getPassword();
            builder.setTitle(ResourceIds2.parentalLockTitle);
            builder.setMessage(getString(ResourceIds2.parentalLock)
                    + " " + getString(ResourceIds2.enterPasswordFor)
                    .replace("${name}", ProfileCache.getCurrentName()));
        } else if (action == 3021) {
            configureForType(builder, MediaType.TV);
        } else if (action == 3022) {
            configureForType(builder, MediaType.RADIO);
        } else if (action == 305) {
            expectedPassword = ProfileCache.getProfile(profileGuid).getPassword();
            builder.setTitle(ResourceIds2.passwordTitle);
            builder.setMessage(ResourceIds2.passwordMessage);
        } else if (action == 311) {
            expectedPassword = ProfileCache.getMasterPassword();
            builder.setTitle(ResourceIds2.parentalLockTitle);
            builder.setMessage(ResourceIds2.restrictedPasswordMessage);
        }
        ViewGroup messageView = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(LayoutIds.passwordDialog, null);

        pinInput = messageView.findViewById(ResourceIds.input);
        pinInput.setGravity(Gravity.LEFT);
        pinInput.setSingleLine();
        // Number-only masked entry, capped at 10 characters by the LengthFilter below.
        pinInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        pinInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        pinInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(10);
        pinInput.setFilters(filters);

        // Must run after pinInput is assigned; it puts back a PIN saved before a configuration
        // change.
        restorePin();
        builder.setView(messageView);

        // Null listeners here; onStart() attaches the real handlers to the button views. That way a
        // wrong PIN does not close the dialog through the default button dismissal.
        builder.setPositiveButton(ResourceIds2.ok, null);
        builder.setNegativeButton(ResourceIds2.cancel, null);

        return BitmapUtils.createInputDialog(builder, pinInput, requireActivity(), true);
    }

    /**
     * Reads profileGuid, so it must be called after onCreateDialog has read the arguments.
     */
    public void configureForType(AlertDialog.Builder builder, MediaType type) {
        expectedPassword = ProfileCache.getProfile(profileGuid).getPassword();
        builder.setTitle(ResourceIds2.parentalLockTitle);
        builder.setMessage(getTypeTitle(requireContext(), type)
                + " " + getString(ResourceIds2.enterPasswordFor)
                .replace("${name}", ProfileCache.getCurrentName()));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // savePin runs before dismiss so the rebuilt dialog can show the same PIN through
        // restorePin.
        savePin();
        FragmentManager fragmentManager = getParentFragmentManager();
        dismiss();
        // Re-adds this same instance with its existing target, so its arguments and saved PIN
        // carry over.
        showIfNotShown(fragmentManager, getTargetFragment(), this);
    }

    /**
     * Held only in this field and not in the arguments, so a fragment recreated by the framework
     * has no listener.
     */
    private LockResultListener resultListener;

    public void setResultListener(LockResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The listener hears of the cancel first. For 306 the empty result is also sent and the
        // dialog dismissed, matching onCancelClicked.
        if (resultListener != null) {
            resultListener.onCancelled();
        }

        if (this.action == 306) {
            sendResult(action, new Bundle());
            dismiss();
        }
    }

    public interface LockCompletionListener {
        void onLockCompleted(int action, long profileGuid);
    }

    /**
     * Set through showWithListener; onOkClicked checks it before the target and parent fragment
     * routes.
     */
    public interface LockResultListener {
        void onLockResult(int action, long profileGuid);

        void onCancelled();
    }

    private SelectionListener selectionListener;
    private int selectedIndex;

    public interface SelectionListener {
        void onSelected(int index);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Get the dialog
        AlertDialog dialog = (AlertDialog) getDialog();
        // getDialog() is non-null once onCreateDialog has run. The buttons exist only after the
        // dialog has started, so they are replaced here.
        if (dialog != null) {
            // Override the buttons

            View positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(this::onOkClicked);

            View negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            negativeButton.setOnClickListener(this::onCancelClicked);
        }
    }
}
