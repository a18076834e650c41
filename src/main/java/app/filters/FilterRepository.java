/*
 * Persists a Filter in the default Realm. Saving inserts or updates the filter, deleting removes
 * the first Filter found, and reading returns a detached copy of the Filter whose id is 1. Each
 * method opens its own Realm instance and closes it before returning.
 */
package app.filters;

import io.realm.Realm;

import ru.dalrenex.core.model.Filter;

public class FilterRepository {
    private static void deleteFilterInRealm(Filter filter, Realm t) {
        filter.deleteFromRealm();
    }

    private static void insertFilterInRealm(Filter filter, Realm t) {
        t.insertOrUpdate(filter);
    }

    private Realm openRealm() {
        return Realm.getDefaultInstance();
    }

    public void deleteFilter() {
        Realm r = openRealm();

        Filter filter = r.where(Filter.class).findFirst();

        // With no stored filter, no transaction is started.
        if (filter != null) {
            r.executeTransaction(t -> deleteFilterInRealm(filter, t));
        }
        r.close();
    }

    public void saveFilter(final Filter filter) {
        Realm r = openRealm();

        r.executeTransaction(t -> insertFilterInRealm(filter, t));
        r.close();
    }

    public Filter getFilter() {
        Realm r = openRealm();
        Filter result = r.where(Filter.class).equalTo("id", 1).findFirst();

        if (result != null) {
            // The copy is made before close, since a managed Realm object can't be read after its
            // Realm closes.
            Filter copy = r.copyFromRealm(result);
            r.close();
            return copy;
        } else {
            r.close();
            // A missing record yields a new Filter rather than null.
            return new Filter();
        }
    }
}
