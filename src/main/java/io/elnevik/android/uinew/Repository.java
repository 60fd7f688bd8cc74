/*
 * Storage contract over Realm model types: fetch by id or all of a class, write through a
 * supplier, delete one or all.
 */
package io.elnevik.android.uinew;

import com.annimon.stream.function.Supplier;

import io.realm.RealmModel;

import java.util.List;

public interface Repository {

    <T extends RealmModel> T get(Class<T> clazz, String id);
    <T extends RealmModel> List<T> getAll(Class<T> clazz);
    <T extends RealmModel> void update(Supplier<T> supplier);
    <T extends RealmModel> void delete(T objectToRemove);
    <T extends RealmModel> void deleteAll(Class<T> clazz);

    @Deprecated
    void createTestOne();
}
