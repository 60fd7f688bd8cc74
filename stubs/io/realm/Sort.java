// Stand-in for Realm's sort order (Realm cannot load on the JVM); used by RealmResults.sort of the
// in-memory store. Only the order the app asks for.
package io.realm;

public enum Sort {
    DESCENDING
}
