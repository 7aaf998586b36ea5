package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * An atomic array that grows when an index past its end is written. It never shrinks.
 */
public final class GrowableAtomicArray {

    private volatile AtomicReferenceArray<Object> array;

    public GrowableAtomicArray(int initialCapacity) {
        this.array = new AtomicReferenceArray<>(initialCapacity);
    }

    public int size(){
        return array.length();
    }

    public Object get(int index) {
        //Grab a reference to the current array
        final AtomicReferenceArray<Object> a = this.array;
        // Reading past the end returns null instead of throwing.
        if (index < a.length()) {
            return a.get(index);
        } else {
            return null;
        }
    }

    /**
     * Growth goes to the larger of twice the length and index + 1. With length 4, index 5 gives 8
     * and index 10 gives 11; with length 0 it gives index + 1.
     */
    public void put(int index, ArrayEntry entry) {
        final AtomicReferenceArray<Object> a = this.array;
        final int length = a.length();
        if (index < length) {
            //We are in bounds
            a.set(index, entry);
        } else {
            //We are out of bounds. Copy into a larger array and store the entry there

            final AtomicReferenceArray<Object> newArray =
                    new AtomicReferenceArray<>(
                            index + 1 < length * 2 ? length * 2 : index + 1);
            for (int i = 0; i < length; i++) {
                newArray.set(i, a.get(i));
            }
            newArray.set(index, entry);
            // The new array is fully copied before it is published through the volatile field.
            this.array = newArray;
        }
    }

}
