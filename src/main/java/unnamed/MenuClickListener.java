/*
 * Menu click listener with two behaviours chosen by type. Type 0 passes a payload's value to the
 * presenter's click callback. Any other type opens a text classification's intent through a
 * PendingIntent. Both return true, so the click counts as handled.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.view.MenuItem;
import android.view.textclassifier.TextClassification;

public final class MenuClickListener implements MenuItem.OnMenuItemClickListener {
    public final int type;
    public final Object first;
    public final Object second;

    public MenuClickListener(int i, Object obj, Object obj2) {
        this.type = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        switch (this.type) {
            case 0:
                Presenter presenter = (Presenter) this.first;
                Payload payload = (Payload) this.second;
                presenter.onItemClick.invoke(payload.value);
                return true;
            default:
                Context context = (Context) this.first;
                TextClassification classification = (TextClassification) this.second;
                String text = classification.getText();
                // The request code is the classified text's hash, or 0 when the text is null, so
                // each distinct text gets its own code.
                PendingIntent activity = PendingIntent.getActivity(context, text != null ? text.hashCode() : 0, classification.getIntent(), 201326592);
                UiUtils.sendPendingIntent(activity);
                return true;
        }
    }
}
