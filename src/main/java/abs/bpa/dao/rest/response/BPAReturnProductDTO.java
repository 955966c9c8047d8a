/*
 * Maps one product of a location as Gson reads it: numeric id, code, description, colour, size and
 * the count of pieces returned. The descriptive fields have only getters. The id and
 * returnedPieces also have setters, so Java code can change the count after reading it.
 */
package abs.bpa.dao.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One product of a stock room location with the pieces returned to it so far.
 */
public class BPAReturnProductDTO implements Serializable {

    @Expose
    @SerializedName("productId")
    private long productId;
    @Expose
    @SerializedName("productCode")
    private String productCode;
    @Expose
    @SerializedName("productDescription")
    private String productDescription;
    @Expose
    @SerializedName("productColor")
    private String productColor;
    @Expose
    @SerializedName("productSize")
    private String productSize;
    /**
     * An int, so a missing key reads as 0 pieces.
     */
    @Expose
    @SerializedName("returnedPieces")
    private int returnedPieces;

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getProductColor() {
        return productColor;
    }

    public String getProductSize() {
        return productSize;
    }

    public int getReturnedPieces() {
        return returnedPieces;
    }

    public void setReturnedPieces(int returnedPieces) {
        this.returnedPieces = returnedPieces;
    }
}
