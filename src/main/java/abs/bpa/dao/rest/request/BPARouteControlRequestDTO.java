/*
 * Carries the device info block and a route control date held as a long, for Gson to write as
 * JSON.
 */
package abs.bpa.dao.rest.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BPARouteControlRequestDTO {

    @Expose
    private RestMobileDeviceInfoDTO restMobileDeviceInfoDTO;

    /**
     * The routeControlDate
     */
    @SerializedName("routeControlDate")
    @Expose
    private long routeControlDate;

    public RestMobileDeviceInfoDTO getRestMobileDeviceInfoDTO() {
        return restMobileDeviceInfoDTO;
    }

    /**
     * Stores the reference as given. Gson reads the block only when the request is serialized.
     */
    public void setRestMobileDeviceInfoDTO(RestMobileDeviceInfoDTO restMobileDeviceInfoDTO) {
        this.restMobileDeviceInfoDTO = restMobileDeviceInfoDTO;
    }

    /**
     * @return The routeControlDate
     */
    public long getRouteControlDate() {
        return routeControlDate;
    }

    /**
     * @param routeControlDate The routeControlDate
     */
    public void setRouteControlDate(long routeControlDate) {
        // The value is kept with no conversion, and a date that is never set is sent as 0.
        this.routeControlDate = routeControlDate;
    }
}
