/*
 * Inflates the login layout and wraps its views in typed fields: the top-level logo, message and
 * spinner, plus three nested holders for the form, the single sign-on part and the phone part.
 * Each holder takes its included part's root view and looks up its own children inside it, so
 * those ids resolve within that part only. Callers use inflate, then read the fields and place
 * getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;

import tv.perception.android.R;
import tv.perception.android.views.OtpInputView;

/**
 * Binding of fragment_login: the logo, the message and the three login parts (form, SSO, phone).
 */
public final class FragmentLoginBinding {
    private final FrameLayout rootView;
    public final ImageView logo;
    public final TextView message;
    public final LoginForm loginForm;
    public final SsoLogin ssoLogin;
    public final PhoneLogin phoneLogin;
    public final ProgressBar loadingSpinner;

    /**
     * All lookups run once here; each included part must be present, since its holder searches
     * inside the view it receives.
     */
    private FragmentLoginBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.logo = rootView.findViewById(R.id.logo);
        this.message = rootView.findViewById(R.id.message);
        this.loginForm = new LoginForm(rootView.findViewById(R.id.login_form));
        this.ssoLogin = new SsoLogin(rootView.findViewById(R.id.sso_login));
        this.phoneLogin = new PhoneLogin(rootView.findViewById(R.id.phone_login));
        this.loadingSpinner = rootView.findViewById(R.id.loading_spinner);
    }

    @NonNull
    public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached, so the parent only supplies layout parameters and attaching stays
        // with the caller.
        View root = inflater.inflate(R.layout.fragment_login, parent, false);
        // When attachToParent is true, parent must be non-null.
        if (attachToParent) {
            parent.addView(root);
        }
        // The root of fragment_login must be a FrameLayout, or this cast throws.
        return new FragmentLoginBinding((FrameLayout) root);
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * The username and password fields with the button that submits them.
     */
    public static final class LoginForm {
        private final LinearLayout rootView;
        public final EditText userName;
        public final EditText password;
        public final MaterialButton loginButton;

        LoginForm(View root) {
            // The included form's root must be a LinearLayout.
            rootView = (LinearLayout) root;
            userName = root.findViewById(R.id.user_name);
            password = root.findViewById(R.id.password);
            loginButton = root.findViewById(R.id.login);
        }

        @NonNull
        public LinearLayout getRoot() {
            return rootView;
        }
    }

    /**
     * The single sign-on button with its hint and the layout around them.
     */
    public static final class SsoLogin {
        private final LinearLayout rootView;
        public final MaterialButton ssoButton;
        public final TextView ssoHint;
        public final LinearLayout ssoLayout;

        SsoLogin(View root) {
            rootView = (LinearLayout) root;
            ssoButton = root.findViewById(R.id.sso_button);
            ssoHint = root.findViewById(R.id.sso_hint);
            ssoLayout = root.findViewById(R.id.sso_layout);
        }

        @NonNull
        public LinearLayout getRoot() {
            return rootView;
        }
    }

    /**
     * The two phone steps: the card holding the number and its submit button, then the card
     * holding the code input and its button, plus the layout that offers the choice between phone
     * and single sign-on.
     */
    public static final class PhoneLogin {
        private final LinearLayout rootView;
        public final LinearLayout phoneInputCard;
        public final EditText phoneNumber;
        public final MaterialButton phoneNumberEntrySubmit;
        public final LinearLayout otpEntryCard;
        public final OtpInputView otpInput;
        public final MaterialButton otpButton;
        public final LinearLayout phoneNumberOrSsoLayout;

        PhoneLogin(View root) {
            rootView = (LinearLayout) root;
            phoneInputCard = root.findViewById(R.id.phone_input_card);
            phoneNumber = root.findViewById(R.id.phone_number);
            // Field and id names differ here: phoneNumberEntrySubmit is bound to the otpSendButton
            // id.
            phoneNumberEntrySubmit = root.findViewById(R.id.otpSendButton);
            otpEntryCard = root.findViewById(R.id.otp_entry_card);
            otpInput = root.findViewById(R.id.otp_input);
            otpButton = root.findViewById(R.id.otpButton);
            phoneNumberOrSsoLayout = root.findViewById(R.id.phone_number_or_sso_layout);
        }

        @NonNull
        public LinearLayout getRoot() {
            return rootView;
        }
    }
}
