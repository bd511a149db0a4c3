/*
 * Collects kernels, an element class and lists of named values in public fields. createQuery
 * passes these, together with the selected stream indices, to a new QueryResult.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builder for creating {@link QueryResult} instances.
 */
public class QueryBuilder<T extends Element2<T>, F extends BaseCombiner<T>> {
    public Class<T> elementClass;
     public List<ProgramSlot<T, F>> kernels;

    public Map<String, List<T>> namedValues;

    public QueryBuilder() {
        this.kernels = new ArrayList<>();
        this.namedValues = new HashMap<>();
    }

    public QueryResult<T, F> createQuery(int... selectedStreams) {
        QueryResult<T, F> res =
            new QueryResult<T, F>(kernels, elementClass);
        // When called with no arguments, setIndices receives an empty array, not null.
        res.setIndices(selectedStreams);
        res.setNamedValues(namedValues);
        return res;
    }
}
