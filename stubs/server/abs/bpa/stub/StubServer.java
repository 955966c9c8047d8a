/*
 * Stands in for the company's REST server (which cannot be had): a small HTTP server on 127.0.0.1
 * that serves the calls of webservice.ApiRestService under any path ending in /rest/bpa/v1/<call>,
 * computing every answer from the State it keeps in memory (read from stubs/server/data.json).
 */
package abs.bpa.stub;

import abs.bpa.dao.rest.request.BPABulkPackingRequestDTO;
import abs.bpa.dao.rest.request.BPACompletePackingRequestDTO;
import abs.bpa.dao.rest.request.BPAFullyPackProductRequestDTO;
import abs.bpa.dao.rest.request.BPALogOutDTO;
import abs.bpa.dao.rest.request.BPAReturnItemsRequestDTO;
import abs.bpa.dao.rest.request.BPAReturnQtyProductRequestDTO;
import abs.bpa.dao.rest.request.BPARouteControlRequestDTO;
import abs.bpa.dao.rest.request.BPAScanCustomerLogoMatRequestDTO;
import abs.bpa.dao.rest.request.BPAScanMatRequestDTO;
import abs.bpa.dao.rest.request.BPAShortageRequestDTO;
import abs.bpa.dao.rest.request.BPAStoreMatRequestDTO;
import abs.bpa.dao.rest.request.BPASystemUserRequestDTO;
import abs.bpa.dao.rest.request.RestMobileDeviceInfoDTO;
import abs.bpa.dao.rest.response.BPABulkPackingLineReponseDTO;
import abs.bpa.dao.rest.response.BPACompletePackingResponseDTO;
import abs.bpa.dao.rest.response.BPADeliveryDayDTO;
import abs.bpa.dao.rest.response.BPADeliveryDaysResponseDTO;
import abs.bpa.dao.rest.response.BPAFullyPackProductResponseDTO;
import abs.bpa.dao.rest.response.BPAReturnItemsResponseDTO;
import abs.bpa.dao.rest.response.BPAReturnProductDTO;
import abs.bpa.dao.rest.response.BPAReturnQtyProductResponseDTO;
import abs.bpa.dao.rest.response.BPARouteControlBulkPackingDTO;
import abs.bpa.dao.rest.response.BPARouteControlDTO;
import abs.bpa.dao.rest.response.BPARouteControlResponseDTO;
import abs.bpa.dao.rest.response.BPAScanCustomerLogoMatResponseDTO;
import abs.bpa.dao.rest.response.BPAScanMatResponseDTO;
import abs.bpa.dao.rest.response.BPAShortageResponseDTO;
import abs.bpa.dao.rest.response.BPAStoreMatResponseDTO;
import abs.bpa.dao.rest.response.BPASystemUserDTO;
import abs.bpa.webservice.ErrorCodes;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.function.BiFunction;

/**
 * The stand-in server. Every call but testConnection needs HTTP Basic auth of a user of the data
 * file (else 401); an unknown call gives 404.
 */
public final class StubServer {

    private static final String TAG = StubServer.class.getName();
    private static final String PREFIX = "/rest/bpa/v1/";
    private static final String TEST_CONNECTION = "testConnection";
    private static final String OK = ErrorCodes.CODE_OK;

    private final Gson gson = new Gson();
    private final Map<String, BiFunction<State.User, String, Object>> calls = new HashMap<>();
    private final HttpServer server;
    private final State state;

    private StubServer(HttpServer server, State state) {
        this.server = server;
        this.state = state;
        calls.put(TEST_CONNECTION, (user, body) -> OK);
        calls.put("login", (user, body) -> login(user, read(body, BPASystemUserRequestDTO.class).getRestMobileDeviceInfoDTO()));
        calls.put("logout", (user, body) -> logout());
        calls.put("getDeliveryDays", (user, body) -> deliveryDays());
        calls.put("getRouteControls", (user, body) -> routeControls(read(body, BPARouteControlRequestDTO.class).getRouteControlDate()));
        calls.put("getBulkPackingLines", (user, body) -> bulkPackingLines(user, read(body, BPABulkPackingRequestDTO.class).getRouteControlId()));
        calls.put("fullyPackProduct", (user, body) -> fullyPackProduct(read(body, BPAFullyPackProductRequestDTO.class)));
        calls.put("shortProduct", (user, body) -> shortProduct(read(body, BPAShortageRequestDTO.class)));
        calls.put("completePacking", (user, body) -> completePacking(user, read(body, BPACompletePackingRequestDTO.class).getRouteControlID()));
        calls.put("scanCustomerLogoMat", (user, body) -> scanCustomerLogoMat(read(body, BPAScanCustomerLogoMatRequestDTO.class)));
        calls.put("updateCustomerLogoMatRecords", (user, body) -> updateCustomerLogoMatRecords(read(body, BPAScanCustomerLogoMatRequestDTO.class)));
        calls.put("scanMat", (user, body) -> scanMat(read(body, BPAScanMatRequestDTO.class)));
        calls.put("storeMat", (user, body) -> storeMat(read(body, BPAStoreMatRequestDTO.class)));
        calls.put("getProductsForStockRoomLocation", (user, body) -> returnItems(read(body, BPAReturnItemsRequestDTO.class).getIdCode()));
        calls.put("returnMat", (user, body) -> returnItems(read(body, BPAReturnItemsRequestDTO.class).getIdCode()));
        calls.put("returnQtyProduct", (user, body) -> returnQtyProduct(read(body, BPAReturnQtyProductRequestDTO.class)));
    }

