/*
 * Wraps the device, app and user details as the single Gson-mapped field of the login request, so
 * the JSON body is an object whose one key holds them.
 */
package abs.bpa.dao.rest.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body for the login call.
 */
public class BPASystemUserRequestDTO {

    /**
     * Gson writes this under the key restMobileDeviceInfoDTO and, under its default settings,
     * leaves the key out while the value is null.
     */
    @Expose
    @SerializedName("restMobileDeviceInfoDTO")
    private RestMobileDeviceInfoDTO restMobileDeviceInfoDTO;

    public RestMobileDeviceInfoDTO getRestMobileDeviceInfoDTO() {
        return restMobileDeviceInfoDTO;
    }

    public void setRestMobileDeviceInfoDTO(RestMobileDeviceInfoDTO restMobileDeviceInfoDTO) {
        this.restMobileDeviceInfoDTO = restMobileDeviceInfoDTO;
    }
}
