/*
 * Implements a Set on two parallel arrays: hashes[i] holds the hash of values[i], and only the
 * first size entries are live. Lookups go through ArraySetSearch.findIndex, which returns either a
 * found index or the bitwise complement of an insertion point. add shifts entries right to open
 * that slot and removeAt shifts them left. Storage grows by half again once past eight entries and
 * shrinks when a removal finds it less than a third full. Mutators compare size before and after
 * copying and throw ConcurrentModificationException if it moved.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Set;

public final class ArraySet implements Collection, Set, IteratorSource, SetMarker {
    public int[] hashes = ModerationApi.EMPTY_HASHES;
    public Object[] values = ModerationApi.EMPTY_VALUES;
    public int size;

    /**
     * Removes and returns the entry at i, which must be below size; a set of one or zero entries
     * is reset to the shared empty arrays instead of shifted.
     */
    public final Object removeAt(int i) {
        int i2 = this.size;
        Object[] objArr = this.values;
        Object obj = objArr[i];
        int i3 = 8;
        if (i2 <= 1) {
            clear();
        } else {
            int i4 = i2 - 1;
            int[] iArr = this.hashes;
            // Keeps the arrays when capacity is at most 8 or still at least a third used, moving
            // the entries after i one place left and nulling the freed last slot so it holds no
            // stale reference.
            if (iArr.length <= 8 || i2 >= iArr.length / 3) {
                if (i < i4) {
                    GeneratedBoundsKt.copyIntRange(iArr, iArr, i, i + 1, i2);
                    Object[] objArr2 = this.values;
                    GeneratedBoundsKt.copyObjectRange(objArr2, objArr2, i, i + 1, i2);
                }
                this.values[i4] = null;
            } else {
                // shrink the backing arrays once they are mostly empty
                if (i2 > 8) {
                    // New capacity is size plus half, or 8 for small sets: capacity 48 with size
                    // 10 fails 10 >= 16, so the arrays shrink to 15 slots.
                    i3 = (i2 >> 1) + i2;
                }
                int[] iArr2 = this.hashes;
                this.hashes = new int[i3];
                this.values = new Object[i3];
                // Entries before i copy straight across and entries after i copy one place left,
                // which drops index i.
                if (i > 0) {
                    GeneratedBoundsKt.copyIntPrefix(iArr2, this.hashes, 0, i, 6);
                    GeneratedBoundsKt.copyObjectPrefix(objArr, this.values, 0, i, 6);
                }
                if (i < i4) {
                    GeneratedBoundsKt.copyIntRange(iArr2, this.hashes, i, i + 1, i2);
                    GeneratedBoundsKt.copyObjectRange(objArr, this.values, i, i + 1, i2);
                }
            }
            if (i2 != this.size) {
                throw new ConcurrentModificationException();
            }
            this.size = i4;
        }
        return obj;
    }

    @Override
    public final boolean add(Object element) {
        // Null is stored with hash 0; a non-negative index means the element is already present
        // and nothing changes.
        int i = this.size;
        int index;
        int iA;
        if (element == null) {
            index = ArraySetSearch.findIndex(this, null, 0);
            iA = 0;
        } else {
            iA = element.hashCode();
            index = ArraySetSearch.findIndex(this, element, iA);
        }
        if (index >= 0) {
            return false;
        }
        // ~index turns the complement from findIndex back into the insertion point.
        int i2 = ~index;
        // When full, capacity becomes 4 below 4 entries, 8 below 8, otherwise size plus half, so 8
        // entries grow to 12.
        if (i >= this.hashes.length) {
            int i3 = 4;
            if (i >= 8) {
                i3 = (i >> 1) + i;
            } else if (i >= 4) {
                i3 = 8;
            }
            int[] iArr = this.hashes;
            Object[] objArr = this.values;
            int[] iArr2 = new int[i3];
            this.hashes = iArr2;
            this.values = new Object[i3];
            if (i == this.size) {
                // Old contents are copied whole into the new arrays before the insertion shift.
                if (iArr2.length != 0) {
                    GeneratedBoundsKt.copyIntPrefix(iArr, iArr2, 0, iArr.length, 6);
                    GeneratedBoundsKt.copyObjectPrefix(objArr, this.values, 0, objArr.length, 6);
                }
            } else {
                throw new ConcurrentModificationException();
            }
        }
        // Moves the entries from the insertion point onward one place right, freeing slot i2.
        if (i2 < i) {
            int[] iArr3 = this.hashes;
            GeneratedBoundsKt.copyIntRange(iArr3, iArr3, i2 + 1, i2, i);
            Object[] objArr2 = this.values;
            GeneratedBoundsKt.copyObjectRange(objArr2, objArr2, i2 + 1, i2, i);
        }
        int i4 = this.size;
        // Writes the hash and element only if size is unchanged since the method began.
        if (i == i4) {
            int[] iArr4 = this.hashes;
            if (i2 < iArr4.length) {
                iArr4[i2] = iA;
                this.values[i2] = element;
                this.size = i4 + 1;
                return true;
            }
        }
        throw new ConcurrentModificationException();
    }

    @Override
    public final boolean addAll(Collection collection) {
        // getClass() forces a NullPointerException on a null collection.
        collection.getClass();
        int collectionSize = collection.size() + this.size;
        int i = this.size;
        int[] iArr = this.hashes;
        boolean z = false;
        // Grows once to fit every incoming element so the adds below do not reallocate repeatedly;
        // duplicates just leave spare slots.
        if (iArr.length < collectionSize) {
            int[] iArr2 = this.hashes;
            Object[] objArr = this.values;
            this.hashes = new int[collectionSize];
            this.values = new Object[collectionSize];
            if (i > 0) {
                GeneratedBoundsKt.copyIntPrefix(iArr2, this.hashes, 0, i, 6);
                GeneratedBoundsKt.copyObjectPrefix(objArr, this.values, 0, this.size, 6);
            }
        }
        if (this.size != i) {
            throw new ConcurrentModificationException();
        } else {
            for (Object obj : collection) {
                // The result is true if at least one element was new.
                z |= this.add(obj);
            }
        }
        return z;
    }

    @Override
    public final void clear() {
        int i = this.size;
        // Swaps in the shared empty arrays rather than nulling each slot.
        if (i != 0) {
            int[] iArr = ModerationApi.EMPTY_HASHES;
            this.hashes = iArr;
            this.values = ModerationApi.EMPTY_VALUES;
            i = 0;
            this.size = 0;
        }
        if (i != 0) {
            throw new ConcurrentModificationException();
        }
    }

    @Override
    public final boolean contains(Object element) {
        return element == null ? ArraySetSearch.findIndex(this, null, 0) >= 0 : ArraySetSearch.findIndex(this, element, element.hashCode()) >= 0;
    }

    @Override
    public final boolean containsAll(Collection collection) {
        collection.getClass();
        Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            if (!this.contains(iterator.next())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Equal to any Set of the same size that contains every element here, so sets of different
        // classes can compare equal.
        if (!(other instanceof Set)) {
            return false;
        }
        if (this.size != ((Set) other).size()) {
            return false;
        }
        try {
            int i2 = this.size;
            for (int i = 0; i < i2; i++) {
                if (!((Set) other).contains(this.values[i])) {
                    return false;
                }
            }
            return true;
        } catch (NullPointerException | ClassCastException unused) {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        int[] iArr = this.hashes;
        int i = this.size;
        int sum = 0;
        // Sums the stored element hashes, null counting as 0 and int overflow wrapping, so equal
        // sets give equal hashes whatever their class.
        for (int i2 = 0; i2 < i; i2++) {
            sum += iArr[i2];
        }
        return sum;
    }

    @Override
    public final boolean isEmpty() {
        return this.size <= 0;
    }

    @Override
    public final Iterator iterator() {
        return new IndexIterator(this);
    }

    @Override
    public final boolean remove(Object element) {
        int index;
        if (element == null) {
            index = ArraySetSearch.findIndex(this, null, 0);
        } else {
            index = ArraySetSearch.findIndex(this, element, element.hashCode());
        }
        if (index < 0) {
            return false;
        }
        removeAt(index);
        return true;
    }

    @Override
    public final boolean removeAll(Collection collection) {
        collection.getClass();
        boolean z = false;
        Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            z |= this.remove(iterator.next());
        }
        return z;
    }

    @Override
    public final boolean retainAll(Collection collection) {
        collection.getClass();
        // Walks from the end so removeAt's left shift only moves entries already checked.
        int i = this.size - 1;
        boolean z = false;
        while (-1 < i) {
            if (!CollectionUtils.containsElement((Iterable) collection, this.values[i])) {
                removeAt(i);
                z = true;
            }
            i--;
        }
        return z;
    }

    @Override
    public final int size() {
        return this.size;
    }

    @Override
    public final Object[] toArray(Object[] tArr) {
        Object[] array;
        tArr.getClass();
        int i = this.size;
        // A too-small array is replaced by a new one of the same component type; a larger one gets
        // null just after the last element.
        if (tArr.length < i) {
            array = (Object[]) Array.newInstance(tArr.getClass().getComponentType(), i);
        } else {
            array = tArr;
            if (tArr.length > i) {
                tArr[i] = null;
                array = tArr;
            }
        }
        GeneratedBoundsKt.copyObjectRange(this.values, array, 0, 0, this.size);
        return array;
    }

    @Override
    public final String toString() {
        if (isEmpty()) {
            return "{}";
        }
        // Reserves about 14 characters per element.
        StringBuilder sb = new StringBuilder(this.size * 14);
        sb.append('{');
        int i = this.size;
        for (int i2 = 0; i2 < i; i2++) {
            if (i2 > 0) {
                sb.append(", ");
            }
            Object obj = this.values[i2];
            // A set that contains itself prints a marker instead of recursing forever.
            if (obj != this) {
                sb.append(obj);
            } else {
                sb.append("(this Set)");
            }
        }
        sb.append('}');
        return sb.toString();
    }

    @Override
    public final Object[] toArray() {
        return GeneratedBoundsKt.copyOfRange(this.values, 0, this.size);
    }
}
