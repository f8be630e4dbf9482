/*
 * Builds and shows one alert dialog whose text and buttons depend on an integer type read from the
 * fragment arguments. Every static show method ends in showDialogInternal, which puts type, title,
 * message, payload, extras, retry action and saved input into the arguments, tags the fragment by
 * type and shows it. onCreateDialog then switches on the type, and onStart puts new listeners on
 * the buttons of the input and subscription types so that a click can leave the dialog open.
 * Button handlers end in the callback, sendResult with retryAction, finishing the activity,
 * opening a link or an API call. A static set shared by all instances stops types -36 and -26 from
 * showing twice at once.
 */
package app.dialog;

import presenter.VodPurchaseHost;

import app.resources.BaseActivity;
import app.resources.BaseFragment;
import app.resources.DialogHost;
import app.resources.LayoutIds;
import app.resources.MarketLinks;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import auth.AccountApi;
import settings.AppSettings;
import data.ProfileCache;
import settings.SessionCleaner;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import util.Analytics;
import util.BitmapUtils;
import utils.DialogHelper;
import util.HtmlHelper;
import util.Logger;
import util.ToastHelper;

import packages.PackageSubscriptionModel;

import restriction.RestrictableItem;

import pricing.PricingListener;

import pvr.PvrActions;

import app.relay.RelayInfo;
import org.greenrobot.eventbus.EventBus;
import types.Section;

import tasks.ApiTask;

import telrato.VodCategoryListener;

import tv.perception.android.App;
import tv.perception.android.epg.EpgItemView;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Epg;
import tv.perception.android.model.Package;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.StartupMessage;
import tv.perception.android.model.StartupMessageAction;
import tv.perception.android.model.vod.VodCategory;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiException;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.PurchaseConfirmationType;
import tv.perception.android.packages.confirm.PackageConfirm;
import tv.perception.android.packages.details.PackageDetails;
import tv.perception.android.player.Player;
import tv.perception.android.player.PlayerActivity;
import tv.perception.android.restrictions.RestrictedService;
import tv.perception.android.views.FormattedTextView;
import tv.perception.android.vod.content.details.mvp.details.VodDetails;
import tv.perception.clients.mobile.android.Harrow;

/**
 * Versatile dialog fragment used for displaying messages with configurable UI
 */
public class MessageDialogFragment extends BaseDialogFragment {

	/**
	 * Optional listener held by the instance. onConfirmed fires from OK-style buttons and a
	 * correct PIN. onCancelled fires only from onCancel. onNeutral fires from the -108 negative
	 * button and the PIN cancel button.
	 */
	public interface DialogCallback {
		void onConfirmed();

		void onCancelled();

		void onNeutral();
	}

	/**
	 * Selects the branch in both onCreateDialog and onStart. It is read from the "type" argument,
	 * so it holds a real value only after onCreateDialog has run.
	 */
	private int dialogType;
	/**
	 * Code that the retry and input buttons hand to sendResult. For types 313 and 314 it also
	 * picks the positive label (303 gives the profile-select text), and it is sent as an int extra
	 * with result 315.
	 */
	private int retryAction;

	/**
	 * Callback and host are held only in fields, not in the arguments Bundle, so a fragment
	 * rebuilt from its arguments alone starts with both null. onConfigurationChanged passes them
	 * on explicitly.
	 */
	private DialogCallback callback;
	private DialogHost host;

	/**
	 * Title and message start as the argument values. Several branches replace them with default
	 * strings, and onConfigurationChanged passes the replaced values to the new dialog.
	 */
	private String title;
	private String message;
	/**
	 * Text that restoreInputText writes back into inputField. It comes from the arguments and is
	 * refreshed by saveInputText before a reshow.
	 */
	private String inputData;

	/**
	 * Created only for types -102, 313, 314, 502 and 501 and null for every other type, which
	 * restoreInputText and saveInputText check for.
	 */
	private EditText inputField;
	/**
	 * Text of the checked radio button for type -102. onRadioChecked sets it, and
	 * onCustomInputConfirm replaces it with the typed text when it reads "other".
	 */
	private String selectedOption;

	/**
	 * Optional Bundle from the arguments. It is read by the bundle retry, restart handling, the
	 * PIN routing flags, the pricing option and the package subscription.
	 */
	private Bundle extras;
	/**
	 * Model object whose runtime class picks the text and routing for the PIN, purchase,
	 * subscription and recording-deletion dialogs. Type -105 expects an Integer here and type -104
	 * a StartupMessage.
	 */
	private Serializable payload;

	/**
	 * Static and shared by every instance. onCreateDialog adds only -36 and -26, onDismiss and
	 * onDestroy remove the type, and showDialogInternal refuses any type found here.
	 */
	private static final Set<Integer> openTypes = new HashSet<>();

	private void setCallback(DialogCallback callback) {
		this.callback = callback;
	}

	private void setHost(DialogHost host) {
		this.host = host;
	}

	/**
	 * Opens the configured Csm_Link string. Type 11 offers this button only when that string
	 * matches a web URL.
	 */
	private void openLinkDialog(DialogInterface dialog, int which) {
		ToastHelper.openLink(requireContext(), getString(StringIds.Csm_Link), false);
	}

