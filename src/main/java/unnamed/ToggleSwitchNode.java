/*
 * Toggle node that exposes a switch to semantics and autofill, keeping the checked flag and change
 * handler alongside the callback passed to its parent.
 */
package unnamed;

import android.view.autofill.AutofillValue;

public final class ToggleSwitchNode extends ToggleNode {

    public boolean checked;
    public ClickHandler onCheckedChange;

    public final SemanticsBinding semantics;

    public ToggleSwitchNode(boolean z, InteractionSource interactionSource, boolean z2, ToggleStyle toggleStyle, ClickHandler onCheckedChange) {
        super(interactionSource, null, false, z2, null, toggleStyle, new ToggleCallback(onCheckedChange, z, 1));
        this.checked = z;
        this.onCheckedChange = onCheckedChange;
        this.semantics = new SemanticsBinding(14, this);
    }

    @Override
    public final void applySemantics(SemanticsScope semanticsScope) {
        // Reports on or off from checked, the switch role, an autofill toggle value carrying the
        // same flag, and a toggle action.
        SemanticsHelper.setToggleState(semanticsScope, this.checked ? ToggleState.On : ToggleState.Off);
        SemanticsHelper.setRole(semanticsScope, Role.Switch);
        boolean value = this.checked;
        SemanticsHelper.setAutofill(semanticsScope, new ToggleAutofill(AutofillValue.forToggle(value)));
        SemanticsHelper.setAction(semanticsScope, new ToggleAction(semanticsScope, 1));
    }
}
