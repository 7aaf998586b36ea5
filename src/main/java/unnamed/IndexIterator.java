/*
 * Walks an IndexedMap's keys or values, or an IndexedSet's values, by position, and can remove the
 * element it last returned. kind selects the source: 0 for keys, 1 for values, anything else for
 * set values. index and size are adjusted on each removal, so iteration continues over the
 * shrunken collection without skipping.
 */
package unnamed;

import java.util.Iterator;

public final class IndexIterator implements Iterator, IteratorSource {
    public Object source;
    public int index;
    public int size;
    public int kind;
    public boolean canRemove;

    public final boolean hasNext() {
        return this.index < this.size;
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            int i = this.index;
            int i2 = this.kind;
            Object obj = this.source;
            Object obj2 = null;
            switch (i2) {
                case 0:
                    obj2 = ((IndexedMap) obj).keyAt(i);
                    break;
                case 1:
                    obj2 = ((IndexedMap) obj).valueAt(i);
                    break;
                default:
                    obj2 = ((IndexedSet) obj).values[i];
                    break;
            }
            this.index++;
            // Allows exactly one remove() per next(); remove() clears it again, so a second
            // remove() in a row reaches the illegal-state error.
            this.canRemove = true;
            return obj2;
        }
        Errors.noSuchElement();
        return null;
    }

    @Override
    public final void remove() {
        if (this.canRemove) {
            // Stepping index back points at the element next() just returned, which is then
            // removed, and the following element shifts into that slot. For example, after next()
            // read slot 2, index is 3, so remove() sets it to 2, removes slot 2 and size drops
            // from 5 to 4.
            int i = this.index - 1;
            this.index = i;
            switch (this.kind) {
                case 0:
                    ((IndexedMap) this.source).removeAt(i);
                    break;
                case 1:
                    ((IndexedMap) this.source).removeAt(i);
                    break;
                default:
                    ((IndexedSet) this.source).removeAt(i);
                    break;
            }
            this.size--;
            this.canRemove = false;
            return;
        }
        Errors.illegalState("Call next() before removing an element.");
    }

    public IndexIterator(int i) {
        this.size = i;
    }

    public IndexIterator(IndexedSet indexedSet) {
        this(indexedSet.size);
        this.kind = 2;
        this.source = indexedSet;
    }

    public IndexIterator(IndexedMap indexedMap, int i) {
        this(indexedMap.size);
        this.kind = i;
        this.source = indexedMap;
    }
}
