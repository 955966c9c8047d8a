/*
 * Links a unique item id to an active stock location id and carries a current route control id and
 * the device info block. Gson writes all four fields as JSON.
 */
package abs.bpa.dao.rest.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BPAStoreMatRequestDTO {

    @Expose
    private RestMobileDeviceInfoDTO restMobileDeviceInfoDTO;

    /**
     * The activeStockLocationId
     */
    @Expose
    @SerializedName("activeStockLocationId")
    private long activeStockLocationId;

    /**
     * The uniqueItemId
     */
    @Expose
    @SerializedName("uniqueItemId")
    private long uniqueItemId;

    @Expose
    @SerializedName("currentRouteControlID")
    private long currentRouteControlID;

    public RestMobileDeviceInfoDTO getRestMobileDeviceInfoDTO() {
        return restMobileDeviceInfoDTO;
    }

    public void setRestMobileDeviceInfoDTO(RestMobileDeviceInfoDTO restMobileDeviceInfoDTO) {
        this.restMobileDeviceInfoDTO = restMobileDeviceInfoDTO;
    }
    public long getActiveStockLocationId() {
        return activeStockLocationId;
    }

    /**
     * Each of the three ids is a long that defaults to 0. Any id the caller never sets is
     * therefore sent as 0 rather than left out.
     */
    public void setActiveStockLocationId(long activeStockLocationId) {
        this.activeStockLocationId = activeStockLocationId;
    }

    public long getUniqueItemId() {
        return uniqueItemId;
    }

    /**
     * The setter takes any long, including zero or a negative value, without a check.
     */
    public void setUniqueItemId(long uniqueItemId) {
        this.uniqueItemId = uniqueItemId;
    }

    public long getCurrentRouteControlID() {
        return currentRouteControlID;
    }

    public void setCurrentRouteControlID(long currentRouteControlID) {
        this.currentRouteControlID = currentRouteControlID;
    }
}
