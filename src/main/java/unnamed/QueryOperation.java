package unnamed;

import android.os.CancellationSignal;

/**
 * Base definition for a query strategy
 */
public abstract class QueryOperation {
    /**
     * Runs the query against the given store and reports to the given callback.
     */
    public abstract void query(EntryStore store, String query, String searchText, String sortField, String sortOrder,
                                       CancellationSignal cancelSignal, BiometricCallback dtypeCallback);
}
