// Stand-in for io.realm.RealmQuery (Realm Java 3.x): conditions on public fields, read from the
// in-memory Realm stand-in when a find method runs.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class RealmQuery<E extends RealmObject> {

    private interface Condition {
        boolean matches(Object value);
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Condition> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    private RealmQuery<E> add(String fieldName, Condition condition) {
        fields.add(field(fieldName));
        conditions.add(condition);
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, final String value) {
        return add(fieldName, new Condition() {
            @Override
            public boolean matches(Object v) {
                return value == null ? v == null : value.equals(v);
            }
        });
    }

    public RealmQuery<E> equalTo(String fieldName, final Boolean value) {
        return add(fieldName, new Condition() {
            @Override
            public boolean matches(Object v) {
                return value == null ? v == null : value.equals(v);
            }
        });
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return add(fieldName, new Condition() {
            @Override
            public boolean matches(Object v) {
                return v != null;
            }
        });
    }

    public RealmQuery<E> contains(String fieldName, final String value, final Case casing) {
        return add(fieldName, new Condition() {
            @Override
            public boolean matches(Object v) {
                if (v == null) {
                    return false;
                }
                if (casing == Case.INSENSITIVE) {
                    return v.toString().toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT));
                }
                return v.toString().contains(value);
            }
        });
    }

    /**
     * count, findFirst and the find methods read the store even after the Realm is closed, where
     * Realm throws an IllegalStateException.
     */
    public long count() {
        return run(null, null).size();
    }

    public E findFirst() {
        List<E> rows = run(null, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, this, null, null, false);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return new RealmResults<>(realm, this, field(fieldName), sortOrder, false);
    }

    public RealmResults<E> findAllSortedAsync(String fieldName, Sort sortOrder) {
        return new RealmResults<>(realm, this, field(fieldName), sortOrder, true);
    }

    /** The stored objects that meet every condition, in insertion order or sorted by sortField. */
    List<E> run(final Field sortField, final Sort sortOrder) {
        List<E> result = new ArrayList<>();
        for (E row : realm.rows(clazz)) {
            boolean match = true;
            for (int i = 0; i < conditions.size() && match; i++) {
                match = conditions.get(i).matches(Realm.get(fields.get(i), row));
            }
            if (match) {
                result.add(row);
            }
        }
        if (sortField != null) {
            Collections.sort(result, new Comparator<E>() {
                @Override
                @SuppressWarnings({"unchecked", "rawtypes"})
                public int compare(E a, E b) {
                    Comparable x = (Comparable) Realm.get(sortField, a);
                    Comparable y = (Comparable) Realm.get(sortField, b);
                    int c = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                    return sortOrder == Sort.DESCENDING ? -c : c;
                }
            });
        }
        return result;
    }

    private Field field(String fieldName) {
        try {
            // getField finds only public fields, so a condition or sort on a non-public field
            // fails here with an IllegalArgumentException, though Realm accepts any persisted
            // field by name.
            return clazz.getField(fieldName);
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("Invalid field name: '" + fieldName + "'.", e);
        }
    }
}
