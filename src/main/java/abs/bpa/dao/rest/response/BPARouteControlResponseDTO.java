/*
 * Maps the routes answer of one delivery day into a list of BPARouteControlDTO. Unlike the other
 * answers it has no errorCode field, so Gson by default skips such a key if one arrives.
 */
package abs.bpa.dao.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response with the routes of one delivery day.
 */
public class BPARouteControlResponseDTO {

    @Expose
    @SerializedName("routeControlsList")
    private List<BPARouteControlDTO> routeControlsList;

    public List<BPARouteControlDTO> getRouteControlsList() {
        return routeControlsList;
    }

    public void setRouteControlsList(List<BPARouteControlDTO> routeControlsList) {
        this.routeControlsList = routeControlsList;
    }

    /**
     * Prints the list through List.toString; BPARouteControlDTO has no toString of its own, so
     * each element shows as class name and hash.
     */
    @Override
    public String toString() {
        return "BPARouteControlResponseDTO{routeControlsList=" + routeControlsList + "}";
    }
}
