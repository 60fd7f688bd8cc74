// Stand-in for Realm's RealmQuery (Realm cannot load on the JVM): filters the stored objects of
// one class of the in-memory store in Realm.java, reading fields by reflection.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmModel> {

    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        fields.add(Realm.field(clazz, fieldName));
        values.add(value);
        return this;
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        for (E object : Realm.snapshot(clazz)) {
            if (matches(object)) {
                results.add(object);
            }
        }
        return results;
    }

    /** The first match in insertion order, or null. */
    public E findFirst() {
        for (E object : Realm.snapshot(clazz)) {
            if (matches(object)) {
                return object;
            }
        }
        return null;
    }

    private boolean matches(E object) {
        for (int i = 0; i < fields.size(); i++) {
            if (!Objects.equals(Realm.read(fields.get(i), object), values.get(i))) {
                return false;
            }
        }
        return true;
    }
}
