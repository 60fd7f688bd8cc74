// Stand-in for Realm's RealmObject (Realm cannot load on the JVM): the static helpers the app
// calls, working on the in-memory store in Realm.java.
package io.realm;

public abstract class RealmObject implements RealmModel {

    /** Removes a stored object; an object that was never stored cannot be deleted. */
    public static <E extends RealmModel> void deleteFromRealm(E object) {
        Realm.remove(object);
    }

    /** False once the stored object has been deleted; objects never stored count as valid. */
    public static <E extends RealmModel> boolean isValid(E object) {
        return object != null && !Realm.isDeleted(object);
    }
}
