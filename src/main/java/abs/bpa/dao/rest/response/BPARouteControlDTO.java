/*
 * Maps one route of a delivery day from JSON: its control id and number, the route and depot
 * descriptions, the packing deadline, the packed percentage, the bulk packing status and the user
 * name kept with it. Every field has a getter and a setter. All numeric fields are primitives, so
 * absent keys read as 0.
 */
package abs.bpa.dao.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One route of a delivery day; packingDeadline is hhmm and bulkPackingStatus 1 new, 2 in progress, 3 completed.
 */
public class BPARouteControlDTO {

    @Expose
    @SerializedName("routeControlId")
    private long routeControlId;
    @Expose
    @SerializedName("routeNumber")
    private long routeNumber;
    @Expose
    @SerializedName("routeDescription")
    private String routeDescription;
    @Expose
    @SerializedName("depotDescription")
    private String depotDescription;
    /**
     * As an int the deadline loses leading zeros: 09:30 arrives as 930, so its hours are 930 / 100
     * = 9 and its minutes 930 % 100 = 30.
     */
    @Expose
    @SerializedName("packingDeadline")
    private int packingDeadline;
    /**
     * A whole-number percent as the server sends it; nothing here limits it to 0..100.
     */
    @Expose
    @SerializedName("packedPercent")
    private int packedPercent;
    /**
     * A missing key gives 0, which matches none of the three documented statuses.
     */
    @Expose
    @SerializedName("bulkPackingStatus")
    private int bulkPackingStatus;
    @Expose
    @SerializedName("bulkPackingUserName")
    private String bulkPackingUserName;

    public long getRouteControlId() {
        return routeControlId;
    }

    public void setRouteControlId(long routeControlId) {
        this.routeControlId = routeControlId;
    }

    public long getRouteNumber() {
        return routeNumber;
    }

    public void setRouteNumber(long routeNumber) {
        this.routeNumber = routeNumber;
    }

    public String getRouteDescription() {
        return routeDescription;
    }

    public void setRouteDescription(String routeDescription) {
        this.routeDescription = routeDescription;
    }

    public String getDepotDescription() {
        return depotDescription;
    }

    public void setDepotDescription(String depotDescription) {
        this.depotDescription = depotDescription;
    }

    public int getPackingDeadline() {
        return packingDeadline;
    }

    public void setPackingDeadline(int packingDeadline) {
        this.packingDeadline = packingDeadline;
    }

    public int getPackedPercent() {
        return packedPercent;
    }

    public void setPackedPercent(int packedPercent) {
        this.packedPercent = packedPercent;
    }

    public int getBulkPackingStatus() {
        return bulkPackingStatus;
    }

    public void setBulkPackingStatus(int bulkPackingStatus) {
        this.bulkPackingStatus = bulkPackingStatus;
    }

    public String getBulkPackingUserName() {
        return bulkPackingUserName;
    }

    public void setBulkPackingUserName(String bulkPackingUserName) {
        this.bulkPackingUserName = bulkPackingUserName;
    }
}
