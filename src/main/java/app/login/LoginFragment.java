/*
 * Shows the sign-in screen and runs three flows: username and password, single sign-on, and a
 * phone number with a one-time code. updateView picks which card to show from the authentication
 * types in AppSettings. onClick sends each request to a LoginTask loader, SsoAuthManager or
 * OtpController. Results come back through the loader callbacks or the LoginCallback methods and
 * end in onLoginResponse, which either moves on to profiles, a package page or the Harrow
 * activity, or shows an error dialog. EventBus is registered from onStart to onStop, so SSO
 * redirects and SMS codes arrive only in that window. mExistingUser and
 * mMessageFragmentTextForBack carry state from code entry back to phone entry.
 */
package app.login;

import app.resources.BaseFragment;
import app.resources.DrawableRes;
import app.resources.MainActivity;
import tv.perception.android.R;
import app.resources.ThemeAttr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import androidx.loader.content.Loader;

import com.google.android.material.button.MaterialButton;

import databinding.FragmentLoginBinding;

import app.dialog.MessageDialogFragment;

import java.util.List;

import types.Section;
import types.Destination;

import org.greenrobot.eventbus.ThreadMode;

import utils.DialogHelper;
import util.HtmlHelper;
import util.Analytics;
import util.StatusBarStyler;
import util.ToastHelper;
import util.RegionHelper;
import util.PhoneFormatter;
import util.BitmapUtils;
import util.Logger;
import util.Validators;

import tv.perception.android.App;
import tv.perception.android.model.Package;
import tv.perception.android.model.devices.AuthenticationType;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.ApiSsoParameters;
import tv.perception.android.net.PurchaseConfirmationType;
import tv.perception.android.net.StartOtpLoginResponse;
import tv.perception.android.packages.details.PackageDetails;
import tv.perception.android.user.LoginActivity;
import tv.perception.android.user.login.sso.SsoAuthManager;
import tv.perception.android.views.OtpInputView;
import tv.perception.clients.mobile.android.Harrow;

import auth.LoginCallback;
import auth.LoginError;
import auth.LoginTask;

import otp.OtpController;

import events.SsoEvent;

import sms.SmsEvent;
import sms.SmsReceiver;

import requests.RequestResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import settings.AppSettings;
import auth.AccountApi;
import settings.SessionCleaner;

import preferences.PreferencesProvider;

import menu.MenuHelper;

import tracking.ScreenTracker;

import cleanup.ResourceCleaner;

import widgets.SimpleTextWatcher;

import text.ClickableMovementMethod;

public class LoginFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, View.OnClickListener, LoginCallback {
    public static final String TAG = LoginFragment.class.getName();
    private Toolbar mToolbar;
    private TextView mMessageFragmentText;
    private ImageView mLogoImageView;
    private EditText mUserNameEditText;
    private EditText mPasswordEditText;
    private MaterialButton mLoginButton;
    private MaterialButton mSsoButton;
    private TextView mSsoHintTextView;
    private View mLoadingSpinner;
    private View mCardLoginForm;
    private View mCardSsoLogin;
    private View mCardPhoneLogin;
    private View mCardOtpEntry;
    private View mCardPhoneInput;
    private EditText mPhoneNumberEditText;
    private MaterialButton mOtpSendButton;
    private OtpInputView mOtpInputView;
    private View mSsoLayout;
    /**
     * Set from the "action" argument in onCreate. onViewCreated uses it to pick the message, logo
     * and action button, and onStop uses it to decide whether to clear the toolbar.
     */
    private int mAction;
    /**
     * Set from the "skip" argument. When true, the Skip menu item shows and the navigation icon
     * and action button are removed.
     */
    private boolean mSkippable;
    private OtpController mOtpController;
    /**
     * Holds the message text from just before code entry replaced it, so showPhoneEntry can put it
     * back when the user returns to phone entry.
     */
    private String mMessageFragmentTextForBack;
    /**
     * Stays null until a code-send response arrives; submitOtp logs no existing or new user event
     * while it is null.
     */
    private Boolean mExistingUser;
    /**
     * Set to the current time when one edit inserts more than one character at once, and to 0
     * otherwise. The password watcher compares it with mPasswordEditTime to detect autofill.
     */
    private long mUserNameEditTime;
    private long mPasswordEditTime;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    /**
     * Mutates the caller's extras by adding the "class" key, so extras must not be null. The
     * "action" int becomes the request code, and it is 0 when the key is absent.
     */
    public static void launchLogin(FragmentActivity activity, Bundle extras) {
        Intent intent = new Intent(activity, LoginActivity.class);
        extras.putString("class", LoginFragment.class.getName());
        intent.putExtras(extras);
        ActivityCompat.startActivityForResult(activity, intent, extras.getInt("action"), null);
    }

