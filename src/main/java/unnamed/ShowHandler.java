/*
 * Popup host callback chosen by type. Type 0 shows the host and returns a ShowResult that wraps
 * it. Any other type treats the argument as a dismiss event and runs the host's dismiss request
 * action.
 */
package unnamed;

public final class ShowHandler implements ClickHandler {
    public final int type;
    public final PopupHost host;

    public ShowHandler(PopupHost popupHost, int i) {
        this.type = i;
        this.host = popupHost;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.type) {
            case 0:
                ShowEvent showEvent = (ShowEvent) obj;
                PopupHost shownHost = this.host;
                shownHost.show();
                return new ShowResult(0, shownHost);
            default:
                DismissEvent dismissEvent = (DismissEvent) obj;
                PopupHost dismissedHost = this.host;
                // properties is null-checked before the dismiss action runs.
                dismissedHost.properties.getClass();
                dismissedHost.onDismissRequest.run();
                return Unit.INSTANCE;
        }
    }
}
