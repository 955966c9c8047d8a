package abs.bpa.db;

import abs.bpa.dao.LogDTO;
import abs.bpa.db.base.BulkPackingAssistantBaseDaoImpl;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * <p>
 * Bulk Packing Assistant specific implementation of {@link BulkPackingAssistantBaseDaoImpl} for the log table
 * </p>
 */

public class LogDbManager extends BulkPackingAssistantBaseDaoImpl<LogDTO, Long> {

    public LogDbManager(Class<LogDTO> entityClass) throws SQLException {
        super(entityClass);
    }

    public LogDbManager(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, LogDTO.class);
    }
}
