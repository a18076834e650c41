// Stand-in for Realm (io.realm), whose native core (librealm-jni) does not load under Robolectric.
// Only the members that the app calls; data lives in memory, one store per RealmConfiguration name.
package io.realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

/**
 * Conditions on one class of a store, all joined by AND. A field name may be a dotted link path
 * ("operation.tickets.id"); through a list the condition holds when any element matches.
 */
public class RealmQuery<E> {
    private final RealmStore store;
    private final String className;
    private final Class<?> modelClass;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private String sortField;
    private Sort sortOrder = Sort.ASCENDING;

    private RealmQuery(RealmStore store, String className, Class<?> modelClass) {
        this.store = store;
        this.className = className;
        this.modelClass = modelClass;
    }

    static <E> RealmQuery<E> typed(RealmStore store, Class<E> clazz) {
        Class<?> model = RealmStore.modelClassOf(clazz);
        return new RealmQuery<>(store, model.getSimpleName(), model);
    }

    static RealmQuery<DynamicRealmObject> dynamic(RealmStore store, String className) {
        return new RealmQuery<>(store, className, null);
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return whereAny(fieldName, v -> RealmStore.sameValue(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return whereAny(fieldName, v -> RealmStore.sameValue(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return whereAny(fieldName, v -> RealmStore.sameValue(v, value));
    }

    /**
     * An empty array matches no row here, while Realm rejects an empty array with
     * IllegalArgumentException.
     */
    public RealmQuery<E> in(String fieldName, Integer[] values) {
        return whereAny(fieldName, v -> {
            for (Integer value : values) {
                if (RealmStore.sameValue(v, value)) {
                    return true;
                }
            }
            return false;
        });
    }

    public RealmQuery<E> lessThan(String fieldName, Date value) {
        return whereAny(fieldName, v -> v != null && RealmStore.compareValues(v, value) < 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, Date value) {
        return whereAny(fieldName, v -> v != null && RealmStore.compareValues(v, value) > 0);
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort order) {
        this.sortField = fieldName;
        this.sortOrder = order;
        return this;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        // The rows are copied out now and never update, unlike Realm's live results.
        List<Object> rows = store.select(className, modelClass, conditions, sortField, sortOrder);
        List<E> items = new ArrayList<>(rows.size());
        for (Object row : rows) {
            items.add((E) wrap(row));
        }
        return new RealmResults<>(items);
    }

    @SuppressWarnings("unchecked")
    public E findFirst() {
        List<Object> rows = store.select(className, modelClass, conditions, sortField, sortOrder);
        return rows.isEmpty() ? null : (E) wrap(rows.get(0));
    }

    private Object wrap(Object row) {
        return modelClass == null ? new DynamicRealmObject(store, row) : row;
    }

    private RealmQuery<E> whereAny(String path, Predicate<Object> test) {
        if (path == null || path.isEmpty()) {
            throw new IllegalArgumentException("A field name is needed");
        }
        // A field name the class does not have fails only when findAll or findFirst runs this
        // condition, not when the condition is added as in Realm.
        conditions.add(row -> {
            for (Object value : RealmStore.pathValues(row, path)) {
                if (test.test(value)) {
                    return true;
                }
            }
            return false;
        });
        return this;
    }
}
