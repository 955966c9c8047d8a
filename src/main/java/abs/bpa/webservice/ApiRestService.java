/*
 * Declares the REST endpoints that RetrofitClient turns into a working client through Retrofit's
 * create, so each method only describes a request and returns an unsent Call that the caller runs,
 * typically with an AbsRetrofitCallback to get the progress dialog and error toasts. Every
 * endpoint takes the same wsPath prefix, normally a value from ApiRestConstant, placed before a
 * fixed "v1" segment. The POST methods send their request object as the JSON body through the Gson
 * converter and parse the reply into the response type.
 */
package abs.bpa.webservice;

import abs.bpa.dao.rest.request.BPABulkPackingRequestDTO;
import abs.bpa.dao.rest.request.BPACompletePackingRequestDTO;
import abs.bpa.dao.rest.request.BPADeliveryDayRequestDTO;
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
import abs.bpa.dao.rest.response.BPABulkPackingLineReponseDTO;
import abs.bpa.dao.rest.response.BPACompletePackingResponseDTO;
import abs.bpa.dao.rest.response.BPADeliveryDaysResponseDTO;
import abs.bpa.dao.rest.response.BPAFullyPackProductResponseDTO;
import abs.bpa.dao.rest.response.BPAReturnItemsResponseDTO;
import abs.bpa.dao.rest.response.BPAReturnQtyProductResponseDTO;
import abs.bpa.dao.rest.response.BPARouteControlResponseDTO;
import abs.bpa.dao.rest.response.BPAScanCustomerLogoMatResponseDTO;
import abs.bpa.dao.rest.response.BPAScanMatResponseDTO;
import abs.bpa.dao.rest.response.BPAShortageResponseDTO;
import abs.bpa.dao.rest.response.BPAStoreMatResponseDTO;
import abs.bpa.dao.rest.response.BPASystemUserDTO;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Title : To define all the REST API services available in RetrofitClient
 */
public interface ApiRestService {
    /**
     * The prefix is marked encoded so its slashes stay path separators; with encoded false
     * Retrofit would percent-encode them. With REST_PATH_BPA the relative URL becomes
     * "/rest/bpa/v1/testConnection", and because it starts with a slash it is resolved from the
     * host root of the base URL rather than appended to the base path. The reply is read as a
     * plain String rather than a DTO.
     */
    @GET("{wsPath}/v1/testConnection")
    Call<String> testConnection(@Path(value = "wsPath", encoded = true) String endPointPathPrefix);

    /**
     * Login sends the credentials DTO and receives the system user record; when run through
     * AbsRetrofitCallback without the logout flag, an HTTP 401 reply shows the invalid user or
     * password toast.
     */
    @POST("{wsPath}/v1/login")
    Call<BPASystemUserDTO> login(@Path(value = "wsPath", encoded = true) String endPointPathPrefix,
                                 @Body BPASystemUserRequestDTO request);

    /**
     * The same DTO type serves as request and response. When this call runs through an
     * AbsRetrofitCallback built with logout true, any HTTP error or thrown failure goes to
     * onLogoutFailure instead of a toast.
     */
    @POST("{wsPath}/v1/logout")
    Call<BPALogOutDTO>logout(@Path(value = "wsPath", encoded = true) String endPointPathPrefix,
                              @Body BPALogOutDTO request);
    
    @POST("{wsPath}/v1/getRouteControls")
    Call<BPARouteControlResponseDTO> getRouteControls(@Path(value = "wsPath", encoded = true) String endPointPathPrefix,
                                                      @Body BPARouteControlRequestDTO request);

    @POST("{wsPath}/v1/getBulkPackingLines")
    Call<BPABulkPackingLineReponseDTO> getBulkPackingLines(@Path(value = "wsPath", encoded = true) String endPointPathPrefix,
                                                           @Body BPABulkPackingRequestDTO request);

    @POST("{wsPath}/v1/getDeliveryDays")
    Call<BPADeliveryDaysResponseDTO> getDeliveryDays(@Path(value = "wsPath", encoded = true) String endPointPathPrefix,
                                                     @Body BPADeliveryDayRequestDTO request);

    @POST("{wsPath}/v1/scanMat")
    Call<BPAScanMatResponseDTO> scanMat(@Path(value = "wsPath", encoded = true) String endPointPathPrefix,
                                        @Body BPAScanMatRequestDTO request);

    @POST("{wsPath}/v1/storeMat")
    Call<BPAStoreMatResponseDTO> storeMat(@Path(value = "wsPath", encoded = true) String endPointPathPrefix,
                                          @Body BPAStoreMatRequestDTO request);

    @POST("{wsPath}/v1/shortProduct")
    Call<BPAShortageResponseDTO> shortProduct(@Path(value = "wsPath", encoded = true) String endPointPathPrefix,
                                              @Body BPAShortageRequestDTO request);

    @POST("{wsPath}/v1/completePacking")
    Call<BPACompletePackingResponseDTO> completePacking(@Path(value = "wsPath", encoded = true) String endPointPathPrefix,
                                                        @Body BPACompletePackingRequestDTO request);

    /**
     * getProductsForStockRoomLocation and returnMat share one request and one response type, so a
     * change to BPAReturnItemsRequestDTO or BPAReturnItemsResponseDTO affects both endpoints.
     */
    @POST("{wsPath}/v1/getProductsForStockRoomLocation")
    Call<BPAReturnItemsResponseDTO> getProductsForStockRoomLocation(@Path(value = "wsPath", encoded = true) String endPointPathPrefix,
                                                                                       @Body BPAReturnItemsRequestDTO request);

    @POST("{wsPath}/v1/returnMat")
    Call<BPAReturnItemsResponseDTO> returnMat(@Path(value = "wsPath", encoded = true) String endPointPathPrefix,
                                                                                       @Body BPAReturnItemsRequestDTO request);

    @POST("{wsPath}/v1/returnQtyProduct")
    Call<BPAReturnQtyProductResponseDTO> returnQtyProduct(@Path(value = "wsPath", encoded = true) String endPointPathPrefix,
                                                          @Body BPAReturnQtyProductRequestDTO request);

    @POST("{wsPath}/v1/fullyPackProduct")
    Call<BPAFullyPackProductResponseDTO> fullyPackProduct(@Path(value = "wsPath", encoded = true) String endPointPathPrefix,
                                                      @Body BPAFullyPackProductRequestDTO request);

    /**
     * scanCustomerLogoMat and updateCustomerLogoMatRecords likewise share one request and response
     * pair, so their DTOs must carry the fields both endpoints need.
     */
    @POST("{wsPath}/v1/scanCustomerLogoMat")
    Call<BPAScanCustomerLogoMatResponseDTO> scanCustomerLogoMat(@Path(value = "wsPath", encoded = true) String endPointPathPrefix,
                                                                @Body BPAScanCustomerLogoMatRequestDTO request);

    @POST("{wsPath}/v1/updateCustomerLogoMatRecords")
    Call<BPAScanCustomerLogoMatResponseDTO> updateCustomerLogoMatRecords(@Path(value = "wsPath", encoded = true) String endPointPathPrefix,
                                                                         @Body BPAScanCustomerLogoMatRequestDTO request);
}
