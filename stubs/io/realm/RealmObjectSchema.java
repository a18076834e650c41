// Stand-in for Realm (io.realm), whose native core (librealm-jni) does not load under Robolectric.
// Only the members that the app calls; data lives in memory, one store per RealmConfiguration name.
package io.realm;

/** The fields of one class of a store; each change also applies to the objects already stored. */
public class RealmObjectSchema {
    private final RealmStore store;
    final RealmStore.Table table;

    RealmObjectSchema(RealmStore store, RealmStore.Table table) {
        this.store = store;
        this.table = table;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        boolean primaryKey = false;
        boolean required = false;
        for (FieldAttribute attribute : attributes) {
            primaryKey |= attribute == FieldAttribute.PRIMARY_KEY;
            required |= attribute == FieldAttribute.REQUIRED;
        }
        store.addField(table, fieldName, fieldType, primaryKey, required || fieldType.isPrimitive());
        return this;
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        store.addField(table, fieldName, RealmList.class, false, false);
        return this;
    }

    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        store.addField(table, fieldName, RealmObject.class, false, false);
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        store.removeField(table, fieldName);
        return this;
    }
}
