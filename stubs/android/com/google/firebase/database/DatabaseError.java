// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which this
// machine's Maven registry does not serve. The in-process database never cancels a listener, so no
// error is ever created; the type exists for the listeners' onCancelled signature.
package com.google.firebase.database;

public final class DatabaseError {
    private DatabaseError() {
    }
}
