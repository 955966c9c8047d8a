/*
 * Maps the delivery days answer: Gson fills the error code and builds each element of the JSON
 * array as a BPADeliveryDayDTO.
 */
package abs.bpa.dao.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response with the delivery days that have routes.
 */
public class BPADeliveryDaysResponseDTO {

    @Expose
    @SerializedName("errorCode")
    private String errorCode;
    /**
     * Null rather than empty when the key is missing from the JSON.
     */
    @Expose
    @SerializedName("deliveryDayList")
    private List<BPADeliveryDayDTO> deliveryDayList;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public List<BPADeliveryDayDTO> getDeliveryDayList() {
        return deliveryDayList;
    }

    public void setDeliveryDayList(List<BPADeliveryDayDTO> deliveryDayList) {
        this.deliveryDayList = deliveryDayList;
    }
}
