// Stand-in for Realm (io.realm), whose native core (librealm-jni) does not load under Robolectric.
// Only the members that the app calls; data lives in memory, one store per RealmConfiguration name.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Predicate;

/**
 * The in-memory store behind Realm and DynamicRealm (not part of Realm's API).
 *
 * A class is a table named by the model's simple name. A row is either an instance of the model
 * class (stored through the typed API) or a DynamicRow (created through the dynamic API, for a
 * class not seen typed yet); a DynamicRow turns into a model instance the first time its class is
 * read typed. Fields are read and written by name with reflection. Writes need a write
 * transaction; each write leaves an undo step, run backwards when the transaction fails.
 */
final class RealmStore {
    /**
     * Stores last only as long as the process or until dropAll clears this map, while Realm keeps
     * each store in a file that outlives the process.
     */
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    final String name;
    private long schemaVersion;
    private final ReentrantLock lock = new ReentrantLock();
    private final Map<String, Table> tables = new LinkedHashMap<>();
    /**
     * Managed objects are plain model instances, not proxies. Calling a setter on one changes it
     * without a write transaction, is not undone when the transaction fails, and works from any
     * thread. In each of these cases Realm would throw.
     */
    private final Set<Object> rows = Collections.newSetFromMap(new IdentityHashMap<>());
    private List<Runnable> undo;

    /** One class of the store. */
    static final class Table {
        final String name;
        Class<?> modelClass;
        String primaryKey;
        /** Fields declared through RealmObjectSchema, with whether they are required. */
        final Map<String, Class<?>> declared = new LinkedHashMap<>();
        final Set<String> required = new LinkedHashSet<>();
        final List<Object> rows = new ArrayList<>();

        Table(String name) {
            this.name = name;
        }
    }

    /** An object made through the dynamic API: field values by name. */
    static final class DynamicRow {
        final String className;
        final Map<String, Object> values = new LinkedHashMap<>();
        Object typed;

        DynamicRow(String className) {
            this.className = className;
        }
    }

    private RealmStore(String name, long schemaVersion) {
        this.name = name;
        this.schemaVersion = schemaVersion;
    }

    // ---- opening, transactions ----------------------------------------------------------------

    /**
     * The store for the configuration's name, made empty at the configuration's version when new.
     * A typed open of a store at an older version runs the configuration's migration.
     */
    static RealmStore open(RealmConfiguration configuration, boolean dynamic) {
        synchronized (STORES) {
            RealmStore store = STORES.get(configuration.name);
            if (store == null) {
                store = new RealmStore(configuration.name, configuration.schemaVersion);
                STORES.put(configuration.name, store);
            } else if (!dynamic && store.schemaVersion != configuration.schemaVersion) {
                store.migrate(configuration);
            }
            return store;
        }
    }

    static void dropAll() {
        synchronized (STORES) {
            STORES.clear();
        }
    }

    private void migrate(RealmConfiguration configuration) {
        long from = schemaVersion;
        long to = configuration.schemaVersion;
        if (from > to) {
            throw new IllegalArgumentException("Realm " + name + " is at schema version " + from
                    + ", newer than the configuration's " + to);
        }
        // Realm throws RealmMigrationNeededException when no migration is given, while this stub
        // throws IllegalStateException.
        if (configuration.migration == null) {
            throw new IllegalStateException("Realm " + name + " is at schema version " + from
                    + " and needs a migration to version " + to);
        }
        beginWrite();
        boolean done = false;
        try {
            configuration.migration.migrate(new DynamicRealm(this), from, to);
            schemaVersion = to;
            done = true;
        } finally {
            endWrite(done);
        }
    }

    void beginWrite() {
        if (isWriting()) {
            throw new IllegalStateException("Realm " + name + " is already in a write transaction");
        }
        lock.lock();
        undo = new ArrayList<>();
    }

    void endWrite(boolean commit) {
        try {
            if (!commit) {
                for (int i = undo.size() - 1; i >= 0; i--) {
                    undo.get(i).run();
                }
            }
        } finally {
            undo = null;
            lock.unlock();
        }
    }

