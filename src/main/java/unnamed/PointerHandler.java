/*
 * Pointer input handler that runs a FlowLauncher over the shared pointer state inside a scope.
 * kind chooses launcher variant 0 or 1, and any kind other than 0 uses variant 1.
 */
package unnamed;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

public final class PointerHandler implements PointerInputEventHandler {
    public final int kind;
    public final PointerState state;

    public PointerHandler(PointerState pointerState, int i) {
        this.kind = i;
        this.state = pointerState;
    }

    @Override
    public final Object invoke(PointerInputContext pointerInputScope, SuspendContinuation continuation) {
        Object objO;
        int i = this.kind;
        UnitValue unitValue = UnitValue.instance;
        SuspendMarker suspendMarker = SuspendMarker.COROUTINE_SUSPENDED;
        PointerState state = this.state;
        switch (i) {
            case 0:
                objO = RuntimeHelpers.runScoped(new FlowLauncher(pointerInputScope, state, null, 0), continuation);
                // The suspension marker is passed through untouched so the caller suspends; any
                // finished result is replaced with the unit value.
                if (objO != suspendMarker) {
                    objO = unitValue;
                }
                break;
            default:
                objO = RuntimeHelpers.runScoped(new FlowLauncher(pointerInputScope, state, null, 1), continuation);
                if (objO != suspendMarker) {
                    objO = unitValue;
                }
                break;
        }
        return objO;
    }
}
