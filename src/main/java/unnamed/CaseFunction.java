/*
 * Packs many small callbacks into one ClickHandler: the constructor fixes a branch number and two
 * captured objects, and each invoke call casts those objects to the types that branch expects and
 * acts on its single argument. Branches 0, 1, 2 and 9 take a Throwable they never read. Branches
 * 0, 1 and 9 drop registrations or connections while holding a lock, and branch 2 removes a
 * Choreographer frame callback. Branches 3, 5 and 15 inspect a wrapped KeyEvent, and branch 7
 * builds a numbered Call. Every other branch treats the argument as an index into a captured list
 * and passes that element to a captured function.
 */
package unnamed;

import android.view.Choreographer;
import android.view.InputDevice;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

public final class CaseFunction implements ClickHandler {
    /**
     * Fixed at construction; any value outside 0 to 15 falls through to the default index-lookup
     * branch.
     */
    public final int branch;
    /**
     * Typed per branch: pairing a non-null object with the wrong branch fails with
     * ClassCastException on the first invoke, not at construction.
     */
    public final Object first;
    public final Object second;

    public CaseFunction(int branch, Object first, Object second) {
        this.branch = branch;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object obj) {
        int i3 = this.branch;
        // Shared between branches, as the loop counter in branch 0 and as the result flag in
        // branch 15, so it has to start at zero.
        int i2 = 0;
        // The branch picks which of the bundled lambdas this instance stands for.
        switch (i3) {
            case 0: {
                Throwable th = (Throwable) obj;
                ChannelProvider channelProvider = (ChannelProvider) this.first;
                // Setting closed, walking the connections and clearing the map all happen under
                // one hold of the provider's lock, so code synchronizing on that lock sees either
                // the open map or the emptied, closed one.
                synchronized (channelProvider.lock) {
                    channelProvider.closed = true;
                    ConnectionList rVar2 = channelProvider.idServerMap;
                    Object[] proxy = rVar2.proxy;
                    // Only the first size slots of the backing array are walked; anything stored
                    // beyond size is ignored.
                    int size = rVar2.size;
                    for (; i2 < size; i2++) {
                        Connection connection = (Connection) ((ConnectionRef) proxy[i2]).get();
                        // A null from the reference's get() is skipped instead of being closed.
                        if (connection != null) {
                            ConnectionHandle connected = connection.connected;
                            if (connected != null) {
                                connected.closeConnection();
                                // Dropping the handle after closing it means a second run of this
                                // branch finds null and doesn't close it again.
                                connection.connected = null;
                            }
                        }
                    }
                    channelProvider.idServerMap.clear();
                }
                // The owner's holder is reset only after the provider's lock is released, outside
                // that critical section.
                ConnectionHolder holder = ((ChannelOwner) this.second).holder;
                holder.current.set(null);
                holder.pending.clear();
                return Unit.INSTANCE;
            }
            case 1: {
                Throwable th2 = (Throwable) obj;
                Registry eVar = (Registry) this.first;
                FrameCallbackHolder gVar = (FrameCallbackHolder) this.second;
                // The listener set is changed only while frameCallbackLock is held, so it can't
                // race with other code holding the same lock.
                synchronized (eVar.frameCallbackLock) {
                    eVar.stateChangeListeners.remove(gVar);
                }
                return Unit.INSTANCE;
            }
            case 2: {
                // Unregisters the holder from the clock's Choreographer so its callback isn't run
                // on later frames.
                Throwable th2 = (Throwable) obj;
                ((Choreographer) ((FrameClock) this.first).choreographer)
                        .removeFrameCallback((FrameCallbackHolder) this.second);
                return Unit.INSTANCE;
            }
            case 3: {
                KeyEvent keyEvent = ((KeyEventWrapper) obj).nativeKeyEvent;
                IntState result = (IntState) this.second;
                // The state is written only when focus is absent, and this branch returns false on
                // every path, whatever the key.
                if (!((FocusStateDelegate) this.first).isFocused()) {
                    result.setValue(Boolean.FALSE);
                }
                return Boolean.FALSE;
            }
            case 4: {
                // Index lookup: with second = [a, b, c] and obj = 2, first is invoked with c; an
                // index outside the list throws from List.get.
                int index = ((Number) obj).intValue();
                return ((ItemFactory) this.first).invoke(((List) this.second).get(index));
            }
            case 5: {
                boolean z2 = false;
                KeyEvent keyEvent = ((KeyEventWrapper) obj).nativeKeyEvent;
                // Returns true only when the manager is in Selection mode and the event has key
                // code 4 with keyAction 1; only then is the selection cleared.
                if (((SelectionManager) this.first).currentMode() == SelectionMode.Selection
                        && keyEvent.getKeyCode() == 4 && ComposeUtils.keyAction(keyEvent) == 1) {
                    ((SelectionController) this.second).setSelection(null);
                    z2 = true;
                }
                return z2;
            }
            case 6: {
                int index = ((Number) obj).intValue();
                return ((ItemMapper) this.first).invoke(((List) this.second).get(index));
            }
            case 7: {
                Request req = (Request) obj;
                long l;
                // Reading and incrementing under Load.lock gives each Call a distinct number
                // across threads: a counter at 5 yields id 5 and leaves 6.
                synchronized (Load.lock) {
                    l = Load.counter++;
                }
                ClickHandler next = (ClickHandler) this.first;
                ClickHandler gVar = (ClickHandler) this.second;
                return new Call(l, req, next, gVar);
            }
            case 8: {
                int index = ((Number) obj).intValue();
                return ((ItemMapper) this.first).invoke(((List) this.second).get(index));
            }
            case 9: {
                Throwable th2 = (Throwable) obj;
                CallRegistry registry = (CallRegistry) this.first;
                Object lock = registry.lock;
                PendingCall pending = (PendingCall) this.second;
                // Removal from the active list runs under the registry's own lock object.
                synchronized (lock) {
                    ((ArrayList) registry.active).remove(pending);
                }
                return Unit.INSTANCE;
            }
            case 10: {
                int index = ((Number) obj).intValue();
                return ((ItemKeyProvider) this.first).invoke(((List) this.second).get(index));
            }
            case 11: {
                int index = ((Number) obj).intValue();
                return ((ItemKeyProvider) this.first).invoke(((List) this.second).get(index));
            }
            case 12: {
                int index = ((Number) obj).intValue();
                return ((ItemKeyProvider) this.first).invoke(((List) this.second).get(index));
            }
            case 13: {
                int index = ((Number) obj).intValue();
                return ((ItemKeyProvider) this.first).invoke(((ArrayList) this.second).get(index));
            }
            case 14: {
                int index = ((Number) obj).intValue();
                return ((ItemKeyProvider) this.first).invoke(((List) this.second).get(index));
            }
            case 15: {
                KeyEvent keyEvent = ((KeyEventWrapper) obj).nativeKeyEvent;
                FocusManager focusManager = (FocusManager) this.first;
                InputDevice device = keyEvent.getDevice();
                // Handled only when the device exists, supports source 513, is non-virtual or the
                // event source is 33554433, keyAction is 2 and the source isn't 257; otherwise the
                // result stays false.
                if (device != null && (device.supportsSource(513) && ((!device.isVirtual()
                        || keyEvent.getSource() == 33554433)
                        && (ComposeUtils.keyAction(keyEvent) == 2 && keyEvent.getSource() != 257)))) {
                    // Key codes 19 to 22 map to moveFocus directions 5, 6, 3 and 4, and the result
                    // is what moveFocus reports; 23 cancels any pending pointer job and reports
                    // true; other codes report false.
                    if (KeyEvents.isKeyCode(19, keyEvent)) {
                        i2 = ((FocusOwner) focusManager).moveFocus(5, true) ? 1 : 0;
                    } else if (KeyEvents.isKeyCode(20, keyEvent)) {
                        i2 = ((FocusOwner) focusManager).moveFocus(6, true) ? 1 : 0;
                    } else if (KeyEvents.isKeyCode(21, keyEvent)) {
                        i2 = ((FocusOwner) focusManager).moveFocus(3, true) ? 1 : 0;
                    } else if (KeyEvents.isKeyCode(22, keyEvent)) {
                        i2 = ((FocusOwner) focusManager).moveFocus(4, true) ? 1 : 0;
                    } else if (KeyEvents.isKeyCode(23, keyEvent)) {
                        PendingJob pointerJob = ((SelectionManager) this.second).pointerJob;
                        if (pointerJob != null) {
                            ((CancellableJob) pointerJob).cancel();
                        }
                        i2 = 1;
                    }
                }
                return i2 != 0;
            }
            default: {
                int index = ((Number) obj).intValue();
                return ((ItemProvider) this.first).invoke(((List) this.second).get(index));
            }
        }
    }
}
