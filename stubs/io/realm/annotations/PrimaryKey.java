// Stand-in for Realm's @PrimaryKey (Realm cannot load on the JVM). The in-memory store in
// io.realm.Realm finds the annotated field by reflection and updates objects by its value.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