    /**
     * The loader is destroyed after its result is handled. onViewCreated reconnects only while
     * getLoader(0) still returns a loader, so the same response is not delivered again.
     */
    public void onLoadResult(Loader loader, ApiResponse data) {
        // Send the result to the login handler
        onLoginResponse(data);

        LoaderManager.getInstance(this).destroyLoader(loader.getId());
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The loader reads both fields as they are now, so a later edit only takes effect through
        // restartLoader in onRetryConnection. The spinner shown here is hidden again in
        // onLoginResponse.
        BitmapUtils.hideKeyboard(getActivity(), mPasswordEditText);
        mLoadingSpinner.setVisibility(View.VISIBLE);
        Loader loader = new LoginTask(requireContext(), mUserNameEditText.getText().toString(), mPasswordEditText.getText().toString());
        loader.forceLoad();
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The class implements the raw LoaderCallbacks type, so the loaded object is cast to
        // ApiResponse here.
        onLoadResult(loader, (ApiResponse) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onSuccess(RequestResult.SuccessResult data) {
        ApiResponse response = (ApiResponse) data.getData();
        // A StartOtpLoginResponse means the code was sent, not that login finished. The screen
        // moves to code entry and starts listening for the SMS, but only when getContext() returns a
        // context.
        if (response instanceof StartOtpLoginResponse) {
            if (getContext() != null) {
                mExistingUser = (((StartOtpLoginResponse) response).getExistingSubscriber());
                showCodeEntry(mExistingUser);
                App.logEvent(R.string.event_otp_login_code_sent);
                SmsReceiver.Companion.startListening(requireContext());
            }
        } else {
            onLoginResponse(response);
        }
    }

    @Override
    public void onLoginError(LoginError error, RequestResult.ErrorResult data) {
        // Only an ApiResponse payload reaches onLoginResponse and an error dialog. A String or
        // OAuthError payload is logged and nothing else happens on screen.
        Object obj = data.getData();
        if (obj instanceof ApiResponse) {
            Logger.log("[LOGIN] Login error: " + ((ApiResponse) obj).getError().getMessage());
            onLoginResponse((ApiResponse) data.getData());
        } else {
            String err = "";
            if (obj instanceof String) {
                err = (String) obj;
            } else if (obj instanceof SsoAuthManager.OAuthError) {
                err = ((SsoAuthManager.OAuthError) obj).getDescription();
            }
            Logger.log("[LOGIN] Login error: " + err);
        }
    }

    @Override
    public void onLoading(boolean loading) {
        mLoadingSpinner.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mOtpController = new OtpController();

        // requireArguments throws when the fragment has no arguments. A missing key gives 0 for
        // "action" and false for "skip".
        mAction = requireArguments().getInt("action");
        mSkippable = requireArguments().getBoolean("skip");
        mShowNavigation = !mSkippable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentLoginBinding binding = FragmentLoginBinding.inflate(inflater, container, false);
        View rootView = binding.getRoot();

        mLogoImageView = binding.logo;
        mCardLoginForm = binding.loginForm.getRoot();
        mMessageFragmentText = binding.message;
        mUserNameEditText = binding.loginForm.userName;
        mPasswordEditText = binding.loginForm.password;
        mLoginButton = binding.loginForm.loginButton;
        mCardSsoLogin = binding.ssoLogin.getRoot();
        mSsoButton = binding.ssoLogin.ssoButton;
        mSsoHintTextView = binding.ssoLogin.ssoHint;
        mCardPhoneLogin = binding.phoneLogin.getRoot();
        mCardPhoneInput = binding.phoneLogin.phoneInputCard;
        mPhoneNumberEditText = binding.phoneLogin.phoneNumber;
        View phoneNumberEntrySubmit = binding.phoneLogin.phoneNumberEntrySubmit;
        mCardOtpEntry = binding.phoneLogin.otpEntryCard;
        mOtpInputView = binding.phoneLogin.otpInput;
        mOtpSendButton = binding.phoneLogin.otpButton;
        View phoneNumberOrSsoLayout = binding.phoneLogin.phoneNumberOrSsoLayout;
        mSsoLayout = binding.ssoLogin.ssoLayout;
        mLoadingSpinner = binding.loadingSpinner;

        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mToolbar = getToolbar();
        // The autofill setup and the two watchers run only on API levels above O.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            mUserNameEditText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
            mPasswordEditText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
            mUserNameEditText.setAutofillHints(View.AUTOFILL_HINT_USERNAME);
            mPasswordEditText.setAutofillHints(View.AUTOFILL_HINT_PASSWORD);

            mUserNameEditText.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Typing one character gives after == 1, so the time resets to 0. An autofill
                    // that writes "alice" into an empty field gives start 0 and after 5, so the
                    // current time is stored.
                    mUserNameEditTime = (start < after) && (after > 1) ? System.currentTimeMillis() : 0;
                }


            });