    /**
     * Reads the data file and starts serving on 127.0.0.1 at the port (0: any free port).
     */
    public static StubServer start(int port, String dataFile) throws IOException {
        State state;
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            state = new Gson().fromJson(reader, State.class);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer stubServer = new StubServer(server, state);
        server.createContext("/", stubServer::handle);
        server.start();
        return stubServer;
    }

    /**
     * Arguments: [port, default 0] [data file, default stubs/server/data.json]. Runs until killed.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        String dataFile = args.length > 1 ? args[1] : "stubs/server/data.json";
        System.out.println("Stand-in server listening on port " + start(port, dataFile).getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public State state() {
        return state;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        int at = path.lastIndexOf(PREFIX);
        String call = at < 0 ? "" : path.substring(at + PREFIX.length());
        int code = 200;
        String answer = null;
        synchronized (state) {
            try {
                State.User user = authorise(exchange.getRequestHeaders().getFirst("Authorization"));
                if (!calls.containsKey(call)) {
                    code = 404;
                } else if (user == null && !TEST_CONNECTION.equals(call)) {
                    code = 401;
                } else {
                    answer = gson.toJson(calls.get(call).apply(user, request));
                }
            } catch (RuntimeException e) {
                System.err.println(TAG + ": " + call + " failed: " + e);
                code = 500;
            }
        }
        byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, answer == null ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private State.User authorise(String header) {
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String[] pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
        return state.users.stream()
                .filter(u -> pair.length == 2 && u.systemUser.equals(pair[0]) && u.password.equals(pair[1]))
                .findFirst().orElse(null);
    }

    private <T> T read(String body, Class<T> type) {
        return gson.fromJson(body, type);
    }

    private BPASystemUserDTO login(State.User user, RestMobileDeviceInfoDTO deviceInfo) {
        BPASystemUserDTO answer = new BPASystemUserDTO();
        if (deviceInfo == null || !state.plantCodes.contains(deviceInfo.getPlantCode())) {
            answer.setErrorCode(ErrorCodes.CODE_INVALIDPLANT);
            return answer;
        }
        answer.setId(user.id);
        answer.setSystemUser(user.systemUser);
        answer.setUserFullName(user.userFullName);
        answer.setLeftHandedOperation(user.leftHandedOperation);
        answer.setSystemSettings(state.systemSettings);
        answer.setAbssoluteVersion(state.serverVersion);
        answer.setErrorCode(OK);
        return answer;
    }

    private BPALogOutDTO logout() {
        BPALogOutDTO answer = new BPALogOutDTO();
        answer.setErrorCode(OK);
        return answer;
    }

    /**
     * Pieces packed, capped at each line's target, over pieces to pack (a type 1 line counts 1), as
     * a whole percent that is 100 only when all is packed.
     */
    private static int packedPercent(List<BPARouteControlBulkPackingDTO> lines) {
        long packed = 0;
        long toPack = 0;
        for (BPARouteControlBulkPackingDTO line : lines) {
            int target = line.getType() == 1 ? 1 : line.getQuantityToBePacked();
            packed += Math.min(line.getQuantityPacked() == null ? 0 : line.getQuantityPacked(), target);
            toPack += target;
        }
        return toPack == 0 ? 0 : (int) (packed * 100 / toPack);
    }

