/*
 * Static helpers and screen builders for an Android app. The helpers cover null-safe and three-way
 * comparison, sparse-array lookup and compaction, collection-to-array copying, a lock-free walk
 * over linked segments, resuming continuations through a dispatcher, remembered transitions and
 * animations, a cached outline bitmap, and the signup write path. Most methods take a p60 composer
 * and a changed bitmask. They fold the composer's per-argument checks into a dirty mask, run their
 * body only when composer.R accepts it, and end by storing an object that captures their arguments
 * into the scope from composer.t(). Per-screen state sits in composer slots that are filled only
 * when the slot read returns the qo.a sentinel. Screens read SignupStore, UserSession, DateEvents
 * and ContentAuditLog, while signUp writes SignupStore.signups and saves the whole map to shared
 * preferences.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.Toast;

import com.lorrino.flutter_study.R;

import java.io.File;
import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import sun.misc.Unsafe;

public abstract class SignupUiKt {

    public static bc currentValue;
    public static final qc INSTANCE_ZERO = new qc(0);
    public static final qc INSTANCE_ONE = new qc(1);
    /**
     * Zero-length array that collectionToArray returns for every empty collection. Callers all
     * receive this one instance, so they cannot use identity to tell one empty result from
     * another.
     */
    public static final Object[] EMPTY_ARRAY = new Object[0];
    public static final gn COMPOSABLE_1 = new gn(127448943, new hn(0), false);
    public static final gn COMPOSABLE_2 = new gn(-804663405, new ln(21), false);
    public static final gn COMPOSABLE_3 = new gn(1193252911, new ln(22), false);
    public static final gn COMPOSABLE_4 = new gn(1651651449, new jn(17), false);
    public static final gn COMPOSABLE_5 = new gn(-714725056, new pn(7), false);
    public static final gn COMPOSABLE_6 = new gn(-458401872, new jn(18), false);
    public static final gn COMPOSABLE_7 = new gn(1786443703, new pn(8), false);
    /**
     * Marker objects are compared by identity, not by their text. findSegment tests a next link
     * with == against CLOSED, so a second g00 built with the same name would not be treated as
     * this marker.
     */
    public static final g00 CLOSED = new g00(1, "CLOSED");
    public static final g00 UNDEFINED = new g00(1, "UNDEFINED");
    public static final g00 REUSABLE_CLAIMED = new g00(1, "REUSABLE_CLAIMED");
    public static final g00 REMOVED_TASK = new g00(1, "REMOVED_TASK");
    public static final g00 CLOSED_EMPTY = new g00(1, "CLOSED_EMPTY");
    public static final g00 COMPLETING_ALREADY = new g00(1, "COMPLETING_ALREADY");
    public static final g00 COMPLETING_WAITING_CHILDREN = new g00(1, "COMPLETING_WAITING_CHILDREN");
    public static final g00 COMPLETING_RETRY = new g00(1, "COMPLETING_RETRY");
    public static final g00 TOO_LATE_TO_CANCEL = new g00(1, "TOO_LATE_TO_CANCEL");
    public static final g00 SEALED = new g00(1, "SEALED");
    public static final j00 STATE_FALSE = new j00(false);
    public static final j00 STATE_TRUE = new j00(true);
    public static final t90 SHARED_FOUR = new t90(4);
    public static final bc DEFAULT_VALUE = new bc(null, null, null, 9);
    public static final StackTraceElement[] EMPTY_STACK_TRACE = new StackTraceElement[0];

    /**
     * Throws the throwable unchanged, even when it is a checked exception. The cast to T is erased
     * at run time, so nothing is wrapped and no throws clause is needed. The RuntimeException
     * return type only lets callers write throw rethrowUnchecked(e) so the compiler sees that
     * branch end; the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    public static final ib0 CONVERTER_1 = new ib0(26, new pb1(21), new qb1(13));
    public static final ib0 CONVERTER_2 = new ib0(26, new pb1(22), new qb1(14));
    public static final ib0 CONVERTER_3 = new ib0(26, new pb1(23), new qb1(15));
    public static final ib0 CONVERTER_4 = new ib0(26, new pb1(24), new qb1(16));
    public static final ib0 CONVERTER_5 = new ib0(26, new pb1(25), new qb1(17));
    // Marks removed slots in sparse arrays.
    public static final Object DELETED = new Object();
    public static final pn1 SHARED_INSTANCE = new pn1(13);

    /**
     * Null-safe equality: null equals only null. For a non-null first argument the result is
     * first.equals(second), so an asymmetric equals is consulted on the first argument only.
     */
    public static boolean areEqual(Object first, Object second) {
        if (first == null) {
            return second == null;
        }
        return first.equals(second);
    }

    /**
     * Keeps one je per call site. The je is built around content, stored through composer.j0 and
     * reused until content counts as changed. A second stored object, an l built with 9 and the
     * holder, is passed to ps.c together with the holder. The content check reads the low slot 0xe
     * of changed, which anchoredContent fills by shifting its own dirty mask right by 6.
     */
    public static final je rememberHolder(gn content, p60 composer, int changed) {
        // Content counts as changed when its slot bits read 4, or when the slot XOR 6 is above 4
        // and composer.f(content) reports a difference. Changed 0 gives 0 ^ 6 = 6 > 4, so
        // composer.f is asked. Changed 4 gives 2, not above 4, but (4 & 6) == 4, so it is invalid
        // without asking. Changed 2 or 6 gives 4 or 0, and (changed & 6) is not 4, so the stored
        // holder is kept.
        int invalid = (changed & 0xe ^ 6) > 4 && composer.f(content) || (changed & 6) == 4 ? 1 : 0;
        Object remembered = composer.O();
        be1 empty = qo.a;
        // A fresh je replaces the slot value either because content counts as changed or because
        // composer.O() returned the qo.a sentinel. The new value is written through composer.j0
        // before it is used.
        if (invalid != 0 || remembered == empty) {
            remembered = new je(content);
            composer.j0(remembered);
        }
        je holder = (je) remembered;
        // The effect object depends only on the holder. It is rebuilt when composer.f(holder) is
        // true or when its own slot read returns qo.a, whether or not the first slot was refilled
        // above.
        boolean holderChanged = composer.f(holder);
        Object effect = composer.O();
        if (holderChanged || effect == empty) {
            effect = new l(9, holder);
            composer.j0(effect);
        }
        ps.c(holder, (s50) effect, composer);
        return holder;
    }

    public static final bq0 withStyle(bq0 modifier, tg style) {
        return modifier.c(new rg(style));
    }

    /**
     * Returns the value stored under key, or null. sn0.k receives the key array array.b, the live
     * count array.d and the key, and a negative result counts as absent. A slot that still holds
     * DELETED also gives null, so callers cannot tell a removed key from an absent key or from a
     * stored null.
     */
    public static final Object sparseGet(yi1 array, int key) {
        int index = sn0.k(array.b, array.d, key);
        if (index >= 0) {
            Object value = array.c[index];
            if (value != DELETED) {
                return value;
            }
        }
        return null;
    }

    /**
     * Three-way comparison that yields exactly -1, 0 or 1 instead of a subtraction, so it cannot
     * overflow. compareInts(Integer.MIN_VALUE, 1) returns -1, whereas MIN_VALUE - 1 would wrap to
     * Integer.MAX_VALUE and sort the wrong way.
     */
    public static int compareInts(int first, int second) {
        if (first < second) {
            return -1;
        }
        if (first == second) {
            return 0;
        }
        return 1;
    }

    /**
     * Same contract as compareInts, for longs. compareLongs(Long.MAX_VALUE, -1L) returns 1, where
     * a subtraction would wrap to a negative value.
     */
    public static int compareLongs(long first, long second) {
        if (first < second) {
            return -1;
        }
        if (first == second) {
            return 0;
        }
        return 1;
    }

    public static final bq0 withLayout(bq0 modifier, m20 layout) {
        return modifier.c(new pt1(layout));
    }

    /**
     * Creates the copy through source.c(), then writes source.a(i) into index i of the copy for
     * every i below copy.b(). The element count is taken from the new object rather than from
     * source.
     */
    public static final kb copyVector(kb source) {
        kb copy = source.c();
        int size = copy.b();
        for (int index = 0; index < size; index++) {
            copy.e(source.a(index), index);
        }
        return copy;
    }

    /**
     * Remembers one tr1 per transition and registers a dh1 effect built with 9, the transition and
     * the animation. When transition.g() is true, it also pushes values derived from the parent's
     * f() into the animation's sr1 data, if present. The same tr1 comes back on every call until
     * the transition argument is reported changed.
     */
    public static final tr1 rememberDeferredAnimation(yr1 transition, qs1 converter, String label, p60 composer, int changed,
            int defaults) {
        // Bit 2 of defaults means the label argument is ignored and "DeferredAnimation" is used
        // instead. Any other defaults value keeps the caller's label, including a null one.
        if ((defaults & 2) != 0) {
            label = "DeferredAnimation";
        }
        boolean transitionChanged = composer.f(transition);
        Object remembered = composer.O();
        be1 empty = qo.a;
        // A new tr1 replaces the stored one whenever composer.f(transition) is true, so passing a
        // different transition object yields a different tr1.
        if (transitionChanged || remembered == empty) {
            remembered = new tr1(transition, converter, label);
            composer.j0(remembered);
        }
        tr1 animation = (tr1) remembered;
        // The non-short-circuit | runs both composer.f(transition) and composer.h(animation) on
        // every call, even when the first already returned true. Writing || instead would skip the
        // second call in that case.
        boolean invalid = composer.f(transition) | composer.h(animation);
        Object effect = composer.O();
        if (invalid || effect == empty) {
            effect = new dh1(9, transition, animation);
            composer.j0(effect);
        }
        ps.c(animation, (s50) effect, composer);
        // When transition.g() is true and animation.b holds an sr1, data.a.g receives three
        // values: data.c.i applied to parent.f().a(), data.c.i applied to parent.f().c(), and
        // data.b.i(parent.f()) cast to l20. With no sr1 present, nothing is pushed on this pass.
        if (transition.g()) {
            sr1 data = (sr1) animation.b.getValue();
            if (data != null) {
                yr1 parent = animation.c;
                data.a.g(data.c.i(parent.f().a()), data.c.i(parent.f().c()), (l20) data.b.i(parent.f()));
            }
        }
        return animation;
    }

    /**
     * Draws into a bitmap cached in the static fields cf.a, cf.b and cf.c and returns that bitmap.
     * The bitmap and its canvas are reused as long as both dimensions are at least 2 *
     * ceil(radius) pixels, and are replaced otherwise. Because the same z6 is returned each time,
     * a later call draws over the bitmap an earlier caller received.
     */
    public static final z6 drawCachedOutline(zh scope, float radius) {
        // The int cast applies to Math.ceil(radius) before the doubling. Radius 10.3 gives ceil
        // 11.0, then 11 * 2 = 22 pixels; a whole radius such as 8.0 gives 16.
        int size = (int) (float) Math.ceil(radius) * 2;
        z6 bitmap = cf.a;
        h4 canvas = cf.b;
        oi drawScope = cf.c;
        // The break leaves the labelled block without allocating when both cached objects exist
        // and the cached bitmap is at least size wide and tall. In every other case the statements
        // below run and replace both cf.a and cf.b.
        cacheCheck: {
            if (bitmap != null && canvas != null) {
                Bitmap cachedBitmap = bitmap.a;
                if (size <= cachedBitmap.getWidth() && size <= cachedBitmap.getHeight()) {
                    break cacheCheck;
                }
            }
            // A new size-by-size bitmap comes from cf.c(size, size, 1), and a fresh h4 gets an
            // android.graphics.Canvas over it, so the cached canvas targets the cached bitmap. The
            // cache only grows: a smaller later radius keeps the larger bitmap.
            bitmap = cf.c(size, size, 1);
            cf.a = bitmap;
            Canvas emptyCanvas = i4.a;
            canvas = new h4();
            canvas.a = new Canvas(iz1.f(bitmap));
            cf.b = canvas;
        }
        // The draw scope is created once and then kept in cf.c, independently of the bitmap cache.
        // A larger radius does not replace it.
        if (drawScope == null) {
            drawScope = new oi();
            cf.c = drawScope;
        }
        // The scope's params object is shared by every call. The code saves its four fields a to
        // d, overwrites them for this drawing, and restores them after the canvas work, leaving
        // the shared scope as it found it.
        ni params = drawScope.a;
        cf0 layoutDirection = scope.a.getLayoutDirection();
        Bitmap targetBitmap = bitmap.a;
        float width = targetBitmap.getWidth();
        float height = targetBitmap.getHeight();
        // Width goes in the upper 32 bits and height in the lower 32, both as raw float bits. The
        // & 0xffffffffL stops a sign-extended height from overwriting the width half. Sizes come
        // from the actual bitmap, so a reused 40-pixel bitmap is described as 40 by 40 even when
        // size is 22.
        long packedSize = (long) Float.floatToRawIntBits(width) << 32 | Float.floatToRawIntBits(height) & 0xffffffffL;
        mu previousDensity = params.a;
        cf0 previousDirection = params.b;
        mi previousCanvas = params.c;
        long previousSize = params.d;
        params.a = scope;
        params.b = layoutDirection;
        params.c = canvas;
        params.d = packedSize;
        // canvas.l() and canvas.i() bracket the three draw calls. The params fields are set before
        // l() and restored only after i(), so all three draw calls see this call's density,
        // direction, canvas and size.
        canvas.l();
        qy.C(drawScope, fl.b, 0L, drawScope.d(), 0.0F, 58);
        long black = bf.k(4278190080L);
        long radiusBits = Float.floatToRawIntBits(radius);
        // Radius is packed into both halves of one long, the same way as packedSize. The second
        // and third draw calls therefore receive a radius-by-radius value, while the first
        // receives drawScope.d().
        qy.C(drawScope, black, 0L, Float.floatToRawIntBits(radius) & 0xffffffffL | radiusBits << 32, 0.0F, 120);
        qy.f0(drawScope, bf.k(4278190080L), radius,
                (long) Float.floatToRawIntBits(radius) << 32 | Float.floatToRawIntBits(radius) & 0xffffffffL, 120);
        canvas.i();
        params.a = previousDensity;
        params.b = previousDirection;
        params.c = previousCanvas;
        params.d = previousSize;
        return bitmap;
    }

    /**
     * Remembers one wr1 per transition, keeps it current through updateAnimation on every call,
     * and registers a dh1 effect built with 10, the transition and the animation. The starting
     * vector comes from converter.a applied to initialValue, and d() is called on it before the
     * wr1 is built.
     */
    public static final wr1 rememberTransitionAnimation(yr1 transition, Object target, Object initialValue, l20 spec,
            qs1 converter, p60 composer, int changed) {
        boolean transitionChanged = composer.f(transition);
        Object remembered = composer.O();
        be1 empty = qo.a;
        if (transitionChanged || remembered == empty) {
            // The observer is read before the swap and is null when t61.h() returns null. Creation
            // runs between t61.r(snapshot) and the finally block's t61.x(snapshot, previous,
            // readObserver). An exception from the converter or the wr1 constructor therefore
            // still reaches t61.x before it propagates, and the slot is not written.
            uh1 snapshot = t61.h();
            s50 readObserver = snapshot != null ? snapshot.e() : null;
            uh1 previous = t61.r(snapshot);
            try {
                kb vector = (kb) converter.a.i(initialValue);
                vector.d();
                remembered = new wr1(transition, target, vector, converter);
            } finally {
                t61.x(snapshot, previous, readObserver);
            }
            composer.j0(remembered);
        }
        wr1 animation = (wr1) remembered;
        // updateAnimation runs on every call, not only when the wr1 was created. It receives
        // changed 0, so bits 0x200, 0x1000 and 0x8000 are clear and it asks composer.f about each
        // of its five arguments itself.
        updateAnimation(transition, animation, target, initialValue, spec, composer, 0);
        // Same non-short-circuit pattern as rememberDeferredAnimation, but this one uses
        // composer.f on the animation rather than composer.h.
        boolean invalid = composer.f(transition) | composer.f(animation);
        Object effect = composer.O();
        if (invalid || effect == empty) {
            effect = new dh1(10, transition, animation);
            composer.j0(effect);
        }
        ps.c(animation, (s50) effect, composer);
        return animation;
    }

    /**
     * Walks a singly linked chain of ud1 segments from start and returns the first one whose d
     * field is at least id and whose c() is false. If the chain ends first, it appends segments
     * made by factory until one qualifies. The next link is read and written through
     * sun.misc.Unsafe at offset kp.a, and new segments are installed by compare-and-swap from
     * null, so several threads can extend the chain at once. Meeting CLOSED in a next link returns
     * CLOSED instead of a segment.
     */
    public static final Object findSegment(ud1 start, long id, w50 factory) {
        while (true) {
            ud1 current = start;
            while (true) {
                // Two kinds of segment are passed over: one with d below id, and one with d at or
                // above id whose c() is true. In both cases the walk continues through that
                // segment's next link.
                if (current.d >= id && !current.c()) {
                    return current;
                }
                // getObjectVolatile makes each read of the link see a segment that another thread
                // installed with a successful compare-and-swap.
                Object next = fd.a.getObjectVolatile(current, kp.a);
                g00 closed = SignupUiKt.CLOSED;
                if (next == closed) {
                    return closed;
                }
                // A non-null next restarts the outer loop from that segment. The break leaves only
                // the inner loop, whose first statement then sets current to the new start.
                start = (ud1) (kp) next;
                if (start != null) {
                    break;
                }
                // The new segment gets id current.d + 1 and current as its second argument, so ids
                // along the chain grow by one per appended segment. If the tail has d 7 and id is
                // 9, the walk appends 8 and then 9 before returning, provided c() is false on the
                // new segments.
                ud1 created = (ud1) factory.g(current.d + 1L, current);
                Unsafe unsafe;
                long offset;
                do {
                    unsafe = fd.a;
                    offset = kp.a;
                    // When the compare-and-swap wins, current's link now points at created. If
                    // current.c() is true at that moment, current.d() is called before the walk
                    // moves on to created.
                    if (unsafe.compareAndSwapObject(current, offset, null, created)) {
                        if (current.c()) {
                            current.d();
                        }
                        current = created;
                        break;
                    }
                } while (unsafe.getObjectVolatile(current, offset) == null);
            }
        }
    }

    /**
     * Squeezes out DELETED slots in place and keeps the order of the surviving keys and values.
     * Example: keys [1, 2, 3] and values [x, DELETED, z] with size 3. Index 2 moves to position 1
     * and values[2] becomes null, giving keys [1, 3, 3], values [x, z, null] and size 2. Keys past
     * the new size keep their old contents.
     */
    public static final void compactSparse(yi1 array) {
        int size = array.d;
        int[] keys = array.b;
        Object[] values = array.c;
        int target = 0;
        for (int index = 0; index < size; index++) {
            Object value = values[index];
            if (value != DELETED) {
                // Entries already in place are not rewritten. The vacated value slot is set to
                // null so the array no longer refers to a moved value.
                if (index != target) {
                    keys[target] = keys[index];
                    values[target] = value;
                    values[index] = null;
                }
                target++;
            }
        }
        // Clears array.a and sets array.d to the number of kept entries. sparseGet passes this
        // count to sn0.k, so the stale keys beyond it are not part of the range it hands over.
        array.a = false;
        array.d = target;
    }

    /**
     * True only when two conditions hold. First, the configuration's value for af1.s must not
     * equal e3.E, as judged by the null-safe areEqual. Second, config.b must report pe1.g or
     * pe1.h. A missing value counts as unequal to e3.E unless e3.E itself is null.
     */
    public static final boolean hasSemanticsFlag(qe1 node) {
        cf1 key = af1.s;
        cs0 config = node.a;
        Object value = config.g(key);
        return !areEqual(value == null ? null : value, e3.E) && (config.b(pe1.g) || config.b(pe1.h));
    }

    public static final bq0 createNode(rh0 state, qg handler, kz0 config) {
        return new nh0(state, handler, config);
    }

    public static final bq0 withCallback(bq0 modifier, s50 callback) {
        return modifier.c(new tp(callback));
    }

    public static final bq0 withObserver(bq0 modifier, s50 observer) {
        return modifier.c(new ux0(observer));
    }

    /**
     * Remembers one yr1 for state and drives it from the state: a td1 through a launched object
     * keyed by its current and target values, any other state through transition.a with state.h().
     * It then registers a zr1 with index 0 for the transition. The yr1 is built with no parent and
     * the given label, inside the same snapshot swap-and-restore block as
     * rememberTransitionAnimation.
     */
    public static final yr1 rememberTransition(ho state, String label, p60 composer, int changed) {
        // stateDirty is the state slot of changed (bits 0xe) XOR 6. Values above 4 leave the
        // decision to composer.f(state), and (changed & 6) == 4 counts as changed without asking.
        // For changed = 0, stateDirty is 6 and composer.f decides. For changed = 2, stateDirty is
        // 4 and the stored transition is kept.
        int stateDirty = changed & 0xe ^ 6;
        int invalid = stateDirty > 4 && composer.f(state) || (changed & 6) == 4 ? 1 : 0;
        Object remembered = composer.O();
        be1 empty = qo.a;
        if (invalid != 0 || remembered == empty) {
            uh1 snapshot = t61.h();
            s50 readObserver;
            if (snapshot != null) {
                readObserver = snapshot.e();
            } else {
                readObserver = null;
            }
            uh1 previous = t61.r(snapshot);
            yr1 created;
            try {
                created = new yr1(state, null, label);
            } finally {
                t61.x(snapshot, previous, readObserver);
            }
            composer.j0(created);
            remembered = created;
        }
        yr1 transition = (yr1) remembered;
        // A td1 state gets a scope from ps.k stored once, a dh1 effect built with 7, the state and
        // the scope, and an f object passed to ps.f. Any other state goes to transition.a through
        // state.h(). Each branch opens with its own composer.Z key and ends with
        // composer.p(false).
        if (state instanceof td1) {
            composer.Z(-1357398105);
            Object rememberedScope = composer.O();
            if (rememberedScope == empty) {
                rememberedScope = ps.k(composer);
                composer.j0(rememberedScope);
            }
            yr scope = (yr) rememberedScope;
            // composer.h(scope) runs on every call because of the non-short-circuit |. The state
            // part repeats the short-circuit rule from the creation check above.
            boolean scopeInvalid = composer.h(scope) | (stateDirty > 4 && composer.f(state) || (changed & 6) == 4);
            Object effect = composer.O();
            if (scopeInvalid || effect == empty) {
                effect = new dh1(7, state, scope);
                composer.j0(effect);
            }
            ps.c(scope, (s50) effect, composer);
            td1 seekable = (td1) state;
            Object current = seekable.c.getValue();
            Object target = seekable.b.getValue();
            // keyInvalid is the creation condition written in negated form. By De Morgan it is 1
            // when stateDirty > 4 and composer.f(state) is true, or when (changed & 6) == 4.
            int keyInvalid = (stateDirty <= 4 || !composer.f(state)) && (changed & 6) != 4 ? 0 : 1;
            Object launched = composer.O();
            if (keyInvalid != 0 || launched == empty) {
                launched = new f(state, null, 23);
                composer.j0(launched);
            }
            // ps.f receives the td1's value from c, its value from b and the remembered f object.
            // The two values are read fresh on every call, even when the f object is reused.
            ps.f(current, target, (w50) launched, composer);
            composer.p(false);
        } else {
            composer.Z(-1356407283);
            transition.a(state.h(), composer, 0);
            composer.p(false);
        }
        // The zr1 is rebuilt only when composer.f(transition) is true or its slot still holds the
        // sentinel. It is then passed to ps.c with the transition.
        boolean transitionChanged = composer.f(transition);
        Object disposer = composer.O();
        if (transitionChanged || disposer == empty) {
            disposer = new zr1(transition, 0);
            composer.j0(disposer);
        }
        ps.c(transition, (s50) disposer, composer);
        return transition;
    }

    /**
     * Resumes continuation with result. Anything other than a qv is resumed directly through
     * h(result). A qv first has its result turned into a state object. It is then handed to its
     * dispatcher, queued on the event loop from gq1.a(), or run on this thread, depending on the
     * dispatcher's answer and the loop's counter c.
     */
    public static final void resumeDispatched(pq continuation, Object result) {
        if (continuation instanceof qv) {
            qv dispatched = (qv) continuation;
            rr dispatcher = dispatched.d;
            qq delegate = dispatched.e;
            // When g91.a(result) returns null, result itself becomes the state. A non-null
            // throwable is wrapped in new nm(failure, false), so the stored state carries that
            // throwable instead of the raw result.
            Throwable failure = g91.a(result);
            Object state;
            if (failure == null) {
                state = result;
            } else {
                state = new nm(failure, false);
            }
            // When safeIsDispatchNeeded returns true, the state goes into dispatched.f,
            // dispatched.c is set to 1, and the qv itself is passed as the Runnable. Both fields
            // are written before safeDispatch is called, so they are already set when the
            // dispatcher receives the runnable.
            if (safeIsDispatchNeeded(dispatcher, delegate.e())) {
                dispatched.f = state;
                dispatched.c = 1;
                safeDispatch(dispatcher, delegate.e(), dispatched);
                return;
            }
            o10 eventLoop = gq1.a();
            // A counter of at least 4294967296L (1L << 32) hands the qv to eventLoop.l, with the
            // same two fields set as on the dispatch path. Below that value the code runs the
            // resumption on this thread.
            if (eventLoop.c >= 4294967296L) {
                dispatched.f = state;
                dispatched.c = 1;
                eventLoop.l(dispatched);
            } else {
                // eventLoop.p(true) opens the inline run, and every exit from this branch passes
                // through eventLoop.j(true). This covers the normal end, a throwable handled by
                // dispatched.i, and a throwable from dispatched.i itself, which calls j(true)
                // before rethrowing.
                eventLoop.p(true);
                try {
                    // If the context holds a td0 under e3.T whose b() is false, the qv is resumed
                    // through dispatched.h with s51.j(job.n()), and result is not delivered. A
                    // missing td0, or one whose b() is true, lets result through to the delegate.
                    td0 job = (td0) delegate.e().k(e3.T);
                    if (job != null && !job.b()) {
                        dispatched.h(s51.j(job.n()));
                    } else {
                        // ps.J and ps.B bracket delegate.h(result). The value ps.J returns is
                        // handed back to ps.B in finally, unless kf.T returned an lt1 whose j0()
                        // is false. When ps.J returns the ps.i0 marker, kf.T is not called,
                        // undispatched stays null, and ps.B still runs.
                        Object countOrElement = dispatched.g;
                        pr context = delegate.e();
                        Object oldValue = ps.J(context, countOrElement);
                        lt1 undispatched;
                        if (oldValue != ps.i0) {
                            undispatched = kf.T(delegate, context, oldValue);
                        } else {
                            undispatched = null;
                        }
                        try {
                            delegate.h(result);
                        } finally {
                            if (undispatched == null || undispatched.j0()) {
                                ps.B(context, oldValue);
                            }
                        }
                    }
                    // After the resumption, eventLoop.u() is called repeatedly until it returns
                    // false; only then does control reach j(true).
                    while (eventLoop.u()) {}
                } catch (Throwable error) {
                    try {
                        dispatched.i(error);
                    } catch (Throwable inner) {
                        eventLoop.j(true);
                        throw inner;
                    }
                }
                eventLoop.j(true);
            }
            return;
        }
        // Continuations that are not qv instances bypass the dispatcher and the event loop and
        // receive result exactly as passed, with no nm wrapping.
        continuation.h(result);
    }

    /**
     * Calls dispatcher.e(context, runnable) and wraps any throwable it raises in a pv carrying the
     * original error, the dispatcher and the context. The outer catch sees only that pv and
     * rethrows it unchanged through rethrowUnchecked. Callers therefore get a pv rather than the
     * raw error, and a normal return from dispatcher.e returns normally.
     */
    public static final void safeDispatch(rr dispatcher, pr context, Runnable runnable) {
        try {
            try {
                dispatcher.e(context, runnable);
                return;
            } catch (Throwable error) {
                throw new pv(error, dispatcher, context);
            }
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    /**
     * Same wrapping as safeDispatch, around dispatcher.f(context). A throwable from the query
     * surfaces as a pv holding the error, dispatcher and context, and a normal answer is returned
     * as it is.
     */
    public static final boolean safeIsDispatchNeeded(rr dispatcher, pr context) {
        try {
            try {
                return dispatcher.f(context);
            } catch (Throwable error) {
                throw new pv(error, dispatcher, context);
            }
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    // Drops the stack frames up to and including the last one of the given class.
    public static void trimStackTrace(RuntimeException exception, String className) {
        StackTraceElement[] stackTrace = exception.getStackTrace();
        int length = stackTrace.length;
        // last starts at -1, so a trace with no frame from className is kept whole: the increment
        // turns -1 into 0 and the copy covers every frame. The loop does not stop at the first
        // match, so the last matching frame wins. With frames [A, S, S, B] and S matching, last
        // ends at 2 and the copy keeps only [B].
        int last = -1;
        for (int index = 0; index < length; index++) {
            if (className.equals(stackTrace[index].getClassName())) {
                last = index;
            }
        }
        last++;
        exception.setStackTrace(Arrays.copyOfRange(stackTrace, last, length));
    }

    public static final bq0 stateModifier(ho1 state) {
        return new wm1(state);
    }

    /**
     * g2.h builds the message from the fixed prefix, propertyName and the fixed suffix, and the
     * message is wrapped in an om. The trace is trimmed with this class's own name, so it starts
     * at the frame after the last frame from this class. The method always ends by throwing.
     */
    public static void throwUninitialized(String propertyName) {
        String message = g2.h("lateinit property ", propertyName, " has not been initialized");
        om error = new om(message);
        trimStackTrace(error, SignupUiKt.class.getName());
        throw error;
    }

    /**
     * Copies collection into a new Object array sized from collection.size(), but trusts the
     * iterator over the reported size. Fewer elements shrink the array to the count actually seen,
     * and more elements grow it. An empty collection, or one whose iterator is empty from the
     * start, returns the shared EMPTY_ARRAY.
     */
    public static final Object[] collectionToArray(Collection collection) {
        int size = collection.size();
        Object[] empty = SignupUiKt.EMPTY_ARRAY;
        if (size == 0) {
            return empty;
        }
        Iterator iterator = collection.iterator();
        // size() can be positive while the iterator yields nothing; that case also returns
        // EMPTY_ARRAY rather than an array of nulls.
        if (!iterator.hasNext()) {
            return empty;
        }
        Object[] result = new Object[size];
        int index = 0;
        while (true) {
            int next = index + 1;
            result[index] = iterator.next();
            // next is the number of elements written so far. When it reaches the array length the
            // array is full, and the iterator decides between returning the array as is and
            // growing it.
            if (next >= result.length) {
                if (!iterator.hasNext()) {
                    return result;
                }
                // The collection yielded more than its size reported: grow by half.
                int grown = next * 3 + 1 >>> 1;
                // For next = 4 the new length is (4 * 3 + 1) >>> 1 = 6. The multiplication can
                // overflow int: for next = 1,500,000,000, the value 4,500,000,001 wraps to
                // 205,032,705 and the shift gives 102,516,352. That is not above next, so the
                // length is capped at 2147483645. An array that is already that long throws
                // OutOfMemoryError instead.
                if (grown <= next) {
                    grown = 2147483645;
                    if (next >= 2147483645) {
                        throw new OutOfMemoryError();
                    }
                }
                result = Arrays.copyOf(result, grown);
            } else if (!iterator.hasNext()) {
                // The iterator ended before the array was full, so the array is cut to the next
                // elements actually written. Callers get no trailing null entries from a
                // collection that reported too large a size.
                return Arrays.copyOf(result, next);
            }
            index = next;
        }
    }

    /**
     * Follows the Collection.toArray(T[]) convention for the given array. When the reported size
     * fits, array itself is filled and returned, with a null written just after the last element
     * if room remains. Otherwise a new array of array's component type is created by reflection.
     * Growing and shrinking when the iterator disagrees with size() work as in collectionToArray.
     */
    public static final Object[] collectionToTypedArray(Collection collection, Object[] array) {
        int size = collection.size();
        int index = 0;
        // For an empty collection, array[0] is set to null when array has any length, and array is
        // returned. A zero-length array comes back untouched.
        if (size == 0) {
            if (array.length > 0) {
                array[0] = null;
                return array;
            }
        } else {
            Iterator iterator = collection.iterator();
            if (iterator.hasNext()) {
                Object[] result;
                // size() is compared with array.length only once. An array of length 3 is filled
                // in place for a collection reporting 3 elements, while one reporting 4 gets a
                // fresh array of length 4.
                if (size <= array.length) {
                    result = array;
                } else {
                    Object created = Array.newInstance(array.getClass().getComponentType(), size);
                    result = (Object[]) created;
                }
                while (true) {
                    int next = index + 1;
                    result[index] = iterator.next();
                    if (next >= result.length) {
                        if (!iterator.hasNext()) {
                            return result;
                        }
                        int grown = next * 3 + 1 >>> 1;
                        if (grown <= next) {
                            grown = 2147483645;
                            if (next >= 2147483645) {
                                throw new OutOfMemoryError();
                            }
                        }
                        result = Arrays.copyOf(result, grown);
                    } else if (!iterator.hasNext()) {
                        // The null marker is written only into the caller's array. A grown or
                        // freshly created array is instead trimmed with Arrays.copyOf to the
                        // elements written. For array length 5 and two elements, array[2] becomes
                        // null and entries 3 and 4 keep their old contents.
                        if (result == array) {
                            array[next] = null;
                            return array;
                        }
                        return Arrays.copyOf(result, next);
                    }
                    index = next;
                }
            }
            // size() was positive but the iterator had nothing, so array is handled like an empty
            // collection's result: null at index 0 if it has any length.
            if (array.length > 0) {
                array[0] = null;
            }
        }
        return array;
    }

    /**
     * Builds a full-size column on the theme's n color with a top bar whose title is an escaped
     * string. Below it comes a second column holding a 72-size box with an escaped character, a
     * name line, a version line, a section card whose content wraps onCheckUpdate in an og0 of
     * index 3, and two footer text lines. onBack goes only to the top bar.
     */
    public static final void aboutScreen(h50 onBack, s50 onCheckUpdate, p60 composer, int changed) {
        composer.a0(865139924);
        // Each callback fills its own three-bit slot: onBack takes 4 or 2 and onCheckUpdate 32 or
        // 16, chosen by composer.h. The values are ORed onto changed, so bits the caller already
        // set stay set.
        int dirty = changed | (composer.h(onBack) ? 4 : 2) | (composer.h(onCheckUpdate) ? 32 : 16);
        // (dirty & 0x13) != 18 is false only when the 1 bit is clear and both the 2 and 16 bits
        // are set. That result and dirty & 1 go to composer.R; when it refuses, the else branch
        // calls composer.U() and nothing is built.
        if (composer.R(dirty & 1, (dirty & 0x13) != 18)) {
            h20 fullSize = kh1.b;
            bz colors = nl.a;
            long background = ((ll) composer.j(colors)).n;
            e90 shape = iz1.I;
            bq0 modifier1 = iz1.h(fullSize, background, shape);
            // Each node here follows the same sequence: a measure policy, the key hash from
            // composer.T, composer.l(), the modifier materialized by uf.K, and composer.c0(). Then
            // comes composer.k() or composer.m0() depending on composer.S, and finally t61.z with
            // e3.B, e3.A, e3.C and e3.z in that order. Later nodes pass the key hash through g2.p
            // instead of t61.z plus t61.u.
            wl columnPolicy1 = ul.a(e3.r, composer, 0);
            int keyHash1 = Long.hashCode(composer.T);
            l21 locals1 = composer.l();
            bq0 materialized1 = uf.K(composer, modifier1);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            pn setMeasurePolicy = e3.B;
            t61.z(setMeasurePolicy, composer, columnPolicy1);
            pn setLocals = e3.A;
            t61.z(setLocals, composer, locals1);
            pn setKeyHash = e3.C;
            t61.z(setKeyHash, composer, keyHash1);
            t61.u(composer);
            pn setModifier = e3.z;
            t61.z(setModifier, composer, materialized1);
            // dirty << 3 & 0x70 moves onBack's slot from bits 0xe into bits 0x70, the slot topBar
            // reads for its onBack, and | 6 fills topBar's title slot. With onBack's slot at 4: 4
            // << 3 = 32, & 0x70 keeps 32, and | 6 gives 38.
            topBar("\u5173\u4e8e", onBack, composer, dirty << 3 & 0x70 | 6);
            bq0 modifier2 = rs1.F(rs1.H(fullSize, rs1.G(composer), true), 0.0F, 24.0F, 0.0F, 32.0F, 5);
            wl columnPolicy2 = ul.a(e3.s, composer, 48);
            int keyHash2 = Long.hashCode(composer.T);
            l21 locals2 = composer.l();
            bq0 materialized2 = uf.K(composer, modifier2);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            t61.z(setMeasurePolicy, composer, columnPolicy2);
            t61.z(setLocals, composer, locals2);
            g2.p(keyHash2, composer, setKeyHash, composer);
            t61.z(setModifier, composer, materialized2);
            yp0 base = yp0.a;
            bq0 modifier3 = iz1.h(kf.m(kh1.h(base, 72.0F), ia1.a(18.0F)), hl.c, shape);
            zn0 boxPolicy = lg.c(e3.f, false);
            int keyHash3 = Long.hashCode(composer.T);
            l21 locals3 = composer.l();
            bq0 materialized3 = uf.K(composer, modifier3);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            t61.z(setMeasurePolicy, composer, boxPolicy);
            t61.z(setLocals, composer, locals3);
            g2.p(keyHash3, composer, setKeyHash, composer);
            t61.z(setModifier, composer, materialized3);
            long logoSize = t61.l(30);
            z40 bold = z40.f;
            // In this class, ip1.b calls with a font weight and no modifier pass 262058 as their
            // last number, while calls with neither pass 262122. The number travels with which
            // arguments are supplied.
            ip1.b("\u7275", null, hl.b, logoSize, bold, 0L, null, 0L, 0, false, 0, 0, null, composer, 1597446, 0, 262058);
            g2.s(composer, true, base, 12.0F, composer);
            long nameSize = t61.l(17);
            ip1.b("Date", null, ((ll) composer.j(colors)).q, nameSize, bold, 0L, null, 0L, 0, false, 0, 0, null, composer,
                    1597446, 0, 262058);
            long versionSize = g2.b(base, 4.0F, composer, 12);
            long gray = hl.p;
            ip1.b("\u7248\u672c 1.0.4", null, gray, versionSize, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24576, 0,
                    262122);
            d71.c(composer, kh1.e(base, 28.0F));
            // The card content is built by qh.M from a fixed key and an og0 holding onCheckUpdate
            // with index 3. The card receives changed 6, which every sectionCard caller here
            // passes.
            sectionCard(qh.M(1127379292, new og0(onCheckUpdate, 3), composer), composer, 6);
            ip1.b("\u8fd0\u8425\u4e3b\u4f53\uff1aExample Ltd.", null, gray, g2.b(base, 20.0F, composer, 11), null, 0L, null, 0L,
                    0, false, 0, 0, null, composer, 24576, 0, 262122);
            ip1.b("\u5ba2\u670d\u90ae\u7bb1\uff1asupport@app.example", null, gray, g2.b(base, 4.0F, composer, 11), null, 0L, null,
                    0L, 0, false, 0, 0, null, composer, 24576, 0, 262122);
            composer.p(true);
            composer.p(true);
        } else {
            composer.U();
        }
        // composer.t() can return null, in which case nothing is stored. Otherwise scope.d gets a
        // no0 holding both callbacks, the original changed value rather than dirty, and 6.
        i71 scope = composer.t();
        if (scope != null) {
            scope.d = new no0(onBack, onCheckUpdate, changed, 6);
        }
    }

    public static final Object unwrapBoxed(Object value) {
        ea0 boxed;
        if (value instanceof ea0) {
            boxed = (ea0) value;
        } else {
            boxed = null;
        }
        return boxed != null ? boxed.a : value;
    }

    /**
     * Same outer layout as aboutScreen, with an escaped title. The inner column holds a section
     * card whose content wraps onOpenAccountInfo in an ec of index 10, a second card wrapping
     * onOpenSecurityOption in an og0 of index 2, and a 48-high box whose modifier carries
     * onCancelAccount through ed0.i. The box holds an escaped label, and an escaped hint follows
     * it, centred by an x80 over e3.s.
     */
    public static final void accountSecurityScreen(h50 onBack, h50 onCancelAccount, h50 onOpenAccountInfo,
            s50 onOpenSecurityOption, p60 composer, int changed) {
        composer.a0(1501866476);
        // Four callback slots in declaration order: 4/2, 32/16, 256/128 and 2048/1024, each chosen
        // by composer.h.
        int dirty = changed | (composer.h(onBack) ? 4 : 2) | (composer.h(onCancelAccount) ? 32 : 16)
                | (composer.h(onOpenAccountInfo) ? 256 : 128) | (composer.h(onOpenSecurityOption) ? 2048 : 1024);
        // 0x493 picks the 1 bit plus the lowest bit of each of the four slots (2, 16, 128, 1024).
        // It equals 1170 + 1, so the check is false only when all four of those bits are set and
        // the 1 bit is clear.
        if (composer.R(dirty & 1, (dirty & 0x493) != 1170)) {
            h20 fullSize = kh1.b;
            bz colors = nl.a;
            long background = ((ll) composer.j(colors)).n;
            e90 shape = iz1.I;
            bq0 modifier1 = iz1.h(fullSize, background, shape);
            ff top = e3.r;
            wl columnPolicy1 = ul.a(top, composer, 0);
            int keyHash1 = Long.hashCode(composer.T);
            l21 locals1 = composer.l();
            bq0 materialized1 = uf.K(composer, modifier1);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            pn setMeasurePolicy = e3.B;
            t61.z(setMeasurePolicy, composer, columnPolicy1);
            pn setLocals = e3.A;
            t61.z(setLocals, composer, locals1);
            pn setKeyHash = e3.C;
            t61.z(setKeyHash, composer, keyHash1);
            t61.u(composer);
            pn setModifier = e3.z;
            t61.z(setModifier, composer, materialized1);
            topBar("\u8d26\u53f7\u4e0e\u5b89\u5168", onBack, composer, dirty << 3 & 0x70 | 6);
            bq0 modifier2 = rs1.F(rs1.H(fullSize, rs1.G(composer), true), 0.0F, 14.0F, 0.0F, 32.0F, 5);
            wl columnPolicy2 = ul.a(top, composer, 0);
            int keyHash2 = Long.hashCode(composer.T);
            l21 locals2 = composer.l();
            bq0 materialized2 = uf.K(composer, modifier2);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            t61.z(setMeasurePolicy, composer, columnPolicy2);
            t61.z(setLocals, composer, locals2);
            g2.p(keyHash2, composer, setKeyHash, composer);
            t61.z(setModifier, composer, materialized2);
            sectionCard(qh.M(-1345486732, new ec(onOpenAccountInfo, 10), composer), composer, 6);
            yp0 base = yp0.a;
            d71.c(composer, kh1.e(base, 14.0F));
            sectionCard(qh.M(1343141611, new og0(onOpenSecurityOption, 2), composer), composer, 6);
            d71.c(composer, kh1.e(base, 28.0F));
            bq0 modifier3 = ed0.i(iz1.h(kf.m(rs1.D(kh1.e(kh1.a, 48.0F), 16.0F, 0.0F, 2), ia1.a(12.0F)),
                    ((ll) composer.j(colors)).p, shape), false, null, onCancelAccount, 15);
            zn0 boxPolicy = lg.c(e3.f, false);
            int keyHash3 = Long.hashCode(composer.T);
            l21 locals3 = composer.l();
            bq0 materialized3 = uf.K(composer, modifier3);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            t61.z(setMeasurePolicy, composer, boxPolicy);
            t61.z(setLocals, composer, locals3);
            g2.p(keyHash3, composer, setKeyHash, composer);
            t61.z(setModifier, composer, materialized3);
            long labelSize = t61.l(14);
            ip1.b("\u6ce8\u9500\u8d26\u53f7", null, ((ll) composer.j(colors)).w, labelSize, z40.d, 0L, null, 0L, 0, false, 0, 0,
                    null, composer, 1597446, 0, 262058);
            g2.s(composer, true, base, 10.0F, composer);
            long hintSize = t61.l(11);
            long gray = hl.p;
            ff centerHorizontally = e3.s;
            ip1.b("\u6ce8\u9500\u4e3a\u4e0d\u53ef\u9006\u64cd\u4f5c\uff0c\u8bf7\u8c28\u614e\u64cd\u4f5c",
                    new x80(centerHorizontally), gray, hintSize, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24582, 0,
                    262120);
            composer.p(true);
            composer.p(true);
        } else {
            composer.U();
        }
        i71 scope = composer.t();
        if (scope != null) {
            scope.d = new mj(onBack, onCancelAccount, onOpenAccountInfo, onOpenSecurityOption, changed, 5);
        }
    }

    /**
     * Remembers one yr1 built around a js0 of the first state passed, and drives it with the
     * current state on every call through transition.a. Creation depends only on the qo.a
     * sentinel, so the stored transition is never rebuilt when state changes.
     */
    public static final yr1 rememberInputStateTransition(Enum state, p60 composer, int changed, int defaults) {
        // Bit 2 of defaults gives a null label; without that bit the label is
        // "TextFieldInputState".
        String label = (defaults & 2) != 0 ? null : "TextFieldInputState";
        Object remembered = composer.O();
        be1 empty = qo.a;
        if (remembered == empty) {
            remembered = new yr1(new js0(state), null, label);
            composer.j0(remembered);
        }
        yr1 transition = (yr1) remembered;
        // The third argument keeps the state slot bits 0xe and bit 8 of changed and adds 0x30. For
        // changed = 4 this is 4 | 0 | 0x30 = 52.
        transition.a(state, composer, changed & 0xe | (changed & 8 | 0x30));
        Object disposer = composer.O();
        // This zr1 uses index 1 and is made once, with no check on the transition, because the
        // transition itself is never replaced.
        if (disposer == empty) {
            disposer = new zr1(transition, 1);
            composer.j0(disposer);
        }
        ps.c(transition, (s50) disposer, composer);
        return transition;
    }

    /**
     * Shows one DateEvent, picked by id from DateEvents.events, with yk.m0 of that list used when
     * no id matches. The screen has a top row with onBack's button, two buttons whose click
     * objects are remembered x1 instances over the share and menu flags, and an m7 menu. Then
     * comes a 200-high header with a gradient, the cover and a badge. The scrolling body shows
     * organizer, title, a z1 card, the count and progress, note, details and an optional signup
     * card, followed by a c2 bottom bar and an optional share sheet.
     */
    public static final void eventDetailScreen(String activityId, h50 onBack, s50 onViewActivity, p60 composer, int changed) {
        composer.a0(1811234183);
        int dirty = changed | (composer.f(activityId) ? 4 : 2) | (composer.h(onBack) ? 32 : 16)
                | (composer.h(onViewActivity) ? 256 : 128);
        if (composer.R(dirty & 1, (dirty & 0x93) != 146)) {
            // The do-while leaves found null when the iterator runs out. Otherwise it stops at the
            // first event whose id equals activityId, so duplicate ids resolve to the earliest one
            // in the list.
            Iterator iterator = DateEvents.events.iterator();
            Object found;
            do {
                if (!iterator.hasNext()) {
                    found = null;
                    break;
                }
                found = iterator.next();
            } while (!((DateEvent) found).id.equals(activityId));
            DateEvent match = (DateEvent) found;
            DateEvent event = match == null ? (DateEvent) yk.m0(DateEvents.events) : match;
            yg1 sheetState = pp0.f(composer);
            Context context = (Context) composer.j(o5.b);
            // Each state below is created once. Its slot is filled only when the read returns
            // qo.a, so later calls keep the first values even if the store changes. The count
            // starts from event.initialSignups, not from SignupStore.
            Object rememberedCount = composer.O();
            be1 empty = qo.a;
            if (rememberedCount == empty) {
                rememberedCount = s51.p(event.initialSignups);
                composer.j0(rememberedCount);
            }
            is0 signupCount = (is0) rememberedCount;
            Object rememberedSignedUp = composer.O();
            if (rememberedSignedUp == empty) {
                rememberedSignedUp = s51.p(SignupStore.isSignedUp(context, activityId));
                composer.j0(rememberedSignedUp);
            }
            is0 signedUp = (is0) rememberedSignedUp;
            Object rememberedRecord = composer.O();
            // The record slot calls SignupStore.load(context) before reading SignupStore.signups,
            // so the lookup sees data just loaded. A missing entry stores null, which hides the
            // signup card further down.
            if (rememberedRecord == empty) {
                LinkedHashMap signupsBeforeLoad = SignupStore.signups;
                SignupStore.load(context);
                rememberedRecord = s51.p((SignupRecord) SignupStore.signups.get(activityId));
                composer.j0(rememberedRecord);
            }
            is0 signupRecord = (is0) rememberedRecord;
            Object rememberedSubmitting = composer.O();
            if (rememberedSubmitting == empty) {
                rememberedSubmitting = s51.p(Boolean.FALSE);
                composer.j0(rememberedSubmitting);
            }
            is0 submitting = (is0) rememberedSubmitting;
            Object rememberedShareVisible = composer.O();
            if (rememberedShareVisible == empty) {
                rememberedShareVisible = s51.p(Boolean.FALSE);
                composer.j0(rememberedShareVisible);
            }
            is0 shareVisible = (is0) rememberedShareVisible;
            Object rememberedScope = composer.O();
            if (rememberedScope == empty) {
                rememberedScope = ps.k(composer);
                composer.j0(rememberedScope);
            }
            yr scope = (yr) rememberedScope;
            // full compares the remembered count with event.capacity: 30 of 30 gives true and 29
            // of 30 gives false. It is recomputed on every pass and handed to the c2 object given
            // to the bottom al1.a call.
            int currentCount = ((Number) signupCount.getValue()).intValue();
            int capacity = event.capacity;
            String organizer = event.organizer;
            boolean full = currentCount >= capacity;
            bq0 modifier1 = iz1.h(kh1.b, uf.v(composer).n, iz1.I);
            ff top = e3.r;
            wl columnPolicy1 = ul.a(top, composer, 0);
            int keyHash1 = Long.hashCode(composer.T);
            l21 locals1 = composer.l();
            bq0 materialized1 = uf.K(composer, modifier1);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            pn setMeasurePolicy = e3.B;
            t61.z(setMeasurePolicy, composer, columnPolicy1);
            pn setLocals = e3.A;
            t61.z(setLocals, composer, locals1);
            pn setKeyHash = e3.C;
            t61.z(setKeyHash, composer, keyHash1);
            t61.u(composer);
            pn setModifier = e3.z;
            t61.z(setModifier, composer, materialized1);
            h20 fullWidth = kh1.a;
            bq0 modifier2 = rs1.C(sn0.U(fullWidth, sn0.A0), 8.0F, 8.0F);
            gf centerVertically = e3.p;
            qc start = sn0.a;
            ma1 rowPolicy1 = la1.a(start, centerVertically, composer, 48);
            int keyHash2 = Long.hashCode(composer.T);
            l21 locals2 = composer.l();
            bq0 materialized2 = uf.K(composer, modifier2);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            t61.z(setMeasurePolicy, composer, rowPolicy1);
            t61.z(setLocals, composer, locals2);
            g2.p(keyHash2, composer, setKeyHash, composer);
            t61.z(setModifier, composer, materialized2);
            // onBack's slot moves down from 0x70 to 0xe through dirty >> 3 & 0xe, ORed with
            // 0x180000 for the button call.
            iz1.b(onBack, null, false, null, null, sn0.f, composer, dirty >> 3 & 0xe | 0x180000, 62);
            bz typography = ft1.a;
            zp1 titleStyle = ((dt1) composer.j(typography)).h;
            long onSurface = uf.v(composer).q;
            ip1.b("\u6d3b\u52a8\u8be6\u60c5", new ig0(1.0F, true), onSurface, 0L, null, 0L, null, 0L, 0, false, 0, 0, titleStyle,
                    composer, 6, 0, 131064);
            Object rememberedMenu = composer.O();
            if (rememberedMenu == empty) {
                rememberedMenu = s51.p(Boolean.FALSE);
                composer.j0(rememberedMenu);
            }
            is0 menuExpanded = (is0) rememberedMenu;
            // The x1 click objects for the share button (index 0), menu open (index 1) and menu
            // close (index 2) are each created once and reused on later calls. They capture the
            // state holders, not their values.
            Object showShare = composer.O();
            if (showShare == empty) {
                showShare = new x1(0, shareVisible);
                composer.j0(showShare);
            }
            iz1.b((h50) showShare, null, false, null, null, sn0.g, composer, 1572870, 62);
            hf topStart = e3.b;
            zn0 boxPolicy1 = lg.c(topStart, false);
            int keyHash3 = Long.hashCode(composer.T);
            l21 locals3 = composer.l();
            yp0 base = yp0.a;
            bq0 materialized3 = uf.K(composer, base);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            t61.z(setMeasurePolicy, composer, boxPolicy1);
            t61.z(setLocals, composer, locals3);
            g2.p(keyHash3, composer, setKeyHash, composer);
            t61.z(setModifier, composer, materialized3);
            Object openMenu = composer.O();
            if (openMenu == empty) {
                openMenu = new x1(1, menuExpanded);
                composer.j0(openMenu);
            }
            iz1.b((h50) openMenu, null, false, null, null, sn0.h, composer, 1572870, 62);
            boolean expanded = (Boolean) menuExpanded.getValue();
            Object closeMenu = composer.O();
            if (closeMenu == empty) {
                closeMenu = new x1(2, menuExpanded);
                composer.j0(closeMenu);
            }
            // The menu's expanded flag is read from menuExpanded on this pass. Its content is a y1
            // holding onViewActivity, the event and the menu state.
            m7.a(expanded, (h50) closeMenu, null, 0L, null, null, null, 0L, 0.0F,
                    qh.M(-1509901748, new y1(onViewActivity, event, menuExpanded), composer), composer, 48);
            composer.p(true);
            composer.p(true);
            bq0 modifier4 = rs1.H(new ig0(1.0F, true), rs1.G(composer), true);
            wl columnPolicy2 = ul.a(top, composer, 0);
            int keyHash4 = Long.hashCode(composer.T);
            l21 locals4 = composer.l();
            bq0 materialized4 = uf.K(composer, modifier4);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            t61.z(setMeasurePolicy, composer, columnPolicy2);
            t61.z(setLocals, composer, locals4);
            g2.p(keyHash4, composer, setKeyHash, composer);
            t61.z(setModifier, composer, materialized4);
            bq0 modifier5 = kh1.e(fullWidth, 200.0F);
            zn0 boxPolicy2 = lg.c(topStart, false);
            int keyHash5 = Long.hashCode(composer.T);
            l21 locals5 = composer.l();
            bq0 materialized5 = uf.K(composer, modifier5);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            t61.z(setMeasurePolicy, composer, boxPolicy2);
            t61.z(setLocals, composer, locals5);
            g2.p(keyHash5, composer, setKeyHash, composer);
            t61.z(setModifier, composer, materialized5);
            bq0 fillModifier = e3.o();
            fl[] gradientColors = new fl[2];
            // The gradient stops come from event.primaryColor and event.secondaryColor in that
            // order, and rh.L of the two-element array gives colorList.
            long primaryColor = event.primaryColor;
            gradientColors[0] = new fl(primaryColor);
            long secondaryColor = event.secondaryColor;
            gradientColors[1] = new fl(secondaryColor);
            List colorList = rh.L(gradientColors);
            lg.a(iz1.g(fillModifier, new xk0(colorList, 9187343241974906880L)), composer, 0);
            p01 cover = qh.F(event.coverRes, composer, 0);
            bq0 coverModifier = kh1.h(e3.k(base, e3.f), 96.0F);
            long white = fl.c;
            n90.b(cover, null, coverModifier, fl.b(0.92F, white), composer, 3128, 0);
            composer.Z(2065691613);
            ha1 badgeShape = ia1.a(6.0F);
            al1.a(rs1.B(e3.k(base, e3.d), 12.0F), badgeShape, white, 0L, 0.0F, 0.0F, qh.M(837234735, new z1(event, 1), composer),
                    composer, 12583296, 120);
            composer.p(false);
            composer.p(true);
            bq0 modifier6 = rs1.B(base, 20.0F);
            wl columnPolicy3 = ul.a(top, composer, 0);
            int keyHash6 = Long.hashCode(composer.T);
            l21 locals6 = composer.l();
            bq0 materialized6 = uf.K(composer, modifier6);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            t61.z(setMeasurePolicy, composer, columnPolicy3);
            t61.z(setLocals, composer, locals6);
            g2.p(keyHash6, composer, setKeyHash, composer);
            t61.z(setModifier, composer, materialized6);
            ma1 rowPolicy2 = la1.a(start, centerVertically, composer, 48);
            int keyHash7 = Long.hashCode(composer.T);
            l21 locals7 = composer.l();
            bq0 materialized7 = uf.K(composer, base);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            t61.z(setMeasurePolicy, composer, rowPolicy2);
            t61.z(setLocals, composer, locals7);
            g2.p(keyHash7, composer, setKeyHash, composer);
            t61.z(setModifier, composer, materialized7);
            if (organizer.length() == 0) {
                pc.f("Char sequence is empty.");
                return;
            }
            im.b(String.valueOf(organizer.charAt(0)), event.primaryColor, 36.0F, null, composer, 384, 8);
            d71.c(composer, kh1.l(base, 10.0F));
            ig0 weight = new ig0(1.0F, true);
            wl columnPolicy4 = ul.a(top, composer, 0);
            int keyHash8 = Long.hashCode(composer.T);
            l21 locals8 = composer.l();
            bq0 materialized8 = uf.K(composer, weight);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            t61.z(setMeasurePolicy, composer, columnPolicy4);
            t61.z(setLocals, composer, locals8);
            g2.p(keyHash8, composer, setKeyHash, composer);
            t61.z(setModifier, composer, materialized8);
            ip1.b(organizer, null, uf.v(composer).q, t61.l(14), z40.e, 0L, null, 0L, 0, false, 0, 0, null, composer, 1597440, 0,
                    262058);
            long gray = hl.p;
            ip1.b("\u4e3b\u529e\u65b9", null, gray, t61.l(12), null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24582, 0,
                    262122);
            composer.p(true);
            composer.Z(560841335);
            im.e(null, composer, 0, 1);
            composer.p(false);
            composer.p(true);
            d71.c(composer, kh1.e(base, 14.0F));
            String title = event.title;
            zp1 bodyStyle = ((dt1) composer.j(typography)).g;
            ip1.b(title, null, uf.v(composer).q, 0L, null, 0L, null, t61.l(26), 0, false, 0, 0, bodyStyle, composer, 0, 48,
                    129018);
            d71.c(composer, kh1.e(base, 14.0F));
            long cardColor = hl.r;
            al1.a(fullWidth, ia1.a(12.0F), cardColor, 0L, 0.0F, 0.0F, qh.M(-62023228, new z1(event, 0), composer), composer,
                    12582918, 120);
            d71.c(composer, kh1.e(base, 16.0F));
            ma1 rowPolicy3 = la1.a(start, centerVertically, composer, 48);
            int keyHash9 = Long.hashCode(composer.T);
            l21 locals9 = composer.l();
            bq0 materialized9 = uf.K(composer, base);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            t61.z(setMeasurePolicy, composer, rowPolicy3);
            t61.z(setLocals, composer, locals9);
            g2.p(keyHash9, composer, setKeyHash, composer);
            t61.z(setModifier, composer, materialized9);
            String headline = event.headline;
            long accent = hl.a;
            ip1.b(headline, null, accent, t61.l(22), z40.f, 0L, null, 0L, 0, false, 0, 0, null, composer, 1597440, 0, 262058);
            d71.c(composer, new ig0(1.0F, true));
            // The counter text joins the current signupCount value, a slash, event.capacity and an
            // escaped suffix, for example "12/30" followed by that suffix. It shows whatever the
            // state holds on this pass.
            ip1.b(((Number) signupCount.getValue()).intValue() + "/" + event.capacity + " \u4eba\u5df2\u62a5\u540d", null, gray,
                    t61.l(12), null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24576, 0, 262122);
            g2.s(composer, true, base, 8.0F, composer);
            // The a2 progress object is rebuilt when composer.h(event) is true. It captures the
            // signupCount holder itself, not a number.
            boolean eventChanged = composer.h(event);
            Object progress = composer.O();
            if (eventChanged || progress == empty) {
                progress = new a2(0, event, signupCount);
                composer.j0(progress);
            }
            h50 progressProvider = (h50) progress;
            bq0 progressModifier = kf.m(kh1.e(fullWidth, 4.0F), ia1.a(2.0F));
            long track = hl.c;
            o61.a(progressProvider, progressModifier, accent, track, 0, 0.0F, null, composer, 0);
            // The note text and the 8-high gap above it appear only for a non-null note. Both
            // branches call composer.Z with their own key and then composer.p(false).
            if (event.note != null) {
                composer.Z(1365302360);
                d71.c(composer, kh1.e(base, 8.0F));
                ip1.b(event.note, null, gray, t61.l(12), null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24576, 0, 262122);
                composer.p(false);
            } else {
                composer.Z(1365549337);
                composer.p(false);
            }
            d71.c(composer, kh1.e(base, 20.0F));
            zp1 sectionStyle = ((dt1) composer.j(typography)).i;
            ip1.b("\u6d3b\u52a8\u8be6\u60c5", null, uf.v(composer).q, 0L, null, 0L, null, 0L, 0, false, 0, 0, sectionStyle,
                    composer, 6, 0, 131066);
            d71.c(composer, kh1.e(base, 8.0F));
            String details = event.details;
            // An empty details string is replaced by an escaped default text; a non-empty one is
            // shown as is, with line height 22.
            ip1.b(details.length() == 0
                    ? "\u66f4\u591a\u6d3b\u52a8\u4fe1\u606f\u5c06\u4e8e\u62a5\u540d\u540e\u901a\u8fc7\u79c1\u4fe1\u53d1\u9001\uff0c\u656c\u8bf7\u671f\u5f85\u3002"
                    : details, null, hl.o, t61.l(14), null, 0L, null, t61.l(22), 0, false, 0, 0, null, composer, 24576, 48,
                    260074);
            // The signup card appears only when signedUp is true and a record is present. A true
            // signedUp with no stored record shows nothing here.
            if ((Boolean) signedUp.getValue() && (SignupRecord) signupRecord.getValue() != null) {
                composer.Z(1366234127);
                d71.c(composer, kh1.e(base, 20.0F));
                al1.a(fullWidth, ia1.a(12.0F), track, 0L, 0.0F, 0.0F, qh.M(-241387114, new b2(0, signupRecord), composer),
                        composer, 12582918, 120);
                composer.p(false);
            } else {
                composer.Z(1367750585);
                composer.p(false);
            }
            d71.c(composer, kh1.e(base, 80.0F));
            composer.p(true);
            composer.p(true);
            // The bottom bar's content is a c2 holding the event, the ps.k scope, the submitting,
            // signedUp, record and count states, context and full. The bar gets elevation-style
            // argument 8 and no modifier or shape.
            al1.a(null, null, uf.v(composer).p, 0L, 0.0F, 8.0F,
                    qh.M(-736562216, new c2(event, scope, submitting, signedUp, signupRecord, signupCount, context, full), composer),
                    composer, 12779520, 91);
            composer.p(true);
            // The share sheet is built only while shareVisible is true. Its dismiss object, an x1
            // of index 4, is created once, and its content is an at0 of index 2 over the event and
            // the flag.
            if ((Boolean) shareVisible.getValue()) {
                composer.Z(817223830);
                Object dismiss = composer.O();
                if (dismiss == empty) {
                    dismiss = new x1(4, shareVisible);
                    composer.j0(dismiss);
                }
                pp0.a((h50) dismiss, null, sheetState, 0.0F, false, null, 0L, 0L, 0L, null, null, null,
                        qh.M(1895239296, new at0(2, event, shareVisible), composer), composer, 6);
                composer.p(false);
            } else {
                composer.Z(817628411);
                composer.p(false);
            }
        } else {
            composer.U();
        }
        i71 recomposeScope = composer.t();
        if (recomposeScope != null) {
            recomposeScope.d = new u51(activityId, onBack, onViewActivity, changed, 2);
        }
    }

    public static final bq0 withInsets(bq0 modifier, uw1 insets) {
        return modifier.c(new ub0(insets));
    }

    /**
     * Records a signup for activity and updates three passed state holders. An existing record is
     * reused unless its status is "cancelled". Otherwise a new record with a six-character code is
     * stored in SignupStore.signups, the whole map is saved to the "date_signup_store"
     * preferences, and the record is passed to sn0.j. In both cases the states are updated and a
     * toast with the record's code is shown.
     */
    public static final void signUp(Context ctx, DateEvent activity, is0 signupCountState, is0 isSignedUpState,
            is0 daysRemainingState, boolean isMinor) {
        LinkedHashMap signupsBeforeLoad = SignupStore.signups;
        String activityId = activity.id;
        // An empty UserSession.phone() is replaced by a fixed fallback identifier, so the seed
        // below never has an empty middle part.
        String userId = UserSession.phone();
        if (userId.length() == 0) {
            userId = "13000000000";
        }
        // load runs before the lookup so the map reflects stored data. The put below goes into the
        // map object held by SignupStore.signups, so other readers of that field see the new
        // record.
        SignupStore.load(ctx);
        LinkedHashMap signups = SignupStore.signups;
        SignupRecord record = (SignupRecord) signups.get(activityId);
        // A record with any status other than "cancelled", such as "pending", is kept as is: no
        // new code is generated, saved or sent to sn0.j. The states are still updated, and the
        // toast shows the existing code.
        if (record == null || record.status.equals("cancelled")) {
            long currentTimeMillis = System.currentTimeMillis();
            // The seed joins activity id, user id and the current time in milliseconds with
            // colons. The same pair signing up at different moments therefore gets different seeds
            // and, almost always, different codes.
            String seed = new StringBuilder(activityId).append(":").append(userId).append(":").append(currentTimeMillis)
                    .toString();
            int length = seed.length();
            // The six-character code is derived from a 31-bit djb2-style hash of the seed.
            long hash = 5381L;
            for (int i = 0; i < length; i++) {
                // Each step computes hash * 33 + character, since (hash << 5) + hash is 33 * hash,
                // and keeps the low 31 bits because & binds after the additions. For a
                // one-character seed "a": 5381 * 33 + 97 = 177670.
                hash = 0x7fffffffL & (hash << 5) + hash + seed.charAt(i);
            }
            StringBuilder builder = new StringBuilder();
            // Six base-32 digits are taken from the low end of hash and mapped into the
            // 32-character alphabet, which leaves out I, O, 0 and 1. Continuing 177670: 177670 %
            // 32 = 6 gives G, 5552 % 32 = 16 gives S, 173 % 32 = 13 gives P, 5 gives F, then 0
            // twice gives A and A, so the code is GSPFAA. Six digits cover 30 bits, so the top bit
            // of the 31-bit hash never affects the code.
            for (int i = 0; i < 6; i++) {
                builder.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt((int) (hash % 32L)));
                hash /= 32L;
            }
            // The stored code is "DATE-" followed by the six characters. The record is created
            // with the current time, isMinor in its fourth position and status "pending".
            record = new SignupRecord(activityId, "DATE-" + builder, System.currentTimeMillis(), isMinor, "pending");
            signups.put(activityId, record);
            // The whole map, not just the new record, is written as one JSON object keyed by
            // activity id, with code, signedAt, paid and status for each entry. Each save
            // therefore replaces the previous stored string. Any exception while building or
            // saving is caught and ignored, and the in-memory map keeps the new record either way.
            try {
                JSONObject object = new JSONObject();
                for (Map.Entry entry : (Set<Map.Entry>) signups.entrySet()) {
                    String key = (String) entry.getKey();
                    SignupRecord value = (SignupRecord) entry.getValue();
                    object.put(key,
                            new JSONObject().put("code", value.code).put("signedAt", value.signedAt).put("paid", value.paid)
                            .put("status", value.status));
                }
                // Mode 0 is Context.MODE_PRIVATE, and apply() writes the preference in the
                // background without reporting failure to this code.
                ctx.getSharedPreferences("date_signup_store", 0).edit().putString("signups", object.toString()).apply();
            } catch (Exception e) {}
            // sn0.j receives the activity id, user id, new code and isMinor. An exception from it
            // is swallowed, so the state updates and the toast below still run.
            try {
                sn0.j(activityId, userId, record.code, isMinor);
            } catch (Exception e) {}
        }
        signupCountState.setValue(record);
        isSignedUpState.setValue(Boolean.TRUE);
        // The third state is raised by one and capped at activity.capacity. With capacity 30, a
        // value of 29 becomes 30, and 30 stays 30 rather than becoming 31.
        int next = ((Number) daysRemainingState.getValue()).intValue() + 1;
        int capacity = activity.capacity;
        daysRemainingState.setValue(next > capacity ? capacity : next);
        // Duration 1 is Toast.LENGTH_LONG. The message embeds record.code, whether the code is new
        // or reused.
        Toast.makeText(ctx,
                "\u62a5\u540d\u6210\u529f\uff01\u6838\u9500\u7801 " + record.code
                + " \u5df2\u751f\u6210\uff0c\u53ef\u5728\u300c\u6211\u7684\u62a5\u540d\u300d\u67e5\u770b", 1).show();
    }

    /**
     * Shows an escaped placeholder when the remembered list is empty. Otherwise it lists the
     * blocked users, each in a bf.f card whose content is an at0 of index 7 over the user and the
     * list state.
     */
    public static final void blacklistScreen(h50 onBack, p60 composer, int changed) {
        composer.a0(-669879419);
        int dirty = changed | (composer.h(onBack) ? 4 : 2);
        if (composer.R(dirty & 1, (dirty & 3) != 2)) {
            // The list is filled once from the set in UserSession.blockedUsers through yk.C0. The
            // slot is not refilled later, so changes to that set after the first call do not reach
            // it, while each card receives the state holder itself.
            Object remembered = composer.O();
            if (remembered == qo.a) {
                remembered = s51.p(yk.C0((Iterable) (Set) UserSession.blockedUsers.getValue()));
                composer.j0(remembered);
            }
            lj1 blocked = (is0) remembered;
            h20 fullSize = kh1.b;
            bq0 modifier1 = iz1.h(fullSize, ((ll) composer.j(nl.a)).n, iz1.I);
            ff top = e3.r;
            wl columnPolicy1 = ul.a(top, composer, 0);
            int keyHash1 = Long.hashCode(composer.T);
            l21 locals1 = composer.l();
            bq0 materialized1 = uf.K(composer, modifier1);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            pn setMeasurePolicy = e3.B;
            t61.z(setMeasurePolicy, composer, columnPolicy1);
            pn setLocals = e3.A;
            t61.z(setLocals, composer, locals1);
            pn setKeyHash = e3.C;
            t61.z(setKeyHash, composer, keyHash1);
            t61.u(composer);
            pn setModifier = e3.z;
            t61.z(setModifier, composer, materialized1);
            topBar("\u9ed1\u540d\u5355\u7ba1\u7406", onBack, composer, dirty << 3 & 0x70 | 6);
            if (((List) blocked.getValue()).isEmpty()) {
                composer.Z(2055619928);
                zn0 boxPolicy = lg.c(e3.f, false);
                int keyHash2 = Long.hashCode(composer.T);
                l21 locals2 = composer.l();
                bq0 materialized2 = uf.K(composer, fullSize);
                composer.c0();
                if (composer.S) {
                    composer.k();
                } else {
                    composer.m0();
                }
                t61.z(setMeasurePolicy, composer, boxPolicy);
                t61.z(setLocals, composer, locals2);
                g2.p(keyHash2, composer, setKeyHash, composer);
                t61.z(setModifier, composer, materialized2);
                long fontSize = t61.l(13);
                ip1.b("\u6682\u65e0\u5c4f\u853d\u7528\u6237", null, hl.p, fontSize, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 24582, 0, 262122);
                composer.p(true);
                composer.p(false);
            } else {
                composer.Z(2055825458);
                bq0 modifier2 = rs1.B(rs1.H(fullSize, rs1.G(composer), true), 16.0F);
                wl columnPolicy2 = ul.a(top, composer, 0);
                int keyHash2 = Long.hashCode(composer.T);
                l21 locals2 = composer.l();
                bq0 materialized2 = uf.K(composer, modifier2);
                composer.c0();
                if (composer.S) {
                    composer.k();
                } else {
                    composer.m0();
                }
                t61.z(setMeasurePolicy, composer, columnPolicy2);
                t61.z(setLocals, composer, locals2);
                g2.p(keyHash2, composer, setKeyHash, composer);
                t61.z(setModifier, composer, materialized2);
                composer.Z(2089757558);
                // One card per user, emitted in the list's order, each with a bottom gap of 10 set
                // through rs1.F with flag 7. The loop sits between composer.Z(2089757558) and
                // composer.p(false).
                for (String user : (List<String>) blocked.getValue()) {
                    bf.f(rs1.F(kh1.a, 0.0F, 0.0F, 0.0F, 10.0F, 7), ia1.a(10.0F), rh.s(((ll) composer.j(nl.a)).p, composer),
                            null, qh.M(1872537395, new at0(7, user, blocked), composer), composer, 196614, 24);
                }
                composer.p(false);
                composer.p(true);
                composer.p(false);
            }
            composer.p(true);
        } else {
            composer.U();
        }
        i71 scope = composer.t();
        if (scope != null) {
            scope.d = new ec(onBack, changed, 5);
        }
    }

    /**
     * Row made of the ic_verified drawable at size 16 tinted hl.g, the given text taking the
     * remaining width through an ig0 weight, and a fixed escaped label in the same tint. text is
     * the only parameter and is never checked by the composer, so changed goes to the 0x13 test
     * against 18 unchanged.
     */
    public static final void requirementRow(String text, p60 composer, int changed) {
        composer.a0(562653300);
        if (composer.R(changed & 1, (changed & 0x13) != 18)) {
            bq0 modifier = rs1.C(kh1.a, 16.0F, 12.0F);
            gf centerVertically = e3.p;
            ma1 rowPolicy = la1.a(sn0.a, centerVertically, composer, 48);
            int keyHash = Long.hashCode(composer.T);
            l21 locals = composer.l();
            bq0 materialized = uf.K(composer, modifier);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            t61.z(e3.B, composer, rowPolicy);
            t61.z(e3.A, composer, locals);
            t61.z(e3.C, composer, keyHash);
            t61.u(composer);
            t61.z(e3.z, composer, materialized);
            p01 icon = qh.F(R.drawable.ic_verified, composer, 0);
            long green = hl.g;
            yp0 base = yp0.a;
            n90.b(icon, null, kh1.h(base, 16.0F), green, composer, 440, 0);
            d71.c(composer, kh1.l(base, 10.0F));
            long fontSize = t61.l(13);
            long onSurface = ((ll) composer.j(nl.a)).q;
            ip1.b(text, new ig0(1.0F, true), onSurface, fontSize, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24582, 0,
                    262120);
            long smallSize = t61.l(12);
            composer.Z(1941102852);
            composer.p(false);
            ip1.b("\u5df2\u6ee1\u8db3", null, green, smallSize, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24576, 0,
                    262122);
            composer.p(true);
        } else {
            composer.U();
        }
        i71 scope = composer.t();
        if (scope != null) {
            scope.d = new nj(text, changed, 8);
        }
    }

    /**
     * Reads content audit lines once from content_audit.jsonl in the app's files directory,
     * through yk.z0 with 50. It parses each line into an AuditRecord and shows each record in a
     * card whose content is an at0 of index 8 with the remembered date format. When no records are
     * available, two escaped empty-state lines are shown instead.
     */
    public static final void contentRecordsScreen(h50 onBack, p60 composer, int changed) {
        composer.a0(-1696584735);
        int dirty = changed | (composer.h(onBack) ? 4 : 2);
        if (composer.R(dirty & 1, (dirty & 3) != 2)) {
            Object remembered = composer.O();
            be1 empty = qo.a;
            if (remembered == empty) {
                ContentAuditLog auditLog = ContentAuditLog.INSTANCE;
                // remembered starts as o00.a and keeps that value when ContentAuditLog.appContext
                // is null, when the file does not exist, or when any exception escapes the outer
                // try. Only a complete pass over the lines replaces it with the parsed list.
                remembered = o00.a;
                try {
                    Context appContext = ContentAuditLog.appContext;
                    if (appContext != null) {
                        File file = new File(appContext.getFilesDir(), "content_audit.jsonl");
                        if (file.exists()) {
                            ArrayList lines = rh.X(file);
                            Iterable recent = yk.z0(new n91(lines), 50);
                            ArrayList parsed = new ArrayList<>();
                            for (String line : (Iterable<String>) recent) {
                                AuditRecord record = null;
                                // A line that is not valid JSON, or that fails anywhere while its
                                // AuditRecord is built, leaves record null and is skipped, so one
                                // bad line does not drop the others. Missing fields come back from
                                // optString as empty strings and from optLong as 0.
                                try {
                                    JSONObject object = new JSONObject(line);
                                    String contentId = object.optString("contentId");
                                    String contentType = object.optString("contentType");
                                    String scene = object.optString("scene");
                                    String text = object.optString("text");
                                    String imageHashesRaw = object.optString("imageHashes");
                                    // imageHashes splits the raw text on commas with zj1.R and
                                    // keeps only the parts for which zj1.O returns false.
                                    Iterable parts = zj1.R(imageHashesRaw, new String[]{","});
                                    ArrayList imageHashes = new ArrayList<>();
                                    for (Object part : parts) {
                                        if (!zj1.O((String) part)) {
                                            imageHashes.add(part);
                                        }
                                    }
                                    String auditResult = object.optString("auditResult");
                                    String action = object.optString("action");
                                    long ts = object.optLong("ts");
                                    record = new AuditRecord(contentId, contentType, scene, text, imageHashes, auditResult,
                                            action, ts);
                                } catch (Exception e) {}
                                if (record != null) {
                                    parsed.add(record);
                                }
                            }
                            remembered = parsed;
                        }
                    }
                } catch (Exception e) {}
                composer.j0(remembered);
            }
            List records = (List) remembered;
            Object rememberedFormat = composer.O();
            if (rememberedFormat == empty) {
                // The formatter is created once per slot with the pattern "yyyy-MM-dd HH:mm" and
                // Locale.CHINA. It is handed to every card's at0 rather than built per record.
                rememberedFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                composer.j0(rememberedFormat);
            }
            SimpleDateFormat format = (SimpleDateFormat) rememberedFormat;
            h20 fullSize = kh1.b;
            bq0 modifier1 = iz1.h(fullSize, ((ll) composer.j(nl.a)).n, iz1.I);
            ff top = e3.r;
            wl columnPolicy1 = ul.a(top, composer, 0);
            int keyHash1 = Long.hashCode(composer.T);
            l21 locals1 = composer.l();
            bq0 materialized1 = uf.K(composer, modifier1);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            pn setMeasurePolicy = e3.B;
            t61.z(setMeasurePolicy, composer, columnPolicy1);
            pn setLocals = e3.A;
            t61.z(setLocals, composer, locals1);
            pn setKeyHash = e3.C;
            t61.z(setKeyHash, composer, keyHash1);
            t61.u(composer);
            pn setModifier = e3.z;
            t61.z(setModifier, composer, materialized1);
            topBar("\u5185\u5bb9\u53d1\u5e03\u8bb0\u5f55", onBack, composer, dirty << 3 & 0x70 | 6);
            boolean noRecords = records.isEmpty();
            yp0 base = yp0.a;
            // The empty branch builds a box and an inner column and closes both, plus its
            // composer.Z(138427672) entry. The list branch shows an escaped notice above the
            // cards, with line height 18.
            if (noRecords) {
                composer.Z(138427672);
                zn0 boxPolicy = lg.c(e3.f, false);
                int keyHash2 = Long.hashCode(composer.T);
                l21 locals2 = composer.l();
                bq0 materialized2 = uf.K(composer, fullSize);
                composer.c0();
                if (composer.S) {
                    composer.k();
                } else {
                    composer.m0();
                }
                t61.z(setMeasurePolicy, composer, boxPolicy);
                t61.z(setLocals, composer, locals2);
                g2.p(keyHash2, composer, setKeyHash, composer);
                t61.z(setModifier, composer, materialized2);
                wl columnPolicy2 = ul.a(e3.s, composer, 48);
                int keyHash3 = Long.hashCode(composer.T);
                l21 locals3 = composer.l();
                bq0 materialized3 = uf.K(composer, base);
                composer.c0();
                if (composer.S) {
                    composer.k();
                } else {
                    composer.m0();
                }
                t61.z(setMeasurePolicy, composer, columnPolicy2);
                t61.z(setLocals, composer, locals3);
                g2.p(keyHash3, composer, setKeyHash, composer);
                t61.z(setModifier, composer, materialized3);
                long fontSize = t61.l(13);
                long gray = hl.p;
                ip1.b("\u6682\u65e0\u53d1\u5e03\u8bb0\u5f55", null, gray, fontSize, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 24582, 0, 262122);
                ip1.b("\u60a8\u53d1\u5e03\u7684\u5185\u5bb9\u4f1a\u5728\u6b64\u7559\u75d5\uff0c\u4fdd\u5b58\u4e0d\u5c11\u4e8e 6 \u4e2a\u6708",
                        null, gray, g2.b(base, 6.0F, composer, 11), null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24582,
                        0, 262122);
                composer.p(true);
                composer.p(true);
                composer.p(false);
            } else {
                composer.Z(138937498);
                bq0 modifier2 = rs1.B(rs1.H(fullSize, rs1.G(composer), true), 16.0F);
                wl columnPolicy2 = ul.a(top, composer, 0);
                int keyHash2 = Long.hashCode(composer.T);
                l21 locals2 = composer.l();
                bq0 materialized2 = uf.K(composer, modifier2);
                composer.c0();
                if (composer.S) {
                    composer.k();
                } else {
                    composer.m0();
                }
                t61.z(setMeasurePolicy, composer, columnPolicy2);
                t61.z(setLocals, composer, locals2);
                g2.p(keyHash2, composer, setKeyHash, composer);
                t61.z(setModifier, composer, materialized2);
                long fontSize = t61.l(11);
                long lineHeight = t61.l(18);
                ip1.b("\u4f9d\u636e\u6cd5\u5f8b\u6cd5\u89c4\u8981\u6c42\uff0c\u60a8\u53d1\u5e03\u7684\u5185\u5bb9\u4f1a\u7559\u5b58\u5ba1\u6838\u4e0e\u5904\u7f6e\u8bb0\u5f55\u4e0d\u5c11\u4e8e 6 \u4e2a\u6708\uff0c\u4f9b\u76d1\u7ba1\u8c03\u53d6\u3002",
                        null, hl.o, fontSize, null, 0L, null, lineHeight, 0, false, 0, 0, null, composer, 24582, 48, 260074);
                d71.c(composer, kh1.e(base, 12.0F));
                composer.Z(-307676306);
                for (AuditRecord record : (List<AuditRecord>) records) {
                    bf.f(rs1.F(kh1.a, 0.0F, 0.0F, 0.0F, 10.0F, 7), ia1.a(10.0F), rh.s(((ll) composer.j(nl.a)).p, composer),
                            null, qh.M(-1583983734, new at0(8, record, format), composer), composer, 196614, 24);
                }
                composer.p(false);
                composer.p(true);
                composer.p(false);
            }
            composer.p(true);
        } else {
            composer.U();
        }
        i71 scope = composer.t();
        if (scope != null) {
            scope.d = new ec(onBack, changed, 8);
        }
    }

    /**
     * Builds a form from five remembered states (agreed, reason, submitting, done, error) and a
     * ps.k scope. It shows a notice card from sn0.t, a section card from sn0.u, a reason card, a
     * checkbox row bound to agreed, and a 46-high submit box. A dialog appears while done is true,
     * and another while error holds a message.
     */
    public static final void cancelAccountScreen(h50 onBack, h50 onNavigate, p60 composer, int changed) {
        composer.a0(-875319800);
        // Only onBack is checked by the composer. onNavigate's slot comes from changed alone, so
        // the 0x13 test against 18 reads the 1 bit, onBack's 2 bit and the 16 bit that only the
        // caller can set.
        int dirty = changed | (composer.h(onBack) ? 4 : 2);
        if (composer.R(dirty & 1, (dirty & 0x13) != 18)) {
            Object rememberedAgreed = composer.O();
            be1 empty = qo.a;
            if (rememberedAgreed == empty) {
                rememberedAgreed = s51.p(Boolean.FALSE);
                composer.j0(rememberedAgreed);
            }
            is0 agreed = (is0) rememberedAgreed;
            Object rememberedReason = composer.O();
            if (rememberedReason == empty) {
                rememberedReason = s51.p("");
                composer.j0(rememberedReason);
            }
            is0 reason = (is0) rememberedReason;
            Object rememberedSubmitting = composer.O();
            if (rememberedSubmitting == empty) {
                rememberedSubmitting = s51.p(Boolean.FALSE);
                composer.j0(rememberedSubmitting);
            }
            lj1 submitting = (is0) rememberedSubmitting;
            Object rememberedDone = composer.O();
            if (rememberedDone == empty) {
                rememberedDone = s51.p(Boolean.FALSE);
                composer.j0(rememberedDone);
            }
            lj1 done = (is0) rememberedDone;
            Object rememberedError = composer.O();
            if (rememberedError == empty) {
                rememberedError = s51.p(null);
                composer.j0(rememberedError);
            }
            is0 error = (is0) rememberedError;
            Object rememberedScope = composer.O();
            if (rememberedScope == empty) {
                rememberedScope = ps.k(composer);
                composer.j0(rememberedScope);
            }
            yr scope = (yr) rememberedScope;
            // The five escaped reasons form a fixed list rebuilt on every call. It goes with the
            // reason state into a yf1 of index 0 that is passed to the card's qh.M.
            List reasons = rh.L(new String[]{"\u4e0d\u518d\u4f7f\u7528\u8be5\u5e94\u7528",
                    "\u62c5\u5fc3\u9690\u79c1\u5b89\u5168", "\u60f3\u6362\u4e00\u4e2a\u8d26\u53f7",
                    "\u529f\u80fd\u4e0d\u7b26\u5408\u9884\u671f", "\u5176\u4ed6"});
            h20 fullSize = kh1.b;
            bz colors = nl.a;
            long background = ((ll) composer.j(colors)).n;
            e90 shape = iz1.I;
            bq0 modifier1 = iz1.h(fullSize, background, shape);
            ff top = e3.r;
            wl columnPolicy1 = ul.a(top, composer, 0);
            int keyHash1 = Long.hashCode(composer.T);
            l21 locals1 = composer.l();
            bq0 materialized1 = uf.K(composer, modifier1);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            pn setMeasurePolicy = e3.B;
            t61.z(setMeasurePolicy, composer, columnPolicy1);
            pn setLocals = e3.A;
            t61.z(setLocals, composer, locals1);
            pn setKeyHash = e3.C;
            t61.z(setKeyHash, composer, keyHash1);
            t61.u(composer);
            pn setModifier = e3.z;
            t61.z(setModifier, composer, materialized1);
            topBar("\u6ce8\u9500\u8d26\u53f7", onBack, composer, dirty << 3 & 0x70 | 6);
            bq0 modifier2 = rs1.F(rs1.H(fullSize, rs1.G(composer), true), 0.0F, 14.0F, 0.0F, 32.0F, 5);
            wl columnPolicy2 = ul.a(top, composer, 0);
            int keyHash2 = Long.hashCode(composer.T);
            l21 locals2 = composer.l();
            bq0 materialized2 = uf.K(composer, modifier2);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            t61.z(setMeasurePolicy, composer, columnPolicy2);
            t61.z(setLocals, composer, locals2);
            g2.p(keyHash2, composer, setKeyHash, composer);
            t61.z(setModifier, composer, materialized2);
            h20 fullWidth = kh1.a;
            al1.a(rs1.D(fullWidth, 16.0F, 0.0F, 2), ia1.a(12.0F), fl.b(0.4F, ((ll) composer.j(colors)).y), 0L, 0.0F, 0.0F,
                    sn0.t, composer, 12582918, 120);
            yp0 base = yp0.a;
            d71.c(composer, kh1.e(base, 14.0F));
            sectionCard(sn0.u, composer, 6);
            d71.c(composer, kh1.e(base, 14.0F));
            sectionCard(qh.M(2060289095, new yf1(0, reasons, reason), composer), composer, 6);
            d71.c(composer, kh1.e(base, 14.0F));
            bq0 modifier3 = rs1.C(fullWidth, 16.0F, 8.0F);
            gf centerVertically = e3.p;
            ma1 rowPolicy = la1.a(sn0.a, centerVertically, composer, 48);
            int keyHash3 = Long.hashCode(composer.T);
            l21 locals3 = composer.l();
            bq0 materialized3 = uf.K(composer, modifier3);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            t61.z(setMeasurePolicy, composer, rowPolicy);
            t61.z(setLocals, composer, locals3);
            g2.p(keyHash3, composer, setKeyHash, composer);
            t61.z(setModifier, composer, materialized3);
            bq0 checkboxModifier = kf.m(kh1.h(base, 18.0F), ia1.a(4.0F));
            long checkboxColor;
            // The checkbox fill is hl.b once agreed is true and the theme's B color otherwise.
            // Each branch wraps its own composer.Z key around the color choice and
            // composer.p(false).
            if ((Boolean) agreed.getValue()) {
                composer.Z(-698632022);
                composer.p(false);
                checkboxColor = hl.b;
            } else {
                composer.Z(-698630426);
                checkboxColor = ((ll) composer.j(colors)).B;
                composer.p(false);
            }
            bq0 checkbox = iz1.h(checkboxModifier, checkboxColor, shape);
            Object toggle = composer.O();
            if (toggle == empty) {
                toggle = new v81(2, agreed);
                composer.j0(toggle);
            }
            // The checkbox's click object is a v81 of index 2 over agreed. It is created once and
            // reused on later calls.
            lg.a(ed0.i(checkbox, false, null, (h50) toggle, 15), composer, 0);
            d71.c(composer, kh1.l(base, 10.0F));
            long agreeSize = t61.l(12);
            long onSurface = ((ll) composer.j(colors)).q;
            ig0 weight = new ig0(1.0F, true);
            lj1 agreedState = agreed;
            ip1.b("\u6211\u5df2\u9605\u8bfb\u5e76\u540c\u610f\u300a\u6ce8\u9500\u8d26\u53f7\u987b\u77e5\u300b", weight, onSurface,
                    agreeSize, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24582, 0, 262120);
            g2.s(composer, true, base, 20.0F, composer);
            bq0 buttonModifier = kf.m(rs1.D(kh1.e(fullWidth, 46.0F), 16.0F, 0.0F, 2), ia1.a(12.0F));
            long buttonColor;
            if ((Boolean) agreedState.getValue()) {
                composer.Z(-1514255559);
                buttonColor = ((ll) composer.j(colors)).w;
            } else {
                composer.Z(-1514254366);
                buttonColor = ((ll) composer.j(colors)).B;
            }
            composer.p(false);
            bq0 button = iz1.h(buttonModifier, buttonColor, shape);
            // enabled is true only while agreed is true and submitting is false. It is passed to
            // ed0.i as the second argument, next to the remembered submit object.
            boolean enabled = (Boolean) agreedState.getValue() && !(Boolean) submitting.getValue();
            boolean scopeChanged = composer.h(scope);
            Object submit = composer.O();
            // The f6 submit object of index 5 captures the scope and the submitting, reason and
            // done states. It is rebuilt only when composer.h(scope) is true or its slot is the
            // sentinel.
            if (scopeChanged || submit == empty) {
                f6 action = new f6(scope, submitting, reason, done, 5);
                composer.j0(action);
                submit = action;
            }
            bq0 clickable = ed0.i(button, enabled, null, (h50) submit, 14);
            zn0 boxPolicy = lg.c(e3.f, false);
            int keyHash4 = Long.hashCode(composer.T);
            l21 locals4 = composer.l();
            bq0 materialized4 = uf.K(composer, clickable);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            t61.z(setMeasurePolicy, composer, boxPolicy);
            t61.z(setLocals, composer, locals4);
            g2.p(keyHash4, composer, setKeyHash, composer);
            t61.z(setModifier, composer, materialized4);
            // The label switches to an escaped in-progress text while submitting is true, and its
            // color follows agreed: the theme's x color when agreed, hl.p otherwise.
            String label = ((Boolean) submitting.getValue()).booleanValue() ? "\u63d0\u4ea4\u4e2d\u2026"
                    : "\u786e\u8ba4\u6ce8\u9500";
            long labelSize = t61.l(14);
            long labelColor;
            if ((Boolean) agreedState.getValue()) {
                composer.Z(1211198369);
                labelColor = ((ll) composer.j(colors)).x;
                composer.p(false);
            } else {
                composer.Z(1211198790);
                composer.p(false);
                labelColor = hl.p;
            }
            ip1.b(label, null, labelColor, labelSize, z40.e, 0L, null, 0L, 0, false, 0, 0, null, composer, 1597440, 0, 262058);
            composer.p(true);
            composer.p(true);
            composer.p(true);
            // While done is true, a dialog is built with a gt0 of 15 as its first argument,
            // created once, and a qh.M content wrapping onNavigate in an ec of index 6.
            if ((Boolean) done.getValue()) {
                composer.Z(-1899854424);
                Object noDismiss = composer.O();
                if (noDismiss == empty) {
                    noDismiss = new gt0(15);
                    composer.j0(noDismiss);
                }
                ed0.a((h50) noDismiss, qh.M(-1822983525, new ec(onNavigate, 6), composer), null, null, sn0.w, sn0.x, null, 0L,
                        0L, 0L, 0L, null, composer, 1769526, 16284);
                composer.p(false);
            } else {
                composer.Z(-1899560358);
                composer.p(false);
            }
            // A non-null error message builds a second dialog. Its first argument is a v81 of
            // index 3 over the error state, and the message itself goes into an nj of index 7.
            String message = (String) error.getValue();
            if (message == null) {
                composer.Z(-1899536613);
                composer.p(false);
            } else {
                composer.Z(-1899536612);
                Object dismissError = composer.O();
                if (dismissError == empty) {
                    dismissError = new v81(3, error);
                    composer.j0(dismissError);
                }
                ed0.a((h50) dismissError, qh.M(1032068434, new b2(11, error), composer), null, null, sn0.z,
                        qh.M(-1135412649, new nj(7, message), composer), null, 0L, 0L, 0L, 0L, null, composer, 1769526, 16284);
                composer.p(false);
            }
        } else {
            composer.U();
        }
        i71 recomposeScope = composer.t();
        if (recomposeScope != null) {
            recomposeScope.d = new x61(onBack, onNavigate, changed, 1);
        }
    }

    /**
     * Builds a qu from the display density and font scale of context's resources. The third
     * argument is whatever v40.a returns for that font scale, or a new wk0 over the scale when
     * v40.a returns null.
     */
    public static final qu createDensity(Context context) {
        float fontScale = context.getResources().getConfiguration().fontScale;
        u40 converter;
        return new qu(context.getResources().getDisplayMetrics().density, fontScale,
                (converter = v40.a(fontScale)) == null ? new wk0(fontScale) : converter);
    }

    /**
     * Calls rs1.c with start value 60, thickness 0.5 and the theme's B color. The method takes no
     * arguments besides the composer, so changed is its only input: the body runs through
     * composer.R(changed & 1, changed != 0), and changed 0 hands false as the second argument.
     */
    public static final void settingsDivider(int changed, p60 composer) {
        composer.a0(-415124820);
        if (composer.R(changed & 1, changed != 0)) {
            rs1.c(rs1.F(yp0.a, 60.0F, 0.0F, 0.0F, 0.0F, 14), 0.5F, ((ll) composer.j(nl.a)).B, composer, 54, 0);
        } else {
            composer.U();
        }
        i71 scope = composer.t();
        if (scope != null) {
            scope.d = new ze1(changed);
        }
    }

    /**
     * Remembers a d80 built from contentPadding and destination, and passes it with a z41 over
     * kd1.Inherit and emphasizedEasing to l8.a. The d80 is rebuilt when contentPadding's slot
     * reads 32 or when destination counts as changed.
     */
    public static final void handlePopup(ex0 destination, g3 contentPadding, gn emphasizedEasing, p60 composer, int changed) {
        composer.a0(-1090171650);
        int dirty;
        // Bit 8 of changed chooses composer.h over composer.f for destination. A non-zero changed
        // & 6 skips the check and keeps changed as it is.
        if ((changed & 6) == 0) {
            dirty = (((changed & 8) == 0 ? composer.f(destination) : composer.h(destination)) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.f(contentPadding) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.h(emphasizedEasing) ? 256 : 128;
        }
        if (composer.R(dirty & 1, (dirty & 0x93) != 146)) {
            // destination counts as changed when its slot reads 4, or when bit 8 is set and
            // composer.f(destination) is true.
            int invalid = ((dirty & 0x70) == 32 ? 1 : 0)
                    | ((dirty & 0xe) != 4 && ((dirty & 8) == 0 || !composer.f(destination)) ? 0 : 1);
            Object remembered = composer.O();
            if (invalid != 0 || remembered == qo.a) {
                remembered = new d80(contentPadding, destination);
                composer.j0(remembered);
            }
            // dirty << 3 & 0x1c00 moves emphasizedEasing's 0x180 slot into 0x1c00 for l8.a, and
            // 0x180 is added. A slot value of 256 becomes 2048.
            l8.a((d80) remembered, null, new z41(false, kd1.Inherit, false, 0), emphasizedEasing, composer,
                    dirty << 3 & 0x1c00 | 0x180, 2);
        } else {
            composer.U();
        }
        i71 scope = composer.t();
        if (scope != null) {
            scope.d = new r8(destination, contentPadding, emphasizedEasing, changed, 0);
        }
    }

    /**
     * Row of icon at size 18 tinted hl.a, title in a 40-wide slot, and desc taking the remaining
     * width through an ig0 weight. icon and desc are checked with composer.f, while title's slot
     * comes from changed alone.
     */
    public static final void infoRow(u90 icon, String title, String desc, p60 composer, int changed) {
        composer.a0(1074292931);
        int dirty = changed | (composer.f(icon) ? 4 : 2) | (composer.f(desc) ? 256 : 128);
        if (composer.R(dirty & 1, (dirty & 0x93) != 146)) {
            gf centerVertically = e3.p;
            ma1 rowPolicy = la1.a(sn0.a, centerVertically, composer, 48);
            int keyHash = Long.hashCode(composer.T);
            l21 locals = composer.l();
            yp0 base = yp0.a;
            bq0 materialized = uf.K(composer, base);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            t61.z(e3.B, composer, rowPolicy);
            t61.z(e3.A, composer, locals);
            t61.z(e3.C, composer, keyHash);
            t61.u(composer);
            t61.z(e3.z, composer, materialized);
            long accent = hl.a;
            n90.a(icon, null, kh1.h(base, 18.0F), accent, composer, dirty & 0xe | 0x1b0, 0);
            d71.c(composer, kh1.l(base, 10.0F));
            long gray = hl.p;
            long titleSize = t61.l(13);
            ip1.b(title, kh1.l(base, 40.0F), gray, titleSize, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24630, 0,
                    262120);
            d71.c(composer, kh1.l(base, 8.0F));
            long textColor = hl.o;
            long descSize = t61.l(14);
            // dirty >> 6 & 0xe moves desc's slot from 0x380 to the low slot that ip1.b reads for
            // its text: 256 >> 6 gives 4.
            ip1.b(desc, new ig0(1.0F, true), textColor, descSize, null, 0L, null, 0L, 2, false, 1, 0, null, composer,
                    0xe & dirty >> 6 | 0x6000, 24960, 241640);
            composer.p(true);
        } else {
            composer.U();
        }
        i71 scope = composer.t();
        if (scope != null) {
            scope.d = new u51(icon, title, desc, changed, 1);
        }
    }

    /**
     * Same as settingsDivider but with start value 58 instead of 60, and an mr built from changed
     * is stored for the scope.
     */
    public static final void itemDivider(int changed, p60 composer) {
        composer.a0(-2085087838);
        if (composer.R(changed & 1, changed != 0)) {
            rs1.c(rs1.F(yp0.a, 58.0F, 0.0F, 0.0F, 0.0F, 14), 0.5F, ((ll) composer.j(nl.a)).B, composer, 54, 0);
        } else {
            composer.U();
        }
        i71 scope = composer.t();
        if (scope != null) {
            scope.d = new mr(changed);
        }
    }

    /**
     * Builds a 52-high row whose modifier carries onClick through ed0.i. The row holds a 32-size
     * box with either icon or, when icon is null, a painter from num, then title with the
     * remaining width, desc, and the kf.F() icon tinted hl.p. Bits 8 and 0x10 of changed2 mark
     * icon and num as defaulted, and both then become null.
     */
    public static final void menuRow(String title, String desc, h50 onClick, u90 icon, Integer num, p60 composer, int changed,
            int changed2) {
        composer.a0(1467720428);
        int dirty;
        if ((changed & 0x30) == 0) {
            dirty = (composer.f(desc) ? 32 : 16) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.h(onClick) ? 256 : 128;
        }
        // A defaulted icon sets its slot to 0xc00 without asking the composer. The null
        // substitution happens only inside the composer.R branch, so the si stored below still
        // holds the caller's icon when the body is skipped.
        int iconDefault = changed2 & 8;
        int dirty2;
        u90 iconValue;
        if (iconDefault != 0) {
            dirty2 = dirty | 0xc00;
            iconValue = icon;
        } else {
            iconValue = icon;
            dirty2 = dirty | (composer.f(icon) ? 2048 : 1024);
        }
        int numDefault = changed2 & 0x10;
        int dirty3;
        Integer numValue;
        if (numDefault != 0) {
            dirty3 = dirty2 | 0x6000;
            numValue = num;
        } else {
            numValue = num;
            dirty3 = dirty2 | (composer.f(num) ? 16384 : 8192);
        }
        // 0x2493 picks the 1 bit plus the lowest bit of the title, desc, onClick, icon and num
        // slots (2, 16, 128, 1024, 8192). 9362 is that mask minus 1.
        if (composer.R(dirty3 & 1, (dirty3 & 0x2493) != 9362)) {
            if (iconDefault != 0) {
                iconValue = null;
            }
            if (numDefault != 0) {
                numValue = null;
            }
            bq0 modifier1 = rs1.D(ed0.i(kh1.e(kh1.a, 52.0F), false, null, onClick, 15), 14.0F, 0.0F, 2);
            gf centerVertically = e3.p;
            ma1 rowPolicy = la1.a(sn0.a, centerVertically, composer, 48);
            int keyHash1 = Long.hashCode(composer.T);
            l21 locals1 = composer.l();
            bq0 materialized1 = uf.K(composer, modifier1);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            pn setMeasurePolicy = e3.B;
            t61.z(setMeasurePolicy, composer, rowPolicy);
            pn setLocals = e3.A;
            t61.z(setLocals, composer, locals1);
            pn setKeyHash = e3.C;
            t61.z(setKeyHash, composer, keyHash1);
            t61.u(composer);
            pn setModifier = e3.z;
            t61.z(setModifier, composer, materialized1);
            yp0 base = yp0.a;
            bq0 modifier2 = iz1.h(kf.m(kh1.h(base, 32.0F), ia1.a(8.0F)), hl.c, iz1.I);
            zn0 boxPolicy = lg.c(e3.f, false);
            int keyHash2 = Long.hashCode(composer.T);
            l21 locals2 = composer.l();
            bq0 materialized2 = uf.K(composer, modifier2);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            t61.z(setMeasurePolicy, composer, boxPolicy);
            t61.z(setLocals, composer, locals2);
            g2.p(keyHash2, composer, setKeyHash, composer);
            t61.z(setModifier, composer, materialized2);
            // A non-null icon takes precedence, so num is read only when icon is null. The icon
            // branch takes icon's slot from dirty3 >> 9 & 0xe.
            if (iconValue != null) {
                composer.Z(-2140363905);
                long tint = hl.b;
                n90.a(iconValue, null, kh1.h(base, 17.0F), tint, composer, dirty3 >> 9 & 0xe | 0x1b0, 0);
                composer.p(false);
            } else {
                composer.Z(-2140225955);
                p01 painter = qh.F(numValue, composer, 0);
                long tint = hl.b;
                n90.b(painter, null, kh1.h(base, 17.0F), tint, composer, 440, 0);
                composer.p(false);
            }
            composer.p(true);
            d71.c(composer, kh1.l(base, 12.0F));
            long titleSize = t61.l(14);
            long onSurface = ((ll) composer.j(nl.a)).q;
            ip1.b(title, new ig0(1.0F, true), onSurface, titleSize, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24582, 0,
                    262120);
            composer.Z(-1740304517);
            long descSize = t61.l(12);
            ip1.b(desc, null, hl.o, descSize, null, 0L, null, 0L, 0, false, 0, 0, null, composer, dirty3 >> 3 & 0xe | 0x6000, 0,
                    262122);
            d71.c(composer, kh1.l(base, 4.0F));
            composer.p(false);
            u90 chevron = kf.F();
            long gray = hl.p;
            n90.a(chevron, null, kh1.h(base, 18.0F), gray, composer, 432, 0);
            composer.p(true);
        } else {
            composer.U();
        }
        i71 scope = composer.t();
        if (scope != null) {
            scope.d = new si(title, desc, onClick, iconValue, numValue, changed, changed2, 1);
        }
    }

    /**
     * Row over the theme's p color holding onBack's button and the title, which takes the
     * remaining width, followed by a rs1.c line in the theme's B color. title fills slot 4/2 and
     * onBack slot 32/16, and each check is skipped when changed already has bits in that slot.
     */
    public static final void topBar(String title, h50 onBack, p60 composer, int changed) {
        composer.a0(1255210686);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = changed | (composer.f(title) ? 4 : 2);
        } else {
            dirty = changed;
        }
        int dirty2 = (changed & 0x30) == 0 ? dirty | (composer.h(onBack) ? 32 : 16) : dirty;
        if (composer.R(dirty2 & 1, (dirty2 & 0x13) != 18)) {
            h20 fullWidth = kh1.a;
            bz colors = nl.a;
            bq0 modifier = rs1.C(sn0.U(iz1.h(fullWidth, ((ll) composer.j(colors)).p, iz1.I), sn0.A0), 4.0F, 4.0F);
            gf centerVertically = e3.p;
            ma1 rowPolicy = la1.a(sn0.a, centerVertically, composer, 48);
            int keyHash = Long.hashCode(composer.T);
            l21 locals = composer.l();
            bq0 materialized = uf.K(composer, modifier);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            t61.z(e3.B, composer, rowPolicy);
            t61.z(e3.A, composer, locals);
            t61.z(e3.C, composer, keyHash);
            t61.u(composer);
            t61.z(e3.z, composer, materialized);
            iz1.b(onBack, null, false, null, null, sn0.o, composer, dirty2 >> 3 & 0xe | 0x180000, 62);
            zp1 titleStyle = ((dt1) composer.j(ft1.a)).h;
            z40 fontWeight = z40.e;
            long onSurface = ((ll) composer.j(colors)).q;
            ip1.b(title, new ig0(1.0F, true), onSurface, 0L, fontWeight, 0L, null, 0L, 0, false, 0, 0, titleStyle, composer,
                    dirty2 & 0xe | 0x180000, 0, 131000);
            composer.p(true);
            rs1.c(null, 0.5F, ((ll) composer.j(colors)).B, composer, 48, 1);
        } else {
            composer.U();
        }
        i71 scope = composer.t();
        if (scope != null) {
            scope.d = new en(changed, 6, title, onBack);
        }
    }

    /**
     * Shows a header with an escaped avatar character, name, a ps.j badge when
     * UserSession.isVerified() is true, a clickable ps.k badge running onAbout when it is false, a
     * tag line, and three fixed stat items. Three cards follow: one whose g61 content gets the
     * pending count and five callbacks, one running onTerms and one running onSettings.
     */
    public static final void profileScreen(h50 onSettings, h50 onAbout, h50 onTerms, h50 onWallet, h50 onFavorites,
            h50 onFollowedSquares, h50 onBlacklist, p60 composer, int changed) {
        composer.a0(-185487553);
        // Seven callback slots in declaration order, each chosen by composer.h: 4/2, 32/16,
        // 256/128, 2048/1024, 16384/8192, 131072/65536 and 1048576/524288.
        int dirty = changed | (composer.h(onSettings) ? 4 : 2) | (composer.h(onAbout) ? 32 : 16)
                | (composer.h(onTerms) ? 256 : 128) | (composer.h(onWallet) ? 2048 : 1024)
                | (composer.h(onFavorites) ? 16384 : 8192) | (composer.h(onFollowedSquares) ? 131072 : 65536)
                | (composer.h(onBlacklist) ? 1048576 : 524288);
        // 0x92493 picks the 1 bit plus the lowest bit of each of the seven slots. Their sum, 2 +
        // 16 + 128 + 1024 + 8192 + 65536 + 524288, is 599186.
        if (composer.R(dirty & 1, (0x92493 & dirty) != 599186)) {
            Context context = (Context) composer.j(o5.b);
            // The pending count is read once as SignupStore.listByStatus(context,
            // "pending").size(). The slot is not refilled once it holds a count.
            Object remembered = composer.O();
            if (remembered == qo.a) {
                remembered = SignupStore.listByStatus(context, "pending").size();
                composer.j0(remembered);
            }
            int pendingCount = ((Number) remembered).intValue();
            h20 fullSize = kh1.b;
            bz colors = nl.a;
            bq0 modifier1 = rs1.H(iz1.h(fullSize, ((ll) composer.j(colors)).n, iz1.I), rs1.G(composer), true);
            ff top = e3.r;
            wl columnPolicy1 = ul.a(top, composer, 0);
            int keyHash1 = Long.hashCode(composer.T);
            l21 locals1 = composer.l();
            bq0 materialized1 = uf.K(composer, modifier1);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            pn setMeasurePolicy = e3.B;
            t61.z(setMeasurePolicy, composer, columnPolicy1);
            pn setLocals = e3.A;
            t61.z(setLocals, composer, locals1);
            pn setKeyHash = e3.C;
            t61.z(setKeyHash, composer, keyHash1);
            t61.u(composer);
            pn setModifier = e3.z;
            t61.z(setModifier, composer, materialized1);
            h20 fullWidth = kh1.a;
            bq0 modifier2 = rs1.F(rs1.D(sn0.U(iz1.g(fullWidth, im.a), sn0.A0), 20.0F, 0.0F, 2), 0.0F, 20.0F, 0.0F, 20.0F, 5);
            zn0 boxPolicy = lg.c(e3.b, false);
            int keyHash2 = Long.hashCode(composer.T);
            l21 locals2 = composer.l();
            bq0 materialized2 = uf.K(composer, modifier2);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            t61.z(setMeasurePolicy, composer, boxPolicy);
            t61.z(setLocals, composer, locals2);
            g2.p(keyHash2, composer, setKeyHash, composer);
            t61.z(setModifier, composer, materialized2);
            wl columnPolicy2 = ul.a(top, composer, 0);
            int keyHash3 = Long.hashCode(composer.T);
            l21 locals3 = composer.l();
            yp0 base = yp0.a;
            bq0 materialized3 = uf.K(composer, base);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            t61.z(setMeasurePolicy, composer, columnPolicy2);
            t61.z(setLocals, composer, locals3);
            g2.p(keyHash3, composer, setKeyHash, composer);
            t61.z(setModifier, composer, materialized3);
            gf centerVertically = e3.p;
            qc start = sn0.a;
            ma1 rowPolicy1 = la1.a(start, centerVertically, composer, 48);
            int keyHash4 = Long.hashCode(composer.T);
            l21 locals4 = composer.l();
            bq0 materialized4 = uf.K(composer, base);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            t61.z(setMeasurePolicy, composer, rowPolicy1);
            t61.z(setLocals, composer, locals4);
            g2.p(keyHash4, composer, setKeyHash, composer);
            t61.z(setModifier, composer, materialized4);
            long avatarColor = hl.e;
            long white = fl.c;
            long borderColor = fl.b(0.6F, white);
            ha1 circle = ia1.a;
            si1 borderBrush = new si1(borderColor);
            im.b("\u7275", avatarColor, 56.0F, new yf(2.0F, borderBrush, circle), composer, 390, 0);
            d71.c(composer, kh1.l(base, 14.0F));
            ig0 weight = new ig0(1.0F, true);
            wl columnPolicy3 = ul.a(top, composer, 0);
            int keyHash5 = Long.hashCode(composer.T);
            l21 locals5 = composer.l();
            bq0 materialized5 = uf.K(composer, weight);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            t61.z(setMeasurePolicy, composer, columnPolicy3);
            t61.z(setLocals, composer, locals5);
            g2.p(keyHash5, composer, setKeyHash, composer);
            t61.z(setModifier, composer, materialized5);
            ma1 rowPolicy2 = la1.a(start, centerVertically, composer, 48);
            int keyHash6 = Long.hashCode(composer.T);
            l21 locals6 = composer.l();
            bq0 materialized6 = uf.K(composer, base);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            t61.z(setMeasurePolicy, composer, rowPolicy2);
            t61.z(setLocals, composer, locals6);
            g2.p(keyHash6, composer, setKeyHash, composer);
            t61.z(setModifier, composer, materialized6);
            ip1.b("\u5c0f\u7275", null, white, t61.l(18), z40.f, 0L, null, 0L, 0, false, 0, 0, null, composer, 1597830, 0,
                    262058);
            // UserSession.isVerified() is called twice per pass, once for the badge beside the
            // name and once for the clickable badge below. Each place follows its own call.
            if (UserSession.isVerified()) {
                composer.Z(-883872438);
                d71.c(composer, kh1.l(base, 6.0F));
                al1.a(null, ia1.a(4.0F), white, 0L, 0.0F, 0.0F, ps.j, composer, 12583296, 121);
                composer.p(false);
            } else {
                composer.Z(-883094989);
                composer.p(false);
            }
            g2.s(composer, true, base, 4.0F, composer);
            ip1.b("\u5267\u672c\u6740\u7231\u597d\u8005 \u00b7 \u5468\u672b\u9a91\u884c \u00b7 \u65b0\u624b\u8dd1\u8005",
                    null, fl.b(0.85F, white), t61.l(12), null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24966, 0, 262122);
            composer.p(true);
            if (!UserSession.isVerified()) {
                composer.Z(859644314);
                ha1 badgeShape = ia1.a(14.0F);
                al1.a(ed0.i(base, false, null, onAbout, 15), badgeShape, white, 0L, 0.0F, 0.0F, ps.k, composer, 12583296, 120);
                composer.p(false);
            } else {
                composer.Z(860280217);
                composer.p(false);
            }
            g2.s(composer, true, base, 16.0F, composer);
            ma1 statsPolicy = la1.a(start, e3.o, composer, 0);
            int keyHash7 = Long.hashCode(composer.T);
            l21 locals7 = composer.l();
            bq0 materialized7 = uf.K(composer, base);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            t61.z(setMeasurePolicy, composer, statsPolicy);
            t61.z(setLocals, composer, locals7);
            g2.p(keyHash7, composer, setKeyHash, composer);
            t61.z(setModifier, composer, materialized7);
            statItem("\u52a8\u6001", "12", new ig0(1.0F, true), composer, 54);
            statItem("\u83b7\u8d5e", "328", new ig0(1.0F, true), composer, 54);
            statItem("\u4fe1\u7528\u5206", "96", new ig0(1.0F, true), composer, 54);
            composer.p(true);
            composer.p(true);
            composer.p(true);
            d71.c(composer, kh1.e(base, 14.0F));
            // The first card's g61 receives pendingCount plus onFavorites, onFollowedSquares,
            // onBlacklist, onAbout and onWallet. onTerms and onSettings are attached to the second
            // and third cards' modifiers through ed0.i instead.
            bf.f(rs1.D(fullWidth, 16.0F, 0.0F, 2), ia1.a(12.0F), rh.s(((ll) composer.j(colors)).p, composer), rh.t(0.0F, 62),
                    qh.M(-34103721, new g61(pendingCount, onFavorites, onFollowedSquares, onBlacklist, onAbout, onWallet),
                            composer), composer, 196614, 16);
            d71.c(composer, kh1.e(base, 14.0F));
            bf.f(ed0.i(rs1.D(fullWidth, 16.0F, 0.0F, 2), false, null, onTerms, 15), ia1.a(12.0F),
                    rh.s(((ll) composer.j(colors)).p, composer), rh.t(0.0F, 62), ps.l, composer, 196608, 16);
            d71.c(composer, kh1.e(base, 14.0F));
            bf.f(ed0.i(rs1.D(fullWidth, 16.0F, 0.0F, 2), false, null, onSettings, 15), ia1.a(12.0F),
                    rh.s(((ll) composer.j(colors)).p, composer), rh.t(0.0F, 62), ps.m, composer, 196608, 16);
            d71.c(composer, kh1.e(base, 40.0F));
            composer.p(true);
        } else {
            composer.U();
        }
        i71 scope = composer.t();
        if (scope != null) {
            scope.d = new h61(onSettings, onAbout, onTerms, onWallet, onFavorites, onFollowedSquares, onBlacklist, changed);
        }
    }

    /**
     * Remembers an e11 built with null and e3.X, and a je from rememberHolder over rs1.j. It
     * passes content.a(holder) and an mj holding modifier, the state, enterTransition and the
     * holder to qh.a. The third slot is checked against rs1.j, never against a caller's argument.
     */
    public static final void anchoredContent(bq0 modifier, q61 content, gn enterTransition, p60 composer, int changed) {
        gn defaultContent = rs1.j;
        composer.a0(-714464401);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composer.f(modifier) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.f(content) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.h(defaultContent) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composer.h(enterTransition) ? 2048 : 1024;
        }
        if (composer.R(dirty & 1, (dirty & 0x493) != 1170)) {
            Object remembered = composer.O();
            if (remembered == qo.a) {
                e3 policy = e3.X;
                e11 state = new e11(null, policy);
                composer.j0(state);
                remembered = state;
            }
            is0 stateHolder = (is0) remembered;
            // dirty >> 6 & 0xe moves the rs1.j slot from 0x180 down to the low slot rememberHolder
            // reads. A value of 256 becomes 4, which makes rememberHolder rebuild its je.
            je holder = rememberHolder(defaultContent, composer, dirty >> 6 & 0xe);
            qh.a(content.a(holder), qh.M(274270255, new mj(modifier, stateHolder, enterTransition, holder), composer), composer,
                    56);
        } else {
            composer.U();
        }
        i71 scope = composer.t();
        if (scope != null) {
            scope.d = new r8(modifier, content, enterTransition, changed, 1);
        }
    }

    /**
     * Chooses a side from isVisible, directionByDestination and y. It then remembers a t8 over
     * destination, isVisible and that side, attaches it to background through se1.a, and hands
     * destination, the alignment and a u8 with the view configuration, offset, side and semantics
     * modifier to handlePopup.
     */
    public static final void selectionHandle(ex0 destination, boolean isVisible, b91 directionByDestination, boolean y,
            long nav_bg_rsi, float touchSlop, bq0 background, p60 composer, int changed) {
        composer.a0(-466280168);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (((changed & 8) == 0 ? composer.f(destination) : composer.h(destination)) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.g(isVisible) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.d(directionByDestination.ordinal()) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composer.g(y) ? 2048 : 1024;
        }
        // The offset slot 0x6000 is set to 0x2000 without asking the composer, and both paths
        // below clear bits 0xe000 again before dirty2 is used.
        if ((changed & 0x6000) == 0) {
            dirty |= 0x2000;
        }
        if ((0x180000 & changed) == 0) {
            dirty |= composer.f(background) ? 1048576 : 524288;
        }
        long offset;
        if (composer.R(dirty & 1, (0x82493 & dirty) != 533650)) {
            composer.W();
            int dirty2;
            // When changed's 1 bit is set and composer.A() is false, composer.U() runs and the
            // passed nav_bg_rsi is kept. Otherwise nav_bg_rsi is replaced by a fixed constant
            // before use.
            if ((changed & 1) != 0 && !composer.A()) {
                composer.U();
                dirty2 = dirty & ~0xe000;
            } else {
                dirty2 = dirty & ~0xe000;
                nav_bg_rsi = 9205357640488583168L;
            }
            composer.q();
            b91 rtl = b91.Rtl;
            b91 ltr = b91.Ltr;
            boolean isLeft;
            // Side choice as a truth table. With isVisible true, Ltr with y false or Rtl with y
            // true gives left, and the other two combinations give right. With isVisible false
            // every case flips, so Ltr with y false is left when visible and right when not.
            if (isVisible) {
                cf1 handleKey = le1.a;
                isLeft = directionByDestination == ltr && !y || directionByDestination == rtl && y;
            } else {
                cf1 handleKey = le1.a;
                if (directionByDestination == ltr && !y || directionByDestination == rtl && y) {
                    isLeft = false;
                } else {
                    isLeft = true;
                }
            }
            ef alignment = isLeft ? n5.b : n5.a;
            int destinationDirty = dirty2 & 0xe;
            // The t8 is rebuilt when destination's slot reads 4 (or bit 8 is set and composer.h
            // reports a change), when isVisible's slot reads 32, or when composer.g(isLeft) is
            // true. The outer | runs composer.g on every call.
            boolean invalid = (destinationDirty == 4 || (dirty2 & 8) != 0 && composer.h(destination)) | (dirty2 & 0x70) == 32
                    | composer.g(isLeft);
            Object remembered = composer.O();
            if (invalid || remembered == qo.a) {
                remembered = new t8(destination, isVisible, isLeft);
                composer.j0(remembered);
            }
            bq0 semantics = se1.a(background, false, (s50) remembered);
            qv1 viewConfiguration = (qv1) composer.j(fp.t);
            offset = nav_bg_rsi;
            // destinationDirty | 0x180 passes destination's slot and sets handlePopup's
            // emphasizedEasing slot, so handlePopup skips its composer.h check on that argument.
            // Its contentPadding slot 0x30 stays clear, so handlePopup checks the alignment
            // itself.
            handlePopup(destination, alignment,
                    qh.M(1365123137, new u8(viewConfiguration, offset, isLeft, semantics, destination), composer), composer,
                    destinationDirty | 0x180);
        } else {
            composer.U();
            offset = nav_bg_rsi;
        }
        i71 scope = composer.t();
        if (scope != null) {
            scope.d = new v8(destination, isVisible, directionByDestination, y, offset, touchSlop, background, changed);
        }
    }

    /**
     * A 25-by-25 node whose modifier gets a z8 over onClick and enabled through uf.q. modifier
     * takes slot 4/2, onClick 32/16 and enabled 256/128. Only modifier's check is skipped when
     * changed already has bits in its slot.
     */
    public static final void handleIcon(bq0 modifier, h50 onClick, boolean enabled, p60 composer, int changed) {
        composer.a0(2111672474);
        int dirty = ((changed & 6) == 0 ? (composer.f(modifier) ? 4 : 2) | changed : changed) | (composer.h(onClick) ? 32 : 16)
                | (composer.g(enabled) ? 256 : 128);
        if (composer.R(dirty & 1, (dirty & 0x93) != 146)) {
            cf1 handleKey = le1.a;
            d71.c(composer, uf.q(kh1.i(modifier, 25.0F, 25.0F), new z8(onClick, enabled)));
        } else {
            composer.U();
        }
        i71 scope = composer.t();
        if (scope != null) {
            scope.d = new y8(modifier, onClick, enabled, changed);
        }
    }

    /**
     * Wraps content in a bf.f card with rs1.D(kh1.a, 16, 0, 2) spacing, ia1.a(12) corners and the
     * theme's p color through rh.s, with content wrapped in a kc of index 10. Every caller here
     * passes 6, for which changed & 3 is 2, so composer.R receives 0 and false.
     */
    public static final void sectionCard(gn content, p60 composer, int changed) {
        composer.a0(-727402100);
        if (composer.R(changed & 1, (changed & 3) != 2)) {
            bf.f(rs1.D(kh1.a, 16.0F, 0.0F, 2), ia1.a(12.0F), rh.s(((ll) composer.j(nl.a)).p, composer), rh.t(0.0F, 62),
                    qh.M(1131903066, new kc(10, content), composer), composer, 196614, 16);
        } else {
            composer.U();
        }
        i71 scope = composer.t();
        if (scope != null) {
            scope.d = new x2(content, changed, 2);
        }
    }

    /**
     * Builds a 54-high row whose modifier carries onNavigate through ed0.i. It holds a 32-size box
     * with a painter from num when num is non-null, a weighted column with title and optional
     * desc, and either trailing or the kf.F() icon. Bit 2 of changed2 defaults desc to null and
     * bit 0x20 defaults trailing to null.
     */
    public static final void settingsRow(String title, String desc, h50 onNavigate, Integer num, w50 trailingContent,
            p60 composer, int changed, int changed2) {
        composer.a0(-189364952);
        int descDefault = changed2 & 2;
        int dirty;
        String descValue;
        if (descDefault != 0) {
            dirty = changed | 0x30;
            descValue = desc;
        } else if ((changed & 0x30) == 0) {
            descValue = desc;
            dirty = (composer.f(desc) ? 32 : 16) | changed;
        } else {
            descValue = desc;
            dirty = changed;
        }
        int dirty2 = ((changed & 0x180) == 0 ? dirty | (composer.h(onNavigate) ? 256 : 128) : dirty) | 0xc00
                | (composer.f(num) ? 16384 : 8192);
        int trailingDefault = changed2 & 0x20;
        w50 trailing;
        if (trailingDefault != 0) {
            dirty2 |= 0x30000;
            trailing = trailingContent;
        } else if ((0x30000 & changed) == 0) {
            trailing = trailingContent;
            dirty2 |= composer.h(trailingContent) ? 131072 : 65536;
        } else {
            trailing = trailingContent;
        }
        // 0x12493 picks the 1 bit and the bits 2, 16, 128, 1024, 8192 and 65536 set above. 74898
        // is that mask minus 1.
        if (composer.R(dirty2 & 1, (dirty2 & 0x12493) != 74898)) {
            if (descDefault != 0) {
                descValue = null;
            }
            if (trailingDefault != 0) {
                trailing = null;
            }
            bq0 modifier1 = rs1.D(ed0.i(kh1.e(kh1.a, 54.0F), false, null, onNavigate, 15), 16.0F, 0.0F, 2);
            gf centerVertically = e3.p;
            ma1 rowPolicy = la1.a(sn0.a, centerVertically, composer, 48);
            int keyHash1 = Long.hashCode(composer.T);
            l21 locals1 = composer.l();
            bq0 materialized1 = uf.K(composer, modifier1);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            pn setMeasurePolicy = e3.B;
            t61.z(setMeasurePolicy, composer, rowPolicy);
            pn setLocals = e3.A;
            t61.z(setLocals, composer, locals1);
            pn setKeyHash = e3.C;
            t61.z(setKeyHash, composer, keyHash1);
            t61.u(composer);
            pn setModifier = e3.z;
            t61.z(setModifier, composer, materialized1);
            yp0 base = yp0.a;
            bq0 modifier2 = iz1.h(kf.m(kh1.h(base, 32.0F), ia1.a(8.0F)), hl.c, iz1.I);
            zn0 boxPolicy = lg.c(e3.f, false);
            int keyHash2 = Long.hashCode(composer.T);
            l21 locals2 = composer.l();
            bq0 materialized2 = uf.K(composer, modifier2);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            t61.z(setMeasurePolicy, composer, boxPolicy);
            t61.z(setLocals, composer, locals2);
            g2.p(keyHash2, composer, setKeyHash, composer);
            t61.z(setModifier, composer, materialized2);
            if (num != null) {
                composer.Z(1887176879);
                // qh.F receives dirty2 >> 12 & 0xe, which moves the 0xe000 bits down to the low
                // slot: 16384 >> 12 gives 4.
                p01 painter = qh.F(num, composer, dirty2 >> 12 & 0xe);
                long tint = hl.b;
                n90.b(painter, null, kh1.h(base, 17.0F), tint, composer, 440, 0);
                composer.p(false);
            } else {
                composer.Z(1887303204);
                composer.p(false);
            }
            composer.p(true);
            d71.c(composer, kh1.l(base, 12.0F));
            ig0 weight = new ig0(1.0F, true);
            wl columnPolicy = ul.a(e3.r, composer, 0);
            int keyHash3 = Long.hashCode(composer.T);
            l21 locals3 = composer.l();
            bq0 materialized3 = uf.K(composer, weight);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            t61.z(setMeasurePolicy, composer, columnPolicy);
            t61.z(setLocals, composer, locals3);
            g2.p(keyHash3, composer, setKeyHash, composer);
            t61.z(setModifier, composer, materialized3);
            long titleSize = t61.l(14);
            ip1.b(title, null, ((ll) composer.j(nl.a)).q, titleSize, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24582, 0,
                    262122);
            if (descValue != null) {
                composer.Z(-653967031);
                d71.c(composer, kh1.e(base, 2.0F));
                long descSize = t61.l(11);
                ip1.b(descValue, null, hl.p, descSize, null, 0L, null, 0L, 0, false, 0, 0, null, composer,
                        dirty2 >> 3 & 0xe | 0x6000, 0, 262122);
                composer.p(false);
            } else {
                composer.Z(-653833452);
                composer.p(false);
            }
            composer.p(true);
            // A supplied trailing is invoked with the composer and dirty2 >> 15 & 0xe, where
            // 131072 >> 15 gives 4. With no trailing, the kf.F() icon tinted hl.p is drawn
            // instead.
            if (trailing != null) {
                composer.Z(1952707228);
                trailing.g(composer, dirty2 >> 15 & 0xe);
                composer.p(false);
            } else {
                composer.Z(1952766221);
                u90 chevron = kf.F();
                long gray = hl.p;
                n90.a(chevron, null, kh1.h(base, 18.0F), gray, composer, 432, 0);
                composer.p(false);
            }
            composer.p(true);
        } else {
            composer.U();
        }
        i71 scope = composer.t();
        if (scope != null) {
            // The si stores descValue and trailing after defaulting. A skipped pass keeps the
            // caller's values, while a full pass stores null for any defaulted argument.
            scope.d = new si(title, descValue, onNavigate, num, trailing, changed, changed2, 2);
        }
    }

    /**
     * Builds a top bar and four section cards. The first wraps onNavigateHelpFeedback in an ec of
     * index 7, the second takes two toggle states in a bv1, the third takes the licence and
     * privacy callbacks with the third toggle in a u51, and the fourth takes onLogout and
     * onClearCache in an x61. A 48-high box follows whose click object is a v81 of index 4 over
     * the dialog flag. A dialog, built while that flag is true, gets a y61 over
     * onNavigateManageIdentities and the flag.
     */
    public static final void settingsScreen(h50 onBack, h50 onNavigateHelpFeedback, h50 onNavigateLicenses,
            h50 onNavigatePrivacy, h50 onNavigateTerms, h50 onClearCache, h50 onLogout, s50 onCancelAccount,
            h50 onNavigateManageIdentities, p60 composer, int changed) {
        composer.a0(-1243058726);
        int dirty = changed | (composer.h(onBack) ? 4 : 2) | (composer.h(onNavigateHelpFeedback) ? 32 : 16)
                | (composer.h(onNavigateLicenses) ? 256 : 128) | (composer.h(onNavigatePrivacy) ? 2048 : 1024)
                | (composer.h(onClearCache) ? 131072 : 65536) | (composer.h(onLogout) ? 1048576 : 524288);
        // Six callbacks enter dirty: onBack, help, licences, privacy, clear cache and logout.
        // 0x2090493 keeps the 1 bit, their low bits 2, 16, 128, 1024, 65536 and 524288, and the
        // 0x2000000 bit, which only changed can set. 34145426 is the mask minus 1.
        if (composer.R(dirty & 1, (0x2090493 & dirty) != 34145426)) {
            Object rememberedDialog = composer.O();
            be1 empty = qo.a;
            if (rememberedDialog == empty) {
                rememberedDialog = s51.p(Boolean.FALSE);
                composer.j0(rememberedDialog);
            }
            is0 showLogoutDialog = (is0) rememberedDialog;
            // The three toggle states all start as true and are created once each, independently
            // of UserSession.
            Object rememberedToggleOne = composer.O();
            if (rememberedToggleOne == empty) {
                rememberedToggleOne = s51.p(Boolean.TRUE);
                composer.j0(rememberedToggleOne);
            }
            is0 toggleOne = (is0) rememberedToggleOne;
            Object rememberedToggleTwo = composer.O();
            if (rememberedToggleTwo == empty) {
                rememberedToggleTwo = s51.p(Boolean.TRUE);
                composer.j0(rememberedToggleTwo);
            }
            is0 toggleTwo = (is0) rememberedToggleTwo;
            Object rememberedToggleThree = composer.O();
            if (rememberedToggleThree == empty) {
                rememberedToggleThree = s51.p(Boolean.TRUE);
                composer.j0(rememberedToggleThree);
            }
            is0 toggleThree = (is0) rememberedToggleThree;
            h20 fullSize = kh1.b;
            bz colors = nl.a;
            long background = ((ll) composer.j(colors)).n;
            e90 shape = iz1.I;
            bq0 modifier1 = iz1.h(fullSize, background, shape);
            ff top = e3.r;
            wl columnPolicy1 = ul.a(top, composer, 0);
            int keyHash1 = Long.hashCode(composer.T);
            l21 locals1 = composer.l();
            bq0 materialized1 = uf.K(composer, modifier1);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            pn setMeasurePolicy = e3.B;
            t61.z(setMeasurePolicy, composer, columnPolicy1);
            pn setLocals = e3.A;
            t61.z(setLocals, composer, locals1);
            pn setKeyHash = e3.C;
            t61.z(setKeyHash, composer, keyHash1);
            t61.u(composer);
            pn setModifier = e3.z;
            t61.z(setModifier, composer, materialized1);
            topBar("\u8bbe\u7f6e", onBack, composer, dirty << 3 & 0x70 | 6);
            bq0 modifier2 = rs1.F(rs1.H(fullSize, rs1.G(composer), true), 0.0F, 14.0F, 0.0F, 32.0F, 5);
            wl columnPolicy2 = ul.a(top, composer, 0);
            int keyHash2 = Long.hashCode(composer.T);
            l21 locals2 = composer.l();
            bq0 materialized2 = uf.K(composer, modifier2);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            t61.z(setMeasurePolicy, composer, columnPolicy2);
            t61.z(setLocals, composer, locals2);
            g2.p(keyHash2, composer, setKeyHash, composer);
            t61.z(setModifier, composer, materialized2);
            sectionCard(qh.M(1884148306, new ec(onNavigateHelpFeedback, 7), composer), composer, 6);
            yp0 base = yp0.a;
            d71.c(composer, kh1.e(base, 14.0F));
            sectionCard(qh.M(193714043, new bv1(toggleOne, toggleTwo, 1), composer), composer, 6);
            d71.c(composer, kh1.e(base, 14.0F));
            sectionCard(qh.M(-1808597286, new u51(onNavigateLicenses, onNavigatePrivacy, toggleThree, 16), composer), composer,
                    6);
            d71.c(composer, kh1.e(base, 14.0F));
            sectionCard(qh.M(484058681, new x61(onLogout, onClearCache), composer), composer, 6);
            d71.c(composer, kh1.e(base, 28.0F));
            bq0 buttonModifier = iz1.h(kf.m(rs1.D(kh1.e(kh1.a, 48.0F), 16.0F, 0.0F, 2), ia1.a(12.0F)),
                    ((ll) composer.j(colors)).p, shape);
            Object showDialog = composer.O();
            if (showDialog == empty) {
                showDialog = new v81(4, showLogoutDialog);
                composer.j0(showDialog);
            }
            bq0 clickable = ed0.i(buttonModifier, false, null, (h50) showDialog, 15);
            zn0 boxPolicy = lg.c(e3.f, false);
            int keyHash3 = Long.hashCode(composer.T);
            l21 locals3 = composer.l();
            bq0 materialized3 = uf.K(composer, clickable);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            t61.z(setMeasurePolicy, composer, boxPolicy);
            t61.z(setLocals, composer, locals3);
            g2.p(keyHash3, composer, setKeyHash, composer);
            t61.z(setModifier, composer, materialized3);
            long labelSize = t61.l(14);
            ip1.b("\u9000\u51fa\u767b\u5f55", null, ((ll) composer.j(colors)).w, labelSize, z40.d, 0L, null, 0L, 0, false, 0, 0,
                    null, composer, 1597446, 0, 262058);
            composer.p(true);
            composer.p(true);
            composer.p(true);
            // The dialog's dismiss object, a v81 of index 5, is created once. The third content
            // argument wraps the flag in a b2 of index 12, and sn0.r and sn0.s fill the next two
            // positions.
            if ((Boolean) showLogoutDialog.getValue()) {
                composer.Z(-748791621);
                Object dismiss = composer.O();
                if (dismiss == empty) {
                    dismiss = new v81(5, showLogoutDialog);
                    composer.j0(dismiss);
                }
                ed0.a((h50) dismiss, qh.M(1351175079, new y61(onNavigateManageIdentities, showLogoutDialog, 1), composer), null,
                        qh.M(630255657, new b2(12, showLogoutDialog), composer), sn0.r, sn0.s, null, 0L, 0L, 0L, 0L, null,
                        composer, 1772598, 16276);
                composer.p(false);
            } else {
                composer.Z(-748287096);
                composer.p(false);
            }
        } else {
            composer.U();
        }
        i71 scope = composer.t();
        if (scope != null) {
            scope.d = new zf1(onBack, onNavigateHelpFeedback, onNavigateLicenses, onNavigatePrivacy, onNavigateTerms,
                    onClearCache, onLogout, onCancelAccount, onNavigateManageIdentities, changed);
        }
    }

    /**
     * Shows an escaped title, channel as a subtitle limited through the 2 and 1 positional
     * arguments, and four ShareOption rows in the order friend, moments, copy, more. Three actions
     * are d2 objects with indices 0, 1 and 2 over context and the three strings. The copy action
     * is an a2 of index 1 over context and channel, and each row's click is an a2 of index 2 over
     * the option and onBack.
     */
    public static final void shareSheet(String versionName, String buildCode, String channel, h50 onBack, p60 composer,
            int changed) {
        pn setModifier = e3.z;
        pn setKeyHash = e3.C;
        pn setLocals = e3.A;
        pn setMeasurePolicy = e3.B;
        ff top = e3.r;
        composer.a0(427920009);
        int dirty = changed | (composer.f(versionName) ? 4 : 2) | (composer.f(buildCode) ? 32 : 16)
                | (composer.f(channel) ? 256 : 128);
        if (composer.R(dirty & 1, (dirty & 0x493) != 1170)) {
            Context context = (Context) composer.j(o5.b);
            boolean contextChanged = composer.h(context);
            int versionDirty = dirty & 0xe;
            int buildDirty = dirty & 0x70;
            int channelDirty = dirty & 0x380;
            // The friend action is rebuilt when composer.h(context) is true, or when versionName's
            // slot reads 4, buildCode's 32 or channel's 256. The non-short-circuit | evaluates
            // every part.
            boolean friendInvalid = contextChanged | versionDirty == 4 | buildDirty == 32 | channelDirty == 256;
            Object remembered = composer.O();
            be1 empty = qo.a;
            Object friendAction;
            if (!friendInvalid && remembered != empty) {
                friendAction = remembered;
            } else {
                friendAction = new d2(0, context, versionName, buildCode, channel);
                composer.j0(friendAction);
            }
            h50 shareToFriend = (h50) friendAction;
            ShareOption friendOption = new ShareOption("\u5fae\u4fe1\u597d\u53cb",
                    "\u53d1\u7ed9\u5fae\u4fe1\u597d\u53cb\uff0c\u9080\u8bf7\u540c\u597d\u4e00\u8d77\u62a5\u540d", shareToFriend);
            boolean momentsInvalid = composer.h(context) | versionDirty == 4 | buildDirty == 32 | channelDirty == 256;
            Object momentsAction = composer.O();
            if (momentsInvalid || momentsAction == empty) {
                d2 action = new d2(1, context, versionName, buildCode, channel);
                composer.j0(action);
                momentsAction = action;
            }
            h50 shareToMoments = (h50) momentsAction;
            ShareOption momentsOption = new ShareOption("\u5fae\u4fe1\u670b\u53cb\u5708",
                    "\u5206\u4eab\u5230\u670b\u53cb\u5708\uff0c\u8ba9\u66f4\u591a\u4eba\u770b\u5230", shareToMoments);
            // The copy action depends only on context and channel, so a changed versionName or
            // buildCode keeps the stored copy action.
            boolean copyInvalid = composer.h(context) | channelDirty == 256;
            Object copyAction = composer.O();
            if (copyInvalid || copyAction == empty) {
                copyAction = new a2(1, context, channel);
                composer.j0(copyAction);
            }
            h50 copyLink = (h50) copyAction;
            ShareOption copyOption = new ShareOption("\u590d\u5236\u94fe\u63a5",
                    "\u94fe\u63a5\u5df2\u590d\u5236\uff0c\u53ef\u7c98\u8d34\u53d1\u9001\u7ed9\u4efb\u4f55\u4eba", copyLink);
            boolean moreInvalid = composer.h(context) | versionDirty == 4 | buildDirty == 32 | channelDirty == 256;
            Object moreAction = composer.O();
            if (moreInvalid || moreAction == empty) {
                d2 action = new d2(2, context, versionName, buildCode, channel);
                composer.j0(action);
                moreAction = action;
            }
            ShareOption[] options = new ShareOption[4];
            h50 shareMore = (h50) moreAction;
            ShareOption moreOption = new ShareOption("\u66f4\u591a\u65b9\u5f0f",
                    "\u901a\u8fc7\u77ed\u4fe1\u3001\u90ae\u4ef6\u7b49\u5176\u5b83\u65b9\u5f0f\u5206\u4eab", shareMore);
            options[0] = friendOption;
            options[1] = momentsOption;
            options[2] = copyOption;
            options[3] = moreOption;
            Iterable optionList = rh.L(options);
            h20 fullWidth = kh1.a;
            bq0 modifier1 = rs1.F(rs1.D(fullWidth, 24.0F, 0.0F, 2), 0.0F, 0.0F, 0.0F, 32.0F, 7);
            wl columnPolicy1 = ul.a(top, composer, 0);
            int keyHash1 = Long.hashCode(composer.T);
            l21 locals1 = composer.l();
            bq0 materialized1 = uf.K(composer, modifier1);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            t61.z(setMeasurePolicy, composer, columnPolicy1);
            t61.z(setLocals, composer, locals1);
            g2.p(keyHash1, composer, setKeyHash, composer);
            t61.z(setModifier, composer, materialized1);
            long titleSize = t61.l(16);
            z40 fontWeight = z40.e;
            ip1.b("\u5206\u4eab\u6d3b\u52a8", fullWidth, ((ll) composer.j(nl.a)).q, titleSize, fontWeight, 0L, new nm1(3), 0L, 0,
                    false, 0, 0, null, composer, 1597494, 0, 261032);
            yp0 base = yp0.a;
            long subtitleSize = g2.b(base, 4.0F, composer, 11);
            ip1.b(channel, fullWidth, hl.p, subtitleSize, null, 0L, new nm1(3), 0L, 2, false, 1, 0, null, composer,
                    dirty >> 6 & 0xe | 0x6030, 24960, 240616);
            d71.c(composer, kh1.e(base, 16.0F));
            composer.Z(-116360101);
            for (ShareOption option : (Iterable<ShareOption>) optionList) {
                bq0 itemModifier = kf.m(kh1.a, ia1.a(10.0F));
                boolean optionChanged = composer.f(option);
                Object click = composer.O();
                // ShareOption objects are recreated on every call, so composer.f(option) decides
                // whether each row's stored a2 is reused. Each row's slots are read in loop order.
                if (optionChanged || click == empty) {
                    click = new a2(2, option, onBack);
                    composer.j0(click);
                }
                bq0 modifier2 = rs1.C(ed0.i(itemModifier, false, null, (h50) click, 15), 4.0F, 12.0F);
                gf centerVertically = e3.p;
                ma1 rowPolicy = la1.a(sn0.a, centerVertically, composer, 48);
                int keyHash2 = Long.hashCode(composer.T);
                l21 locals2 = composer.l();
                bq0 materialized2 = uf.K(composer, modifier2);
                composer.c0();
                if (composer.S) {
                    composer.k();
                } else {
                    composer.m0();
                }
                t61.z(setMeasurePolicy, composer, rowPolicy);
                t61.z(setLocals, composer, locals2);
                g2.p(keyHash2, composer, setKeyHash, composer);
                t61.z(setModifier, composer, materialized2);
                bq0 modifier3 = iz1.h(kf.m(kh1.h(base, 36.0F), ia1.a(18.0F)), hl.c, iz1.I);
                zn0 boxPolicy = lg.c(e3.f, false);
                int keyHash3 = Long.hashCode(composer.T);
                l21 locals3 = composer.l();
                bq0 materialized3 = uf.K(composer, modifier3);
                composer.c0();
                if (composer.S) {
                    composer.k();
                } else {
                    composer.m0();
                }
                t61.z(setMeasurePolicy, composer, boxPolicy);
                t61.z(setLocals, composer, locals3);
                g2.p(keyHash3, composer, setKeyHash, composer);
                t61.z(setModifier, composer, materialized3);
                u90 icon = c51.p();
                long tint = hl.b;
                n90.a(icon, null, kh1.h(base, 16.0F), tint, composer, 432, 0);
                composer.p(true);
                d71.c(composer, kh1.l(base, 12.0F));
                wl columnPolicy2 = ul.a(top, composer, 0);
                int keyHash4 = Long.hashCode(composer.T);
                l21 locals4 = composer.l();
                bq0 materialized4 = uf.K(composer, base);
                composer.c0();
                if (composer.S) {
                    composer.k();
                } else {
                    composer.m0();
                }
                t61.z(setMeasurePolicy, composer, columnPolicy2);
                t61.z(setLocals, composer, locals4);
                g2.p(keyHash4, composer, setKeyHash, composer);
                t61.z(setModifier, composer, materialized4);
                String optionTitle = option.title;
                long optionTitleSize = t61.l(14);
                ip1.b(optionTitle, null, ((ll) composer.j(nl.a)).q, optionTitleSize, z40.d, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 1597440, 0, 262058);
                String optionSubtitle = option.subtitle;
                long optionSubtitleSize = t61.l(11);
                ip1.b(optionSubtitle, null, hl.p, optionSubtitleSize, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24576,
                        0, 262122);
                composer.p(true);
                composer.p(true);
            }
            composer.p(false);
            composer.p(true);
        } else {
            composer.U();
        }
        i71 scope = composer.t();
        if (scope != null) {
            scope.d = new mj(versionName, buildCode, channel, onBack, changed, 1);
        }
    }

    /**
     * Column of value over label in white, the label at 0.8 alpha, with sizes 18 in z40.f and 11,
     * and an end gap of 12 added to modifier through rs1.F with flag 11. Only modifier is checked,
     * filling slot 256/128, while label and value slots come from changed.
     */
    public static final void statItem(String label, String value, bq0 modifier, p60 composer, int changed) {
        composer.a0(1844367267);
        int dirty = changed | (composer.f(modifier) ? 256 : 128);
        if (composer.R(dirty & 1, (dirty & 0x93) != 146)) {
            bq0 padded = rs1.F(modifier, 0.0F, 0.0F, 12.0F, 0.0F, 11);
            wl columnPolicy = ul.a(e3.r, composer, 0);
            int keyHash = Long.hashCode(composer.T);
            l21 locals = composer.l();
            bq0 materialized = uf.K(composer, padded);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            t61.z(e3.B, composer, columnPolicy);
            t61.z(e3.A, composer, locals);
            t61.z(e3.C, composer, keyHash);
            t61.u(composer);
            t61.z(e3.z, composer, materialized);
            long white = fl.c;
            ip1.b(value, null, white, t61.l(18), z40.f, 0L, null, 0L, 0, false, 0, 0, null, composer, 1597830, 0, 262058);
            d71.c(composer, kh1.e(yp0.a, 2.0F));
            ip1.b(label, null, fl.b(0.8F, white), t61.l(11), null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24966, 0,
                    262122);
            composer.p(true);
        } else {
            composer.U();
        }
        i71 scope = composer.t();
        if (scope != null) {
            scope.d = new u51(label, value, modifier, changed, 12);
        }
    }

    /**
     * Shows a section card whose content is a b2 of index 17 over a remembered teen-mode state. An
     * escaped heading follows, then five escaped rule strings, each in a row after a bullet in
     * hl.b.
     */
    public static final void teenModeScreen(h50 onBack, p60 composer, int changed) {
        pn setModifier = e3.z;
        pn setKeyHash = e3.C;
        pn setLocals = e3.A;
        pn setMeasurePolicy = e3.B;
        composer.a0(1044582771);
        int dirty = changed | (composer.h(onBack) ? 4 : 2);
        if (composer.R(dirty & 1, (dirty & 3) != 2)) {
            // The state copies UserSession.teenMode's value once; the slot is not refilled from
            // UserSession on later calls.
            Object remembered = composer.O();
            if (remembered == qo.a) {
                Boolean enabled = (Boolean) UserSession.teenMode.getValue();
                remembered = s51.p(enabled);
                composer.j0(remembered);
            }
            is0 teenModeEnabled = (is0) remembered;
            h20 fullSize = kh1.b;
            bz colors = nl.a;
            bq0 modifier1 = iz1.h(fullSize, ((ll) composer.j(colors)).n, iz1.I);
            ff top = e3.r;
            wl columnPolicy1 = ul.a(top, composer, 0);
            int keyHash1 = Long.hashCode(composer.T);
            l21 locals1 = composer.l();
            bq0 materialized1 = uf.K(composer, modifier1);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            t61.z(setMeasurePolicy, composer, columnPolicy1);
            t61.z(setLocals, composer, locals1);
            g2.p(keyHash1, composer, setKeyHash, composer);
            t61.z(setModifier, composer, materialized1);
            topBar("\u9752\u5c11\u5e74\u6a21\u5f0f", onBack, composer, dirty << 3 & 0x70 | 6);
            bq0 modifier2 = rs1.B(rs1.H(fullSize, rs1.G(composer), true), 16.0F);
            wl columnPolicy2 = ul.a(top, composer, 0);
            int keyHash2 = Long.hashCode(composer.T);
            l21 locals2 = composer.l();
            bq0 materialized2 = uf.K(composer, modifier2);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            t61.z(setMeasurePolicy, composer, columnPolicy2);
            t61.z(setLocals, composer, locals2);
            g2.p(keyHash2, composer, setKeyHash, composer);
            t61.z(setModifier, composer, materialized2);
            sectionCard(qh.M(1729111531, new b2(17, teenModeEnabled), composer), composer, 6);
            yp0 base = yp0.a;
            long titleSize = g2.b(base, 14.0F, composer, 13);
            z40 fontWeight = z40.e;
            ip1.b("\u9752\u5c11\u5e74\u6a21\u5f0f\u4e0b\u7684\u9650\u5236", null, ((ll) composer.j(colors)).q, titleSize,
                    fontWeight, 0L, null, 0L, 0, false, 0, 0, null, composer, 1597446, 0, 262058);
            d71.c(composer, kh1.e(base, 8.0F));
            Iterable rules = rh.L(new String[]{"\u964c\u751f\u4eba\u65e0\u6cd5\u4e3b\u52a8\u53d1\u8d77\u79c1\u4fe1",
                    "22:00 - \u6b21\u65e5 8:00 \u671f\u95f4\u63d0\u793a\u4f11\u606f\u5e76\u9650\u5236\u4f7f\u7528\u65f6\u957f",
                    "\u52a0\u5f3a\u5185\u5bb9\u8fc7\u6ee4\uff0c\u5c4f\u853d\u4e0d\u9002\u5b9c\u672a\u6210\u5e74\u4eba\u63a5\u89e6\u7684\u4fe1\u606f",
                    "\u4e0d\u5141\u8bb8\u8fdb\u884c\u5927\u989d\u5145\u503c\u4e0e\u6d88\u8d39",
                    "\u4e0d\u5c55\u793a\u57fa\u4e8e\u4e2a\u4eba\u753b\u50cf\u7684\u4e2a\u6027\u5316\u63a8\u8350"});
            composer.Z(626483584);
            // The rules are shown in array order. Each rule takes the remaining width through an
            // ig0 weight, with line height 20.
            for (String rule : (Iterable<String>) rules) {
                bq0 itemModifier = rs1.D(base, 0.0F, 5.0F, 1);
                ma1 rowPolicy = la1.a(sn0.a, e3.o, composer, 0);
                int keyHash3 = Long.hashCode(composer.T);
                l21 locals3 = composer.l();
                bq0 materialized3 = uf.K(composer, itemModifier);
                composer.c0();
                if (composer.S) {
                    composer.k();
                } else {
                    composer.m0();
                }
                t61.z(setMeasurePolicy, composer, rowPolicy);
                t61.z(setLocals, composer, locals3);
                g2.p(keyHash3, composer, setKeyHash, composer);
                t61.z(setModifier, composer, materialized3);
                long bulletSize = t61.l(15);
                ip1.b("\u00b7", null, hl.b, bulletSize, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24582, 0, 262122);
                d71.c(composer, kh1.l(base, 8.0F));
                long ruleSize = t61.l(12);
                long lineHeight = t61.l(20);
                long textColor = hl.o;
                ip1.b(rule, new ig0(1.0F, true), textColor, ruleSize, null, 0L, null, lineHeight, 0, false, 0, 0, null, composer,
                        24576, 48, 260072);
                composer.p(true);
            }
            composer.p(false);
            composer.p(true);
            composer.p(true);
        } else {
            composer.U();
        }
        i71 scope = composer.t();
        if (scope != null) {
            scope.d = new ec(onBack, changed, 9);
        }
    }

    /**
     * Pushes new values into animation. When transition.g() is true it calls animation.g(target,
     * initialValue, spec); otherwise it calls animation.h(initialValue, spec, null, null). target
     * is therefore used only in the first case.
     */
    public static final void updateAnimation(yr1 transition, wr1 animation, Object target, Object initialValue, l20 spec,
            p60 composer, int changed) {
        composer.a0(867041821);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composer.f(transition) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.f(animation) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            // Bits 0x200, 0x1000 and 0x8000 of changed select composer.h instead of composer.f for
            // target, initialValue and spec. rememberTransitionAnimation passes 0, so composer.f
            // is used for all three.
            dirty |= ((changed & 0x200) == 0 ? composer.f(target) : composer.h(target)) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= ((changed & 0x1000) == 0 ? composer.f(initialValue) : composer.h(initialValue)) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= ((0x8000 & changed) == 0 ? composer.f(spec) : composer.h(spec)) ? 16384 : 8192;
        }
        // 0x2493 picks the 1 bit and the lowest bit of each of the five slots (2, 16, 128, 1024,
        // 8192). 9362 is the mask minus 1, and only then is the animation left as it is.
        if (composer.R(dirty & 1, (dirty & 0x2493) != 9362)) {
            if (transition.g()) {
                animation.g(target, initialValue, spec);
            } else {
                animation.h(initialValue, spec, null, null);
            }
        } else {
            composer.U();
        }
        i71 scope = composer.t();
        if (scope != null) {
            scope.d = new as1(transition, animation, target, initialValue, spec, changed);
        }
    }
}
