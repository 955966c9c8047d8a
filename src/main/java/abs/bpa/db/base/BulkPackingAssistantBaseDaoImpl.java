/*
 * Wraps ORMLite's BaseDaoImpl so the common operations catch every exception, log it with the
 * entity class name as tag, and return a failure value instead of throwing. The failure value
 * depends on the operation: -1 for counts, null for queries, an all-false status for
 * createOrUpdate, and nothing at all for setObjectCache. The entity DAO managers extend this
 * class, so their callers must check return values rather than catch exceptions.
 */
package abs.bpa.db.base;

import abs.bpa.essential.BulkPackingAssistantLog;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * <p>
 * Extension of {@link BaseDaoImpl} with try catch on database operations
 * </p>
 */
public class BulkPackingAssistantBaseDaoImpl<T, I> extends BaseDaoImpl<T, I> {

    /**
     * Numeric value indicating whether operation failed
     */
    private static final int OPERATION_FAILED = -1;

    public BulkPackingAssistantBaseDaoImpl(Class<T> dataClass) throws SQLException {
        super(dataClass);
    }

    public BulkPackingAssistantBaseDaoImpl(ConnectionSource connectionSource, Class<T> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * ORMLite normally returns the number of rows created (1 for one entity). A result of -1
     * therefore means the insert threw and was logged. The same rule holds for delete and update.
     */
    @Override
    public int create(T data) {
        try {
            return super.create(data);
        } catch (Exception e) {
            BulkPackingAssistantLog.e(dataClass.getName(), e.getMessage(), e);
            return OPERATION_FAILED;
        }
    }

    @Override
    public int delete(T data) {
        try {
            return super.delete(data);
        } catch (Exception e) {
            BulkPackingAssistantLog.e(dataClass.getName(), e.getMessage(), e);
            return OPERATION_FAILED;
        }
    }

    @Override
    public int update(T data) {
        try {
            return super.update(data);
        } catch (Exception e) {
            BulkPackingAssistantLog.e(dataClass.getName(), e.getMessage(), e);
            return OPERATION_FAILED;
        }
    }

    @Override
    public CreateOrUpdateStatus createOrUpdate(T data) {
        try {
            return super.createOrUpdate(data);
        } catch (Exception e) {
            BulkPackingAssistantLog.e(dataClass.getName(), e.getMessage(), e);
            // All three flags are off: not created, not updated, 0 lines changed. Callers can
            // therefore test isCreated()/isUpdated() to spot a failure.
            return new CreateOrUpdateStatus(false, false, 0);
        }
    }

    /**
     * Returns null only on failure; an empty table yields an empty list. That is why callers such
     * as BPASystemUserDbManager check for both null and empty.
     */
    @Override
    public List<T> queryForAll() {
        try {
            return super.queryForAll();
        } catch (Exception e) {
            BulkPackingAssistantLog.e(dataClass.getName(), e.getMessage(), e);
        }
        return null;
    }

    @Override
    public T queryForId(I id) {
        try {
            return super.queryForId(id);
        } catch (Exception e) {
            BulkPackingAssistantLog.e(dataClass.getName(), e.getMessage(), e);
        }
        return null;
    }

    @Override
    public void setObjectCache(boolean enabled) {
        try {
            super.setObjectCache(enabled);
        } catch (Exception e) {
            BulkPackingAssistantLog.e(dataClass.getName(), e.getMessage(), e);
        }
    }

    @Override
    public long countOf() {
        try {
            return super.countOf();
        } catch (Exception e) {
            BulkPackingAssistantLog.e(dataClass.getName(), e.getMessage(), e);
        }
        // -1 can never be a real row count, so it cannot be confused with an empty table.
        return OPERATION_FAILED;
    }

    /**
     * Creates or updates a list of entities in the database in one batch
     *
     * @param entityList list of entities to be created or updated
     */
    public void createOrUpdateListOfRecordsInBatch(final List<T> entityList) {
        try {
            // callBatchTasks lets ORMLite run all the writes as one batch instead of committing
            // each one separately.
            callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (T entity : entityList) {
                        // This calls the overridden createOrUpdate above. A failing entity is
                        // logged and the loop moves on to the next, so only errors from the batch
                        // wrapper itself reach the catches below.
                        createOrUpdate(entity);
                    }
                    return null;
                }
            });

        } catch (SQLException e) {
            BulkPackingAssistantLog.e(dataClass.getName(), "SQL Exception during createOrUpdateListOfRecordsInBatch", e);
        } catch (Exception e) {
            BulkPackingAssistantLog.e(dataClass.getName(), "Exception during createOrUpdateListOfRecordsInBatch", e);
        }
    }
}
