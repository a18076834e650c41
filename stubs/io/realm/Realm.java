// Stand-in for Realm (io.realm), whose native core (librealm-jni) does not load under Robolectric.
// Only the members that the app calls; data lives in memory, one store per RealmConfiguration name.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;

/** A typed view of one store. Writes go through write transactions, as with the real library. */
public class Realm implements Closeable {
    private static boolean initialized;
    private static RealmConfiguration defaultConfiguration;
    private static Context application;

    private final RealmStore store;
    private boolean closed;

    private Realm(RealmStore store) {
        this.store = store;
    }

    /** Must run once before any configuration is built or any Realm is opened. */
    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Realm.init needs a non-null Context");
        }
        synchronized (Realm.class) {
            // The stores live in memory: another application (a new process) starts empty.
            Context app = context.getApplicationContext();
            if (application != null && application != app) {
                RealmStore.dropAll();
                defaultConfiguration = null;
            }
            application = app;
            initialized = true;
            if (defaultConfiguration == null) {
                defaultConfiguration = new RealmConfiguration.Builder().build();
            }
        }
    }

    static synchronized void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Realm.init(Context) has not been called yet");
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("The default configuration must not be null");
        }
        synchronized (Realm.class) {
            defaultConfiguration = configuration;
        }
    }

    /** Opens the store named by the default configuration, running its migration when the stored version is older. */
    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            checkInitialized();
            configuration = defaultConfiguration;
        }
        return new Realm(RealmStore.open(configuration, false));
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return RealmQuery.typed(store, clazz);
    }

    /** Runs the transaction; when it throws, its writes are undone and the exception goes on. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("The transaction must not be null");
        }
        checkOpen();
        store.beginWrite();
        boolean done = false;
        try {
            transaction.execute(this);
            done = true;
        } finally {
            store.endWrite(done);
        }
    }

    /** The stand-in runs the transaction at once, on a Realm of its own, before returning. */
    public RealmAsyncTask executeTransactionAsync(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("The transaction must not be null");
        }
        checkOpen();
        Realm background = new Realm(store);
        try {
            background.executeTransaction(transaction);
        } finally {
            background.close();
        }
        return new RealmAsyncTask() {
        };
    }

    /** Stores a copy of the object graph; an object whose primary key is stored already updates that row. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkOpen();
        return store.copyIn(object, true, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        checkOpen();
        if (objects == null) {
            throw new IllegalArgumentException("The objects to copy must not be null");
        }
        IdentityHashMap<Object, Object> seen = new IdentityHashMap<>();
        List<E> managed = new ArrayList<>();
        for (E object : objects) {
            managed.add(store.copyIn(object, true, seen));
        }
        return managed;
    }

    /** Like copyToRealmOrUpdate, but a class without a primary key is simply inserted. */
    public void insertOrUpdate(RealmModel object) {
        checkOpen();
        store.copyIn(object, false, new IdentityHashMap<>());
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        checkOpen();
        if (objects == null) {
            throw new IllegalArgumentException("The objects to insert must not be null");
        }
        IdentityHashMap<Object, Object> seen = new IdentityHashMap<>();
        for (RealmModel object : objects) {
            store.copyIn(object, false, seen);
        }
    }

    /** A detached deep copy of a managed object. */
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        checkOpen();
        return store.copyOut(realmObject, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        checkOpen();
        if (realmObjects == null) {
            throw new IllegalArgumentException("The objects to copy must not be null");
        }
        IdentityHashMap<Object, Object> seen = new IdentityHashMap<>();
        List<E> copies = new ArrayList<>();
        for (E object : realmObjects) {
            copies.add(store.copyOut(object, seen));
        }
        return copies;
    }

    @Override
    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance is closed");
        }
    }

    /** The body of a write transaction. */
    public interface Transaction {
        void execute(Realm realm);
    }
}
