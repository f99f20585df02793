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
 * Stands in for Realm's io.realm.Realm, whose native library runs only on Android: one in-memory
 * store per process, a list of rows per model class. The objects handed in are stored as they are,
 * so they stay "managed" (setters on them change the stored row). Transactions are no-ops.
 */
public class Realm {

    private static final Map<Class<?>, List<Object>> STORE = new HashMap<>();
    private static final Realm INSTANCE = new Realm();

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm() {
    }

    public static void init(Context context) {
    }

    public static Realm getDefaultInstance() {
        return INSTANCE;
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    public void cancelTransaction() {
    }

    public void executeTransaction(Transaction transaction) {
        transaction.execute(this);
    }

    /** Always adds a new row. */
    public <E> E copyToRealm(E object) {
        synchronized (STORE) {
            rows(object.getClass()).add(object);
        }
        return object;
    }

    /** Replaces the row with the same @PrimaryKey value, or adds one; returns the stored object. */
    public <E> E copyToRealmOrUpdate(E object) {
        Field key = primaryKey(object.getClass());
        synchronized (STORE) {
            List<Object> rows = rows(object.getClass());
            if (key != null) {
                Object value = fieldValue(key, object);
                for (int i = 0; i < rows.size(); i++) {
                    if (Objects.equals(fieldValue(key, rows.get(i)), value)) {
                        rows.set(i, object);
                        return object;
                    }
                }
            }
            rows.add(object);
        }
        return object;
    }

    public void delete(Class<? extends RealmObject> clazz) {
        synchronized (STORE) {
            rows(clazz).clear();
        }
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    /** The current rows of a class, as a new list. */
    static List<Object> snapshot(Class<?> clazz) {
        synchronized (STORE) {
            return new ArrayList<>(rows(clazz));
        }
    }

    /** Removes this very object from the store. */
    static void remove(Object object) {
        synchronized (STORE) {
            List<Object> rows = rows(object.getClass());
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i) == object) {
                    rows.remove(i);
                    return;
                }
            }
        }
    }

    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("No field '" + name + "' in " + clazz.getName());
    }

    static Object fieldValue(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    private static List<Object> rows(Class<?> clazz) {
        List<Object> rows = STORE.get(clazz);
        if (rows == null) {
            rows = new ArrayList<>();
            STORE.put(clazz, rows);
        }
        return rows;
    }
}
