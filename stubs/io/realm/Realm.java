// Stand-in for io.realm.Realm (Realm Java 3.x). The served Realm needs a native core that only loads
// on Android devices, so this keeps the default Realm's objects in memory for the life of the
// process: one table per class, keyed by the @PrimaryKey field. Managed objects are the stored
// instances themselves (Realm's bytecode enhancement made field writes reach the store; here they
// simply do). Writes run one at a time; a commit delivers change notifications to the listeners of
// live RealmResults on their own Looper threads. Nested objects are copied shallowly (the app's
// models have none); an aborted transaction is not rolled back.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class Realm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Map<Class<?>, Map<Object, RealmObject>> TABLES = new HashMap<>();
    private static final ReentrantLock WRITE_LOCK = new ReentrantLock();
    static final CopyOnWriteArrayList<RealmResults<?>> LIVE_RESULTS = new CopyOnWriteArrayList<>();

    private boolean inTransaction;
    private boolean closed;

    private Realm() {
    }

    /** Starts the process's store: a new application process starts with an empty Realm. */
    public static void init(Context context) {
        synchronized (TABLES) {
            TABLES.clear();
        }
        LIVE_RESULTS.clear();
    }

    /**
     * Each call gives a new instance, unlike Realm, which hands back one reference-counted
     * instance per thread; here closing one instance leaves the others open.
     */
    public static Realm getDefaultInstance() {
        return new Realm();
    }

    @Override
    public void close() {
        closed = true;
        if (inTransaction) {
            endTransaction(false);
        }
        LIVE_RESULTS.removeIf(results -> results.realm == this);
    }

    boolean isClosed() {
        return closed;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        WRITE_LOCK.lock();
        inTransaction = true;
    }

    public void commitTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        endTransaction(true);
    }

    /**
     * A null transaction fails with a NullPointerException inside the try block, after the write
     * lock has been taken and released; Realm rejects it with an IllegalArgumentException before
     * beginning.
     */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (inTransaction) {
                endTransaction(false);
            }
            throw e;
        }
    }

    private void endTransaction(boolean notify) {
        inTransaction = false;
        WRITE_LOCK.unlock();
        if (notify) {
            for (RealmResults<?> results : LIVE_RESULTS) {
                results.postRefresh();
            }
        }
    }

    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkInTransaction();
        Field key = primaryKey(clazz);
        if (key == null) {
            throw new IllegalStateException(clazz.getSimpleName() + " has no primary key defined");
        }
        E object = newInstance(clazz);
        set(key, object, primaryKeyValue);
        insert(object, keyOf(object));
        // The returned object is the stored instance, so later field writes change the store even
        // outside a transaction, where Realm would throw an IllegalStateException, and such writes
        // send no notification.
        return object;
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        if (isManaged(object)) {
            return object;
        }
        E copy = copyOf(object);
        insert(copy, keyOf(copy));
        return copy;
    }

    public <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects) {
        List<E> managed = new ArrayList<>();
        for (E object : objects) {
            managed.add(copyToRealm(object));
        }
        return managed;
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        if (primaryKey(object.getClass()) == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        if (isManaged(object)) {
            return object;
        }
        @SuppressWarnings("unchecked")
        E stored = (E) table(object.getClass()).get(keyOf(object));
        if (stored == null) {
            return copyToRealm(object);
        }
        copyFields(object, stored);
        return stored;
    }

    /**
     * Any object is copied here, managed or not and even after close; Realm throws an
     * IllegalArgumentException for an object it does not manage.
     */
    public <E extends RealmObject> E copyFromRealm(E object) {
        return copyOf(object);
    }

    // ---- store ----

    @SuppressWarnings("unchecked")
    <E extends RealmObject> List<E> rows(Class<E> clazz) {
        synchronized (TABLES) {
            return new ArrayList<>((java.util.Collection<E>) table(clazz).values());
        }
    }

    private static Map<Object, RealmObject> table(Class<?> clazz) {
        synchronized (TABLES) {
            Map<Object, RealmObject> table = TABLES.get(clazz);
            if (table == null) {
                table = new LinkedHashMap<>();
                TABLES.put(clazz, table);
            }
            return table;
        }
    }

    private static void insert(RealmObject object, Object key) {
        synchronized (TABLES) {
            Map<Object, RealmObject> table = table(object.getClass());
            if (table.containsKey(key)) {
                throw new IllegalArgumentException("Primary key value already exists: " + key);
            }
            table.put(key, object);
        }
    }

    private static boolean isManaged(RealmObject object) {
        synchronized (TABLES) {
            return table(object.getClass()).get(keyOf(object)) == object;
        }
    }

    /** The primary key value, or the object itself for classes without one. */
    private static Object keyOf(RealmObject object) {
        Field key = primaryKey(object.getClass());
        return key == null ? object : get(key, object);
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E copyOf(E object) {
        E copy = newInstance((Class<E>) object.getClass());
        copyFields(object, copy);
        return copy;
    }

    private static void copyFields(RealmObject from, RealmObject to) {
        for (Field field : fields(from.getClass())) {
            set(field, to, get(field, from));
        }
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create " + clazz, e);
        }
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Only closing is checked; Realm also throws an IllegalStateException when an instance is used
     * from a thread other than the one that opened it, which this stub never checks.
     */
    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }
}
