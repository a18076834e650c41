package app.filters;

import io.realm.Realm;

import ru.dalrenex.core.model.Filter;

/**
 * Stores a single Filter; reads look only for id 1.
 */
public class FilterRepository {
    private static void deleteFilterInRealm(Filter filter, Realm t) {
        filter.deleteFromRealm();
    }

    private static void insertFilterInRealm(Filter filter, Realm t) {
        t.c1(filter);
    }

    private Realm openRealm() {
        return Realm.V0();
    }

    public void deleteFilter() {
        Realm r = openRealm();

        // Takes the first stored Filter whatever its id; nothing is deleted when none exists.
        Filter filter = r.f1(Filter.class).l();

        if (filter != null) {
            r.Q0(t -> deleteFilterInRealm(filter, t));
        }
    }

    public void saveFilter(final Filter filter) {
        Realm r = openRealm();

        r.Q0(t -> insertFilterInRealm(filter, t));
        // Closed only after the transaction has run.
        r.close();
    }

    public Filter getFilter() {
        Realm r = openRealm();
        // Never returns null; with no filter of id 1 a new empty Filter is returned.
        Filter result = r.f1(Filter.class).g("id", 1).l();

        if (result != null) {
            return r.w0(result);
        } else {
            return new Filter();
        }
    }
}
