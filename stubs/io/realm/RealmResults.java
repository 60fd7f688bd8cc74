// Stand-in for Realm's RealmResults (Realm cannot load on the JVM): a snapshot list of stored
// objects from the in-memory store in Realm.java (not live: it does not follow later changes).
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;

public class RealmResults<E extends RealmModel> extends ArrayList<E> {

    RealmResults() {
    }

    /** A new list sorted by the field's value; null values count as the smallest. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        RealmResults<E> sorted = new RealmResults<>();
        sorted.addAll(this);
        if (sorted.isEmpty()) {
            return sorted;
        }
        Field field = Realm.field(sorted.get(0).getClass(), fieldName);
        Comparator<E> ascending = Comparator.comparing(
                object -> (Comparable) Realm.read(field, object),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        sorted.sort(sortOrder == Sort.DESCENDING ? ascending.reversed() : ascending);
        return sorted;
    }
}
