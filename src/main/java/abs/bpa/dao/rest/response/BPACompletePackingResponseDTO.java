/*
 * Maps the answer to completing a route's packing; Gson fills errorCode from the key of the same
 * name and leaves it null when the key is absent.
 */
package abs.bpa.dao.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of completing the packing of a route.
 */
public class BPACompletePackingResponseDTO {

    @Expose
    @SerializedName("errorCode")
    private String errorCode;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
