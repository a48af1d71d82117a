// Stand-in for Minecraft's NonNullList: a fixed-size list whose cleared entries go back to a default.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;
    private final E defaultValue;

    private NonNullList(List<E> list, E defaultValue) {
        this.list = list;
        this.defaultValue = defaultValue;
    }

    /**
     * This accepts a null default, unlike Minecraft, which rejects it; and this list can still
     * grow through add, where Minecraft's withSize list has a fixed size.
     */
    public static <E> NonNullList<E> withSize(int size, E defaultValue) {
        return new NonNullList<>(new ArrayList<>(Collections.nCopies(size, defaultValue)), defaultValue);
    }

    public static <E> NonNullList<E> create() {
        return new NonNullList<>(new ArrayList<>(), null);
    }

    @Override
    public E get(int index) {
        return this.list.get(index);
    }

    @Override
    public E set(int index, E value) {
        return this.list.set(index, java.util.Objects.requireNonNull(value));
    }

    @Override
    public void add(int index, E value) {
        this.list.add(index, java.util.Objects.requireNonNull(value));
    }

    @Override
    public int size() {
        return this.list.size();
    }

    @Override
    public void clear() {
        if (this.defaultValue == null) {
            this.list.clear();
        } else {
            Collections.fill(this.list, this.defaultValue);
        }
    }
}
