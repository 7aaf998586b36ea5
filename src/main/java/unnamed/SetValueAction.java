/*
 * Action whose behaviour depends on switchId. IDs 0 and 1 write the text into the target state.
 * Any other ID combines the text with the shared selected set, stores that result back into the
 * shared state, and then writes a collected list of the updated set into the target. It returns
 * Unit.
 */
package unnamed;

import java.util.Set;

public final class SetValueAction implements Action {
    public final String text;
    public final int switchId;
    public final IntState target;


    @Override
    public final Object invoke() {
        switch (this.switchId) {
            case 0:
                this.target.setValue(this.text);
                return Unit.INSTANCE;
            case 1:
                this.target.setValue(this.text);
                return Unit.INSTANCE;
            default:
                SnapshotState active = SharedStates.active;
                // A null text throws NullPointerException here, before the shared set is touched.
                text.getClass();
                SnapshotState selected = SharedStates.selected;
                selected.setValue(SetOps.combine((Set) selected.getValue(), text));

                // Reads the set after it was replaced, so the target always reflects the newly
                // combined value.
                target.setValue(IterableOps.collect((Iterable) (Set) selected.getValue()));
                return Unit.INSTANCE;
        }


    }

    public SetValueAction(String text, IntState target, int switchId) {
        this.switchId = switchId;
        this.text = text;
        this.target = target;
    }
}
