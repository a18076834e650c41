// Stand-in for Realm (io.realm), whose native core (librealm-jni) does not load under Robolectric.
// Only the members that the app calls; data lives in memory, one store per RealmConfiguration name.
package io.realm;

import java.util.Date;

/** One stored object, read and written by field name. */
public class DynamicRealmObject {
    final RealmStore store;
    final Object row;

    DynamicRealmObject(RealmStore store, Object row) {
        this.store = store;
        this.row = row;
    }

    public String getString(String fieldName) {
        return (String) store.read(row, fieldName);
    }

    public void setString(String fieldName, String value) {
        store.write(row, fieldName, value);
    }

    public Date getDate(String fieldName) {
        return (Date) store.read(row, fieldName);
    }

    public void setDate(String fieldName, Date value) {
        store.write(row, fieldName, value);
    }

    public int getInt(String fieldName) {
        return number(fieldName).intValue();
    }

    public void setInt(String fieldName, int value) {
        store.write(row, fieldName, value);
    }

    public long getLong(String fieldName) {
        return number(fieldName).longValue();
    }

    /** The linked object, or null when the link is empty. */
    public DynamicRealmObject getObject(String fieldName) {
        Object linked = store.read(row, fieldName);
        return linked == null ? null : new DynamicRealmObject(store, linked);
    }

    public void setObject(String fieldName, DynamicRealmObject value) {
        if (value != null && value.store != store) {
            throw new IllegalArgumentException("Only objects of the same Realm can be linked");
        }
        store.write(row, fieldName, value == null ? null : value.row);
    }

    private Number number(String fieldName) {
        Object value = store.read(row, fieldName);
        if (value == null) {
            throw new IllegalStateException("Field " + fieldName + " holds null, not a number");
        }
        return (Number) value;
    }
}