    private BPADeliveryDaysResponseDTO deliveryDays() {
        Map<Long, List<BPARouteControlBulkPackingDTO>> linesByDay = new TreeMap<>();
        for (State.Route route : state.routes) {
            linesByDay.computeIfAbsent(State.deliveryDate(route.dayOffset), date -> new ArrayList<>()).addAll(route.lines);
        }
        List<BPADeliveryDayDTO> days = new ArrayList<>();
        linesByDay.forEach((date, lines) -> {
            BPADeliveryDayDTO day = new BPADeliveryDayDTO();
            day.setDeliveryDate(date);
            day.setPercentage(packedPercent(lines));
            days.add(day);
        });
        BPADeliveryDaysResponseDTO answer = new BPADeliveryDaysResponseDTO();
        answer.setDeliveryDayList(days);
        answer.setErrorCode(OK);
        return answer;
    }

    private BPARouteControlResponseDTO routeControls(long routeControlDate) {
        List<BPARouteControlDTO> routes = new ArrayList<>();
        for (State.Route route : state.routes) {
            if (State.deliveryDate(route.dayOffset) != routeControlDate) {
                continue;
            }
            BPARouteControlDTO dto = new BPARouteControlDTO();
            dto.setRouteControlId(route.routeControlId);
            dto.setRouteNumber(route.routeNumber);
            dto.setRouteDescription(route.routeDescription);
            dto.setDepotDescription(route.depotDescription);
            dto.setPackingDeadline(route.packingDeadline);
            dto.setPackedPercent(packedPercent(route.lines));
            dto.setBulkPackingStatus(route.bulkPackingStatus);
            Long userId = route.bulkPackingStatus == 3 ? route.completedBy : route.startedBy;
            State.User user = userId == null ? null : state.user(userId);
            dto.setBulkPackingUserName(user == null ? null : user.userFullName);
            routes.add(dto);
        }
        BPARouteControlResponseDTO answer = new BPARouteControlResponseDTO();
        answer.setRouteControlsList(routes);
        return answer;
    }

    private BPABulkPackingLineReponseDTO bulkPackingLines(State.User user, long routeControlId) {
        BPABulkPackingLineReponseDTO answer = new BPABulkPackingLineReponseDTO();
        State.Route route = state.route(routeControlId);
        if (route == null) {
            answer.setErrorCode(ErrorCodes.CODE_UNEXPECTED);
            return answer;
        }
        if (route.bulkPackingStatus == 1) {
            route.bulkPackingStatus = 2;
            route.startedBy = user.id;
        }
        answer.setRcBulkPackingList(route.lines);
        answer.setRouteFinished(route.bulkPackingStatus == 3);
        answer.setErrorCode(OK);
        return answer;
    }

    /**
     * Sets the line's packed quantity; a type 1 line shorted to 0 also loses its location.
     */
    private String recordQuantity(long lineId, int quantity, boolean shorted) {
        BPARouteControlBulkPackingDTO line = state.line(lineId);
        if (line == null) {
            return ErrorCodes.CODE_UNEXPECTED;
        }
        line.setQuantityPacked(quantity);
        if (shorted && line.getType() == 1 && quantity == 0) {
            line.setLocation(null);
        }
        return OK;
    }

    private BPAFullyPackProductResponseDTO fullyPackProduct(BPAFullyPackProductRequestDTO request) {
        BPAFullyPackProductResponseDTO answer = new BPAFullyPackProductResponseDTO();
        answer.setErrorCode(recordQuantity(request.getRouteControlBulkPackingID(), request.getQuantityPacked(), false));
        return answer;
    }

    private BPAShortageResponseDTO shortProduct(BPAShortageRequestDTO request) {
        BPAShortageResponseDTO answer = new BPAShortageResponseDTO();
        answer.setErrorCode(recordQuantity(request.getRouteControlBulkPackingID(), request.getQuantityPacked(), true));
        return answer;
    }

    private BPACompletePackingResponseDTO completePacking(State.User user, long routeControlId) {
        BPACompletePackingResponseDTO answer = new BPACompletePackingResponseDTO();
        State.Route route = state.route(routeControlId);
        if (route == null) {
            answer.setErrorCode(ErrorCodes.CODE_UNEXPECTED);
            return answer;
        }
        route.bulkPackingStatus = 3;
        route.completedBy = user.id;
        answer.setErrorCode(OK);
        return answer;
    }

    private static boolean isPacked(BPARouteControlBulkPackingDTO line) {
        return line.getQuantityPacked() != null && line.getQuantityPacked() > 0;
    }

    private String sectionLocation(Long storageLocationId) {
        State.StorageLocation location = state.storageLocation(storageLocationId);
        return location == null ? null : location.section + "-" + location.location;
    }

