/*
 * Names one bulk packing row by id and gives a type code and a packed quantity. These go with the
 * device info block for Gson to write as JSON.
 */
package abs.bpa.dao.rest.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BPAFullyPackProductRequestDTO {

    @Expose
    private RestMobileDeviceInfoDTO restMobileDeviceInfoDTO;

    /**
     * The routeControlBulkPackingID
     */
    @Expose
    @SerializedName("routeControlBulkPackingID")
    private long routeControlBulkPackingID;
    /**
     * The type
     */
    @Expose
    @SerializedName("type")
    private int type;
    /**
     * The quantityPacked
     */
    @Expose
    @SerializedName("quantityPacked")
    private int quantityPacked;

    public RestMobileDeviceInfoDTO getRestMobileDeviceInfoDTO() {
        return restMobileDeviceInfoDTO;
    }

    public void setRestMobileDeviceInfoDTO(RestMobileDeviceInfoDTO restMobileDeviceInfoDTO) {
        this.restMobileDeviceInfoDTO = restMobileDeviceInfoDTO;
    }

    public long getRouteControlBulkPackingID() {
        return routeControlBulkPackingID;
    }

    /**
     * An id that is left unset is sent as 0, since a long field defaults to zero.
     */
    public void setRouteControlBulkPackingID(long routeControlBulkPackingID) {
        this.routeControlBulkPackingID = routeControlBulkPackingID;
    }

    public int getType() {
        return type;
    }

    /**
     * Any int is stored as given. A type that is never set is sent as 0.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getQuantityPacked() {
        return quantityPacked;
    }

    /**
     * There is no range check, so a count of zero or below is stored and sent unchanged.
     */
    public void setQuantityPacked(int quantityPacked) {
        this.quantityPacked = quantityPacked;
    }

}
