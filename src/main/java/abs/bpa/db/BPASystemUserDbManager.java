package abs.bpa.db;

import abs.bpa.dao.rest.response.BPASystemUserDTO;
import abs.bpa.db.base.BulkPackingAssistantBaseDaoImpl;
import abs.bpa.db.base.DatabaseHelper;
import abs.bpa.essential.BulkPackingAssistantLog;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

/**
 * <p>
 * Bulk Packing Assistant specific implementation of {@link BulkPackingAssistantBaseDaoImpl} which includes methods
 * specific for BPASystemUser so it is more manageable
 * </p>
 */
public class BPASystemUserDbManager extends BulkPackingAssistantBaseDaoImpl<BPASystemUserDTO, Long> {

    public static final String TAG = BPASystemUserDbManager.class.getName();

    public BPASystemUserDbManager(Class<BPASystemUserDTO> entityClass) throws SQLException {
        super(entityClass);
    }

    public BPASystemUserDbManager(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, BPASystemUserDTO.class);
    }

    /**
     * Check if system user table contains data for a system user that is different from the currently logged in one.
     * If so clear the system user table
     *
     * @param currentSystemUser currently logged in system user
     */
    public void clearSystemUserTableIfRecordsForOtherSystemUserExists(BPASystemUserDTO currentSystemUser) {
        List<BPASystemUserDTO> systemUserDTOList = queryForAll();
        if (systemUserDTOList != null && !systemUserDTOList.isEmpty() && systemUserDTOList.get(0).getId() != currentSystemUser.getId()) {
            // Database table contains data for system user that is different from the one currently used. Clear it
            try {
                DatabaseHelper.getInstance().clearSystemUserTable();
            } catch (SQLException e) {
                BulkPackingAssistantLog.e(TAG, "", e);
            }
        }
    }

}
