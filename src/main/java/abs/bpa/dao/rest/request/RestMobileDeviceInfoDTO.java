/*
 * Carries the identity of the device, the app and the user as JSON, each value under the key named
 * in its SerializedName. Callers fill it through setters; Gson reads the fields by reflection when
 * it serializes.
 */
package abs.bpa.dao.rest.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Identifies the device, the app and the logged in user in every request body.
 */
public class RestMobileDeviceInfoDTO {

    /**
     * Every SerializedName here equals its field name, so a renamed field keeps its JSON key only
     * while the annotation is kept.
     */
    @Expose
    @SerializedName("appCode")
    private String appCode;
    @Expose
    @SerializedName("appVersion")
    private String appVersion;
    @Expose
    @SerializedName("systemUser")
    private String systemUser;
    @Expose
    @SerializedName("password")
    private String password;
    @Expose
    @SerializedName("plantCode")
    private String plantCode;
    @Expose
    @SerializedName("uuid")
    private String uuid;
    @Expose
    @SerializedName("osVersion")
    private String osVersion;

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setSystemUser(String systemUser) {
        this.systemUser = systemUser;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * plantCode is the only value Java code can read back once it is set.
     */
    public String getPlantCode() {
        return plantCode;
    }

    public void setPlantCode(String plantCode) {
        this.plantCode = plantCode;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
}
