/*
 * Describes a scan against one bulk packing line by its line id, a scan type and a scanned id
 * code, plus the device info block. Gson writes these instance fields as JSON, and the class also
 * declares three int constants.
 */
package abs.bpa.dao.rest.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BPAScanCustomerLogoMatRequestDTO {

    /**
     * Gson leaves static fields out by default, so these constants are never written. Because they
     * are ints, each one widens to long when passed to setScanType.
     */
    public static final int TYPE_ACTIVESTOCK_OUTSCAN = 8;
    public static final int TYPE_BPA_SCAN_VIA_NO_SCANNER = 103;
    public static final int TYPE_BPA_SCAN_VIA_ACTIVESTOCKLOCATION_ID = 104;

    @Expose
    private RestMobileDeviceInfoDTO restMobileDeviceInfoDTO;

    /**
     * The bulkPackingLineID
     */
    @Expose
    @SerializedName("bulkPackingLineID")
    private long bulkPackingLineID;

    @Expose
    @SerializedName("scanType")
    private long scanType;

    /**
     * The idCode
     */
    @Expose
    @SerializedName("idCode")
    private String idCode;

    public RestMobileDeviceInfoDTO getRestMobileDeviceInfoDTO() {
        return restMobileDeviceInfoDTO;
    }

    public void setRestMobileDeviceInfoDTO(RestMobileDeviceInfoDTO restMobileDeviceInfoDTO) {
        this.restMobileDeviceInfoDTO = restMobileDeviceInfoDTO;
    }

    public String getIdCode() {
        return idCode;
    }

    /**
     * A null idCode is left out of the JSON unless Gson serializes nulls.
     */
    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }

    public long getBulkPackingLineID() {
        return bulkPackingLineID;
    }

    public void setBulkPackingLineID(long bulkPackingLineID) {
        this.bulkPackingLineID = bulkPackingLineID;
    }

    /**
     * Neither the getter nor the setter checks scanType against the constants above; any long is
     * kept.
     */
    public long getScanType() {
        return scanType;
    }

    public void setScanType(long scanType) {
        this.scanType = scanType;
    }
}
