/*
 * Gson body filled by ReturnSelectProductActivity. It takes the location id from the scanned
 * location's answer, the product id from the tapped row, and the quantity from the pieces typed in
 * the dialog. Every field is serialized under its own name.
 */
package abs.bpa.dao.rest.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body that returns a number of pieces of a product to a stock room location.
 */
public class BPAReturnQtyProductRequestDTO {

    @Expose
    @SerializedName("restMobileDeviceInfoDTO")
    private RestMobileDeviceInfoDTO restMobileDeviceInfoDTO;
    /**
     * A primitive long, so a location id that is never set is sent as 0 rather than left out.
     */
    @Expose
    @SerializedName("stockRoomLocationId")
    private long stockRoomLocationId;
    /**
     * Also a primitive, so an unset product id goes out as 0.
     */
    @Expose
    @SerializedName("productId")
    private long productId;
    /**
     * The pieces as parsed from the dialog text; the server answers with the product's new total.
     */
    @Expose
    @SerializedName("quantity")
    private int quantity;

    public RestMobileDeviceInfoDTO getRestMobileDeviceInfoDTO() {
        return restMobileDeviceInfoDTO;
    }

    public void setRestMobileDeviceInfoDTO(RestMobileDeviceInfoDTO restMobileDeviceInfoDTO) {
        this.restMobileDeviceInfoDTO = restMobileDeviceInfoDTO;
    }

    public long getStockRoomLocationId() {
        return stockRoomLocationId;
    }

    public void setStockRoomLocationId(long stockRoomLocationId) {
        this.stockRoomLocationId = stockRoomLocationId;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
