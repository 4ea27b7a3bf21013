// Stand-in for the old Android support library's android.support.v4.util.LongSparseArray
// (com.android.support:support-compat, not served here), which transitionseverywhere uses; it is
// AndroidX's LongSparseArray under the old name.
package android.support.v4.util;

public class LongSparseArray<E> extends androidx.collection.LongSparseArray<E> {
}