    boolean isWriting() {
        return lock.isHeldByCurrentThread() && undo != null;
    }

    private void checkWriting() {
        if (!isWriting()) {
            throw new IllegalStateException("Realm " + name + ": data can change only inside a write transaction");
        }
    }

    // ---- typed API ----------------------------------------------------------------------------

    /** Copies the object graph in; returns the managed row that stands for the object. */
    @SuppressWarnings("unchecked")
    <E> E copyIn(E object, boolean needsPrimaryKey, IdentityHashMap<Object, Object> seen) {
        if (object == null) {
            throw new IllegalArgumentException("A null object cannot be stored");
        }
        lock.lock();
        try {
            checkWriting();
            if (needsPrimaryKey) {
                Class<?> model = modelClassOf(object.getClass());
                if (!rows.contains(object) && typedTable(model).primaryKey == null) {
                    throw new IllegalArgumentException(model.getName()
                            + " has no @PrimaryKey field, so copyToRealmOrUpdate cannot update it");
                }
            }
            return (E) manage(object, seen);
        } finally {
            lock.unlock();
        }
    }

    private Object manage(Object object, IdentityHashMap<Object, Object> seen) {
        if (rows.contains(object)) {
            return object;
        }
        Object done = seen.get(object);
        if (done != null) {
            return done;
        }
        Class<?> model = modelClassOf(object.getClass());
        Table table = typedTable(model);
        Object target = null;
        // Even for copyToRealm (needsPrimaryKey false), an object whose primary key is already
        // stored overwrites that row here. Realm's copyToRealm throws
        // RealmPrimaryKeyConstraintException in that case.
        if (table.primaryKey != null) {
            target = findByPrimaryKey(table, readField(object, table.primaryKey));
        }
        if (target == null) {
            target = newInstance(model);
            addRow(table, target);
        } else {
            keepFieldsForUndo(target);
        }
        seen.put(object, target);
        for (Field field : fields(model)) {
            setField(target, field, storedValue(getField(object, field), seen));
        }
        return target;
    }

