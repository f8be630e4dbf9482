package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Package manage response.
 */
public class PackageManageResponse extends ApiResponse {
    /**
     * Null when the server sends no message.
     */
    @JsonProperty("informationMessage")
    private String informationMessage;

    public String getInformationMessage() {
        return informationMessage;
    }
}
