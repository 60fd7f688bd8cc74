/*
 * Implements the Repository operations over the default Realm, opened when the object is built:
 * list sorted by timestamp, look up by id, delete, insert-or-update and clear per model class.
 * Each write runs in its own begin/commit transaction on that one Realm, so these calls must come
 * from the thread that built the object.
 */
package io.elnevik.android.uinew;

import com.annimon.stream.function.Supplier;

import io.elnevik.android.models.Draft;
import io.elnevik.android.models.User;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.Sort;

import java.util.List;
import java.util.UUID;

public class DatabaseRepository implements Repository {

    Realm realm;
    User user;

    /**
     * Returns a new repository, with its own Realm reference, on every call rather than a shared
     * instance.
     */
    public static DatabaseRepository getInstance() {

        return new DatabaseRepository();
    }

    public DatabaseRepository() {
        realm = Realm.getDefaultInstance();
        user = User.getCurrentUser();
    }

    @Override
    public <T extends RealmModel> List<T> getAll(Class<T> tClass) {
        // The model class needs a field named timestamp; results come newest first.
        return realm.where(tClass).findAll().sort("timestamp", Sort.DESCENDING);
    }

    @Override
    public <T extends RealmModel> void deleteAll(Class<T> tClass) {
        realm.beginTransaction();
        realm.delete(tClass);
        realm.commitTransaction();
    }

    @Override
    public <T extends RealmModel> T get(Class<T> tClass, String id) {

        return realm.where(tClass)
                .equalTo("id", id)
                .findFirst();
    }

    @Override
    public <T extends RealmModel> void delete(T instance) {
        // A Draft is looked up again by id inside the transaction and that managed copy is
        // deleted, so an unmanaged Draft with the same id can be passed; other models are deleted
        // only while still valid.
        if (instance instanceof Draft) {
            realm.beginTransaction();
            Draft draft = realm.where(Draft.class)
                    .equalTo("id", ((Draft) instance)
                            .getId()).findFirst();
            RealmObject.deleteFromRealm(draft);
            realm.commitTransaction();
            return;
        }
        if (RealmObject.isValid(instance)) {
            realm.beginTransaction();
            RealmObject.deleteFromRealm(instance);
            realm.commitTransaction();
        }
    }

    @Override
    public <T extends RealmModel> void update(Supplier<T> supplier) {
        realm.beginTransaction();
        // The supplier is called inside the open transaction, so it may change managed objects.
        realm.copyToRealmOrUpdate(supplier.get());
        realm.commitTransaction();
    }

    @Override
    @Deprecated
    public void createTestOne() {
        Draft draft = new Draft();
        draft.setId(UUID.randomUUID().toString());
        realm.beginTransaction();
        draft.setText("test draft text")
                .setTitle("Huge TITLE text")
                .setTimestamp(System.currentTimeMillis());
        realm.copyToRealmOrUpdate(draft);
        realm.commitTransaction();
    }
}
