/*
 * Holds what Gson reads from the bulk packing lines answer: an error code, the lines of the route
 * and whether the route is finished. Gson fills each field by reflection from the key in its
 * SerializedName.
 */
package abs.bpa.dao.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response with the bulk packing lines of a route.
 */
public class BPABulkPackingLineReponseDTO {

    @Expose
    @SerializedName("errorCode")
    private String errorCode;
    /**
     * Stays null when the JSON has no rcBulkPackingList key, so check it before iterating.
     */
    @Expose
    @SerializedName("rcBulkPackingList")
    private List<BPARouteControlBulkPackingDTO> rcBulkPackingList;
    /**
     * A primitive, so an absent key reads as false, not null.
     */
    @Expose
    @SerializedName("routeFinished")
    private boolean routeFinished;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public List<BPARouteControlBulkPackingDTO> getRcBulkPackingList() {
        return rcBulkPackingList;
    }

    public void setRcBulkPackingList(List<BPARouteControlBulkPackingDTO> rcBulkPackingList) {
        this.rcBulkPackingList = rcBulkPackingList;
    }

    public boolean isRouteFinished() {
        return routeFinished;
    }

    public void setRouteFinished(boolean routeFinished) {
        this.routeFinished = routeFinished;
    }
}
