/*
 * Describes the logged-in system user in two forms: as a Gson-mapped REST reply, and as an ORMLite
 * row in its own table managed by BPASystemUserDbManager. Only the fields that carry
 * @DatabaseField become columns. The system settings, version text and error code exist only in
 * the JSON form and come back null when a user is read from the database. Because the class is
 * Serializable, its instances can also travel through Java serialization.
 */
package abs.bpa.dao.rest.response;

import abs.bpa.db.BPASystemUserDbManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Map;

/**
 * Data Transfer Object for the system user, mapped from the REST response and stored in the database
 */
@DatabaseTable(daoClass = BPASystemUserDbManager.class, tableName = "BPASystemUSerDTO")
public class BPASystemUserDTO implements Serializable {

    public static final String SYSTEM_USER = "SYSTEMUSER";

    /**
     * This is the table's primary key (id = true), so createOrUpdate and queryForId key on it.
     * BPASystemUserDbManager compares the id of the first stored row with the current user's id to
     * decide whether to clear the table.
     */
    @Expose
    @SerializedName("id")
    @DatabaseField(dataType = DataType.LONG, id = true, canBeNull = false)
    private long id;
    @Expose
    @SerializedName("systemUser")
    @DatabaseField(dataType = DataType.STRING)
    private String systemUser;
    @Expose
    @SerializedName("userFullName")
    @DatabaseField(dataType = DataType.STRING)
    private String userFullName;
    @Expose
    @SerializedName("password")
    @DatabaseField(dataType = DataType.STRING)
    private String password;
    @Expose
    @SerializedName("leftHandedOperation")
    @DatabaseField(dataType = DataType.BOOLEAN)
    private boolean leftHandedOperation;
    /**
     * Not stored in this table. DevicePreferencesDbManager.storeSystemSettingsAtLogIn writes each
     * entry as a separate property row, creating the row if needed or updating the one already
     * there.
     */
    @Expose
    @SerializedName("systemSettings")
    private Map<String, String> systemSettings;
    /**
     * The JSON key keeps this exact spelling, so the field and the key must change together.
     */
    @Expose
    @SerializedName("abssoluteVersion")
    private String abssoluteVersion;
    @Expose
    @SerializedName("errorCode")
    private String errorCode;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSystemUser() {
        return systemUser;
    }

    public void setSystemUser(String systemUser) {
        this.systemUser = systemUser;
    }

    public String getUserFullName() {
        return userFullName;
    }

    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isLeftHandedOperation() {
        return leftHandedOperation;
    }

    public void setLeftHandedOperation(boolean leftHandedOperation) {
        this.leftHandedOperation = leftHandedOperation;
    }

    public Map<String, String> getSystemSettings() {
        return systemSettings;
    }

    public void setSystemSettings(Map<String, String> systemSettings) {
        this.systemSettings = systemSettings;
    }

    public String getAbssoluteVersion() {
        return abssoluteVersion;
    }

    public void setAbssoluteVersion(String abssoluteVersion) {
        this.abssoluteVersion = abssoluteVersion;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

}
