/*
 * Stands in for the company's REST server (which cannot be had): the state of the stand-in server,
 * read from its JSON data file by Gson and changed in memory by the calls it serves.
 */
package abs.bpa.stub;

import abs.bpa.dao.rest.response.BPAReturnProductDTO;
import abs.bpa.dao.rest.response.BPARouteControlBulkPackingDTO;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Everything the stand-in server knows. Fields are public and mutable so that tests can read and
 * change them; the server handles one request at a time, synchronized on this object.
 */
public class State {

    public static final String STATUS_IN_STOCK = "IN STOCK";
    public static final String STATUS_IN_CIRCULATION = "IN CIRCULATION";
    public static final String STATUS_QUIT = "QUIT";

    public String serverVersion;
    public List<String> plantCodes;
    public Map<String, String> systemSettings;
    public List<User> users;
    public List<Route> routes;
    public List<LogoMat> logoMats;
    public List<StorageLocation> storageLocations;
    public List<StockRoomLocation> stockRoomLocations;

    public static class User {
        public long id;
        public String systemUser;
        public String password;
        public String userFullName;
        public boolean leftHandedOperation;
    }

    /**
     * A route of the day dayOffset days from today; bulkPackingStatus 1 new, 2 started, 3 completed.
     */
    public static class Route {
        public long routeControlId;
        public int dayOffset;
        public long routeNumber;
        public String routeDescription;
        public String depotDescription;
        public int packingDeadline;
        public int bulkPackingStatus = 1;
        public Long startedBy;
        public Long completedBy;
        public List<BPARouteControlBulkPackingDTO> lines;
    }

    /**
     * A logo mat; locationId is the storage location it is registered at, null for none.
     */
    public static class LogoMat {
        public String idCode;
        public long uniqueItemId;
        public String customer;
        public String product;
        public boolean logo;
        public String status;
        public Long locationId;
    }

    /**
     * A storage location for the mats of one customer.
     */
    public static class StorageLocation {
        public long id;
        public String section;
        public String location;
        public String customer;
    }

    /**
     * A stock room location that takes returned products.
     */
    public static class StockRoomLocation {
        public long id;
        public String idCode;
        public String description;
        public List<BPAReturnProductDTO> products;
    }

    /**
     * The delivery date long the app reads back with Utils.fromLongToDate: yyyyMMdd, in the default
     * time zone.
     */
    public static long deliveryDate(int dayOffset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, dayOffset);
        return day.get(Calendar.YEAR) * 10000L + (day.get(Calendar.MONTH) + 1) * 100L + day.get(Calendar.DAY_OF_MONTH);
    }

    public User user(long id) {
        return users.stream().filter(u -> u.id == id).findFirst().orElse(null);
    }

    public Route route(long routeControlId) {
        return routes.stream().filter(r -> r.routeControlId == routeControlId).findFirst().orElse(null);
    }

    public BPARouteControlBulkPackingDTO line(long id) {
        return routes.stream().flatMap(r -> r.lines.stream()).filter(l -> l.getId() == id).findFirst().orElse(null);
    }

    public LogoMat mat(String idCode) {
        return logoMats.stream().filter(m -> m.idCode.equals(idCode)).findFirst().orElse(null);
    }

    public StorageLocation storageLocation(Long id) {
        return storageLocations.stream().filter(s -> id != null && s.id == id).findFirst().orElse(null);
    }
}
