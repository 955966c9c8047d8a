package abs.bpa.dao.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of returning pieces of a product; returnedPieces is the new total at the location.
 */
public class BPAReturnQtyProductResponseDTO {

    @Expose
    @SerializedName("errorCode")
    private String errorCode;
    @Expose
    @SerializedName("returnedPieces")
    private int returnedPieces;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public int getReturnedPieces() {
        return returnedPieces;
    }

    public void setReturnedPieces(int returnedPieces) {
        this.returnedPieces = returnedPieces;
    }
}
