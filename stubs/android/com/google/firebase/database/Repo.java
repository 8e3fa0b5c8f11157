// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which this
// machine's Maven registry does not serve. The in-process database: one tree of plain values, the
// registered listeners, and the events each write raises. Nodes are copied on write, so a snapshot
// handed to a listener never changes. Callbacks are posted to the Android main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

final class Repo {
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private static final class Registration {
        final Query query;
        final ValueEventListener valueListener; // exactly one of these two is set
        final ChildEventListener childListener;
        Object view;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Applies path -> node writes together (null removes), then raises the events they cause. */
    synchronized void write(Map<List<String>, Object> writes) {
        Object newRoot = root;
        for (Map.Entry<List<String>, Object> w : writes.entrySet()) newRoot = setAt(newRoot, w.getKey(), 0, w.getValue());
        root = newRoot;
        for (Registration r : registrations) {
            Object view = view(r.query);
            if (r.valueListener != null) {
                if (!Objects.equals(view, r.view)) postValue(r.valueListener, r.query, view);
            } else {
                postChildEvents(r.childListener, r.query, r.view, view);
            }
            r.view = view;
        }
    }

    /** Posts the current value; unless once, also registers for the values after each change. */
    synchronized void listenValue(Query query, ValueEventListener listener, boolean once) {
        Object view = view(query);
        postValue(listener, query, view);
        if (!once) register(new Registration(query, listener, null), view);
    }

    /** Posts the current children as added and registers for the changes after each write. */
    synchronized void listenChildren(Query query, ChildEventListener listener) {
        Object view = view(query);
        postChildEvents(listener, query, null, view);
        register(new Registration(query, null, listener), view);
    }

    synchronized void unlisten(ChildEventListener listener) {
        registrations.removeIf(r -> r.childListener == listener);
    }

    private void register(Registration r, Object view) {
        r.view = view;
        registrations.add(r);
    }

    private static Object setAt(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> map = Values.newMap();
        if (node instanceof SortedMap<?, ?> old) for (Map.Entry<?, ?> e : old.entrySet()) map.put((String) e.getKey(), e.getValue());
        Object child = setAt(map.get(path.get(i)), path, i + 1, value);
        if (child == null) map.remove(path.get(i));
        else map.put(path.get(i), child);
        return map.isEmpty() ? null : map;
    }

    /** The node at the query's path, cut to its first/last N children when the query is limited. */
    private Object view(Query q) {
        Object node = root;
        for (String key : q.path) node = node instanceof SortedMap<?, ?> m ? m.get(key) : null;
        if (q.limit == 0 || !(node instanceof SortedMap<?, ?> m) || m.size() <= q.limit) return node;
        List<String> keys = new ArrayList<>();
        for (Object k : m.keySet()) keys.add((String) k);
        List<String> kept = q.fromLast ? keys.subList(keys.size() - q.limit, keys.size()) : keys.subList(0, q.limit);
        TreeMap<String, Object> cut = Values.newMap();
        for (String k : kept) cut.put(k, m.get(k));
        return cut;
    }

    private static void postValue(ValueEventListener l, Query q, Object view) {
        DataSnapshot snapshot = new DataSnapshot(q.ref(), view);
        post(() -> l.onDataChange(snapshot));
    }

    /** Removed children first, then added, then changed, each in key order (as the real client). */
    private static void postChildEvents(ChildEventListener l, Query q, Object oldView, Object newView) {
        SortedMap<?, ?> before = oldView instanceof SortedMap<?, ?> m ? m : Values.newMap();
        SortedMap<?, ?> after = newView instanceof SortedMap<?, ?> m ? m : Values.newMap();
        DatabaseReference ref = q.ref();
        for (Map.Entry<?, ?> e : before.entrySet()) {
            if (after.containsKey(e.getKey())) continue;
            DataSnapshot s = new DataSnapshot(ref.child((String) e.getKey()), e.getValue());
            post(() -> l.onChildRemoved(s));
        }
        List<Runnable> changed = new ArrayList<>();
        String previous = null;
        for (Map.Entry<?, ?> e : after.entrySet()) {
            String key = (String) e.getKey(), prev = previous;
            DataSnapshot s = new DataSnapshot(ref.child(key), e.getValue());
            if (!before.containsKey(key)) post(() -> l.onChildAdded(s, prev));
            else if (!Objects.equals(before.get(key), e.getValue())) changed.add(() -> l.onChildChanged(s, prev));
            previous = key;
        }
        for (Runnable r : changed) post(r);
    }
}
