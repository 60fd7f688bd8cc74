// Stand-in for Realm's RealmModel: Realm's native library cannot load on the JVM, so the app's
// models are kept by the small in-memory store in Realm.java. This is just the marker interface.
package io.realm;

public interface RealmModel {
}
