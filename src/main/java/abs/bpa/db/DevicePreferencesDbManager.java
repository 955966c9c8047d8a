package abs.bpa.db;

import abs.bpa.dao.DevicePreferencesDTO;
import abs.bpa.db.base.BulkPackingAssistantBaseDaoImpl;
import abs.bpa.essential.BulkPackingAssistantLog;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Bulk Packing Assistant specific implementation of {@link BulkPackingAssistantBaseDaoImpl} which includes methods
 * specific for DevicePreferences so it is more manageable
 * </p>
 */

public class DevicePreferencesDbManager extends BulkPackingAssistantBaseDaoImpl<DevicePreferencesDTO, Long> {

    public DevicePreferencesDbManager(Class<DevicePreferencesDTO> entityClass) throws SQLException {
        super(entityClass);
    }

    public DevicePreferencesDbManager(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, DevicePreferencesDTO.class);
    }

    /**
     * @param propertyName name of the property as string
     * @return the property value or "-1" in case property is not found
     */
    public String queryForPropertyValue(String propertyName) {
        DevicePreferencesDTO devicePreferencesDTO = null;
        try {
            devicePreferencesDTO = queryForProperty(propertyName);
        } catch (Exception e) {
            BulkPackingAssistantLog.e(DevicePreferencesDbManager.class.getName(), e.getMessage(), e);
        }

        return devicePreferencesDTO != null ? devicePreferencesDTO.getPropertyValue() : "-1";
    }

    /**
     * @param propertyName name of the property as string
     * @return the {@link DevicePreferencesDTO} of the property or null in case property is not found
     */
    public DevicePreferencesDTO queryForProperty(String propertyName) {
        DevicePreferencesDTO devicePreferencesDTO = null;
        try {
            devicePreferencesDTO = queryBuilder().where().eq("propertyName", propertyName).queryForFirst();
        } catch (Exception e) {
            BulkPackingAssistantLog.e(DevicePreferencesDbManager.class.getName(), e.getMessage(), e);
        }
        return devicePreferencesDTO;
    }

    public void storeSystemSettingsAtLogIn(Map<String, String> systemSettings) {
        List<DevicePreferencesDTO> devicePreferencesDTOList = new ArrayList<>();
        for (Map.Entry<String, String> systemSettingEntry : systemSettings.entrySet()) {
            DevicePreferencesDTO devicePreferencesDTO = queryForProperty(systemSettingEntry.getKey());
            if (devicePreferencesDTO == null) {
                devicePreferencesDTO = new DevicePreferencesDTO();
                devicePreferencesDTO.setPropertyName(systemSettingEntry.getKey());
            }
            devicePreferencesDTO.setPropertyValue(systemSettingEntry.getValue());
            devicePreferencesDTOList.add(devicePreferencesDTO);
        }

        createOrUpdateListOfRecordsInBatch(devicePreferencesDTOList);
    }
}
