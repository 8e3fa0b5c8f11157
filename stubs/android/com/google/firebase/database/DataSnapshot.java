// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which this
// machine's Maven registry does not serve. An unchanging copy of one node of the in-process tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object node;

    DataSnapshot(DatabaseReference ref, Object node) {
        this.ref = ref;
        this.node = node;
    }

    public DatabaseReference getRef() {
        return ref;
    }

    /** null, String, Boolean, Long, Double, List<Object> or Map<String, Object> (in key order). */
    public Object getValue() {
        return Values.toJava(node);
    }

    /** The node mapped to the class: plain types, or a model by its public fields/setters and @PropertyName. */
    public <T> T getValue(Class<T> valueType) {
        @SuppressWarnings("unchecked")
        T value = (T) Values.convert(node, valueType);
        return value;
    }

    public long getChildrenCount() {
        return node instanceof SortedMap<?, ?> m ? m.size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof SortedMap<?, ?> m)
            for (Map.Entry<?, ?> e : m.entrySet()) children.add(new DataSnapshot(ref.child((String) e.getKey()), e.getValue()));
        return children;
    }
}
