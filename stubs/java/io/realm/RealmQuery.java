package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Stands in for Realm's io.realm.RealmQuery: filters the rows of one class in the in-memory store
 * by field values, read reflectively.
 */
public class RealmQuery<E> {

    private final Class<E> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        fields.add(fieldName);
        values.add(value);
        return this;
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        for (Object row : Realm.snapshot(clazz)) {
            if (matches(row)) {
                results.add(clazz.cast(row));
            }
        }
        return results;
    }

    /** The first matching row, or null. */
    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    private boolean matches(Object row) {
        for (int i = 0; i < fields.size(); i++) {
            Object v = Realm.fieldValue(Realm.field(row.getClass(), fields.get(i)), row);
            if (!Objects.equals(v, values.get(i))) {
                return false;
            }
        }
        return true;
    }
}