    private BPAScanCustomerLogoMatResponseDTO scanCustomerLogoMat(BPAScanCustomerLogoMatRequestDTO request) {
        BPARouteControlBulkPackingDTO line = state.line(request.getBulkPackingLineID());
        State.LogoMat mat = state.mat(request.getIdCode());
        BPAScanCustomerLogoMatResponseDTO answer = new BPAScanCustomerLogoMatResponseDTO();
        answer.setMatIdCode(mat == null ? request.getIdCode() : mat.idCode);
        answer.setScanType(mat != null && mat.locationId != null
                ? BPAScanCustomerLogoMatRequestDTO.TYPE_BPA_SCAN_VIA_ACTIVESTOCKLOCATION_ID
                : BPAScanCustomerLogoMatRequestDTO.TYPE_ACTIVESTOCK_OUTSCAN);
        if (line == null) {
            answer.setErrorCode(ErrorCodes.CODE_UNEXPECTED);
        } else if (mat == null) {
            answer.setErrorCode(ErrorCodes.CODE_SCAN_MAT_INVALID_ID);
        } else if (!mat.logo) {
            answer.setErrorCode(ErrorCodes.CODE_SCAN_MAT_NOT_CUSTOMER_LOGO);
        } else if (isPacked(line)) {
            answer.setErrorCode(ErrorCodes.CODE_SCAN_MAT_ALREADY_SCANNED);
        } else if (!Objects.equals(mat.customer, line.getCustomerName())) {
            answer.setErrorCode(ErrorCodes.CODE_SCAN_MAT_NOT_EXPECTED);
        } else if (mat.locationId != null && !Objects.equals(sectionLocation(mat.locationId), line.getLocation())) {
            answer.setErrorCode(ErrorCodes.CODE_SCAN_MAT_INCORRECT);
        } else {
            answer.setErrorCode(OK);
        }
        return answer;
    }

    /**
     * Packs a type 1 line; the mat given leaves its location and goes into circulation. An empty
     * code (no scanner) packs the line without a mat.
     */
    private BPAScanCustomerLogoMatResponseDTO updateCustomerLogoMatRecords(BPAScanCustomerLogoMatRequestDTO request) {
        BPARouteControlBulkPackingDTO line = state.line(request.getBulkPackingLineID());
        State.LogoMat mat = state.mat(request.getIdCode());
        BPAScanCustomerLogoMatResponseDTO answer = new BPAScanCustomerLogoMatResponseDTO();
        answer.setScanType(request.getScanType());
        answer.setMatIdCode(request.getIdCode());
        if (line == null) {
            answer.setErrorCode(ErrorCodes.CODE_UNEXPECTED);
        } else if (mat == null && request.getIdCode() != null && !request.getIdCode().isEmpty()) {
            answer.setErrorCode(ErrorCodes.CODE_SCAN_MAT_INVALID_ID);
        } else if (mat != null && !mat.logo) {
            answer.setErrorCode(ErrorCodes.CODE_SCAN_MAT_NOT_CUSTOMER_LOGO);
        } else if (isPacked(line)) {
            answer.setErrorCode(ErrorCodes.CODE_SCAN_MAT_ALREADY_SCANNED);
        } else {
            line.setQuantityPacked(1);
            if (mat != null) {
                mat.locationId = null;
                mat.status = State.STATUS_IN_CIRCULATION;
            }
            answer.setErrorCode(OK);
        }
        return answer;
    }

    /**
     * The first storage location of the customer where no mat is registered, else its first one;
     * null when the customer has none.
     */
    private State.StorageLocation targetLocation(String customer) {
        State.StorageLocation first = null;
        for (State.StorageLocation location : state.storageLocations) {
            if (!location.customer.equals(customer)) {
                continue;
            }
            if (state.logoMats.stream().noneMatch(m -> Objects.equals(m.locationId, location.id))) {
                return location;
            }
            if (first == null) {
                first = location;
            }
        }
        return first;
    }

    private static void setLocation(BPAScanMatResponseDTO answer, State.StorageLocation location) {
        answer.setActiveStockLocationId(location.id);
        answer.setSection(location.section);
        answer.setLocation(location.location);
    }

