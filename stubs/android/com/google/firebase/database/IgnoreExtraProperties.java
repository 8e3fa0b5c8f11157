// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which this
// machine's Maven registry does not serve. Keys with no matching field/setter are skipped silently
// (without it they are skipped with a logged warning).
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
