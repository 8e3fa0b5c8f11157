// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which this
// machine's Maven registry does not serve. A location in the in-process tree, optionally limited
// to its first or last N children (in key order).
package com.google.firebase.database;

import java.util.List;

public class Query {
    final Repo repo;
    final List<String> path;
    final int limit; // 0: no limit
    final boolean fromLast;

    Query(Repo repo, List<String> path, int limit, boolean fromLast) {
        this.repo = repo;
        this.path = path;
        this.limit = limit;
        this.fromLast = fromLast;
    }

    DatabaseReference ref() {
        return new DatabaseReference(repo, path);
    }

    public Query limitToFirst(int limit) {
        return limited(limit, false);
    }

    public Query limitToLast(int limit) {
        return limited(limit, true);
    }

    private Query limited(int limit, boolean fromLast) {
        if (limit <= 0) throw new IllegalArgumentException("Limit must be a positive integer");
        if (this.limit != 0) throw new IllegalArgumentException("Can't call limitToFirst/limitToLast on a query that already has a limit");
        return new Query(repo, path, limit, fromLast);
    }

    /** Reports the current value now and after every change (on the main looper). */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        repo.listenValue(this, listener, false);
        return listener;
    }

    /** Reports the current children as added, then every child added, changed or removed. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        repo.listenChildren(this, listener);
        return listener;
    }

    /** Stops reporting to the listener. */
    public void removeEventListener(ChildEventListener listener) {
        repo.unlisten(listener);
    }

    /** Reports the current value once. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        repo.listenValue(this, listener, true);
    }

    /** The whole tree lives in this process, so every location is always in sync. */
    public void keepSynced(boolean keepSynced) {
    }
}
