/*
 * One iterator class serves four sources, chosen by which constructor runs. Kind 0 walks a
 * generated sequence: the first value comes from a constant supplier and each later value from a
 * function of the previous one, ending at null. Kinds 1 and 2 delegate iteration to a
 * generator-based iterator and use state for remove, deleting from their view's storage. Kind 3
 * follows linked keys through a map until the number returned reaches the map size. Kinds 0 and 3
 * reject remove.
 */
package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;

// kind 0: generated sequence, 1: set view, 2: key set view, 3: linked map keys
public final class CollectionIterator implements Iterator, IteratorSource {
    /**
     * Fixed at construction; it selects the branch in every method.
     */
    public final int kind;
    public final Object source;
    /**
     * Kind 0: -2 means the initial value has not been taken yet, -1 means the next value must be
     * computed, 0 means ended and 1 means a value is ready. Kinds 1 and 2: the position to remove,
     * -1 for none. Kind 3: the count of keys returned.
     */
    public int state;
    /**
     * Kind 0 and kind 3 use this for the current value or key; kinds 1 and 2 use it for the
     * delegate iterator.
     */
    public Object next;

    @Override
    public final boolean hasNext() {
        boolean z = false;
        switch (this.kind) {
            case 0:
                // Computing lazily keeps hasNext repeatable: only the first call after a next()
                // advances the sequence.
                if (this.state < 0) {
                    this.advance();
                }

                if (this.state == 1) {
                    z = true;
                }

                return z;
            case 1:
                return ((GeneratorIterator) this.next).hasNext();
            case 2:
                return ((GeneratorIterator) this.next).hasNext();
            default:
                if (this.state < ((Map) this.source).size()) {
                    z = true;
                }

                return z;
        }
    }

    @Override
    public final Object next() {
        Object result = null;
        Object current;
        switch (this.kind) {
            case 0:
                if (this.state < 0) {
                    this.advance();
                }

                // State 0 means the sequence produced null, so the element request fails.
                // Otherwise the value is returned and state -1 forces the following call to
                // compute the next one.
                if (this.state == 0) {
                    SpacingAlignment.noSuchElement();
                } else {
                    current = this.next;
                    current.getClass();
                    this.state = -1;
                    result = current;
                }
                break;
            case 1:
                result = ((GeneratorIterator) this.next).next();
                break;
            case 2:
                result = ((GeneratorIterator) this.next).next();
                break;
            default:
                // Trace: a map of 2 keys gives state 0 then 1, and a third call finds 2 < 2 false
                // and fails.
                if (!this.hasNext()) {
                    SpacingAlignment.noSuchElement();
                } else {
                    current = this.next;
                    ++this.state;
                    // Each map value is a linked entry whose next field names the following key;
                    // the key's lookup must still succeed for the walk to continue.
                    Object links = ((Map) this.source).get(current);
                    if (links == null) {
                        throw new ConcurrentModificationException("Hash code of an element (" + current + ") has changed after it was added to the persistent set.");
                    } else {
                        this.next = ((LinkedEntry) links).next;
                        result = current;
                    }
                }
                break;
        }

        return result;
    }

    @Override
    public final void remove() {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            case 1:
                int pos = this.state;
                // A position of -1 makes remove a no-op, so calling remove twice deletes only
                // once. The generator, which gets this iterator, sets the position.
                if (pos != -1) {
                    ((MutableSetView) this.source).storage.removeElementAt(pos);
                    this.state = -1;
                }
                break;
            case 2:
                pos = this.state;
                if (pos != -1) {
                    ((MutableKeySetView) this.source).storage.removeKeyAt(pos);
                    this.state = -1;
                }
                break;
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }

    public CollectionIterator(GeneratedSequence source) {
        this.kind = 0;
        this.source = source;
        this.state = -2;
    }

    /**
     * State stays 0, so iteration starts at the given key and counts upward.
     */
    public CollectionIterator(Object next, Map map) {
        this.kind = 3;
        this.next = next;
        this.source = map;
    }

    public CollectionIterator(MutableSetView source) {
        this.kind = 1;
        this.source = source;
        this.state = -1;
        this.next = IteratorBuilders.fromGenerator(new SetViewGenerator(source, this, null));
    }

    public CollectionIterator(MutableKeySetView source) {
        this.kind = 2;
        this.source = source;
        this.state = -1;
        this.next = IteratorBuilders.fromGenerator(new KeySetViewGenerator(source, this, null));
    }

    public void advance() {
        GeneratedSequence sequence = (GeneratedSequence) this.source;
        Object value;
        // -2 marks that the initial value has not been taken yet
        if (this.state == -2) {
            value = ((ConstantSupplier) sequence.initialValue).value;
        } else {
            ClickHandler nextFunction = (ClickHandler) sequence.nextValue;
            Object current = this.next;
            current.getClass();
            value = nextFunction.invoke(current);
        }

        this.next = value;
        // A null value ends the sequence with state 0; any other value makes state 1.
        this.state = value == null ? 0 : 1;
    }
}
