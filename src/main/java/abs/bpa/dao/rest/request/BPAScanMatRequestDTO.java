/*
 * Gson body that carries the device info, the scanned idCode and the locationCheck flag, each
 * under its own JSON key.
 */
package abs.bpa.dao.rest.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body for scanning a mat on the store screens; locationCheck is true for the mat found in an occupied location.
 */
public class BPAScanMatRequestDTO {

    @Expose
    @SerializedName("restMobileDeviceInfoDTO")
    private RestMobileDeviceInfoDTO restMobileDeviceInfoDTO;
    @Expose
    @SerializedName("idCode")
    private String idCode;
    /**
     * A primitive boolean, so it is sent as false unless setLocationCheck(true) is called.
     */
    @Expose
    @SerializedName("locationCheck")
    private boolean locationCheck;

    public RestMobileDeviceInfoDTO getRestMobileDeviceInfoDTO() {
        return restMobileDeviceInfoDTO;
    }

    public void setRestMobileDeviceInfoDTO(RestMobileDeviceInfoDTO restMobileDeviceInfoDTO) {
        this.restMobileDeviceInfoDTO = restMobileDeviceInfoDTO;
    }

    public String getIdCode() {
        return idCode;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }

    public boolean isLocationCheck() {
        return locationCheck;
    }

    public void setLocationCheck(boolean locationCheck) {
        this.locationCheck = locationCheck;
    }
}
