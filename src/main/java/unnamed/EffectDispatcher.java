/*
 * Handles emitted values according to type. Type 0 starts stylus handwriting on a host's view.
 * Type 1 keeps a collection of active interactions by adding start events and removing the
 * matching start when an end event arrives. Any other type stores a number into a float state.
 * Every branch returns Unit.
 */
package unnamed;

import android.os.Build;
import android.view.View;

public final class EffectDispatcher implements EventHandler {
    public final int type;
    public final Object target;

    public EffectDispatcher(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final Object handleEvent(Object obj, Continuation continuation) {
        switch (this.type) {
            case 0:
                Unit unit = (Unit) obj;
                StylusHost host = (StylusHost) this.target;
                // Stylus handwriting is only available from API 34 on
                if (Build.VERSION.SDK_INT >= 34) {
                    host.inputMethodManager().startStylusHandwriting((View) host.view);
                }
                return Unit.INSTANCE;
            case 1:
                Event event = (Event) obj;
                CollectionHolder holder = (CollectionHolder) this.target;
                // Each end event carries its own start event, and that start is removed, so the
                // holder keeps only the interactions still in progress.
                if (event instanceof HoverEnterEvent) {
                    holder.add(event);
                } else if (event instanceof HoverExitEvent) {
                    holder.remove(((HoverExitEvent) event).enter);
                } else if (event instanceof FocusEvent) {
                    holder.add(event);
                } else if (event instanceof UnfocusEvent) {
                    holder.remove(((UnfocusEvent) event).focus);
                } else if (event instanceof PressEvent) {
                    holder.add(event);
                } else if (event instanceof ReleaseEvent) {
                    holder.remove(((ReleaseEvent) event).press);
                } else if (event instanceof CancelEvent) {
                    // A cancel removes the same press that a release would, and event types not
                    // listed here leave the holder unchanged.
                    holder.remove(((CancelEvent) event).press);
                }
                return Unit.INSTANCE;
            default:
                // In the default case obj must be a Number; its float value replaces the held
                // float state.
                float floatValue = ((Number) obj).floatValue();
                ((ValueHolder) this.target).floatState.setFloat(floatValue);
                return Unit.INSTANCE;
        }
    }
}
