package abs.bpa.dao.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One delivery day; deliveryDate is a yyyyMMdd long (see Utils.fromLongToDate) and dayColor a hex colour without the leading #.
 */
public class BPADeliveryDayDTO {

    @Expose
    @SerializedName("deliveryDate")
    private long deliveryDate;
    @Expose
    @SerializedName("dayColor")
    private String dayColor;
    @Expose
    @SerializedName("percentage")
    private int percentage;

    public long getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(long deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getDayColor() {
        return dayColor;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }
}
