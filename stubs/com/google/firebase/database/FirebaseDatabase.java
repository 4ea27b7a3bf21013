// Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database, needs
// Google's servers): one in-process JSON-like tree for the life of the process. Nodes are maps;
// values are stored as Firebase stores them (whole numbers as Long, lists as maps keyed "0", "1"...,
// no empty nodes). Reads, writes and transactions run at once under one lock; listeners and
// completion callbacks are called on the main thread, as the real client does.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private Object root;

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    synchronized Object read(List<String> path) {
        return copy(walk(root, path));
    }

    synchronized void write(List<String> path, Object value) {
        root = put(root, path, 0, normalize(value));
    }

    /** Reads the node, lets the handler change a copy, and writes it back if the handler succeeds. */
    synchronized Object transact(List<String> path, Transaction.Handler handler, boolean[] committed) {
        MutableData data = new MutableData(copy(walk(root, path)));
        Transaction.Result result = handler.doTransaction(data);
        committed[0] = result.success;
        if (result.success) {
            root = put(root, path, 0, result.data.node);
        }
        return copy(walk(root, path));
    }

    static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static List<String> segments(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : Arrays.asList(path.split("/"))) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments;
    }

    static Object walk(Object node, List<String> path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new LinkedHashMap<String, Object>();
        String key = path.get(index);
        Object child = put(map.get(key), path, index + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    /** A value as the tree stores it; null for nothing. */
    static Object normalize(Object value) {
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                putChild(map, String.valueOf(i), list.get(i));
            }
        } else if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putChild(map, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else {
            throw new IllegalArgumentException("Unsupported value type: " + value.getClass().getName());
        }
        return map.isEmpty() ? null : map;
    }

    private static void putChild(Map<String, Object> map, String key, Object value) {
        Object child = normalize(value);
        if (child != null) {
            map.put(key, child);
        }
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            copy.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    /**
     * A node as getValue() gives it: a map whose keys are all whole numbers, with the largest below
     * twice the count, comes back as a List (gaps as null), any other map as a Map.
     */
    static Object toJava(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<?, ?> map = (Map<?, ?>) node;
        int max = -1;
        boolean array = true;
        for (Object key : map.keySet()) {
            String k = (String) key;
            if (!k.matches("0|[1-9][0-9]{0,8}")) {
                array = false;
                break;
            }
            max = Math.max(max, Integer.parseInt(k));
        }
        if (array && max < 2 * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) {
                list.add(toJava(map.get(String.valueOf(i))));
            }
            return list;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            result.put((String) entry.getKey(), toJava(entry.getValue()));
        }
        return result;
    }
}
