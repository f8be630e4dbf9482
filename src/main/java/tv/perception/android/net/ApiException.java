package tv.perception.android.net;

import tv.perception.android.model.ErrorDetails;

/**
 * Class for exceptions.
 */
public class ApiException extends Exception {
    /**
     * Keep this value fixed so serialized instances stay compatible.
     */
    private static final long serialVersionUID = -679708285065220288L;
    private int errorCode;
    private ErrorDetails errorDetails;

    /**
     * The message comes from errorDetails, or is null when there are no details.
     */
    public ApiException(int errorCode, ErrorDetails errorDetails) {
        super(errorDetails != null ? errorDetails.toString() : null);
        this.errorCode = errorCode;
        this.errorDetails = errorDetails;
    }

    /**
     * These constructors leave errorDetails null, and errorCode 0 unless it is passed in.
     */
    public ApiException(String msg)              { super(msg); }
    public ApiException(String msg, int errCode) { super(msg); errorCode = errCode; }
    public ApiException(String msg, Throwable t) { super(msg, t); }

    /**
     * Gets the error code.
     *
     * @return error code returned by the API.
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Gets more details about the error.
     *
     * @return error details.
     */
    public ErrorDetails getErrorDetails() {
        return errorDetails;
    }
}
