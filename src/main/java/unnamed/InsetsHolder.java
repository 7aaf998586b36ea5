/*
 * Tracks one inset type, identified by key, and keeps its latest edge values and visibility in
 * snapshot state so that readers observe changes. update() copies both out of an insets snapshot
 * when the key matches the given mask. Equality and hashing use only the key, so two holders with
 * the same key are interchangeable in sets and maps.
 */
package unnamed;

public final class InsetsHolder implements InsetsProvider {
    public final int key;
    public final String name;
    public final SnapshotState valuesState;
    public final SnapshotState visibleState;

    public InsetsHolder(int i, String str) {
        this.key = i;
        this.name = str;
        this.valuesState = SnapshotStates.stateOf(EdgeInsets.zero);
        this.visibleState = SnapshotStates.stateOf(Boolean.TRUE);
    }

    /**
     * Each edge getter ignores density and layout direction and returns the stored value as it is.
     */
    @Override
    public final int getBottom(DensityScope density) {
        return getInsetsValues().bottom;
    }

    public final EdgeInsets getInsetsValues() {
        return (EdgeInsets) this.valuesState.getValue();
    }

    @Override
    public final int getLeft(DensityScope density, LayoutDir layoutDirection) {
        return getInsetsValues().left;
    }

    @Override
    public final int getRight(DensityScope density, LayoutDir layoutDirection) {
        return getInsetsValues().right;
    }

    @Override
    public final int getTop(DensityScope density) {
        return getInsetsValues().top;
    }

    @Override
    public final boolean equals(Object obj) {
        return this == obj || ((obj instanceof InsetsHolder) && this.key == ((InsetsHolder) obj).key);
    }

    public final void setVisible(boolean z) {
        this.visibleState.setValue(Boolean.valueOf(z));
    }

    public final void update(InsetsSnapshot insetsSnapshot, int i) {
        int i2 = this.key;
        // A mask of 0 refreshes unconditionally; otherwise the key must share a bit with the mask.
        // For example, key 2 with mask 6 updates, but key 2 with mask 4 does not.
        if (i == 0 || (i & i2) != 0) {
            this.valuesState.setValue(insetsSnapshot.insets.getInsets(i2));
            setVisible(insetsSnapshot.insets.isVisible(i2));
        }
    }

    @Override
    public final int hashCode() {
        return this.key;
    }

    @Override
    public final String toString() {
        // Produces the name followed by left, top, right and bottom, for example name(0, 24, 0,
        // 48).
        int left = getInsetsValues().left;
        int top = getInsetsValues().top;
        int right = getInsetsValues().right;
        int bottom = getInsetsValues().bottom;
        StringBuilder sb = new StringBuilder(this.name);
        sb.append("(");
        sb.append(left);
        sb.append(", ");
        sb.append(top);
        sb.append(", ");
        sb.append(right);
        sb.append(", ");
        sb.append(bottom);
        sb.append(")");
        return sb.toString();
    }
}
