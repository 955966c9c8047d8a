/*
 * Carries only the device info block. Gson writes it as JSON and leaves the block out while it is
 * null, unless Gson serializes nulls.
 */
package abs.bpa.dao.rest.request;

import com.google.gson.annotations.Expose;

public class BPADeliveryDayRequestDTO {

    @Expose
    private RestMobileDeviceInfoDTO restMobileDeviceInfoDTO;

    public RestMobileDeviceInfoDTO getRestMobileDeviceInfoDTO() {
        return restMobileDeviceInfoDTO;
    }

    public void setRestMobileDeviceInfoDTO(RestMobileDeviceInfoDTO restMobileDeviceInfoDTO) {
        this.restMobileDeviceInfoDTO = restMobileDeviceInfoDTO;
    }


}
