// Stand-in for Realm (its AAR holds only Android-linked native libraries): filters the stored
// objects of one class by their fields' values.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    private final Class<E> mClass;
    private final List<E> mObjects;
    private final List<Predicate<E>> mConditions = new ArrayList<>();

    RealmQuery(Class<E> clazz, List<E> objects) {
        mClass = clazz;
        mObjects = objects;
    }

    public RealmQuery<E> equalTo(String field, Object value) {
        mConditions.add(o -> Objects.equals(value(o, field), value));
        return this;
    }

    public RealmQuery<E> notEqualTo(String field, Object value) {
        mConditions.add(o -> !Objects.equals(value(o, field), value));
        return this;
    }

    public RealmQuery<E> isNotNull(String field) {
        mConditions.add(o -> value(o, field) != null);
        return this;
    }

    public RealmQuery<E> isNotEmpty(String field) {
        mConditions.add(o -> value(o, field) != null && !value(o, field).toString().isEmpty());
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (E object : mObjects) {
            if (mConditions.stream().allMatch(c -> c.test(object))) {
                found.add(object);
            }
        }
        return new RealmResults<>(found);
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAllSorted(String field) {
        RealmResults<E> found = findAll();
        found.sort(Comparator.comparing(o -> (Comparable<Object>) value(o, field)));
        return found;
    }

    public E findFirst() {
        RealmResults<E> found = findAll();
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * A bad field name throws only here, once findAll tests an object, so a query over no stored
     * objects never fails; real Realm rejects the name when the condition is added.
     */
    private Object value(E object, String name) {
        try {
            Field field = mClass.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Invalid field name: " + name, e);
        }
    }
}
