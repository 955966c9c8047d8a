/*
 * Maps the answer to a stock room location scan: an error code, the location's numeric id, its
 * code and description, and the products found there. Being Serializable, the object can go
 * through Java serialization together with its products. Gson builds the product list as an
 * ArrayList by default, which is serializable as well.
 */
package abs.bpa.dao.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response of scanning a stock room location: the location and its products.
 */
public class BPAReturnItemsResponseDTO implements Serializable {

    @Expose
    @SerializedName("errorCode")
    private String errorCode;
    /**
     * A primitive long, so an absent key leaves 0, not null.
     */
    @Expose
    @SerializedName("stockRoomLocationId")
    private long stockRoomLocationId;
    /**
     * The location's code as text, held next to the numeric id above; both are read from the JSON
     * as they arrive.
     */
    @Expose
    @SerializedName("stockRoomLocationIdCode")
    private String stockRoomLocationIdCode;
    @Expose
    @SerializedName("stockRoomLocationDescription")
    private String stockRoomLocationDescription;
    /**
     * Elements are BPAReturnProductDTO, which implements Serializable too; without that,
     * serializing this object would throw NotSerializableException as soon as the list holds an
     * element.
     */
    @Expose
    @SerializedName("productList")
    private List<BPAReturnProductDTO> productList;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public long getStockRoomLocationId() {
        return stockRoomLocationId;
    }

    public void setStockRoomLocationId(long stockRoomLocationId) {
        this.stockRoomLocationId = stockRoomLocationId;
    }

    public String getStockRoomLocationIdCode() {
        return stockRoomLocationIdCode;
    }

    public void setStockRoomLocationIdCode(String stockRoomLocationIdCode) {
        this.stockRoomLocationIdCode = stockRoomLocationIdCode;
    }

    public String getStockRoomLocationDescription() {
        return stockRoomLocationDescription;
    }

    public void setStockRoomLocationDescription(String stockRoomLocationDescription) {
        this.stockRoomLocationDescription = stockRoomLocationDescription;
    }

    public List<BPAReturnProductDTO> getProductList() {
        return productList;
    }

    public void setProductList(List<BPAReturnProductDTO> productList) {
        this.productList = productList;
    }
}
