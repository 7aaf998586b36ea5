/*
 * Snapshot for global state. Nested and mutable snapshots are made by handing a SnapshotTask to
 * SnapshotManager.advance. Commit releases while holding the manager lock. Write notices are
 * forwarded to the manager. discard and merge go through CoreUtils.unsupported, and applyGlobal
 * throws.
 */
package unnamed;

public final class GlobalSnapshot extends SnapshotBase {

    public GlobalSnapshot(long id, InvalidSet invalid, ClickHandler readObserver, ClickHandler writeObserver) {
        super(id, invalid, readObserver, writeObserver);
    }

    @Override
    public final SnapshotBase takeNestedSnapshot(ClickHandler readObserver, ClickHandler writeObserver) {
        // The read and write observers are paired into one object so a single task can carry both.
        ObserverPair observers = new ObserverPair(7, readObserver, writeObserver);
        return (SnapshotBase) (Snapshot) SnapshotManager.advance(new SnapshotTask(observers, 3));
    }

    @Override
    public final void commitLocked() {
        // releaseLocked runs only while SnapshotManager.lock is held.
        synchronized (SnapshotManager.lock) {
            releaseLocked();
        }
    }

    @Override
    public final void discard() {
        CoreUtils.unsupported();
        throw null;
    }

    @Override
    public final void merge() {
        CoreUtils.unsupported();
        throw null;
    }

    @Override
    public final void notifyWrite() {
        SnapshotManager.signalWrite();
    }

    @Override
    public final Snapshot takeMutableSnapshot(ClickHandler readObserver) {
        // Only a read observer is passed for a mutable snapshot.
        ObserverAction action = new ObserverAction(readObserver, 0);
        return (ReadonlySnapshot) (Snapshot) SnapshotManager.advance(new SnapshotTask(action, 3));
    }

    @Override
    public final ApplyResult applyGlobal() {
        throw new IllegalStateException("Cannot apply the global snapshot directly. Call Snapshot.advanceGlobalSnapshot");
    }
}
