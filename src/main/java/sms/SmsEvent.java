package sms;

/**
 * A one-time login code read from a received SMS.
 */
public class SmsEvent {
    private final String code;

    public SmsEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
