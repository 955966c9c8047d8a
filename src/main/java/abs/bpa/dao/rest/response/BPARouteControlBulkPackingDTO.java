/*
 * Maps one bulk packing line from the JSON answer, and the whole line can be serialized. It
 * carries the line's id and numeric type, the product code, description and colour, the customer
 * and location, the bundle size, and the quantities to pack and packed. Product code, description
 * and customer name have only getters; every other field can also be set.
 */
package abs.bpa.dao.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One bulk packing line of a route; quantityPacked stays null until something is recorded. Types: 1 customer mat, 2 customer pool logo mats, 3 pool, 4 one way.
 */
public class BPARouteControlBulkPackingDTO implements Serializable {

    @Expose
    @SerializedName("id")
    private long id;
    /**
     * A plain int: Gson takes any number the JSON holds, including values outside the four
     * documented types.
     */
    @Expose
    @SerializedName("type")
    private int type;
    @Expose
    @SerializedName("productCode")
    private String productCode;
    @Expose
    @SerializedName("productDesc")
    private String productDesc;
    @Expose
    @SerializedName("color")
    private String color;
    @Expose
    @SerializedName("customerName")
    private String customerName;
    @Expose
    @SerializedName("location")
    private String location;
    @Expose
    @SerializedName("bundleSize")
    private int bundleSize;
    @Expose
    @SerializedName("quantityToBePacked")
    private int quantityToBePacked;
    /**
     * Integer rather than int so that null can tell nothing recorded apart from 0 packed; unboxing
     * it to an int while it is null throws NullPointerException.
     */
    @Expose
    @SerializedName("quantityPacked")
    private Integer quantityPacked;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getBundleSize() {
        return bundleSize;
    }

    public void setBundleSize(int bundleSize) {
        this.bundleSize = bundleSize;
    }

    public int getQuantityToBePacked() {
        return quantityToBePacked;
    }

    public void setQuantityToBePacked(int quantityToBePacked) {
        this.quantityToBePacked = quantityToBePacked;
    }

    /**
     * May return null, so check it before arithmetic such as quantityToBePacked minus
     * quantityPacked.
     */
    public Integer getQuantityPacked() {
        return quantityPacked;
    }

    public void setQuantityPacked(Integer quantityPacked) {
        this.quantityPacked = quantityPacked;
    }
}
