/*
 * Maps the answer to a customer logo mat scan: an error code, a numeric scan type and the mat's id
 * code, each filled by Gson from the key of the same name.
 */
package abs.bpa.dao.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of scanning a customer logo mat for a bulk packing line.
 */
public class BPAScanCustomerLogoMatResponseDTO {

    @Expose
    @SerializedName("errorCode")
    private String errorCode;
    /**
     * Held as a long; an absent key leaves 0.
     */
    @Expose
    @SerializedName("scanType")
    private long scanType;
    @Expose
    @SerializedName("matIdCode")
    private String matIdCode;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public long getScanType() {
        return scanType;
    }

    public void setScanType(long scanType) {
        this.scanType = scanType;
    }

    public String getMatIdCode() {
        return matIdCode;
    }

    public void setMatIdCode(String matIdCode) {
        this.matIdCode = matIdCode;
    }
}
