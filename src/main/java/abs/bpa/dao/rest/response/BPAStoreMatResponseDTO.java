/*
 * Maps the answer to storing a mat at a location; Gson sets errorCode from the key of the same
 * name and leaves it null when the key is absent.
 */
package abs.bpa.dao.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of storing a mat at a location.
 */
public class BPAStoreMatResponseDTO {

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
