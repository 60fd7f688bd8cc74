// Stand-in for Realm: its native library is built for Android devices only and cannot load on the
// JVM. This keeps the app's objects in a static, process-wide, in-memory store, one list per class.
// As with Realm, the store holds its own ("managed") copies: copyToRealmOrUpdate copies the given
// object's fields into the stored object with the same @PrimaryKey value, or into a new stored
// object, and queries hand out the stored objects. Nothing is written to disk.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class Realm {

    private static final Object LOCK = new Object();
    /** Stored objects by their exact class, in insertion order. */
    private static final Map<Class<?>, List<RealmModel>> STORE = new HashMap<>();
    /** Stored objects that have been deleted since; compared by identity. */
    private static final Set<RealmModel> DELETED = Collections.newSetFromMap(new IdentityHashMap<>());

    private boolean inTransaction;

    private Realm() {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    /** Changes take effect at once; a transaction only marks where writes are allowed. */
    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("A transaction is already open on this Realm");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("No transaction is open on this Realm");
        }
        inTransaction = false;
    }

    /** Deletes every stored object of the class. */
    public <E extends RealmModel> void delete(Class<E> clazz) {
        checkInTransaction();
        synchronized (LOCK) {
            List<RealmModel> removed = STORE.remove(clazz);
            if (removed != null) {
                DELETED.addAll(removed);
            }
        }
    }

    /**
     * Inserts the object, or updates the stored one with the same primary key, and returns the
     * stored object. Fields are copied one level deep.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm");
        }
        Class<?> clazz = object.getClass();
        Field key = primaryKey(clazz);
        synchronized (LOCK) {
            if (DELETED.contains(object)) {
                throw new IllegalArgumentException("A deleted object cannot be copied into Realm");
            }
            List<RealmModel> stored = STORE.computeIfAbsent(clazz, c -> new ArrayList<>());
            if (indexOf(stored, object) >= 0) {
                // already the stored object: its fields are the stored values
                return object;
            }
            Object id = read(key, object);
            for (RealmModel candidate : stored) {
                if (Objects.equals(read(key, candidate), id)) {
                    copyFields(object, candidate);
                    return (E) candidate;
                }
            }
            E copy = (E) newInstance(clazz);
            copyFields(object, copy);
            stored.add(copy);
            return copy;
        }
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Writes to Realm must happen inside a transaction");
        }
    }

    // ---- the store, shared with RealmQuery and RealmObject ----

    /** A snapshot of the stored objects of the class. */
    @SuppressWarnings("unchecked")
    static <E extends RealmModel> List<E> snapshot(Class<E> clazz) {
        synchronized (LOCK) {
            List<RealmModel> stored = STORE.get(clazz);
            return stored == null ? new ArrayList<>() : new ArrayList<>((List<E>) stored);
        }
    }

    /** Removes a stored object; fails for an object that is not (or no longer) stored. */
    static void remove(RealmModel object) {
        synchronized (LOCK) {
            if (object != null && DELETED.contains(object)) {
                throw new IllegalStateException("This object has already been deleted");
            }
            List<RealmModel> stored = object == null ? null : STORE.get(object.getClass());
            int index = stored == null ? -1 : indexOf(stored, object);
            if (index < 0) {
                throw new IllegalArgumentException("Only objects stored in Realm can be deleted");
            }
            stored.remove(index);
            DELETED.add(object);
        }
    }

    static boolean isDeleted(RealmModel object) {
        synchronized (LOCK) {
            return DELETED.contains(object);
        }
    }

    private static int indexOf(List<RealmModel> list, RealmModel object) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == object) {
                return i;
            }
        }
        return -1;
    }

    // ---- reflection ----

    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName());
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        throw new IllegalArgumentException(clazz.getSimpleName() + " has no @PrimaryKey field");
    }

    private static void copyFields(Object from, Object to) {
        for (Class<?> c = from.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                f.setAccessible(true);
                try {
                    f.set(to, f.get(from));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " needs a no-argument constructor", e);
        }
    }
}
