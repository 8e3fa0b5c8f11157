// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which this
// machine's Maven registry does not serve at any version. A real database kept in this process: one
// tree per process shared by all references, with listeners called on the Android main looper.
// Nothing is sent over the network and nothing is persisted.
package com.google.firebase.database;

import java.util.List;

public class FirebaseDatabase {
    private static FirebaseDatabase instance = new FirebaseDatabase();
    private final Repo repo = new Repo();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        return instance;
    }

    /** For tests: later getInstance() calls use a new, empty tree with no listeners. */
    public static synchronized void resetForTests() {
        instance = new FirebaseDatabase();
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(repo, DatabaseReference.join(List.of(), path));
    }
}