    /**
     * The store screen (locationCheck false) and the mat found in an occupied location (true).
     */
    private BPAScanMatResponseDTO scanMat(BPAScanMatRequestDTO request) {
        BPAScanMatResponseDTO answer = new BPAScanMatResponseDTO();
        State.LogoMat mat = state.mat(request.getIdCode());
        if (mat == null) {
            answer.setErrorCode(ErrorCodes.CODE_SCAN_MAT_INVALID_ID);
            return answer;
        }
        answer.setUniqueItemId(mat.uniqueItemId);
        answer.setCustomer(mat.customer);
        answer.setProduct(mat.product);
        answer.setLogoMatStatusDesc(mat.status);
        State.StorageLocation registeredAt = state.storageLocation(mat.locationId);
        State.StorageLocation target = targetLocation(mat.customer);
        boolean locationCheck = request.isLocationCheck();
        if (!mat.logo) {
            answer.setErrorCode(ErrorCodes.CODE_SCAN_MAT_NOT_CUSTOMER_LOGO);
        } else if (State.STATUS_QUIT.equals(mat.status)) {
            answer.setErrorCode(ErrorCodes.CODE_SCAN_MAT_QUIT);
        } else if (!locationCheck && State.STATUS_IN_CIRCULATION.equals(mat.status)) {
            answer.setErrorCode(ErrorCodes.CODE_SCAN_MAT_ASSIGNED_OR_INCIRC);
        } else if (registeredAt != null) {
            answer.setErrorCode(ErrorCodes.CODE_SCAN_MAT_REGISTERED);
            setLocation(answer, registeredAt);
        } else if (target == null) {
            answer.setErrorCode(locationCheck ? ErrorCodes.CODE_LOCATION_CHECK_TYPE2_UNDEFINED : ErrorCodes.CODE_SCAN_MAT_NO_STORAGE_LOCATIONS);
        } else {
            answer.setErrorCode(locationCheck ? ErrorCodes.CODE_LOCATION_CHECK_TYPE2 : OK);
            setLocation(answer, target);
        }
        return answer;
    }

    /**
     * Registers the mat at the storage location and puts it in stock.
     */
    private BPAStoreMatResponseDTO storeMat(BPAStoreMatRequestDTO request) {
        BPAStoreMatResponseDTO answer = new BPAStoreMatResponseDTO();
        State.LogoMat mat = state.logoMats.stream()
                .filter(m -> m.uniqueItemId == request.getUniqueItemId()).findFirst().orElse(null);
        State.StorageLocation location = state.storageLocation(request.getActiveStockLocationId());
        if (mat == null) {
            answer.setErrorCode(ErrorCodes.CODE_SCAN_MAT_INVALID_ID);
        } else if (location == null) {
            answer.setErrorCode(ErrorCodes.CODE_SCAN_NO_ACTIVE_STOCK_LOCATION);
        } else {
            mat.locationId = location.id;
            mat.status = State.STATUS_IN_STOCK;
            answer.setErrorCode(OK);
        }
        return answer;
    }

    private BPAReturnItemsResponseDTO returnItems(String idCode) {
        BPAReturnItemsResponseDTO answer = new BPAReturnItemsResponseDTO();
        State.StockRoomLocation location = state.stockRoomLocations.stream()
                .filter(s -> s.idCode.equals(idCode)).findFirst().orElse(null);
        if (location == null) {
            answer.setErrorCode(ErrorCodes.CODE_SCAN_RETURN_INVALID_STOCK_ROOM);
        } else if (location.products.isEmpty()) {
            answer.setErrorCode(ErrorCodes.CODE_SCAN_RETURN_LOCATION_NO_ACTIVE_PRODUCTS);
        } else {
            answer.setStockRoomLocationId(location.id);
            answer.setStockRoomLocationIdCode(location.idCode);
            answer.setStockRoomLocationDescription(location.description);
            answer.setProductList(location.products);
            answer.setErrorCode(OK);
        }
        return answer;
    }

    private BPAReturnQtyProductResponseDTO returnQtyProduct(BPAReturnQtyProductRequestDTO request) {
        BPAReturnQtyProductResponseDTO answer = new BPAReturnQtyProductResponseDTO();
        State.StockRoomLocation location = state.stockRoomLocations.stream()
                .filter(s -> s.id == request.getStockRoomLocationId()).findFirst().orElse(null);
        BPAReturnProductDTO product = location == null ? null : location.products.stream()
                .filter(p -> p.getProductId() == request.getProductId()).findFirst().orElse(null);
        if (location == null) {
            answer.setErrorCode(ErrorCodes.CODE_SCAN_RETURN_INVALID_STOCK_ROOM);
        } else if (product == null) {
            answer.setErrorCode(ErrorCodes.CODE_UNEXPECTED);
        } else {
            product.setReturnedPieces(product.getReturnedPieces() + request.getQuantity());
            answer.setReturnedPieces(product.getReturnedPieces());
            answer.setErrorCode(OK);
        }
        return answer;
    }
}
