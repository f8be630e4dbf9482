package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import tv.perception.android.model.devices.ApiDevice;

/**
 * Contains list of authorised devices.
 */
public final class DeviceListResponse extends ApiResponse {

    /**
     * Null when the response has no "devices" key.
     */
    @JsonProperty("devices")
    private List<ApiDevice> devices;

    /**
     * Gets the list of authorised devices.
     *
     * @return the list of authorised devices.
     */
    public final List<ApiDevice> getDevices() {
        return devices;
    }

    public final void setDevices(List<ApiDevice> devices) {
        this.devices = devices;
    }
}
