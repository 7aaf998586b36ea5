/*
 * An action that sets its flag state to false and then invokes the callback, in that order, for
 * every switchId, so the callback already sees the flag cleared. It returns Unit.
 */
package unnamed;

public final class FlagResetAction implements Action {
    public final Action callback;
    public final int switchId;
    public final IntState flag;


    @Override
    public final Object invoke() {
        switch (this.switchId) {
            case 0:
                this.flag.setValue(false);
                this.callback.invoke();
                return Unit.INSTANCE;
            case 1:
                this.flag.setValue(false);
                this.callback.invoke();
                return Unit.INSTANCE;
            default:
                flag.setValue(false);
                callback.invoke();
                return Unit.INSTANCE;
        }
    }

    public FlagResetAction(Action callback, IntState flag, int switchId) {
        this.switchId = switchId;
        this.callback = callback;
        this.flag = flag;
    }
}
