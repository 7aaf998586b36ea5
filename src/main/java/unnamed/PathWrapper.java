/*
 * Wraps an android.graphics.Path and builds on it: it appends another wrapper's path, adds a
 * rounded rectangle from packed corner radii, combines two paths with a boolean operation and
 * reports bounds. The rect and radii fields are scratch buffers created on first use. addRoundRect
 * and getBounds on one wrapper share them and overwrite each other's contents.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public final class PathWrapper {
    public RectF rect;
    public float[] radii;
    public Matrix matrix;
    public final Path path;

    public PathWrapper(Path path) {
        this.path = path;
    }

    /**
     * Appends other's path to target's path at zero offset. A null other fails the instanceof test
     * and throws UnsupportedOperationException.
     */
    public static void addPath(PathWrapper target, PathWrapper other) {
        Path path = target.path;
        if (!(other instanceof PathWrapper)) {
            throw new UnsupportedOperationException("Unable to obtain android.graphics.Path");
        }
        path.addPath(other.path, Float.intBitsToFloat(0), Float.intBitsToFloat(0));
    }

    public static void addRoundRect(PathWrapper target, RoundRectShape shape) {
        RectF rect = target.rect;
        if (rect == null) {
            rect = new RectF();
            target.rect = rect;
        }
        // Each corner's radii arrive as one long and are split below into x and y floats.
        float left = shape.left;
        long bottomLeft = shape.bottomLeftRadius;
        long bottomRight = shape.bottomRightRadius;
        long topRight = shape.topRightRadius;
        long topLeft = shape.topLeftRadius;
        rect.set(left, shape.top, shape.right, shape.bottom);
        float[] radii = target.radii;
        if (radii == null) {
            radii = new float[8];
            target.radii = radii;
        }
        // Each corner radius packs x in the high 32 bits and y in the low 32 bits
        radii[0] = Float.intBitsToFloat((int) (topLeft >> 32));
        radii[1] = Float.intBitsToFloat((int) (topLeft & 0xffffffffL));
        radii[2] = Float.intBitsToFloat((int) (topRight >> 32));
        radii[3] = Float.intBitsToFloat((int) (topRight & 0xffffffffL));
        // Path.addRoundRect reads the eight floats as x/y pairs in the order top-left, top-right,
        // bottom-right, bottom-left, which is the order filled here.
        radii[4] = Float.intBitsToFloat((int) (bottomRight >> 32));
        radii[5] = Float.intBitsToFloat((int) (bottomRight & 0xffffffffL));
        radii[6] = Float.intBitsToFloat((int) (bottomLeft >> 32));
        radii[7] = Float.intBitsToFloat((int) (bottomLeft & 0xffffffffL));
        Path path = target.path;
        RectF targetRect = target.rect;
        float[] targetRadii = target.radii;
        // Adds the shape counter-clockwise, using the rect and radii buffers just filled.
        path.addRoundRect(targetRect, targetRadii, Path.Direction.CCW);
    }

    public final BoundsRect getBounds() {
        RectF rect = this.rect;
        if (rect == null) {
            rect = new RectF();
            this.rect = rect;
        }
        // Writes the bounds into the shared rect, overwriting whatever addRoundRect left there,
        // then copies the four edges into a new BoundsRect.
        path.computeBounds(rect, true);
        return new BoundsRect(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * Replaces this path with the result of combining first and second. Code 0 gives difference, 1
     * intersect, 2 union and 4 reverse difference; 3 and any other value fall through to XOR.
     * Returns the success flag from Path.op.
     */
    public final boolean op(PathWrapper first, PathWrapper second, int operation) {
        Path.Op op = operation == 0 ? Path.Op.DIFFERENCE
                : operation == 1 ? Path.Op.INTERSECT
                : operation == 4 ? Path.Op.REVERSE_DIFFERENCE : operation == 2 ? Path.Op.UNION : Path.Op.XOR;
        if (!(first instanceof PathWrapper)) {
            throw new UnsupportedOperationException("Unable to obtain android.graphics.Path");
        }
        Path firstPath = first.path;
        if (!(second instanceof PathWrapper)) {
            throw new UnsupportedOperationException("Unable to obtain android.graphics.Path");
        }
        Path secondPath = second.path;
        return this.path.op(firstPath, secondPath, op);
    }

    public final void reset() {
        path.reset();
    }
}
