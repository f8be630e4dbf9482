/*
 * Root of the messages sent to the Cast receiver. Every message carries an action, a locale and
 * the device's default time zone id, and toJson serializes the full subclass through Jackson.
 */
package tv.perception.android.chromecast.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.TimeZone;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SenderModelBase {
    @JsonProperty("castAction")
    private String mCastAction;

    @JsonProperty("locale")
    private String mLocale;

    @JsonProperty("timeZone")
    private String mTimeZone;

    public SenderModelBase() {
    }

    public SenderModelBase(String castAction, String locale) {
        this.mCastAction = castAction;
        this.mLocale = locale;
        // The time zone is captured once at construction, so a message built before a zone change
        // still reports the old zone.
        this.mTimeZone = TimeZone.getDefault().getID();
    }

    public String toJson() {
        ObjectMapper objectMapper = new ObjectMapper();
        String json = null;

        try {
            json = objectMapper.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        return json;
    }
}
