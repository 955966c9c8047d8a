/*
 * Pairs the device info block with a route control id and a completedShort flag, all set through
 * setters before Gson writes them as JSON.
 */
package abs.bpa.dao.rest.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BPACompletePackingRequestDTO {

    @Expose
    private RestMobileDeviceInfoDTO restMobileDeviceInfoDTO;

    /**
     * The routeControlID
     */
    @Expose
    @SerializedName("routeControlID")
    private long routeControlID;

    /**
     * The completedShort
     */
    @Expose
    @SerializedName("completedShort")
    private boolean completedShort;

    public RestMobileDeviceInfoDTO getRestMobileDeviceInfoDTO() {
        return restMobileDeviceInfoDTO;
    }

    public void setRestMobileDeviceInfoDTO(RestMobileDeviceInfoDTO restMobileDeviceInfoDTO) {
        this.restMobileDeviceInfoDTO = restMobileDeviceInfoDTO;
    }

    public long getRouteControlID() {
        return routeControlID;
    }

    /**
     * The key here is routeControlID with a capital ID, while BPABulkPackingRequestDTO uses
     * routeControlId. JSON keys are case-sensitive, so renaming either one changes the key that is
     * sent.
     */
    public void setRouteControlID(long routeControlID) {
        this.routeControlID = routeControlID;
    }

    public boolean isCompletedShort() {
        return completedShort;
    }

    /**
     * A boolean defaults to false, so a request whose flag is never set sends false.
     */
    public void setCompletedShort(boolean completedShort) {
        this.completedShort = completedShort;
    }
}
