/*
 * Holds one route control id and the device info block, which callers fill through the setters
 * before Gson writes the object as JSON.
 */
package abs.bpa.dao.rest.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BPABulkPackingRequestDTO {

    @Expose
    private RestMobileDeviceInfoDTO restMobileDeviceInfoDTO;

    /**
     * The routeControlId
     */
    @Expose
    @SerializedName("routeControlId")
    private long routeControlId;

    public RestMobileDeviceInfoDTO getRestMobileDeviceInfoDTO() {
        return restMobileDeviceInfoDTO;
    }

    public void setRestMobileDeviceInfoDTO(RestMobileDeviceInfoDTO restMobileDeviceInfoDTO) {
        this.restMobileDeviceInfoDTO = restMobileDeviceInfoDTO;
    }

    public long getRouteControlId() {
        return routeControlId;
    }

    public void setRouteControlId(long routeControlId) {
        this.routeControlId = routeControlId;
    }
}
