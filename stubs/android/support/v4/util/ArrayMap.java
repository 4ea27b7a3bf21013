// Stand-in for the old Android support library's android.support.v4.util.ArrayMap
// (com.android.support:support-compat, not served here), which transitionseverywhere uses: the
// support SimpleArrayMap that is also a java.util.Map, its key, value and entry views live.
package android.support.v4.util;

import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public class ArrayMap<K, V> extends SimpleArrayMap<K, V> implements Map<K, V> {

    public ArrayMap() {
    }

    public ArrayMap(SimpleArrayMap<K, V> map) {
        super(map);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    /** Walks the map by index; 0 gives keys, 1 values, 2 entries. */
    private class IndexIterator<T> implements Iterator<T> {
        private final int kind;
        private int index;
        private boolean removable;

        IndexIterator(int kind) {
            this.kind = kind;
        }

        @Override
        public boolean hasNext() {
            return index < size();
        }

        @Override
        @SuppressWarnings("unchecked")
        public T next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            int i = index++;
            removable = true;
            if (kind == 0) {
                return (T) keyAt(i);
            } else if (kind == 1) {
                return (T) valueAt(i);
            }
            // Each entry is a new SimpleEntry holding the key and value, so setValue changes only
            // that entry and not the map. This differs from the support ArrayMap, whose entry
            // setValue writes into the map.
            return (T) new AbstractMap.SimpleEntry<>(keyAt(i), valueAt(i));
        }

        @Override
        public void remove() {
            if (!removable) {
                throw new IllegalStateException();
            }
            removeAt(--index);
            removable = false;
        }
    }

    @Override
    public Set<K> keySet() {
        return new AbstractSet<K>() {
            @Override
            public Iterator<K> iterator() {
                return new IndexIterator<>(0);
            }

            @Override
            public int size() {
                return ArrayMap.this.size();
            }
        };
    }

    @Override
    public Collection<V> values() {
        return new AbstractCollection<V>() {
            @Override
            public Iterator<V> iterator() {
                return new IndexIterator<>(1);
            }

            @Override
            public int size() {
                return ArrayMap.this.size();
            }
        };
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return new AbstractSet<Map.Entry<K, V>>() {
            @Override
            public Iterator<Map.Entry<K, V>> iterator() {
                return new IndexIterator<>(2);
            }

            @Override
            public int size() {
                return ArrayMap.this.size();
            }
        };
    }
}
