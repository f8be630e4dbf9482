package tv.perception.android.net;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Intent;
import android.os.Message;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import settings.AppSettings;

import data.ProfileCache;

import types.Section;

import util.Logger;

import util.Validators;

import tv.perception.android.App;
import tv.perception.android.model.ErrorDetails;

/**
 * Class for parsing all the generic frequent tasks for responses of API calls.
 */
public class ApiResponse {
    public static final String PROFILE_GUID_ARGUMENT = "profileGuid";

    @JsonProperty("errorType")
    protected int errorType;

    @JsonProperty("errorDetails")
    protected ErrorDetails errorDetails;

    private boolean skipErrorHandling;

    public ApiResponse() { }

    @SuppressWarnings("unused")
    public ApiResponse(ApiResponse resp) {
        errorType = resp.getErrorType();
        errorDetails = resp.getError();
    }

    /**
     * This function could be completed in subclasses to support processing after the ApiClient object has parsed the JSON response.
     */
    public void afterProcess() {
        if (errorType != 0) {
            Logger.log("[RESPONSE] error: " + errorType + " - " + errorDetails);

            //
            // Handle cases when login is not enabled in the application settings but the server reports a login error
            //
            if (!AppSettings.isSectionEnabled(Section.LOGIN) && (errorType == 15 || errorType == 26)) {
                Logger.log("[RESPONSE] No login mode, switched between servers");
                AppSettings.setLoginRequired(true);
                ApiResponse response = ApiClient.initialize(false, true, true);
                errorType = response.getErrorType();
                Logger.log("[RESPONSE] after init errorType:" + errorType + " errorDetails:" + errorDetails);

            } else if (Validators.isLoginError(errorType) && errorType != 15 && errorType != 76) {
                // Mark the login is required
                Logger.log("[RESPONSE] Login error: " + errorType + " - " + errorDetails);
                AppSettings.setLoginRequired(true);

                // Notify any app components that the user session has expired.
                if (errorType == 26) {
                    Intent intent = new Intent("tv.perception.android.ACTION_USER_SESSION_EXPIRED");
                    LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
                }

            } else if (isProfileNotExistError()) {
                Logger.log("[RESPONSE] Profile does not exist error: " + errorType + " - " + errorDetails);
                errorType = 36;
                ProfileCache.setSelectedProfile(null);
                Intent intent = new Intent("tv.perception.android.ACTION_USER_MUST_SELECT_PROFILE");
                LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);

            } else if (errorType == 22 && getError().getMinApiVersion() != null) {
                // The server requires a newer API version than the application uses, so the application must be updated.
                String minApiVersion = errorDetails.getMinApiVersion();
                if (compareVersions(ApiClient.API_VERSION, minApiVersion) < 0) {
                    Logger.log("[RESPONSE] Api version deprecated: " + errorType + "; changing to internal status: -22");
                    errorType = -22;
                    Intent intent = new Intent("tv.perception.android.UPDATE_APPLICATION");
                    LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Creates an empty ErrorDetails on demand, so callers never get null.
     */
    public ErrorDetails getError() {
        if (errorDetails == null) {
            errorDetails = new ErrorDetails();
        }
        return errorDetails;
    }

    public int getErrorType()  { return errorType; }

    /**
     * Puts the error type in what and the error message in obj, for Handler-based callers.
     */
    public Message getMessageObject() {
        Message msg = Message.obtain();
        msg.what = errorType;
        msg.obj = getError().getMessage();
        return msg;
    }

    /**
     * <p>Checks for the error type 36, or the error types 29 and 37 when they refer to the "profileGuid" argument.</p>
     *
     * @return <code>true</code> if the error is not existing profile ID error.
     */
    public boolean isProfileNotExistError() {
        // The constant is the receiver of equals, so a null argument reference gives false.
        return errorType == 36 ||
                ((errorType == 29 || errorType == 37)
                        && PROFILE_GUID_ARGUMENT.equals(getError().getArgumentReference()));
    }

    /**
     * Compares dotted versions part by part as numbers, so "10.10" is newer than "10.5" and
     * "10.5.1" newer than "10.5".
     */
    public static int compareVersions(String version, String other) {
        String[] parts = version.split("\\."), otherParts = other.split("\\.");
        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
            int result = Integer.compare(i < parts.length ? Integer.parseInt(parts[i]) : 0, i < otherParts.length ? Integer.parseInt(otherParts[i]) : 0);
            if (result != 0) return result;
        }
        return 0;
    }

    public boolean isSkipErrorHandling() {
        return skipErrorHandling;
    }

    /**
     * The server can send error fields flat, next to errorType. These setters merge them into
     * errorDetails and create it when needed.
     */
    @SuppressWarnings("unused")
    @JsonSetter("argumentReference")
    public void setArgumentReference(String ref) {
        if (errorDetails == null) {
            errorDetails = new ErrorDetails();
        }
        errorDetails.setArgumentReference(ref);
    }

    @SuppressWarnings("unused")
    @JsonSetter("errorDescription")
    public void setErrorDescription(String desc) {
        if (errorDetails == null) {
            errorDetails = new ErrorDetails();
        }
        errorDetails.setDescription(desc);
    }

    @SuppressWarnings("unused")
    @JsonSetter("errorMessage")
    public void setErrorMessage(String msg) {
        if (errorDetails == null) {
            errorDetails = new ErrorDetails();
        }
        errorDetails.setMessage(msg);
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    @SuppressWarnings("unused")
    public void setLatestApiVersion(String version) {
        if (errorDetails == null) {
            errorDetails = new ErrorDetails();
        }
        errorDetails.setLatestApiVersion(version);
    }

    public void setSkipErrorHandling(boolean skipErrorHandling) {
        this.skipErrorHandling = skipErrorHandling;
    }
}
