/*
 * Popup callback chosen by type. Type 0 sets the popup's parent from an event's parent. Type 1
 * stores a new content size and then recomputes the position. Any other type runs an Action on the
 * popup view's thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class PopupHandler implements ClickHandler {
    public final int type;
    public final Popup popup;

    public PopupHandler(Popup popup, int i) {
        this.type = i;
        this.popup = popup;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.type) {
            case 0:
                BaseEvent parent = ((BaseEvent) obj).parent();
                // getClass throws when the event has no parent, before the popup is changed.
                parent.getClass();
                this.popup.updateParent(parent);
                return Unit.INSTANCE;
            case 1:
                this.popup.setPopupContentSize_fhxjrPA((ContentSize) obj);
                // The position is recomputed only after the new size is stored.
                this.popup.updatePosition();
                return Unit.INSTANCE;
            default:
                Action action = (Action) obj;
                Popup host = this.popup;
                Handler handler = host.getHandler();
                // Run directly on the view's thread, otherwise post to it
                if ((handler != null ? handler.getLooper() : null) == Looper.myLooper()) {
                    action.run();
                } else {
                    Handler handler2 = host.getHandler();
                    // When there is still no handler, the action is not posted and does not run.
                    if (handler2 != null) {
                        handler2.post(new ActionRunnable(action, 3));
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
