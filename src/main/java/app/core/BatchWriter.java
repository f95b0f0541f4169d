/*
 * Runs a compiled statement against one item or many, borrowing it with acquire and handing it
 * back with release in a finally block, so it is returned even when binding or execution throws.
 */
package app.core;

public abstract class BatchWriter extends SharedStatement {
    public BatchWriter(DatabaseHandle database) {
        super(database);
    }

    public final void writeAll(Object[] input) {
        CompiledStatement preparedStmt = acquire();
        try {
            for (Object obj : input) {
                bindValue(preparedStmt, obj);
                // This loop uses execute, while writeOne and writeAllRows use executeInsert.
                preparedStmt.execute();
            }
        } finally {
            release(preparedStmt);
        }
    }

    public final void writeOne(Object input) {
        CompiledStatement preparedStmt = acquire();
        try {
            bindValue(preparedStmt, input);
            preparedStmt.executeInsert();
        } finally {
            release(preparedStmt);
        }
    }

    public final void writeAllRows(Object[] input) {
        CompiledStatement preparedStmt = acquire();
        try {
            for (Object obj : input) {
                bindValue(preparedStmt, obj);
                preparedStmt.executeInsert();
            }
        } finally {
            release(preparedStmt);
        }
    }

    /**
     * Called before every execution to fill the statement's parameters from one item; in a batch
     * the same statement object is rebound for each item.
     */
    public abstract void bindValue(CompiledStatement statement, Object item);
}
