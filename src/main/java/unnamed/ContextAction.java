/*
 * Wraps one of two deferred actions behind a single invoke, chosen by which constructor set kind.
 * Kind 0 hands the stored action, spec, label and layout direction to an ActionHost. Kind 1 treats
 * a boolean state as a busy flag: it sets the flag and launches an ActionRunner in the scope only
 * while the flag is false.
 */
package unnamed;

import android.content.Context;

public final class ContextAction implements Action {
    public final int kind;
    /**
     * Shared slots whose real types depend on kind; invoke casts them by kind, so a mismatched
     * pair would fail with ClassCastException.
     */
    public final Object scope, state, context;
    public final String label;
    public final Action action;

    public ContextAction(AuditScope auditScope, IntState intState, String str, Context context, Action action) {
        this.kind = 1;
        this.scope = auditScope;
        this.state = intState;
        this.label = str;
        this.context = context;
        this.action = action;
    }

    public ContextAction(ActionHost actionHost, Action action, ActionSpec actionSpec, String str, LayoutDirection layoutDirection) {
        this.kind = 0;
        this.scope = actionHost;
        this.action = action;
        this.state = actionSpec;
        this.label = str;
        this.context = layoutDirection;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ActionHost actionHost = (ActionHost) this.scope;
                ActionSpec actionSpec = (ActionSpec) this.state;
                String str = this.label;
                Action action = this.action;
                actionHost.perform(action, actionSpec, str, (LayoutDirection) this.context);
                return Unit.INSTANCE;
            default:
                IntState intState = (IntState) this.state;
                // The flag is set before launching, so further invokes while it stays true do
                // nothing.
                if (!((Boolean) intState.getValue()).booleanValue()) {
                    intState.setValue(Boolean.TRUE);
                    CoroutineBuilders.launch((AuditScope) this.scope, null, new ActionRunner(this.label, (Context) this.context, this.action, intState, null, 13), 3);
                }
                return Unit.INSTANCE;
        }
    }
}
