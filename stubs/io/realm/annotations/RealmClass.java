// Stand-in for Realm's @RealmClass (Realm cannot load on the JVM). Only marks a model class;
// the in-memory store in io.realm.Realm keeps any RealmModel without looking at it.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RealmClass {
}