    private Object storedValue(Object value, IdentityHashMap<Object, Object> seen) {
        if (value instanceof RealmModel) {
            return manage(value, seen);
        }
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (RealmList<?>) value) {
                list.add(element instanceof RealmModel ? manage(element, seen) : element);
            }
            return list;
        }
        return plainCopy(value);
    }

    /** A detached deep copy of a row of this store. */
    @SuppressWarnings("unchecked")
    <E> E copyOut(E object, IdentityHashMap<Object, Object> seen) {
        lock.lock();
        try {
            if (object == null || !rows.contains(object)) {
                throw new IllegalArgumentException("Only objects stored in this Realm can be copied from it");
            }
            return (E) detach(object, seen);
        } finally {
            lock.unlock();
        }
    }

    private Object detach(Object row, IdentityHashMap<Object, Object> seen) {
        Object done = seen.get(row);
        if (done != null) {
            return done;
        }
        Class<?> model = modelClassOf(row.getClass());
        Object copy = newInstance(model);
        seen.put(row, copy);
        for (Field field : fields(model)) {
            setField(copy, field, detachedValue(getField(row, field), seen));
        }
        return copy;
    }

    private Object detachedValue(Object value, IdentityHashMap<Object, Object> seen) {
        if (value instanceof RealmModel) {
            return detach(value, seen);
        }
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (RealmList<?>) value) {
                list.add(element instanceof RealmModel ? detach(element, seen) : plainCopy(element));
            }
            return list;
        }
        return plainCopy(value);
    }

    /** Removes a managed object from whichever store holds it. */
    static void deleteManaged(Object object) {
        List<RealmStore> stores;
        synchronized (STORES) {
            stores = new ArrayList<>(STORES.values());
        }
        for (RealmStore store : stores) {
            store.lock.lock();
            try {
                if (store.rows.contains(object)) {
                    store.delete(object);
                    return;
                }
            } finally {
                store.lock.unlock();
            }
        }
        throw new IllegalStateException("This object is not stored in any Realm, so it cannot be deleted from one");
    }

    /** Deletes the row and clears every link to it, as the real library does. */
    private void delete(Object row) {
        // After deletion the object stays readable with its last values, while in Realm any access
        // to a deleted object throws IllegalStateException.
        checkWriting();
        Table table = tableOf(row);
        int index = indexOf(table.rows, row);
        table.rows.remove(index);
        rows.remove(row);
        undo.add(() -> {
            table.rows.add(index, row);
            rows.add(row);
        });
        for (Table other : tables.values()) {
            for (Object holder : other.rows) {
                for (String field : fieldNames(holder)) {
                    Object value = readField(holder, field);
                    if (value == row) {
                        writeField(holder, field, null);
                    } else if (value instanceof List) {
                        List<?> list = (List<?>) value;
                        int at = indexOf(list, row);
                        while (at >= 0) {
                            Object removed = list.remove(at);
                            int position = at;
                            @SuppressWarnings("unchecked") List<Object> back = (List<Object>) list;
                            undo.add(() -> back.add(position, removed));
                            at = indexOf(list, row);
                        }
                    }
                }
            }
        }
    }

    /** Rows of the class that pass every condition, sorted when a sort field is given. */
    List<Object> select(String className, Class<?> modelClass, List<Predicate<Object>> conditions,
                        String sortField, Sort sortOrder) {
        lock.lock();
        try {
            Table table = modelClass != null ? typedTable(modelClass) : tables.get(className);
            List<Object> found = new ArrayList<>();
            // A class the store has never seen gives an empty result, while Realm's dynamic where
            // throws IllegalArgumentException for a class missing from the schema.
            if (table == null) {
                return found;
            }
            for (Object row : table.rows) {
                boolean match = true;
                for (Predicate<Object> condition : conditions) {
                    if (!condition.test(row)) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    found.add(row);
                }
            }
            if (sortField != null) {
                sortRows(found, sortField, sortOrder);
            }
            return found;
        } finally {
            lock.unlock();
        }
    }

    // ---- dynamic API --------------------------------------------------------------------------

    Table findClass(String className) {
        lock.lock();
        try {
            return tables.get(className);
        } finally {
            lock.unlock();
        }
    }

    Table createClass(String className) {
        lock.lock();
        try {
            checkWriting();
            return table(className);
        } finally {
            lock.unlock();
        }
    }

    void addField(Table table, String field, Class<?> type, boolean primaryKey, boolean required) {
        lock.lock();
        try {
            checkWriting();
            // Adding a field that already exists just replaces its entry here, while Realm throws
            // IllegalArgumentException.
            table.declared.put(field, type);
            if (required) {
                table.required.add(field);
            }
            if (primaryKey) {
                table.primaryKey = field;
            }
            for (Object row : table.rows) {
                if (row instanceof DynamicRow && !((DynamicRow) row).values.containsKey(field)) {
                    DynamicRow dynamicRow = (DynamicRow) row;
                    dynamicRow.values.put(field, defaultValue(type, required));
                    undo.add(() -> dynamicRow.values.remove(field));
                }
            }
        } finally {
            lock.unlock();
        }
    }

    void removeField(Table table, String field) {
        lock.lock();
        try {
            checkWriting();
            // A field the class does not have is ignored here, while Realm throws when asked to
            // remove it.
            table.declared.remove(field);
            table.required.remove(field);
            if (field.equals(table.primaryKey)) {
                table.primaryKey = null;
            }
            for (Object row : table.rows) {
                if (row instanceof DynamicRow && ((DynamicRow) row).values.containsKey(field)) {
                    DynamicRow dynamicRow = (DynamicRow) row;
                    Object old = dynamicRow.values.remove(field);
                    undo.add(() -> dynamicRow.values.put(field, old));
                }
            }
        } finally {
            lock.unlock();
        }
    }

    Object createObject(String className, Object primaryKeyValue) {
        lock.lock();
        try {
            checkWriting();
            // table() makes the class when it is missing, while Realm rejects createObject for a
            // class absent from the schema.
            Table table = table(className);
            String key = table.primaryKey;
            if (key == null && table.modelClass != null) {
                key = primaryKeyOf(table.modelClass);
            }
            if (key == null) {
                // The schema of this class is not known here; the classes of this app key on "id".
                key = "id";
            }
            // For a primary key that is already taken, Realm throws
            // RealmPrimaryKeyConstraintException, while this stub throws IllegalArgumentException.
            if (findByPrimaryKey(table, key, primaryKeyValue) != null) {
                throw new IllegalArgumentException("Class " + className + " already has an object with primary key "
                        + primaryKeyValue);
            }
            Object row;
            if (table.modelClass != null) {
                row = newInstance(table.modelClass);
            } else {
                DynamicRow dynamicRow = new DynamicRow(className);
                for (Map.Entry<String, Class<?>> entry : table.declared.entrySet()) {
                    dynamicRow.values.put(entry.getKey(),
                            defaultValue(entry.getValue(), table.required.contains(entry.getKey())));
                }
                row = dynamicRow;
            }
            writeField(row, key, primaryKeyValue);
            addRow(table, row);
            return row;
        } finally {
            lock.unlock();
        }
    }

    Object read(Object row, String field) {
        lock.lock();
        try {
            return readField(row, field);
        } finally {
            lock.unlock();
        }
    }

    void write(Object row, String field, Object value) {
        lock.lock();
        try {
            checkWriting();
            // Realm's DynamicRealmObject rejects a field its schema lacks instead of adding it.
            if (row instanceof DynamicRow && !hasField(row, field)) {
                // A class made through the dynamic API without a declared schema takes new fields.
                DynamicRow dynamicRow = (DynamicRow) row;
                dynamicRow.values.put(field, value);
                undo.add(() -> dynamicRow.values.remove(field));
                return;
            }
            Object old = readField(row, field);
            writeField(row, field, value);
            undo.add(() -> writeField(row, field, old));
        } finally {
            lock.unlock();
        }
    }

    // ---- tables and rows ----------------------------------------------------------------------

    private Table table(String className) {
        Table table = tables.get(className);
        if (table == null) {
            table = new Table(className);
            tables.put(className, table);
        }
        return table;
    }

    /** The table of a model class, with any rows made through the dynamic API turned typed. */
    private Table typedTable(Class<?> model) {
        Table table = table(model.getSimpleName());
        if (table.modelClass == null) {
            table.modelClass = model;
        }
        String annotated = primaryKeyOf(model);
        if (annotated != null) {
            table.primaryKey = annotated;
        }
        for (Object row : new ArrayList<>(table.rows)) {
            if (row instanceof DynamicRow) {
                toTyped((DynamicRow) row, model);
            }
        }
        return table;
    }

    private Object toTyped(DynamicRow dynamicRow, Class<?> model) {
        if (dynamicRow.typed != null) {
            return dynamicRow.typed;
        }
        Object typed = newInstance(model);
        dynamicRow.typed = typed;
        Table table = table(dynamicRow.className);
        if (table.modelClass == null) {
            table.modelClass = model;
        }
        int index = indexOf(table.rows, dynamicRow);
        if (index >= 0) {
            table.rows.set(index, typed);
        }
        rows.remove(dynamicRow);
        rows.add(typed);
        for (Field field : fields(model)) {
            if (dynamicRow.values.containsKey(field.getName())) {
                setField(typed, field, typedValue(dynamicRow.values.get(field.getName()), field));
            }
        }
        return typed;
    }

    private Object typedValue(Object value, Field field) {
        if (value instanceof DynamicRow) {
            return toTyped((DynamicRow) value, modelClassOf(field.getType()));
        }
        if (value instanceof List) {
            Class<?> element = listElementClass(field);
            RealmList<Object> list = new RealmList<>();
            for (Object item : (List<?>) value) {
                list.add(item instanceof DynamicRow && element != null ? toTyped((DynamicRow) item, element) : item);
            }
            return list;
        }
        return value;
    }

    private void addRow(Table table, Object row) {
        table.rows.add(row);
        rows.add(row);
        undo.add(() -> {
            table.rows.remove(indexOf(table.rows, row));
            rows.remove(row);
        });
    }

    private Table tableOf(Object row) {
        if (row instanceof DynamicRow) {
            return tables.get(((DynamicRow) row).className);
        }
        return tables.get(modelClassOf(row.getClass()).getSimpleName());
    }

    private Object findByPrimaryKey(Table table, Object value) {
        return findByPrimaryKey(table, table.primaryKey, value);
    }

    private static Object findByPrimaryKey(Table table, String key, Object value) {
        for (Object row : table.rows) {
            if (hasField(row, key) && sameValue(readField(row, key), value)) {
                return row;
            }
        }
        return null;
    }

    private void keepFieldsForUndo(Object row) {
        List<Field> fields = fields(modelClassOf(row.getClass()));
        Object[] old = new Object[fields.size()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getField(row, fields.get(i));
        }
        undo.add(() -> {
            for (int i = 0; i < old.length; i++) {
                setField(row, fields.get(i), old[i]);
            }
        });
    }

    private static int indexOf(List<?> list, Object item) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    // ---- fields by name -----------------------------------------------------------------------

    /** The class right below RealmObject: the model class that names the table. */
    static Class<?> modelClassOf(Class<?> type) {
        Class<?> model = type;
        // Only subclasses of RealmObject count as models, so a class that implements RealmModel
        // with @RealmClass, which Realm accepts, gets IllegalArgumentException here.
        while (model != null && model.getSuperclass() != RealmObject.class) {
            model = model.getSuperclass();
        }
        if (model == null) {
            throw new IllegalArgumentException(type.getName() + " is not a Realm model class (it does not extend RealmObject)");
        }
        return model;
    }

    static List<Field> fields(Class<?> model) {
        return FIELDS.computeIfAbsent(model, type -> {
            List<Field> list = new ArrayList<>();
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                list.add(field);
            }
            return Collections.unmodifiableList(list);
        });
    }

    private static Field field(Class<?> model, String name) {
        for (Field field : fields(model)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        return null;
    }

    private static String primaryKeyOf(Class<?> model) {
        for (Field field : fields(model)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field.getName();
            }
        }
        return null;
    }

    private static boolean hasField(Object row, String name) {
        if (row instanceof DynamicRow) {
            return ((DynamicRow) row).values.containsKey(name);
        }
        return field(modelClassOf(row.getClass()), name) != null;
    }

    private static List<String> fieldNames(Object row) {
        if (row instanceof DynamicRow) {
            return new ArrayList<>(((DynamicRow) row).values.keySet());
        }
        List<String> names = new ArrayList<>();
        for (Field field : fields(modelClassOf(row.getClass()))) {
            names.add(field.getName());
        }
        return names;
    }

    static Object readField(Object row, String name) {
        if (row instanceof DynamicRealmObject) {
            row = ((DynamicRealmObject) row).row;
        }
        if (row instanceof DynamicRow) {
            DynamicRow dynamicRow = (DynamicRow) row;
            if (!dynamicRow.values.containsKey(name)) {
                throw new IllegalArgumentException("Class " + dynamicRow.className + " has no field " + name);
            }
            return dynamicRow.values.get(name);
        }
        Field field = field(modelClassOf(row.getClass()), name);
        if (field == null) {
            throw new IllegalArgumentException("Class " + modelClassOf(row.getClass()).getSimpleName() + " has no field " + name);
        }
        return getField(row, field);
    }

    private void writeField(Object row, String name, Object value) {
        if (row instanceof DynamicRow) {
            ((DynamicRow) row).values.put(name, value);
            return;
        }
        Field field = field(modelClassOf(row.getClass()), name);
        if (field == null) {
            throw new IllegalArgumentException("Class " + modelClassOf(row.getClass()).getSimpleName() + " has no field " + name);
        }
        setField(row, field, typedValue(value, field));
    }

    private static Object getField(Object row, Field field) {
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setField(Object row, Field field, Object value) {
        try {
            field.set(row, coerce(value, field.getType()));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Class<?> listElementClass(Field field) {
        Type type = field.getGenericType();
        if (type instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (argument instanceof Class && RealmModel.class.isAssignableFrom((Class<?>) argument)) {
                return modelClassOf((Class<?>) argument);
            }
        }
        return null;
    }

    // ---- values -------------------------------------------------------------------------------

    /** Fits a stored value to a field's type: numbers to the field's number type, null to a primitive's zero. */
    private static Object coerce(Object value, Class<?> type) {
        if (value == null) {
            return type.isPrimitive() ? defaultValue(type, true) : null;
        }
        if (value instanceof Number && !type.isInstance(value)) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) return number.intValue();
            if (type == long.class || type == Long.class) return number.longValue();
            if (type == float.class || type == Float.class) return number.floatValue();
            if (type == double.class || type == Double.class) return number.doubleValue();
            if (type == short.class || type == Short.class) return number.shortValue();
            if (type == byte.class || type == Byte.class) return number.byteValue();
        }
        return value;
    }

    private static Object defaultValue(Class<?> type, boolean required) {
        if (type == int.class || type == Integer.class) return required ? 0 : null;
        if (type == long.class || type == Long.class) return required ? 0L : null;
        if (type == float.class || type == Float.class) return required ? 0f : null;
        if (type == double.class || type == Double.class) return required ? 0d : null;
        if (type == short.class || type == Short.class) return required ? (short) 0 : null;
        if (type == byte.class || type == Byte.class) return required ? (byte) 0 : null;
        if (type == boolean.class || type == Boolean.class) return required ? false : null;
        if (type == String.class) return required ? "" : null;
        if (type == RealmList.class) return new RealmList<>();
        return null;
    }

    private static Object plainCopy(Object value) {
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        if (value instanceof byte[]) {
            return ((byte[]) value).clone();
        }
        return value;
    }

    static boolean sameValue(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            if (isWhole(a) && isWhole(b)) {
                return ((Number) a).longValue() == ((Number) b).longValue();
            }
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a.equals(b);
    }

    private static boolean isWhole(Object number) {
        return number instanceof Integer || number instanceof Long || number instanceof Short || number instanceof Byte;
    }

    /** Orders values of one field; null comes first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            if (isWhole(a) && isWhole(b)) {
                return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
            }
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            return ((Comparable) a).compareTo(b);
        }
        return 0;
    }

    /** The values at the end of a dotted path; a list on the way yields every element's value. */
    static List<Object> pathValues(Object row, String path) {
        String[] parts = path.split("\\.");
        List<Object> current = Collections.singletonList(row);
        for (int i = 0; i < parts.length; i++) {
            List<Object> next = new ArrayList<>();
            for (Object holder : current) {
                if (holder == null) {
                    continue;
                }
                Object value = readField(holder, parts[i]);
                if (i < parts.length - 1 && value instanceof List) {
                    next.addAll((List<?>) value);
                } else {
                    next.add(value);
                }
            }
            current = next;
        }
        return current;
    }

    /**
     * A path through a list sorts by the first element's value, and a row whose path yields no
     * value sorts as null, while Realm refuses to sort across a list link.
     */
    static <T> void sortRows(List<T> items, String path, Sort order) {
        Map<Object, Object> keys = new IdentityHashMap<>();
        for (T item : items) {
            List<Object> values = pathValues(item, path);
            keys.put(item, values.isEmpty() ? null : values.get(0));
        }
        items.sort((a, b) -> {
            int result = compareValues(keys.get(a), keys.get(b));
            return order == Sort.DESCENDING ? -result : result;
        });
    }

    // ---- instances ----------------------------------------------------------------------------

    private static Object newInstance(Class<?> model) {
        try {
            Constructor<?> constructor = model.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (NoSuchMethodException e) {
            return allocate(model);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make a " + model.getName(), e);
        }
    }

    /** For a model class without a no-argument constructor: an instance with every field at zero. */
    private static Object allocate(Class<?> model) {
        try {
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Method allocateInstance = unsafeClass.getMethod("allocateInstance", Class.class);
            return allocateInstance.invoke(theUnsafe.get(null), model);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(model.getName() + " needs a no-argument constructor", e);
        }
    }
}