            // Both fields filled at almost the same moment means autofill, so log in right away
            mPasswordEditText.addTextChangedListener(new SimpleTextWatcher() {
                // Removing the watcher after the first submit means autofill triggers at most one
                // login through this watcher.
                private void submitWhenFilled() {
                    if (!TextUtils.isEmpty(mUserNameEditText.getText()) && !TextUtils.isEmpty(mPasswordEditText.getText())) {
                        onRetryConnection(0, null);
                        mPasswordEditText.removeTextChangedListener(this);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Example: the username is stamped at 1000 ms and the password at 1050 ms, so
                    // the difference is 50. If this runs at 1060 ms, 10 and 50 are both under 200,
                    // so a check is posted for 200 ms later.
                    if (mUserNameEditTime > 0 && mPasswordEditTime > 0) {
                        long differenceBetweenEvents = Math.abs(mUserNameEditTime - mPasswordEditTime);
                        if (System.currentTimeMillis() - mPasswordEditTime < 200 && differenceBetweenEvents < 200) {
                            new Handler().postDelayed(() -> submitWhenFilled(), 200);
                        }
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    mPasswordEditTime = (start < after) && (after > 1) ? System.currentTimeMillis() : 0;
                }

            });
        }
        // IME_FLAG_NO_FULLSCREEN keeps the soft keyboard from switching to its full-screen editor,
        // so the form stays visible.
        mUserNameEditText.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        mPasswordEditText.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);

        TextView terms = rootView.findViewById(R.id.terms_hint);
        String termsAndCondUrl = getString(R.string.url_terms_and_conditions);
        // The hint is shown only when the configured terms string is a valid URL. The whole hint
        // text becomes one clickable span that opens that URL.
        if (URLUtil.isValidUrl(termsAndCondUrl)) {
            SpannableString termsHint = new SpannableString(getString(R.string.terms_hint_before_link));
            termsHint.setSpan(
                    HtmlHelper.createClickableSpan(requireContext(),
                    obj -> {
                        onLinkClicked(termsAndCondUrl, obj);
                    }, getString(R.string.terms_and_conditions)
                ), 0, termsHint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            terms.setText(termsHint, TextView.BufferType.SPANNABLE);
            terms.setMovementMethod(ClickableMovementMethod.getInstance());
            terms.setVisibility(View.VISIBLE);
        } else {
            terms.setVisibility(View.GONE);
        }

        // Every button here sends its clicks to onClick, which branches on the view id.
        mLoginButton.setOnClickListener(this);
        mSsoButton.setOnClickListener(this);
        phoneNumberOrSsoLayout.setOnClickListener(this);
        mOtpSendButton.setOnClickListener(this);
        phoneNumberEntrySubmit.setOnClickListener(this);
        rootView.findViewById(R.id.resendOtp).setOnClickListener(this);

        BitmapUtils.setImeAction(getString(R.string.button_login), mPasswordEditText, this, mLoginButton);
        mPasswordEditText.setOnFocusChangeListener((view, hasFocus) -> {
            onPasswordFocusChanged(view, hasFocus);
        });

        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        if (handleBackOnOtp()) return true;
        return super.onBackPressed();
    }

