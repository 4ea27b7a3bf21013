// Stand-in for the old Android support library's android.support.v4.util.SimpleArrayMap
// (com.android.support:support-compat, not served here), which transitionseverywhere uses; it is
// AndroidX's SimpleArrayMap under the old name.
package android.support.v4.util;

public class SimpleArrayMap<K, V> extends androidx.collection.SimpleArrayMap<K, V> {

    public SimpleArrayMap() {
    }

    public SimpleArrayMap(SimpleArrayMap<K, V> map) {
        super(map);
    }
}
