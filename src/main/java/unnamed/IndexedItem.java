/*
 * Immutable pairing of an ItemValue with its integer index.
 */
package unnamed;

public class IndexedItem {
    public final ItemValue item;
    public final int index;

    public IndexedItem(ItemValue item, int index) {
        this.item = item;
        this.index = index;
    }
}
