// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which this
// machine's Maven registry does not serve. Writes go straight into the in-process tree and are
// seen by every reference; the returned Task succeeds on the main looper once listeners were told.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {
    DatabaseReference(Repo repo, List<String> path) {
        super(repo, path, 0, false);
    }

    static List<String> join(List<String> base, String pathString) {
        List<String> path = new ArrayList<>(base);
        for (String key : pathString.split("/")) {
            if (key.isEmpty()) continue;
            if (key.matches(".*[.#$\\[\\]].*"))
                throw new IllegalArgumentException("Invalid Firebase Database path: " + pathString);
            path.add(key);
        }
        return Collections.unmodifiableList(path);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(repo, join(path, pathString));
    }

    /** Writes each value (model objects and maps become plain values) at its relative path. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) writes.put(join(path, e.getKey()), Values.toNode(e.getValue()));
        return commit(writes);
    }

    public Task<Void> removeValue() {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        writes.put(path, null);
        return commit(writes);
    }

    private Task<Void> commit(Map<List<String>, Object> writes) {
        repo.write(writes);
        TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        Repo.post(() -> done.setResult(null));
        return done.getTask();
    }
}