	/**
	 * Starts Harrow with Result 201 and clears the activities above an existing instance. Used by
	 * the OK button of types -26, 15, 40, 48 and 61.
	 */
	private void launchHarrowResult(DialogInterface dialog, int which) {
		Intent intent = new Intent(requireActivity(), Harrow.class);
		intent.putExtra("Result", 201);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 0);
	}

	/**
	 * Same launch with Result 301, but an existing Harrow is brought to the front instead of the
	 * stack being cleared. Used by type -36.
	 */
	private void launchHarrowSettings(DialogInterface dialog, int which) {
		Intent intent = new Intent(requireActivity(), Harrow.class);
		intent.putExtra("Result", 301);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivityForResult(intent, 0);
	}

	private void openAccountPage(DialogInterface dialog, int which) {
		ToastHelper.openLink(requireContext(), getString(StringIds.Account_ManageLink), false);
	}

	private void openSupportPage(DialogInterface dialog, int which) {
		ToastHelper.openLink(requireContext(), getString(StringIds.Support_Link), false);
	}

	/**
	 * Backs out of the activity only when the dialog type is 17; for any other type the press has
	 * no effect.
	 */
	private void exitIfRootOnCancel(DialogInterface dialog, int which) {
		if (dialogType == 17) {
			requireActivity().onBackPressed();
		}
	}

	/**
	 * Reached from the default branch, which is where type 17 lands because no case names it.
	 */
	private void exitIfRootOnOk(DialogInterface dialog, int which) {
		if (dialogType == 17) {
			requireActivity().onBackPressed();
		}
	}

	/**
	 * Static, so the lambda needs no fragment instance; it dismisses the Dialog handed to the
	 * listener.
	 */
	private static void dismissDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	private void dismissOnOk(DialogInterface dialog, int which) {
		dismiss();
	}

	private void dismissOnNegative(DialogInterface dialog, int which) {
		dismiss();
	}

	private void dismissOnNeutral(DialogInterface dialog, int which) {
		dismiss();
	}

	private void notifyCallbackConfirmed(DialogInterface dialog, int which) {
		if (callback != null) {
			callback.onConfirmed();
		}
	}

	/**
	 * Passes the category only to a fragment that implements VodCategoryListener. A null fragment
	 * fails instanceof and is skipped.
	 */
	private void notifyCategory(Fragment fragment, VodCategory category) {
		if (fragment instanceof VodCategoryListener) {
			((VodCategoryListener) fragment).openCategory(category);
		}
	}

	/**
	 * Looks up the fragment that currently sits in the activity's mainFragment container. Used
	 * after a correct PIN when the payload is a VodCategory.
	 */
	private void sendCategory(VodCategory category) {
		Fragment fragment = requireActivity()
				.getSupportFragmentManager()
				.findFragmentById(ResourceIds.mainFragment);

		notifyCategory(fragment, category);
	}

	/**
	 * With a callback set, the caller decides what happens next; with none, the whole activity is
	 * closed. Used by the -106 Proceed button.
	 */
	private void onCallbackOrFinish(DialogInterface dialog, int which) {
		if (callback != null) {
			callback.onConfirmed();
		} else {
			requireActivity().finish();
		}
	}

	/**
	 * Used by the -105 Cancel button. The dialog still closes, because an AlertDialog button set
	 * through the builder dismisses after its listener runs.
	 */
	private static void ignoreClick(DialogInterface dialog, int which) {
		// Do nothing.
	}

	private void onExitConfirm(DialogInterface dialog, int which) {
		requireActivity().finish();
	}

	private void onFinishClick(DialogInterface dialog, int which) {
		requireActivity().finish();
	}

	private void onBackFinish(DialogInterface dialog, int which) {
		requireActivity().finish();
	}

	private void onCloseFinish(DialogInterface dialog, int which) {
		requireActivity().finish();
	}

	/**
	 * Dismisses first, then hands the activity, the extras Bundle and the option to
	 * DialogHelper.handleRestart. The activity must be a BaseActivity for the cast to succeed.
	 */
	private void restartApp(int option, DialogInterface dialog, int which) {
		dialog.dismiss();
		DialogHelper.handleRestart((BaseActivity) requireActivity(), extras, option, true);
	}

	private void onRefreshClick(DialogInterface dialog, int which) {
		notifyClosed();
	}

	/**
	 * Sends retryAction with no Bundle. The -101, ERROR_NETWORK and -429 retry buttons each use
	 * one of the three identical forms of this method.
	 */
	private void onRetryRequested(DialogInterface dialog, int which) {
		sendResult(retryAction, null);
	}

	private void onConfirmCallback(DialogInterface dialog, int which) {
		if (callback != null) {
			callback.onConfirmed();
		}
	}

	/**
	 * The -108 Cancel button reports onNeutral, not onCancelled; onCancelled comes only through
	 * onCancel.
	 */
	private void onCancelCallback(DialogInterface dialog, int which) {
		if (callback != null) {
			callback.onNeutral();
		}
	}

	/**
	 * Like the plain retry, but it forwards the extras Bundle. Used by type 1010.
	 */
	private void onRetryWithBundle(DialogInterface dialog, int which) {
		sendResult(retryAction, extras);
	}

	private void onRetryConfirmed(DialogInterface dialog, int which) {
		sendResult(retryAction, null);
	}

	private void onRetryAccepted(DialogInterface dialog, int which) {
		sendResult(retryAction, null);
	}

	/**
	 * Opens Harrow with open_settings 2 and reuses an existing instance. The activity starts it,
	 * so no result comes back to this fragment.
	 */
	private void openSettingsAction(DialogInterface dialog, int which) {
		Intent intent = new Intent(getActivity(), Harrow.class);
		Bundle bundle = new Bundle();
		bundle.putInt("open_settings", 2);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		getActivity().startActivity(intent);
	}

	/**
	 * Picks the store link: the market one when it can be opened, else the alternative one, else
	 * none. Example: canOpenMarket false and canOpenUrl true opens ALTERNATIVE_STORE_URL. The
	 * activity is finished in every case, even when no link opens.
	 */
	private void onUpgradeClick(boolean canOpenMarket, boolean canOpenUrl, DialogInterface dialog, int which) {
		String link = canOpenMarket ? MarketLinks.url : canOpenUrl ? MarketLinks.ALTERNATIVE_STORE_URL : null;
		if (link != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(link));
			startActivity(intent);
		}
		requireActivity().finish();
	}

	/**
	 * Reads all state from the arguments, then builds the dialog for dialogType. Most branches
	 * break to the shared restoreInputText and create at the end. Types 313, 314, 502, 501 and
	 * -104 return their own dialog early.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		dialogType = requireArguments().getInt("type");
		// Only these two types are tracked. showDialogInternal then refuses a second one until
		// this one is dismissed or destroyed.
		if (dialogType == -36 || dialogType == -26) {
			openTypes.add(dialogType);
		}

		title = requireArguments().getString("Title");
		message = requireArguments().getString("message");
		retryAction = requireArguments().getInt("onRetryAction");
		payload = requireArguments().getSerializable("Serializable");
		extras = requireArguments().getBundle("extra_bundle");
		inputData = requireArguments().getString("extra_input_data");

		Logger.log("[DIALOG] " + dialogType + " message: " + message);

		AlertDialog.Builder builder = createBuilder();
		switch (dialogType) {
			// Type 0 cannot be cancelled, and its only button closes the activity.
			case 0: {
				builder.setMessage(message);
				setCancelable(false);
				builder.setPositiveButton(StringIds.Generic_Ok, (dialog, which) -> onCloseFinish(dialog, which));
				break;
			}
			case 11: {
				// The message is read as HTML with a footer appended, and the view makes its links
				// clickable. Without a message, a default error text is shown instead.
				final TextView dialogView = (FormattedTextView) LayoutInflater.from(getContext())
						.inflate(LayoutIds.dialog_text, null);
				if (message != null) {
					dialogView.setText(Html.fromHtml(message + HtmlHelper.getFooter(false)));
				} else {
					dialogView.setText(getString(StringIds.Error_DefaultText));
				}
				dialogView.setMovementMethod(LinkMovementMethod.getInstance());
				builder.setTitle(title != null ? title : getString(StringIds.Generic_Error));
				builder.setView(dialogView);
				builder.setNegativeButton(StringIds.Generic_Close, null);

				// The Connect button appears only when a message was supplied and the configured
				// link is a web URL.
				if (message != null) {
					String info = getString(StringIds.Csm_Link);
					if (Patterns.WEB_URL.matcher(info).matches()) {
						builder.setPositiveButton(getString(StringIds.Generic_Connect), (dialog, which) -> openLinkDialog(dialog, which));
					}
				}
				setCancelable(true);
				break;
			}
			case 75: {
				// An empty or missing title or message falls back to the account strings;
				// TextUtils treats null and "" alike.
				if (!TextUtils.isEmpty(title)) {
					builder.setTitle(title);
				} else {
					builder.setTitle(StringIds.Harrow_Account);
				}
				if (!TextUtils.isEmpty(message)) {
					builder.setMessage(message);
				} else {
					builder.setMessage(getString(StringIds.Harrow_AccountDetails));
				}
				builder.setNegativeButton(StringIds.Generic_Close, (dialog, which) -> dismissOnOk(dialog, which));
				break;
			}
			case 76: {
				// A missing title or message is replaced by the registration defaults before both
				// are shown. The fields keep these values for a reshow.
				title = (title == null ? App.getContext().getString(StringIds.Generic_RegistrationError) : title);
				message = (message == null ? App.getContext().getString(StringIds.Generic_RegistrationErrorDescription) : message);
				builder.setTitle(title);
				builder.setMessage(message);
				setCancelable(false);
				builder.setPositiveButton(StringIds.Generic_Ok, (dialog, which) -> dismissDialog(dialog, which));
				break;
			}
			case -102: {
				// Lets the user pick a tag from the radio buttons or type one under the "other"
				// option.
				builder.setTitle(StringIds.App_CustomInput);
				View view = LayoutInflater.from(requireContext()).inflate(LayoutIds.dialog_input_radio_other, null);
				inputField = view.findViewById(ResourceIds.et_inner);
				inputField.setSingleLine();
				inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
				inputField.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
				// Fills the field with the stored tag. restoreInputText below can replace it with
				// saved input.
				inputField.setText(SessionCleaner.getTag());
				inputField.setSelection(inputField.getText().length());
				final RadioGroup radioGroup = view.findViewById(ResourceIds.other_options);
				// Set before the loop, so each button the loop checks already runs onRadioChecked,
				// which sets selectedOption and the field's visibility.
				radioGroup.setOnCheckedChangeListener((group, checkedId) -> onRadioChecked(view, group, checkedId));
				String defaultTag = App.getDefaultTag();
				String tag = SessionCleaner.getTag();
				// An empty or missing stored tag falls back to the default tag.
				if (tag == null || tag.isEmpty()) {
					tag = defaultTag;
				}
				int childCount = radioGroup.getChildCount();
				// The first button is relabelled with the default tag. A button whose text matches
				// the tag, ignoring case, is checked and ends the walk. Failing that, the child at
				// index childCount - 2 is checked and the tag goes into inputField. Example: four
				// buttons and a tag that matches neither of the first two, so index 2 is checked.
				// The index counts every child, and the walk goes on past that index, so a later
				// match is checked after it.
				for (int i = 0; i < childCount; i++) {
					View child = radioGroup.getChildAt(i);
					if (child instanceof RadioButton) {
						if (i == 0) {
							((RadioButton)child).setText(defaultTag);
						}
						if (((RadioButton)child).getText().toString().equalsIgnoreCase(tag)) {
							((RadioButton)child).setChecked(true);
							break;
						} else if (i == radioGroup.getChildCount() - 2) {
							((RadioButton)child).setChecked(true);
							inputField.setText(tag);
						}
					}
				}
				// Saved input from before a reshow replaces the tag set above.
				restoreInputText();
				builder.setView(view);
				// Continue stores the chosen tag, and Cancel only closes.
				builder.setPositiveButton(StringIds.Generic_Continue, (dialog, which) -> onCustomInputConfirm(dialog, which));
				builder.setNegativeButton(StringIds.Generic_Cancel, null);
				break;
			}
			// Retry sends retryAction, and Cancel just closes. Back press or an outside touch also
			// cancel this type.
			case -429: {
				builder.setTitle(StringIds.Generic_AuthenticationError);
				builder.setMessage(StringIds.Generic_AuthenticationRetry);
				setCancelable(true);
				builder.setPositiveButton(StringIds.Generic_Retry, (dialog, which) -> onRetryAccepted(dialog, which));
				builder.setNegativeButton(StringIds.Generic_Cancel, null);
				break;
			}
			// Same no-internet text as -101, but this dialog cannot be cancelled and Close
			// finishes the activity.
			case ApiClient.ERROR_NETWORK: {
				builder.setTitle(StringIds.Generic_AuthenticationError);
				builder.setMessage(StringIds.Generic_NoInternet);
				setCancelable(false);
				builder.setPositiveButton(StringIds.Generic_Retry, (dialog, which) -> onRetryConfirmed(dialog, which));
				builder.setNegativeButton(StringIds.Generic_Close, (dialog, which) -> onFinishClick(dialog, which));
				break;
			}
			// Close has no listener, so it only dismisses the dialog.
			case -401: {
				builder.setTitle(StringIds.Generic_Error);
				builder.setMessage(StringIds.Generic_AuthenticationTokenRefreshError);
				setCancelable(false);
				builder.setPositiveButton(StringIds.Generic_Close, null);
				break;
			}
			// Title and message are always the fixed no-recordings strings, whatever was passed
			// in.
			case -36: {
				title = getString(StringIds.Details_NoRecordingsHeader);
				message = getString(StringIds.Details_NoRecordingsBody);
				builder.setTitle(title);
				builder.setMessage(message);
				setCancelable(false);
				builder.setPositiveButton(StringIds.Generic_Ok, (dialog, which) -> launchHarrowSettings(dialog, which));
				break;
			}
			case -26:
			case 15:
			case 40:
			case 48:
			case 61: {
				// Type -26 always uses the storage strings and ignores any title or message passed
				// in.
				if (dialogType == -26) {
					title = App.getContext().getString(StringIds.Details_StorageTitle);
					message = App.getContext().getString(StringIds.Details_StorageText);
				}
				// Missing title: types 40 and 48 get the generic error, 61 gets the registration
				// error, and 15 gets the authentication error.
				if (title == null) {
					title = (dialogType == 40 || dialogType == 48) ?
							App.getContext().getString(StringIds.Generic_Error) :
							dialogType == 61 ?
									App.getContext().getString(StringIds.Generic_RegistrationError) :
									App.getContext().getString(StringIds.Generic_AuthenticationError);
				}
				// Missing message: type 48 also forces the registration title over any supplied
				// one. Example: type 48 with title "X" and no message shows the registration error
				// title and the account message.
				if (message == null) {
					if (dialogType == 48) {
						title = App.getContext().getString(StringIds.Generic_RegistrationError);
						message = App.getContext().getString(StringIds.Error_AccountMessage);
					} else if (dialogType == 40) {
						message = App.getContext().getString(StringIds.Error_LoginMessage);
					} else if (dialogType == 61) {
						message = App.getContext().getString(StringIds.Error_UsernameMessage);
					} else {
						message = App.getContext().getString(StringIds.Generic_RequestError);
					}
				}
				builder.setTitle(title);
				builder.setMessage(message);
				setCancelable(false);
				builder.setPositiveButton(StringIds.Generic_Ok, (dialog, which) -> launchHarrowResult(dialog, which));
				break;
			}
			// The Upgrade button shows only when one of the store links can be opened. Close
			// finishes the activity.
			case -22: {
				builder.setTitle(StringIds.Generic_Error);
				builder.setMessage(StringIds.Generic_ForcedAppUpdate);
				builder.setCancelable(false);
				boolean canUpgrade = ToastHelper.canOpen(requireContext(), MarketLinks.url);
				// The alternative link may be null, so it is checked before asking whether it can
				// be opened.
				boolean canUpgradeAlternative = MarketLinks.ALTERNATIVE_STORE_URL != null && ToastHelper.canOpen(requireContext(), MarketLinks.ALTERNATIVE_STORE_URL);
				if (canUpgrade || canUpgradeAlternative) {
					builder.setPositiveButton(StringIds.App_AppUpgrade, (dialog, which) -> onUpgradeClick(canUpgrade, canUpgradeAlternative, dialog, which));
				}
				builder.setNegativeButton(StringIds.Generic_Close, (dialog, which) -> onBackFinish(dialog, which));
				break;
			}
			case -103: {
				builder.setTitle(StringIds.Generic_RefreshTitle);
				builder.setMessage(StringIds.Generic_RefreshText);
				setCancelable(false);
				// OK calls notifyClosed, and the dialog cannot be cancelled.
				builder.setPositiveButton(StringIds.Generic_Ok, (dialog, which) -> onRefreshClick(dialog, which));
				break;
			}
			case -101: {
				builder.setTitle(StringIds.Generic_AuthenticationError);
				builder.setMessage(StringIds.Generic_NoInternet);
				setCancelable(true);
				builder.setPositiveButton(StringIds.Generic_Retry, (dialog, which) -> onRetryRequested(dialog, which));
				builder.setNegativeButton(StringIds.Generic_Cancel, null);
				break;
			}
			// Settings opens Harrow's settings. Cancel goes through exitIfRootOnCancel, which acts
			// only for type 17.
			case 23:
			case 25: {
				builder.setTitle(StringIds.Generic_Error);
				// Without a message, the dialog shows only the title and the buttons.
				if (!TextUtils.isEmpty(message)) {
					builder.setMessage(message);
				}
				builder.setPositiveButton(StringIds.Generic_Settings, (dialog, which) -> openSettingsAction(dialog, which));
				builder.setNegativeButton(StringIds.Generic_Cancel, (dialog, which) -> exitIfRootOnCancel(dialog, which));
				setCancelable(true);
				break;
			}
			case 52: {
				builder.setTitle(StringIds.ApiError_Title);
				builder.setMessage(message != null ? message : getString(StringIds.ApiError_Description));
				builder.setNegativeButton(StringIds.Generic_Cancel, (dialog, which) -> dismissOnNeutral(dialog, which));
				break;
			}
			case 57: {
				builder.setTitle(StringIds.Support_Title);
				builder.setMessage(message != null ? message : getString(StringIds.Support_Message));
				builder.setPositiveButton(StringIds.Support_Button, (dialog, which) -> openSupportPage(dialog, which));
				builder.setNegativeButton(StringIds.Generic_Cancel, (dialog, which) -> dismissOnNegative(dialog, which));
				break;
			}
			// Retry forwards the extras Bundle with retryAction, and Cancel finishes the activity.
			case 1010: {
				builder.setTitle(StringIds.Generic_Error);
				builder.setMessage(StringIds.Error_RetryText);
				setCancelable(false);
				builder.setPositiveButton(StringIds.Generic_Retry, (dialog, which) -> onRetryWithBundle(dialog, which));
				builder.setNegativeButton(StringIds.Generic_Cancel, (dialog, which) -> onExitConfirm(dialog, which));
				break;
			}
			case -105: {
				// The payload must hold a non-null Integer for this type.
				int action = (Integer) payload;

				// Action 5 sets the clear-on-restart flag as soon as the dialog is built, before
				// OK or Cancel is pressed.
				if (action == 5) {
					SessionCleaner.setClearOnRestart(true);
				}
				builder.setTitle(title);
				builder.setMessage(message);
				setCancelable(false);
				builder.setNegativeButton(StringIds.Generic_Cancel, (dialog, which) -> ignoreClick(dialog, which));
				builder.setPositiveButton(StringIds.Generic_Ok, (dialog, which) -> restartApp(action, dialog, which));
				break;
			}
			// Both buttons are forwarded to the callback; with no callback set they only close the
			// dialog.
			case -108: {
				builder.setTitle(title);
				builder.setMessage(message);
				setCancelable(true);
				builder.setPositiveButton(StringIds.Generic_Ok, (dialog, which) -> onConfirmCallback(dialog, which));
				builder.setNegativeButton(StringIds.Generic_Cancel, (dialog, which) -> onCancelCallback(dialog, which));
				break;
			}
			// Cancel has no listener and only closes; Proceed calls the callback, or finishes the
			// activity when there is none.
			case -106: {
				builder.setTitle(StringIds.Error_ActionTitle);
				builder.setMessage(message);
				builder.setPositiveButton(StringIds.Generic_Proceed, (dialog, which) -> onCallbackOrFinish(dialog, which));
				builder.setNegativeButton(StringIds.Generic_Cancel, null);
				break;
			}
			case -107: {
				// The screen name is logged each time the dialog is built, so a reshow after a
				// configuration change logs it again.
				App.logScreenName(getString(StringIds.Analytics_ScreenAccountDialog));
				builder.setTitle(StringIds.Account_Title);
				builder.setMessage(StringIds.Account_Message);
				setCancelable(true);
				builder.setNegativeButton(StringIds.Generic_Close, null);
				builder.setPositiveButton(StringIds.Account_ManageAccount, (dialog, which) -> openAccountPage(dialog, which));
				break;
			}
			case 312: {
				title = getString(StringIds.Recording_DeleteTitle);
				message = getString(StringIds.Recording_DeleteText);
				builder.setTitle(title);
				builder.setMessage(message);
				// Deletes the recording held in payload through ApiClient off the main thread,
				// then reports the outcome.
				builder.setPositiveButton(StringIds.Recording_Delete, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new ApiTask<Void, Void, ApiResponse>() {

							private FragmentActivity activity;
							private PvrRecording recording;

							@Override
							public void onPreExecute() {
								// Captured before the background step while the fragment is still
								// attached. The result step uses this reference, not the fragment.
								activity = requireActivity();
								// A payload that is not a PvrRecording leaves recording null, so
								// no request is made and the result step does nothing.
								if (getPayload(MessageDialogFragment.this) instanceof PvrRecording) {
									recording = (PvrRecording) getPayload(MessageDialogFragment.this);
								} else {
									recording = null;
								}
							}

							@Override
							public ApiResponse doInBackground(Void... params) {
								return recording != null ? ApiClient.deleteRecording(recording.getId()) : null;
							}

							@Override
							public void onPostExecute(ApiResponse response) {
								// A null response (no recording) or a missing activity skips all
								// handling.
								if (activity != null && response != null) {
									// Error type 0 counts as success. Inside PlayerActivity, the
									// deleted id goes back as RESULT_OK data and the player
									// finishes.
									if (response.getErrorType() == 0) {
										if (activity instanceof PlayerActivity) {
											Intent intent = new Intent();
											intent.putExtra("tv.perception.android.player.RECORDING_DELETED", recording.getId());
											activity.setResult(Activity.RESULT_OK, intent);
											activity.finish();
										} else {
											// The recordings changed: the open PVR pages read them again.
											EventBus.getDefault().postSticky(new RelayInfo(Section.RECENT_RECORDINGS.toString(), MessageDialogFragment.class.getName()));
										}
									} else {
										// Any other error type is shown as a new dialog of that
										// type, with the API's message.
										showApiError(activity.getSupportFragmentManager(), response);
									}
								}
							}
						}.execute();
					}
				});
				builder.setNegativeButton(StringIds.Generic_Close, null);
				setCancelable(true);
				break;
			}
			case 313:
			case 314:
			case 502: {
				// In password mode a text keyboard asks for the account password; otherwise a
				// hidden numeric field asks for the security code. ${subscriber} is replaced in
				// both prompts.
				boolean usePassword = AppSettings.getPurchaseConfirmationType() == PurchaseConfirmationType.PASSWORD;
				builder.setTitle(title != null ? title : getString(StringIds.Watch_Purchase));
				builder.setMessage(getString(usePassword ? StringIds.App_ProvideAccountPassword : StringIds.App_ProvideSecurityHash)
						.replace("${subscriber}", AccountApi.getSubscriber()));

				View view = LayoutInflater.from(requireContext()).inflate(LayoutIds.part_edit_text, null);
				inputField = view.findViewById(ResourceIds.et_inner);

				inputField.setInputType(usePassword ?
						InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD :
						InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
				restoreInputText();

				builder.setView(view);
				// Both buttons get null listeners here. onStart replaces them with listeners on
				// the button views, so a click no longer dismisses the dialog by itself.
				builder.setPositiveButton(retryAction == 303 ? StringIds.Generic_ProfileSelect : StringIds.Generic_Ok, null);
				builder.setNegativeButton(StringIds.Generic_Cancel, null);
				// Returns early, so the shared restoreInputText at the end is not reached; it was
				// called above instead.
				return BitmapUtils.createInputDialog(builder, inputField, requireActivity(), true);
			}
			case -302: {
				builder.setTitle(StringIds.App_FeatureAccessWarning);
				builder.setMessage(StringIds.App_FeatureAccessWarningDetails);
				setCancelable(false);
				builder.setPositiveButton(StringIds.Generic_Ok, null);
				break;
			}
			case -301: {
				builder.setMessage(StringIds.Error_RequestFailed);
				setCancelable(false);
				builder.setPositiveButton(StringIds.Generic_Ok, null);
				break;
			}
			// These four error types show only a title and no buttons. The fragment is left
			// cancelable, so back press or an outside touch closes them.
			case -203: {
				builder.setTitle(StringIds.Error_Code203Title);
				break;
			}
			case -202: {
				builder.setTitle(StringIds.Error_Code202Title);
				break;
			}
			case -201: {
				builder.setTitle(StringIds.Error_Code201Title);
				break;
			}
			case -200: {
				builder.setTitle(StringIds.Error_Code200Title);
				break;
			}
			// The message goes into the formatted text view as plain text, not HTML. OK reports
			// onConfirmed.
			case -100: {
				builder.setTitle(title);
				TextView txtView = (FormattedTextView) LayoutInflater.from(requireContext()).inflate(LayoutIds.dialog_text, null);
				txtView.setText(message);
				builder.setView(txtView);
				setCancelable(true);
				builder.setPositiveButton(StringIds.Generic_Ok, (dialog, which) -> notifyCallbackConfirmed(dialog, which));
				break;
			}
			case -303: {
				// Logs the auth provider screen, then shows a fixed message with a Close button.
				App.logScreenName(getString(StringIds.Analytics_ScreenAuthProviderDialog));
				builder.setTitle(StringIds.Auth_ProviderErrorTitle)
						.setMessage(StringIds.Auth_ProviderErrorMessage)
						.setPositiveButton(StringIds.Generic_Close, null);
				break;
			}
			case -104: {
				// The payload must be a StartupMessage; its actions decide the buttons and their
				// links.
				StartupMessage startMessage = (StartupMessage) payload;
				builder.setTitle(startMessage.getTitle());
				builder.setMessage(startMessage.getMessage());
				setCancelable(false);

				// Fills each empty label from the action type, writing the label back into the
				// StartupMessage itself.
				for (int i = 0; i < startMessage.getActions().size(); i++) {
					String actionLabel = startMessage.getActions().get(i).getLabel();
					if (actionLabel == null || actionLabel.isEmpty()) {
						switch (startMessage.getActions().get(i).getType()) {
							case OK:
								startMessage.getActions().get(i).setLabel(getString(StringIds.Generic_Ok));
								break;
							case CANCEL:
								startMessage.getActions().get(i).setLabel(getString(StringIds.Generic_Cancel));
								break;
							case CLOSE:
								startMessage.getActions().get(i).setLabel(getString(StringIds.Generic_Close));
								break;
							case UPGRADE:
								startMessage.getActions().get(i).setLabel(getString(StringIds.App_AppUpgrade));
								break;
						}
					}
				}

				String okUrl = null;
				String upgradeUrl = null;
				String cancelUrl = null;
				boolean isCloseAction = false;
				// Each action type maps to one button slot, so a later action for the same slot
				// replaces the earlier label and link. CANCEL and CLOSE share the negative slot,
				// and whichever comes last sets isCloseAction.
				for (int i = 0; i < startMessage.getActions().size(); i++) {
					switch (startMessage.getActions().get(i).getType()) {
						case OK:
							builder.setPositiveButton(startMessage.getActions().get(i).getLabel(), null);
							okUrl = startMessage.getActions().get(i).getLink();
							break;
						case UPGRADE:
							builder.setNeutralButton(startMessage.getActions().get(i).getLabel(), null);
							upgradeUrl = startMessage.getActions().get(i).getLink();
							break;
						case CANCEL:
							builder.setNegativeButton(startMessage.getActions().get(i).getLabel(), null);
							cancelUrl = startMessage.getActions().get(i).getLink();
							isCloseAction = false;
							break;
						case CLOSE:
							builder.setNegativeButton(startMessage.getActions().get(i).getLabel(), null);
							cancelUrl = startMessage.getActions().get(i).getLink();
							isCloseAction = true;
							break;
					}
				}

				// Created here rather than at the shared end. getButton returns views only once
				// the dialog has been shown, so the listeners are attached on show.
				AlertDialog dialog = builder.create();

				String finalOkUrl = okUrl;
				String finalCancelUrl = cancelUrl;
				String finalUpgradeUrl = upgradeUrl;
				boolean finalIsCloseAction = isCloseAction;
				// A listener set on a button view replaces AlertDialog's own handling, so each
				// startup handler decides for itself whether to dismiss.
				dialog.setOnShowListener(di -> {
					View okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
					if (okButton != null) {
						okButton.setOnClickListener(v -> onStartupOkClick(finalOkUrl, startMessage, v));
					}
					View upgradeButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
					if (upgradeButton != null) {
						upgradeButton.setOnClickListener(v -> onStartupAltClick(finalUpgradeUrl, startMessage, v));
					}
					View cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
					if (cancelButton != null) {
						cancelButton.setOnClickListener(v -> onStartupCloseClick(finalCancelUrl, startMessage, finalIsCloseAction, v));
					}
				});

				return dialog;
			}
			case 505: {
				// Without a Package payload nothing is set and the dialog is empty. The text joins
				// the package, terms and legal strings with blank lines, and Linkify turns their
				// URLs into links. onStart makes those links clickable when the extras hold a
				// subscription.
				if (payload instanceof Package) {
					App.logScreenName(getString(StringIds.Analytics_ScreenSubscribeDialog));
					Package subPackage = (Package) payload;
					builder.setTitle(subPackage.getMediumName());
					String dialogText = getString(StringIds.Package_First).replace("${package}", subPackage.getMediumName());
					String termsText = getString(StringIds.Package_Terms).replace("${termsUrl}", getString(StringIds.App_TermsConditionsLink));
					String legalText = getString(StringIds.Package_Legal);
					SpannableString spannableString = new SpannableString(dialogText + "\n\n" + termsText + "\n\n" + legalText);
					Linkify.addLinks(spannableString, Linkify.ALL);
					builder.setMessage(spannableString);
					builder.setNegativeButton(StringIds.Generic_Close, null);
				}
				break;
			}
			// Same as 505, but it uses the Package_Second text.
			case 503: {
				if (payload instanceof Package) {
					App.logScreenName(getString(StringIds.Analytics_ScreenSubscribeDialog));
					Package subPackage = (Package) payload;
					builder.setTitle(subPackage.getMediumName());
					String dialogText = getString(StringIds.Package_Second).replace("${package}", subPackage.getMediumName());
					String termsText = getString(StringIds.Package_Terms).replace("${termsUrl}", getString(StringIds.App_TermsConditionsLink));
					String legalText = getString(StringIds.Package_Legal);
					SpannableString spannableString = new SpannableString(dialogText + "\n\n" + termsText + "\n\n" + legalText);
					Linkify.addLinks(spannableString, Linkify.ALL);
					builder.setMessage(spannableString);
					builder.setNegativeButton(StringIds.Generic_Close, null);
				}
				break;
			}
			case 501: {
				// When the payload is one of the five known types, the prompt starts with a line
				// for that type. Then comes the PIN text, which names the selected profile when it
				// has a name.
				String pinMessage = null;
				if (payload instanceof VodCategory) {
					pinMessage = getString(StringIds.App_ErrorContentPIN);
				} else if (payload instanceof VodContent) {
					pinMessage = getString(StringIds.App_VODContentPIN);
				} else if (payload instanceof PvrRecording) {
					pinMessage = getString(StringIds.App_PVRContentPIN);
				} else if (payload instanceof Channel) {
					pinMessage = getString(StringIds.App_LiveContentPIN);
				} else if (payload instanceof Epg) {
					pinMessage = getString(StringIds.App_DVRProgrammePIN);
				}
				String enteredProfileName = ProfileCache.getSelectedProfile() != null && ProfileCache.getSelectedProfile().getName() != null ?
						getString(StringIds.Password_PinText).replace("${name}", ProfileCache.getSelectedProfile().getName()) :
						getString(StringIds.Password_PinTextProfile);

				builder.setMessage(pinMessage != null ? pinMessage + " " + enteredProfileName : enteredProfileName);
				View view = LayoutInflater.from(requireContext()).inflate(LayoutIds.part_edit_text, null);
				inputField = view.findViewById(ResourceIds.et_inner);
				inputField.setSingleLine();
				inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
				inputField.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
				// Digits only, shown masked, at most 10 characters.
				inputField.setTransformationMethod(PasswordTransformationMethod.getInstance());
				InputFilter[] filters = new InputFilter[1];
				filters[0] = new InputFilter.LengthFilter(10); // max 10 characters
				inputField.setFilters(filters);
				restoreInputText();
				builder.setView(view);
				// onStart replaces these listeners with onPinConfirm and onPinCancel, so a wrong
				// PIN keeps the dialog open.
				builder.setPositiveButton(StringIds.Generic_Ok, null);
				builder.setNegativeButton(StringIds.Generic_Cancel, null);
				return BitmapUtils.createInputDialog(builder, inputField, requireActivity(), true);
			}
			default: {
				// A non-empty message is shown with the optional title; without one, fixed
				// authentication error texts are used. OK leaves the activity only for type 17.
				if (!TextUtils.isEmpty(message)) {
					if (!TextUtils.isEmpty(title)) {
						builder.setTitle(title);
					}
					builder.setMessage(message);
				} else {
					builder.setTitle(StringIds.Generic_AuthenticationError);
					builder.setMessage(StringIds.Error_DefaultText);
				}
				setCancelable(false);
				builder.setPositiveButton(StringIds.Generic_Ok, (dialog, which) -> exitIfRootOnOk(dialog, which));
				break;
			}
		}
		// Applies saved input for the branches that break; it does nothing when inputField is
		// null.
		restoreInputText();
		return builder.create();
	}

	/**
	 * Compares the typed digits with the stored PIN. On a match it unlocks a restricted payload,
	 * routes by the payload's class, dismisses, then reports onConfirmed. On a mismatch it clears
	 * the field, logs a wrong-PIN event and leaves the dialog open without calling the callback.
	 */
	private void onPinConfirm(View view) {
		if (inputField.getText().toString().equals(ProfileCache.getPin())) {

			if (payload instanceof RestrictableItem && ((RestrictableItem)payload).isRestricted()) {
				RestrictedService.unlock(inputField.getText().toString());
			}

			if (payload instanceof VodCategory) {
				sendCategory((VodCategory) payload);
			} else if (payload instanceof VodContent) {
				// Without a target fragment, the details open from the activity; with one, they
				// open from that fragment. The target request code is passed either way.
				if (getTargetFragment() == null) {
					VodDetails.launchDetailsWithBundle(requireActivity(), null, (VodContent)payload, null, getTargetRequestCode());
				} else {
					VodDetails.launchDetailsWithBundle(null, getTargetFragment(), (VodContent)payload, null, getTargetRequestCode());
				}
			} else if (payload instanceof PvrRecording) {
				PvrActions.Companion.open(getParentFragmentManager(), ResourceIds.mainFragment, (PvrRecording)payload, true);
			} else if (payload instanceof Channel) {
				// A channel starts fullscreen playback only when the extras ask for it; otherwise
				// a correct PIN just closes the dialog.
				if (extras != null && extras.getBoolean("extra_channelOpenPlayer")) {
					Player.start(requireActivity(), ((Channel)payload).getId(), 0L, null, true, true, Player.PlayerMode.FULLSCREEN, view);
				}
			} else if (payload instanceof Epg) {
				// The EPG item expands only when asked and when the target fragment is a
				// BaseFragment; the same fragment is also cast to DialogHost.
				if (extras != null && extras.getBoolean("extra_epgExpandItem")) {
					if (getTargetFragment() instanceof BaseFragment) {
						EpgItemView.expand((BaseFragment)getTargetFragment(), (DialogHost)getTargetFragment(), (Epg)payload);
					}
				}
			}
			dismiss();
		} else {
			inputField.setText("");
			Analytics.getInstance().logEvent(StringIds.Analytics_ActionRequestPinWrong, Toast.LENGTH_SHORT);
			return;
		}

		if (callback != null) {
			callback.onConfirmed();
		}
	}

	private void onPinCancel(View view) {
		if (callback != null) {
			callback.onNeutral();
		}
		dismiss();
	}

	/**
	 * Reads the checked button's text. The input field shows only for the option labelled "other",
	 * ignoring case.
	 */
	private void onRadioChecked(View view, RadioGroup group, int checkedId) {
		RadioButton radioButton = view.findViewById(checkedId);
		selectedOption = (String) radioButton.getText();

		inputField.setVisibility(selectedOption.equalsIgnoreCase("other") ? View.VISIBLE : View.GONE);
	}

	/**
	 * Uses the typed text when "other" is chosen, otherwise the button text. It stores that as the
	 * tag, marks the tag confirmed and sends result 0. It relies on onRadioChecked having set
	 * selectedOption.
	 */
	private void onCustomInputConfirm(DialogInterface dialog, int which) {

		selectedOption = selectedOption.equalsIgnoreCase("other") ?
				inputField.getText().toString() : selectedOption;

		SessionCleaner.setTag(selectedOption);

		AppSettings.setTagConfirmed(true);

		sendResult(0, null);

		dismiss();
	}

	/**
	 * Returns the typed text under "extra_bundle", with retryAction as the result code, then
	 * closes.
	 */
	private void onPinSubmit(AlertDialog dialog, View view) {
		Bundle bundle = new Bundle();
		bundle.putString("extra_bundle", inputField.getText().toString());
		sendResult(retryAction, bundle);
		dialog.dismiss();
	}

	/**
	 * Negative button of types 313 and 314: sends result 315 with retryAction as an int under
	 * "extra_bundle". Back press or an outside touch sends the same through onPurchaseCancel.
	 */
	private void onPurchaseSelect(AlertDialog dialog, View view) {
		Bundle bundle = new Bundle();
		bundle.putInt("extra_bundle", retryAction);
		sendResult(315, bundle);
		dialog.dismiss();
	}

	private void onPurchaseCancel(DialogInterface dialog) {
		Bundle bundle = new Bundle();
		bundle.putInt("extra_bundle", retryAction);
		sendResult(315, bundle);
	}

	/**
	 * Each of the three checks runs on its own, so a VodPurchaseHost activity and a
	 * PricingListener target can both receive the same purchase. A VodContent purchase needs a
	 * VodPricingOption in the extras; a Package subscription needs non-empty input. The dialog
	 * closes in every case.
	 */
	private void onPurchaseConfirm(View view) {
		if (requireActivity() instanceof VodPurchaseHost && payload instanceof VodContent) {
			if (extras != null && extras.getSerializable("pricing_option_tag") instanceof VodPricingOption) {
				((VodPurchaseHost)requireActivity()).requestPurchase((VodContent)payload, (VodPricingOption)extras.getSerializable("pricing_option_tag"), inputField.getText().toString());
			}
		}

		if (getTargetFragment() instanceof PricingListener && payload instanceof VodContent) {
			if (extras != null && extras.getSerializable("pricing_option_tag") instanceof VodPricingOption) {
				((PricingListener)getTargetFragment()).requestPurchase(
						(VodContent)payload,
						(VodPricingOption)extras.getSerializable("pricing_option_tag"),
						inputField.getText().toString());
			}
		}

		if (requireActivity() instanceof PackageDetails && payload instanceof Package) {
			if (!TextUtils.isEmpty(inputField.getText().toString())) {
				((PackageDetails)requireActivity()).requestSubscription((Package)payload, inputField.getText().toString());
			}
		}

		dismiss();
	}

	private void onNegativeDismiss(View view) {
		dismiss();
	}

	/**
	 * Confirms and closes only when the activity is PackageConfirm and a subscription was given;
	 * otherwise the click leaves the dialog open.
	 */
	private void onPackageSubscribe(PackageSubscriptionModel.Subscription subscription, View view) {
		if (requireActivity() instanceof PackageConfirm && subscription != null) {
			((PackageConfirm)requireActivity()).confirmSubscription(subscription);
			dismiss();
		}
	}

	/**
	 * Writes inputData back into the field and puts the cursor at its end. Nothing happens when
	 * there is no field or no saved data.
	 */
	private void restoreInputText() {
		if (inputField != null && inputData != null) {
			inputField.setText(inputData);
			if (!TextUtils.isEmpty(inputData)) {
				inputField.setSelection(inputData.length());
			}
		}
	}

	/**
	 * Captures the current text so that the reshow in onConfigurationChanged can restore it.
	 */
	private void saveInputText() {
		if (inputField != null) {
			inputData = inputField.getText().toString();
		}
	}

	/**
	 * Without a link, the message id is added to App.pendingKeys; with one, the link is opened.
	 * Either way the dialog closes and notifyClosed runs.
	 */
	private void onStartupOkClick(String link, StartupMessage message, View view) {
		if (link == null || link.isEmpty()) {
			App.pendingKeys.add(message.getId());
		} else {
			openUrl(link, message.getId());
		}
		dismiss();
		notifyClosed();
	}

	/**
	 * Without a link, it records the id and opens the market URL but leaves the dialog open. With
	 * a link, it opens that link, closes and notifies.
	 */
	private void onStartupAltClick(String link, StartupMessage message, View view) {
		if (link == null || link.isEmpty()) {
			App.pendingKeys.add(message.getId());
			openUrl(MarketLinks.url, message.getId());
		} else {
			openUrl(link, message.getId());
			dismiss();
			notifyClosed();
		}
	}

	/**
	 * Without a link, a CLOSE action dismisses and then finishes the activity, while CANCEL
	 * records the id and notifies. With a link, it opens the link, closes and notifies.
	 */
	private void onStartupCloseClick(String link, StartupMessage message, boolean isClose, View view) {
		if (link == null || link.isEmpty()) {
			dismiss();
			if (isClose) {
				requireActivity().finish();
			} else {
				App.pendingKeys.add(message.getId());
				notifyClosed();
			}
		} else {
			openUrl(link, message.getId());
			dismiss();
			notifyClosed();
		}
	}

	/**
	 * When no app can handle the URL, the id is added to App.pendingKeys and the exception is
	 * logged.
	 */
	private void openUrl(String url, int messageId) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			App.pendingKeys.add(messageId);
			Logger.logException(ex);
		}
	}

	/**
	 * Runs on back press or an outside touch when the dialog is cancelable, and reports
	 * onCancelled.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (callback != null) {
			callback.onCancelled();
		}
	}

	/**
	 * Rebuilds the dialog after a configuration change. It saves the typed text, dismisses this
	 * fragment and shows a new one with the same type, callback, host, texts, payload, extras,
	 * retry action and target. dismiss() runs onDismiss, which drops the type from openTypes, so
	 * -36 and -26 are not refused.
	 */
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);

		saveInputText();

		FragmentManager fm = getParentFragmentManager();
		dismiss();
		showDialogInternal(fm, getTargetFragment(), dialogType, callback, host,
				title, message, payload, extras, retryAction, getTargetRequestCode(), inputData);
	}

	/**
	 * Clears the callback and drops the type from openTypes, which covers a fragment destroyed
	 * without a dismiss.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		callback = null;
		openTypes.remove(dialogType);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Removing a type that is not in the set does nothing, so this and onDestroy can both run.
		openTypes.remove(dialogType);
		super.onDismiss(dialog);
	}

	/**
	 * The dialog exists by now. The input, purchase and subscription types put listeners on the
	 * button views, which skip the automatic dismiss.
	 */
	@Override
	public void onStart() {
		super.onStart();
		switch (dialogType) {
			case 501: {
				// Guards against a missing dialog; the buttons come from onCreateDialog's branch
				// for this type.
				AlertDialog alertDialog = (AlertDialog) getDialog();
				if (alertDialog != null) {
					View btnConfirm = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
					View btnCancel = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
					btnConfirm.setOnClickListener(v -> onPinConfirm(v));
					btnCancel.setOnClickListener(v -> onPinCancel(v));
				}
				break;
			}
			case 313:
			case 314: {
				AlertDialog alertDialog = (AlertDialog) getDialog();
				if (alertDialog != null) {
					alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
							.setOnClickListener(v -> onPinSubmit(alertDialog, v));
					alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
							.setOnClickListener(v -> onPurchaseSelect(alertDialog, v));
					// Back press or an outside touch on types 313 and 314 sends the same result
					// 315 as the negative button.
					alertDialog.setOnCancelListener(di -> onPurchaseCancel(di));
				}
				break;
			}
			case 502: {
				AlertDialog alertDialog = (AlertDialog) getDialog();
				if (alertDialog != null) {
					View btnConfirm = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
					View btnCancel = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
					btnConfirm.setOnClickListener(v -> onPurchaseConfirm(v));
					btnCancel.setOnClickListener(v -> onNegativeDismiss(v));
				}
				break;
			}
			case 503:
			case 505: {
				AlertDialog subscribeDialog = (AlertDialog) getDialog();
				if (subscribeDialog != null) {
					// Only when the extras hold a subscription do the links become clickable and
					// the Close button confirm the subscription; otherwise Close just closes.
					if (extras != null && extras.getSerializable("package_subscription") instanceof PackageSubscriptionModel.Subscription) {
						TextView messageView = subscribeDialog.findViewById(android.R.id.message);
						if (messageView != null) {
							messageView.setMovementMethod(LinkMovementMethod.getInstance());
						}
						PackageSubscriptionModel.Subscription subscription = (PackageSubscriptionModel.Subscription) extras.getSerializable("package_subscription");
						subscribeDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
								.setOnClickListener(v -> onPackageSubscribe(subscription, v));
					}
				}
				break;
			}
			case -22: {
				// the forced upgrade dialog must not be dismissed by back press or outside touch
				Dialog upgradeDialog = getDialog();
				if (upgradeDialog != null) {
					upgradeDialog.setCancelable(false);
					upgradeDialog.setCanceledOnTouchOutside(false);
				}
				break;
			}
		}
	}

	/**
	 * Shows a type with no title, message, payload or callback, so the branch's defaults supply
	 * the text.
	 */
	public static void showDialog(FragmentManager fm, int dialogType) {
		showDialogWithFragment(fm, null, dialogType, null);
	}

	public static void showDialogForFragment(FragmentManager fm, Fragment fragment,
											 int dialogType) {
		showDialogWithFragment(fm, fragment, dialogType, null);
	}

	public static void showDialogWithFragment(FragmentManager fm, Fragment fragment,
											  int dialogType, String message) {
		// The retry action and request code are both 0, so retry buttons send 0 and the target
		// request code is 0.
		showDialogBase(fm, fragment, dialogType, null, null, message,
				null, null, 0, 0);
	}

	public static void showDialogWithMessage(FragmentManager fm, int dialogType, String message) {
		showDialogBase(fm, null, dialogType, null, null, message,
				null, null, 0, 0);
	}

	public static void showDialogWithHost(FragmentManager fm, Fragment fragment,
										  int dialogType, DialogHost host,
										  String typeTitle, String message,
										  Serializable payload, Bundle extras) {
		showDialogInternal(fm, fragment, dialogType, null, host, typeTitle, message,
				payload, extras, 0, 0, null);
	}

	public static void showDialogWithCallback(FragmentManager fm, int dialogType,
											  String typeTitle, String message,
											  DialogCallback callback) {
		showDialogBase(fm, null, dialogType, callback, typeTitle, message,
				null, null, 0, 0);
	}

	public static void showDialogWithPayload(FragmentManager fm, int dialogType,
											 String typeTitle, String message,
											 Serializable payload) {
		showDialogBase(fm, null, dialogType,
				null, typeTitle, message, payload, null,
				0, 0);
	}

	/**
	 * Supplies a callback whose methods do nothing. Buttons that call the callback or otherwise
	 * finish the activity therefore take the callback path and leave the activity open.
	 */
	public static void showDialogWithPayloadNoCallback(FragmentManager fm, Fragment fragment,
													   int dialogType, String dialogTitle,
													   String message, Serializable payload) {
		showDialogWithCallbackOnly(fm, fragment, dialogType,
				dialogTitle, message, payload, new DialogCallback() {
					@Override
					public void onConfirmed() {
						// Do not intercept.
					}

					@Override
					public void onCancelled() {
						// Do not intercept.
					}

					@Override
					public void onNeutral() {
						// Do not intercept.
					}
				});
	}

	public static void showDialogWithCallbackOnly(FragmentManager fm, Fragment fragment,
												  int dialogType, String typeTitle,
												  String message, Serializable payload,
												  DialogCallback callback) {
		showDialogBase(fm, fragment, dialogType,
				callback, typeTitle, message, payload, null,
				0, 0);
	}

	public static void showDialogWithExtras(FragmentManager fm, Fragment fragment,
											int dialogType, String typeTitle,
											String message, Serializable payload,
											Bundle extras) {
		showDialogWithExtrasCallback(fm, fragment, dialogType, typeTitle,
				message, payload, extras, null);
	}

	public static void showDialogWithExtrasCallback(FragmentManager fm, Fragment fragment,
													int dialogType, String typeTitle,
													String message, Serializable payload,
													Bundle extras, DialogCallback callback) {
		showDialogBase(fm, fragment, dialogType,
				callback, typeTitle, message, payload, extras,
				0, 0);
	}

	public static void showDialogWithTitle(FragmentManager fm, int dialogType,
										   String dialogTitle, String message) {
		showDialogBase(fm, null, dialogType,
				null, dialogTitle, message, null, null,
				0, 0);
	}

	/**
	 * requestCode becomes the target request code used when a correct PIN opens VOD details;
	 * retryAction stays 0.
	 */
	public static void showDialogWithCallbackAndRetry(FragmentManager fm, Fragment fragment,
													  int dialogType, String typeTitle,
													  String message, Serializable payload,
													  int requestCode, DialogCallback callback) {
		showDialogBase(fm, fragment, dialogType, callback,
				typeTitle, message, payload, null, 0, requestCode);
	}

	/**
	 * retryCode is stored as retryAction, the code that the retry and input buttons send back.
	 */
	public static void showDialogWithRetryCode(FragmentManager fm, Fragment fragment,
											   int dialogType, String typeTitle,
											   int retryCode) {
		showDialogBase(fm, fragment, dialogType, null,
				typeTitle, null, null, null, retryCode, 0);
	}

	public static void showDialogWithRetry(FragmentManager fm, int dialogType,
										   String message, int retryAction) {
		showDialogBase(fm, null, dialogType, null, null, message, null, null,
				retryAction, 0);
	}

	/**
	 * Every helper that passes no host and no saved input goes through here.
	 */
	private static void showDialogBase(FragmentManager fm, Fragment fragment, int dialogType,
									   DialogCallback callback, String typeTitle, String message,
									   Serializable payload, Bundle extras, int retryAction,
									   int requestCode) {
		showDialogInternal(fm, fragment, dialogType, callback, null, typeTitle,
				message, payload, extras, retryAction, requestCode, null);
	}

	/**
	 * Refuses the call when the fragment manager is null, when the type is already in openTypes,
	 * or when the type is 36 or 26. Otherwise it removes any fragment with the same tag and shows
	 * a new one in the same transaction, as long as the manager has not saved its state or been
	 * destroyed. It then runs pending transactions so the dialog is added before returning.
	 */
	private static void showDialogInternal(FragmentManager fm, Fragment fragment, int dialogType,
									DialogCallback callback, DialogHost host, String typeTitle,
									String message, Serializable payload, Bundle extras,
									int retryAction, int requestCode, String inputData) {
		if (!(openTypes.contains(dialogType) ||
				dialogType == 36 ||
				dialogType == 26) &&
				fm != null) {

			// Type 501 gets the tag "dialog501". A startup message with id 7 gets
			// "dialog-104StartupId7", so different messages can show together while the same one
			// replaces itself.
			String tag = "dialog" + dialogType;

			// Include ID for startup messages to differentiate between triggered ones
			if (payload instanceof StartupMessage) {
				tag += "StartupId" + ((StartupMessage) payload).getId();
			}

			FragmentTransaction ft = fm.beginTransaction();
			MessageDialogFragment prev = (MessageDialogFragment) fm.findFragmentByTag(tag);
			if (prev != null) {
				ft.remove(prev);
			}
			MessageDialogFragment dialogFragment = new MessageDialogFragment();
			// Callback and host stay on the instance; everything else goes into the arguments that
			// onCreateDialog reads.
			dialogFragment.setCallback(callback);
			dialogFragment.setHost(host);
			Bundle args = new Bundle();
			args.putInt("type", dialogType);
			args.putString("Title", typeTitle);
			args.putString("message", message);
			args.putInt("onRetryAction", retryAction);
			args.putString("extra_input_data", inputData);
			if (payload != null) {
				args.putSerializable("Serializable", payload);
			}
			if (extras != null) {
				args.putBundle("extra_bundle", extras);
			}

			// Once state is saved, the transaction is never committed, so nothing is shown and any
			// existing dialog with this tag stays.
			if (!(fm.isStateSaved() || fm.isDestroyed())) {
				if (!dialogFragment.isAdded()) {
					dialogFragment.setArguments(args);
					// A null fragment clears the target; requestCode is the value
					// getTargetRequestCode returns later.
					dialogFragment.setTargetFragment(fragment, requestCode);
					dialogFragment.show(ft, tag);
				}
				fm.executePendingTransactions();
			}
		}
	}

	/**
	 * The response's error type becomes the dialog type and its error message the text, so a type
	 * without its own case lands in the default branch.
	 */
	public static void showErrorDialog(FragmentManager fm, int retryAction, ApiResponse response) {
		showDialogBase(fm, null, response.getErrorType(), null,
				null, response.getError().getMessage(), null, null, retryAction, 0);
	}

	public static void showErrorDialogWithFragment(FragmentManager fm, Fragment fragment,
												   ApiResponse response) {
		showDialogBase(fm, fragment, response.getErrorType(), null,
				null, response.getError().getMessage(), null, null, 0, 0);
	}

	public static void showApiError(FragmentManager fm, ApiResponse response) {
		showDialogBase(fm, null, response.getErrorType(), null,
				null, response.getError().getMessage(), null, null, 0, 0);
	}

	/**
	 * Uses the error code as the dialog type. The message comes from the error details when there
	 * are any; otherwise the branch's default text is used.
	 */
	public static void showApiExceptionDialog(ApiException ex, FragmentManager fm) {
		if (ex.getErrorDetails() != null) {
			showDialogWithFragment(fm, null, ex.getErrorCode(), ex.getErrorDetails().getMessage());
		} else {
			showDialogForFragment(fm, null, ex.getErrorCode());
		}
	}

	/**
	 * Package-level access to payload; the type 312 deletion task reads it through here.
	 */
	static Serializable getPayload(MessageDialogFragment fragment) {
		return fragment.payload;
	}
}
