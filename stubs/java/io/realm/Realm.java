// Stand-in for Realm (its AAR holds only Android-linked native libraries, which do not load on the
// JVM): an in-memory store for the app's files folder, as Realm keeps its file there, with the
// members the app calls. Writes need an open transaction, as in Realm.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Objects are kept as the very instances passed in, not as managed copies, and close does nothing.
 * getDefaultInstance returns null until init has run, where Realm throws.
 */
public final class Realm {
    private static final Map<String, Realm> sRealms = new HashMap<>();
    private static Realm sDefault;
    private final Map<Class<?>, List<RealmObject>> mStore = new HashMap<>();
    private Thread mTransactionThread;

    public static synchronized void init(Context context) {
        sDefault = sRealms.computeIfAbsent(context.getFilesDir().getAbsolutePath(), dir -> new Realm());
    }

    public static Realm getDefaultInstance() {
        return sDefault;
    }

    public synchronized void beginTransaction() {
        if (mTransactionThread == Thread.currentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        while (mTransactionThread != null) {
            try {
                wait();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        mTransactionThread = Thread.currentThread();
    }

    /**
     * Ends the transaction without checking that one is open or that this thread began it, where
     * Realm throws when no transaction is open.
     */
    public synchronized void commitTransaction() {
        mTransactionThread = null;
        notifyAll();
    }

    public void close() {
    }

    @SuppressWarnings("unchecked")
    public synchronized <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz, new ArrayList<>((List<E>) objects(clazz)));
    }

    public synchronized <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        objects(object.getClass()).add(object);
        return object;
    }

    /**
     * Replaces the stored object with the same @PrimaryKey value, or adds the object.
     */
    public synchronized <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        List<RealmObject> objects = objects(object.getClass());
        Object key = primaryKey(object);
        for (int i = 0; i < objects.size(); i++) {
            if (Objects.equals(primaryKey(objects.get(i)), key)) {
                objects.set(i, object);
                return object;
            }
        }
        objects.add(object);
        return object;
    }

    public synchronized void delete(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        objects(clazz).clear();
    }

    synchronized void remove(RealmObject object) {
        checkInTransaction();
        objects(object.getClass()).removeIf(o -> o == object);
    }

    private List<RealmObject> objects(Class<?> clazz) {
        return mStore.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    private void checkInTransaction() {
        if (mTransactionThread != Thread.currentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    private static Object primaryKey(RealmObject object) {
        for (Field field : object.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                try {
                    field.setAccessible(true);
                    return field.get(object);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException(object.getClass().getSimpleName() + " has no primary key");
    }
}