    @Override
    public void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_skip__cancel);
        Menu menu = toolbar.getMenu();
        menu.findItem(R.id.action_skip).setVisible(mSkippable);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_skip) {
            skip();
            return true;
        }
        return super.onMenuItemSelected(item);
    }

    public void skip() {
        SessionCleaner.onSkip();
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).bottomNavigation.openActionWithFlag(Destination.HOME, null,true);
            ((MainActivity) getActivity()).setBottomBarVisible(AppSettings.isBottomBarEnabled());
        }
    }

    @Override
    public boolean handleBackPressed() {
        return handleBackOnOtp();
    }

    @Override
    public boolean onBackRequested() {
        if (handleBackOnOtp()) return true;
        return super.onBackRequested();
    }

    @Override
    public void updateView() {
        super.updateView();

        // onLoginResponse and onRetryConnection only swap the click listener, so enabling the
        // button here does not undo the in-flight guard.
        mLoginButton.setEnabled(true);

        resetActionBar();

        setNavigationEnabled(!mSkippable);

        invalidateToolbar();

        MenuHelper.updateMenu(getBaseActivity().getToolbar().getMenu());

        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setToolbarCollapsible(false);
        }

        if (mSkippable) {
            setActionButton(null, null);
            mToolbar.setNavigationIcon(null);

            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setMiniPlayerVisible(false);
                ((MainActivity) getActivity()).setAppBarElevated(false);
            }
        } else {
            mToolbar.setTitleTextColor(BitmapUtils.getThemeColor(ThemeAttr.toolbarTitleColor, requireActivity()));
        }

        StatusBarStyler.apply(requireActivity(), mToolbar, !BitmapUtils.isDarkTheme(requireContext()));

        mToolbar.setBackgroundColor(Color.TRANSPARENT);

        // A layout is chosen only while all three cards are hidden. The repeated calls from onResume and
        // onViewCreated therefore keep whichever form, phone entry or code entry is already
        // showing.
        if (mCardLoginForm.getVisibility() == View.GONE && mCardSsoLogin.getVisibility() == View.GONE && mCardPhoneLogin.getVisibility() == View.GONE) {
            // OTP takes priority over every other type. SSO with the PASSWORD grant shows only the
            // username form, and onClick then sends the credentials through SsoAuthManager.
            List<AuthenticationType> authenticationTypes = AppSettings.getAuthenticationTypes();
            ApiSsoParameters.GrantType ssoProviderGrantType = AppSettings.getSsoParameters() != null ? AppSettings.getSsoParameters().getGrantType() : null;

            if (authenticationTypes != null) {
                int renderedLoginViews = 0;
                if (authenticationTypes.contains(AuthenticationType.OTP)) {
                    showPhoneEntry();
                } else {
                    if (authenticationTypes.contains(AuthenticationType.SSO) && ssoProviderGrantType == ApiSsoParameters.GrantType.PASSWORD) {
                        showLoginLayout();
                    } else {
                        if (authenticationTypes.contains(AuthenticationType.LOGIN)) {
                            renderedLoginViews++;
                            showLoginLayout();
                        }

                        if (authenticationTypes.contains(AuthenticationType.SSO)) {
                            renderedLoginViews++;
                            showSsoLayout();
                            // The "${ssoProvider}" placeholder in both strings is replaced with
                            // the configured provider name.
                            mSsoButton.setText(getString(R.string.button_log_in_sso).replace("${ssoProvider}", getString(R.string.string_const_sso_provider_name)));
                            mSsoHintTextView.setText(getString(R.string.hint_from_non_sso_users).replace("${ssoProvider}", getString(R.string.string_const_sso_provider_name)));
                        }
                    }
                    mSsoLayout.setVisibility(renderedLoginViews == 2 ? View.VISIBLE : View.GONE);
                }
            } else {
                // With no authentication types configured, the plain username and password form is
                // shown.
                showLoginLayout();
            }
        }
    }

    private void onLoginResponse(ApiResponse response) {
        Context context = getContext();

        // A response that arrives after the fragment is detached is dropped, and the spinner and
        // listener are left as they were.
        if (context == null) return;

        mLoadingSpinner.setVisibility(View.GONE);
        // Puts back the click listener that onRetryConnection removed, so the login button is
        // inert only while a request is running.
        mLoginButton.setOnClickListener(this);

        // Error type 0 is treated as success. Any other value goes to the error branch.
        if (response.getErrorType() == 0) {
            MenuHelper.invalidate();
            ScreenTracker.resume();
            ScreenTracker.setCurrentScreen(LoginFragment.class.getSimpleName());

            // try-with-resources closes the ResourceCleaner after clean, even if clean throws.
            try (ResourceCleaner resourceCleaner = new ResourceCleaner(context)) {
                resourceCleaner.clean();
            }

            String defaultPackageCode = AppSettings.getDefaultPackageCode();
            // The default package code is kept only when no package matches it or the matching
            // package is inactive. An active default package clears the code, so no package page
            // opens.
            if (!TextUtils.isEmpty(defaultPackageCode)) {
                Package packageWithUserDefaultPackage = AppSettings.getPackage(defaultPackageCode);
                if (packageWithUserDefaultPackage != null && packageWithUserDefaultPackage.isActive()) {
                    defaultPackageCode = null;
                }
            }

            if (AppSettings.isSectionEnabled(Section.PROFILES)) {
                Bundle b = new Bundle();
                // All arguments are copied only when "action" is present. "show_package" tells the
                // profiles screen whether a default package still needs to be shown.
                if (getArguments() != null && getArguments().containsKey("action")) {
                    b.putAll(getArguments());
                    b.putInt("action", getArguments().getInt("action"));
                }

                b.putBoolean("show_package", !TextUtils.isEmpty(defaultPackageCode));
                ProfilesFragment.Companion.showWithArguments(getBaseActivity().getSupportFragmentManager(), R.id.fragment_container, b);

                // The fields are cleared because this fragment stays behind the profiles screen.
                mPasswordEditText.setText("");
                mUserNameEditText.setText("");
                mPasswordEditText.clearFocus();
                mUserNameEditText.clearFocus();
            } else {
                DialogHelper.dismissDialogs(getBaseActivity(), null, 4,false);
                if (!TextUtils.isEmpty(defaultPackageCode)) {
                    PackageDetails.launch(requireActivity(), null,
                            defaultPackageCode, AppSettings.getDefaultPackageData(), null);
                } else {
                    Intent intent = new Intent(context, Harrow.class);
                    // Puts "Result" into this fragment's own arguments bundle, which is then
                    // copied into the intent.
                    Bundle bundle = requireArguments();
                    bundle.putInt("Result", 103);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, 0);
                }
            }
        } else {
            // A credentials error clears only the password and keeps the username for the next
            // try.
            if (Validators.isCredentialsError(response.getErrorType())) {
                mPasswordEditText.setText("");
            }
            // Error type 76 also starts an SSO logout.
            if (76 == response.getErrorType()) {
                SsoAuthManager.Companion.getInstance().startLogout(requireActivity());
            }

            // The dialog is posted to a later pass of the main looper rather than shown inside
            // this callback.
            new Handler().post(() -> {
                showLoginError(response);
            });

        }
    }

    private void showLoginError(ApiResponse response) {
        // Error type 15 shows the account-locked title with the server message, or a fallback text
        // when the message is null. Every other error uses the generic error dialog.
        if (response.getErrorType() == 15) {
            MessageDialogFragment.showDialogWithPayloadNoCallback(getParentFragmentManager(), this,
                    -100, App.getContext().getString(R.string.title_account_locked),
                    response.getError().getMessage() != null ? response.getError().getMessage() : App.getContext().getString(R.string.maximum_retries_message),
                    null);
        } else {
            MessageDialogFragment.showErrorDialogWithFragment(getParentFragmentManager(), this, response);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Restores the app bar elevation that updateView turns off on a skippable screen.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setAppBarElevated(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateView();
        // onResume resizes the window for the keyboard and onPause sets pan mode back. onCreateView starts
        // with the keyboard kept hidden.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onRetryConnection(int id, Bundle args) {
        // Does nothing when the fragment is detached, so the autofill timer and late clicks cannot
        // start a loader then.
        if (getActivity() == null || !isAdded()) return;

        // Clearing the listener blocks repeated taps until onLoginResponse restores it.
        mLoginButton.setOnClickListener(null);
        // restartLoader discards any loader with this id and builds a new one through
        // onCreateLoader, which reads the fields again.
        LoaderManager.getInstance(this).restartLoader(id, args, this);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.login) {
            // An empty username or password stops the request and shows a warning dialog.
            if (mUserNameEditText.length() == 0 || mPasswordEditText.length() == 0) {
                MessageDialogFragment.showDialogWithPayloadNoCallback(getParentFragmentManager(), null,
                        -100, getString(R.string.title_error), getString(R.string.warning_enter_username_and_password), null);
            } else {

                List<AuthenticationType> authenticationTypes = AppSettings.getAuthenticationTypes();
                ApiSsoParameters apiSsoParameters = AppSettings.getSsoParameters();
                ApiSsoParameters.GrantType ssoProviderGrantType = apiSsoParameters != null ? apiSsoParameters.getGrantType() : null;

                // SSO with the PASSWORD grant sends the credentials to SsoAuthManager with this
                // fragment as callback. Every other setup uses the LoginTask loader with id 0.
                if (authenticationTypes != null && authenticationTypes.contains(AuthenticationType.SSO) && ssoProviderGrantType == ApiSsoParameters.GrantType.PASSWORD) {
                    SsoAuthManager.Companion.getInstance().passwordLogin(apiSsoParameters,mUserNameEditText.getText().toString(), mPasswordEditText.getText().toString(),this);
                } else {
                    onRetryConnection(0, null);
                }
            }
        } else if (view.getId() == R.id.sso_button) {
            // startAuthorization returns false when SSO parameters are missing; this is only
            // logged and the user sees nothing.
            boolean success = SsoAuthManager.Companion.getInstance().startAuthorization(requireActivity());
            if (!success) {
                Logger.log("[LOGIN] Error - missing SSO parameters. Check server configuration!");
            }
        } else if (view.getId() == R.id.otpButton) {
            submitOtp();
        } else if (view.getId() == R.id.otpSendButton) {
            if (TextUtils.isEmpty(mPhoneNumberEditText.getText())) {
                MessageDialogFragment.showDialog(getParentFragmentManager(), 75);
            } else {
                // The number is normalized before the request, and the response comes back through
                // onSuccess or onLoginError.
                mOtpController.requestCode(HtmlHelper.normalizeNumber(mPhoneNumberEditText.getText().toString()), this);
            }
        } else if (view.getId() == R.id.resendOtp) {
            // Resend clears the typed code and requests a new one for the number still in the
            // field.
            mOtpInputView.setText(null);
            mOtpController.requestCode(HtmlHelper.normalizeNumber(mPhoneNumberEditText.getText().toString()), this);
            Analytics.getInstance().logAction(R.string.action_resend, Toast.LENGTH_SHORT);

        }

    }

    /**
     * Because the event is sticky, a redirect posted while the fragment was stopped is delivered
     * when onStart registers it. Removing the sticky event stops it from being handled again on
     * the next registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(SsoEvent event) {
        Logger.log("[LOGIN] Oauth notified with event=" + (event != null ? event.getData() : "null"));
        EventBus.getDefault().removeStickyEvent(SsoEvent.class);
        if (event != null) {
            SsoAuthManager.Companion.getInstance().handleSsoRedirect(event.getData(), this);
        }
    }

    /**
     * The event is not sticky, so a code that arrives while the fragment is unregistered or not
     * resumed is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSmsReceivedEvent(SmsEvent event) {
        Logger.log("[LOGIN][SMS] onSmsReceivedEvent()");
        if (isResumed()) {
            // A received code is entered and submitted at once with no tap, and only when isResumed()
            // holds.
            mOtpInputView.setText(event.getCode());
            submitOtp();
        }
    }

    /**
     * Shared by the button and the SMS path. The outcome arrives through the LoginCallback
     * methods.
     */
    private void submitOtp() {
        if (mExistingUser != null) {
            if (mExistingUser) {
                App.logEvent(R.string.event_confirm_otp_existing);
            } else {
                App.logEvent(R.string.event_confirm_otp_new);
            }
        }
        mOtpController.confirmCode(mOtpInputView.getText(), this);
    }

    private void onLinkClicked(String url, Object obj) {
        ToastHelper.openUrl(requireContext(), url, true);
    }

    private void showPhoneEntry() {
        // If a code was already requested, back navigation and updateView return to code entry
        // instead of the number field.
        if (mOtpController.isCodeRequested()) {
            showCodeEntry(ToastHelper.toBoolean(mExistingUser));
        } else {
            App.logScreenName(getString(R.string.screen_log_in));
            mCardLoginForm.setVisibility(View.GONE);
            mCardSsoLogin.setVisibility(View.GONE);
            mCardPhoneLogin.setVisibility(View.VISIBLE);
            mCardPhoneInput.setVisibility(View.VISIBLE);
            mCardOtpEntry.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(mMessageFragmentTextForBack)) {
                mMessageFragmentText.setText(mMessageFragmentTextForBack);
            }

            // Formats the number as it is typed, using the country from RegionHelper's locale.
            mPhoneNumberEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher(RegionHelper.getLocale().getCountry()));
        }
    }

    /**
     * Wraps the number in U+202D and U+202C so it reads left to right inside right-to-left text.
     * Bold starts one character after U+202D. Example: "Code sent to ${phone_number}" with "555
     * 1234" puts U+202D at index 13, so bold covers 14 to 22.
     */
    private void showCodeEntry(boolean existingUser) {
        mCardPhoneInput.setVisibility(View.GONE);
        mCardPhoneLogin.setVisibility(View.VISIBLE);
        mCardOtpEntry.setVisibility(View.VISIBLE);
        mOtpSendButton.setText(existingUser ? R.string.button_login : R.string.button_next);
        String shortPhone = PhoneFormatter.formatPhoneNumber(AccountApi.getPhoneNumber());
        SpannableString numberSpan = new SpannableString(getString(R.string.text_placeholder_phone).replace("${phone_number}", "\u202d" + shortPhone + "\u202c"));
        int boldStartPos = numberSpan.toString().indexOf("\u202d" + shortPhone) + 1;
        numberSpan.setSpan(new StyleSpan(Typeface.BOLD), boldStartPos, boldStartPos + shortPhone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Saves the current message before it is overwritten, so handleBackOnOtp can restore it
        // through showPhoneEntry.
        mMessageFragmentTextForBack = mMessageFragmentText.getText().toString();
        mOtpInputView.setText(null);
        mMessageFragmentText.setText(numberSpan);
    }

    /**
     * Gives the login button secondary colors. When both cards show, updateView calls
     * showLoginLayout first, so these colors win and the SSO button stands out.
     */
    private void showSsoLayout() {
        mSsoLayout.setVisibility(View.VISIBLE);
        mCardSsoLogin.setVisibility(View.VISIBLE);
        mSsoLayout.setAlpha(1f);
        mCardSsoLogin.setAlpha(1f);

        mLoginButton.setBackgroundTintList(ColorStateList.valueOf(BitmapUtils.getThemeColor(ThemeAttr.secondaryButtonColor, requireContext())));
        mLoginButton.setTextColor(BitmapUtils.getThemeColor(ThemeAttr.secondaryButtonTextColor, requireContext()));
    }

    private void showLoginLayout() {
        mCardLoginForm.setVisibility(View.VISIBLE);
        mCardLoginForm.setAlpha(1f);
        mLoginButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.colorAccent)));
        mLoginButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.white));
    }

    /**
     * Hides the keyboard when the password field loses focus.
     */
    private void onPasswordFocusChanged(View view, boolean hasFocus) {
        if (!hasFocus) {
            BitmapUtils.hideKeyboard(getActivity(), view);
        }
    }

    /**
     * Returns true only while code entry is visible, and switches back to phone entry. Otherwise
     * it logs an OTP back event when OTP is configured and lets the caller go on with normal back
     * handling.
     */
    private boolean handleBackOnOtp() {
        if (mCardOtpEntry.getVisibility() == View.VISIBLE) {
            showPhoneEntry();
            App.logEvent(R.string.event_sso_back);
            return true;
        }
        if (AppSettings.hasAuthenticationType(AuthenticationType.OTP)) {
            App.logEvent(R.string.event_otp_back);
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The screen name logged depends on the configured purchase confirmation type.
        if (AppSettings.getPurchaseConfirmationType() == PurchaseConfirmationType.OTP) {
            App.logScreenName(getString(R.string.screen_log_in_with_purchase_otp));
        } else {
            App.logScreenName(getString(R.string.screen_log_in_with_purchase));
        }
        // Registration here pairs with unregister in onStop, so SSO and SMS events arrive only
        // while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only for action 103 inside MainActivity, the toolbar icon and menu this screen set up
        // are cleared.
        if (getActivity() instanceof MainActivity && mAction == 103) {
            getToolbar().setNavigationIcon(null);
            getToolbar().getMenu().clear();
        }
        BitmapUtils.hideKeyboard(getActivity(), null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String actionButtonText = null;
        int logoResId = 0;

        if (BitmapUtils.isDarkTheme(requireContext())) {
            logoResId = DrawableRes.login_logo_dark;
        } else {
            logoResId = DrawableRes.login_logo;
        }

        // An action not listed here keeps the theme logo, shows no action button and leaves the
        // layout's own message.
        switch (mAction) {
            case 101:
                mMessageFragmentText.setText(R.string.login_for_action_message);
                if (getActivity() instanceof MainActivity) {
                    actionButtonText = getString(R.string.button_login);
                    logoResId = DrawableRes.login_logo_action;
                }
                break;
            case 103:
                mMessageFragmentText.setText(R.string.login_message);
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).setMiniPlayerVisible(false);
                }
                break;
            case 201:
                mMessageFragmentText.setText(R.string.login_message);
                logoResId = DrawableRes.login_logo_action;
                actionButtonText = getString(R.string.button_login);
                break;
            case 202:
                mMessageFragmentText.setText(R.string.login_message);
                break;
            case 203:
            case 401:
                mMessageFragmentText.setText(R.string.login_for_pvr_message);
                logoResId = DrawableRes.login_logo_create;
                actionButtonText = getString(R.string.button_create);
                break;
            case 204:
                mMessageFragmentText.setText(R.string.login_for_watch_together_message);
                logoResId = DrawableRes.login_logo_join;
                actionButtonText = getString(R.string.button_join);
                break;
        }

        mLogoImageView.setImageResource(logoResId);
        setActionButton(actionButtonText, null);

        LoaderManager loaderManager = LoaderManager.getInstance(this);

        // Reconnect to a login request that is still running
        if (loaderManager.getLoader(0) != null) {
            loaderManager.initLoader(0, null, this);
        }

        // Runs after the loader reconnect, so the card choice and the reset listener state apply
        // to the view as it now is.
        updateView();

        SharedPreferences prefs = PreferencesProvider.get(requireContext());
        // Credentials stored under "username" and "password" fill the fields once. Putting null
        // removes both keys, so they are used only this one time.
        if (prefs.getString("username", null) != null) {
            mUserNameEditText.setText(prefs.getString("username", null));
            mPasswordEditText.setText(prefs.getString("password", null));

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("username", null);
            editor.putString("password", null);
            editor.apply();
        }

        // Tells the host's loading listener that this screen has finished loading.
        if (getLoadingListener() != null) {
            getLoadingListener().onLoading(false);
        }
    }
}
