/*
 * A ViewGroup that always measures to 0 by 0, places nothing and ignores layout requests. At
 * construction it adds a single HostView as a child and records it in both the items and tracked
 * lists. It also sets capacity 5 and mode 1, and tags itself to be hidden in the inspector.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.lorrino.flutter_study.R;

import java.util.ArrayList;

public final class EmptyLayoutContainer extends ViewGroup {
    public final int capacity;
    public int mode;

    public final ArrayList items;
    public final ArrayList tracked;
    public final KeyedRegistry recycler;

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        // Reports zero size whatever the specs ask for.
        this.setMeasuredDimension(0, 0);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override
    public final void requestLayout() {
    }

    public EmptyLayoutContainer(Context context) {

        super(context);
        this.capacity = 5;
        this.items = new ArrayList();
        this.tracked = new ArrayList();
        KeyedRegistry registry = new KeyedRegistry(23);
        this.recycler = registry;
        // With clipping off, children can draw outside this container's zero-size bounds.
        this.setClipChildren(false);
        HostView host = new HostView(context);
        this.addView(host);
        this.items.add(host);
        this.tracked.add(host);
        this.mode = 1;
        this.setTag(R.id.hide_in_inspector_tag, true);
    }
}
