/*
 * Holds the JSON reply to a MAT scan as Gson maps it: three numeric ids, five text fields for
 * display and an error code. Instances are plain data with one getter and setter per field and no
 * logic. A key missing from the reply leaves its long field at 0 and its String field null.
 * Callers must tell a real id from 0 themselves.
 */
package abs.bpa.dao.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data Transfer Object for the response of scanning a MAT
 */

public class BPAScanMatResponseDTO {

    @Expose
    @SerializedName("activeStockLocationId")
    private long activeStockLocationId;
    @Expose
    @SerializedName("uniqueItemId")
    private long uniqueItemId;
    @Expose
    @SerializedName("currentRouteControlID")
    private long currentRouteControlID;
    @Expose
    @SerializedName("section")
    private String section;
    @Expose
    @SerializedName("location")
    private String location;
    @Expose
    @SerializedName("customer")
    private String customer;
    @Expose
    @SerializedName("product")
    private String product;
    @Expose
    @SerializedName("logoMatStatusDesc")
    private String logoMatStatusDesc;
    /**
     * Carries the reply's errorCode key as text. It stays null when the server sends no such key,
     * so a null check on it is how a caller can separate a reply without an error from one with an
     * error.
     */
    @Expose
    @SerializedName("errorCode")
    private String errorCode;

    public long getActiveStockLocationId() {
        return activeStockLocationId;
    }

    public void setActiveStockLocationId(long activeStockLocationId) {
        this.activeStockLocationId = activeStockLocationId;
    }

    public long getUniqueItemId() {
        return uniqueItemId;
    }

    public void setUniqueItemId(long uniqueItemId) {
        this.uniqueItemId = uniqueItemId;
    }

    public long getCurrentRouteControlID() {
        return currentRouteControlID;
    }

    public void setCurrentRouteControlID(long currentRouteControlID) {
        this.currentRouteControlID = currentRouteControlID;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getLogoMatStatusDesc() {
        return logoMatStatusDesc;
    }

    public void setLogoMatStatusDesc(String logoMatStatusDesc) {
        this.logoMatStatusDesc = logoMatStatusDesc;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
