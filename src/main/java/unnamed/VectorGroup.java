/*
 * Models a vector-graphics group: it keeps ordered children, builds its own transform from
 * translation, pivot, rotation and scale, and clips to an optional path while drawing them. The
 * matrix and clip path are rebuilt lazily behind dirty flags that the constructor sets, so the
 * first draw computes both. insertChild gives each child this group's onChanged listener and folds
 * its colors into one shared tint. tintCompatible becomes false, and the tint Unspecified, once a
 * non-solid brush or a differing red, green or blue value appears.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class VectorGroup extends VectorNode {
    public float[] matrix;
    public PathWrapper clipPath;
    public List clipPathData;
    public float translationY;
    /**
     * Starts true so the first draw appends clipPathData into the path when the data is non-empty.
     */
    public boolean clipPathDirty;
    public final ArrayList children;
    public final ChangeListener onChanged;
    public String groupName;
    public float rotation;
    public float scaleX;
    public float scaleY;
    public float translationX;
    public float pivotX;
    public float pivotY;
    /**
     * Set in the constructor so the first draw builds the matrix; draw clears it afterwards.
     */
    public boolean dirty;
    /**
     * Once false, nothing in this class sets it back, so tint stays Unspecified from then on.
     */
    public boolean tintCompatible;
    public long tint;
    public ClickHandler listener;

    public VectorGroup() {
        super();
        this.children = new ArrayList();
        this.tintCompatible = true;
        long value = ColorUtils.Unspecified;
        this.tint = value;
        int i = VectorDefaults.marker;
        this.clipPathData = ModerationSource.EMPTY;
        this.clipPathDirty = true;
        this.onChanged = new ChangeListener(24, this);
        this.groupName = "";
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.dirty = true;
    }


    @Override
    public void draw(DrawScope drawScope) {
        if (this.dirty) {
            float[] fArr = this.matrix;
            if (fArr == null) {
                fArr = MatrixUtils.identity();
                this.matrix = fArr;
            } else {
                MatrixUtils.reset(fArr);
            }
            // The steps run in this order: translate by translation plus pivot, rotate, scale,
            // then translate back by the pivot, so rotation and scaling happen around the pivot
            // point.
            MatrixUtils.translate(fArr, this.translationX + this.pivotX, this.translationY + this.pivotY);
            float f = this.rotation;
            // Rotation and scaling are skipped for arrays shorter than 16 entries, while both
            // translations still run.
            if (fArr.length >= 16) {
                // Degrees become radians. With entries 0 and 5 at 1 and entries 1 and 4 at 0, a 90
                // degree rotation gives entry 1 = 1, entry 4 = -1, and entries 0 and 5 close to 0.
                double d = f * 0.017453292519943295;
                float sin = (float) Math.sin(d);
                float cos = (float) Math.cos(d);
                float f9 = fArr[0];
                float f10 = fArr[4];
                float f11 = fArr[1];
                float f12 = fArr[5];
                float f13 = fArr[2];
                float f14 = fArr[6];
                float f15 = fArr[3];
                float f16 = fArr[7];
                fArr[0] = (sin * f10) + (cos * f9);
                fArr[1] = (sin * f12) + (cos * f11);
                fArr[2] = (sin * f14) + (cos * f13);
                fArr[3] = (sin * f16) + (cos * f15);
                fArr[4] = (f10 * cos) + ((-sin) * f9);
                fArr[5] = (f12 * cos) + ((-sin) * f11);
                fArr[6] = (f14 * cos) + ((-sin) * f13);
                fArr[7] = (cos * f16) + ((-sin) * f15);
            }
            float f5 = this.scaleX;
            float f6 = this.scaleY;
            if (fArr.length >= 16) {
                float f17 = 1.0f;
                fArr[0] = fArr[0] * f5;
                fArr[1] = fArr[1] * f5;
                fArr[2] = fArr[2] * f5;
                fArr[3] = fArr[3] * f5;
                fArr[4] = fArr[4] * f6;
                fArr[5] = fArr[5] * f6;
                fArr[6] = fArr[6] * f6;
                fArr[7] = fArr[7] * f6;
                fArr[8] = fArr[8] * f17;
                fArr[9] = fArr[9] * f17;
                fArr[10] = fArr[10] * f17;
                fArr[11] = fArr[11] * f17;
            }
            MatrixUtils.translate(fArr, -this.pivotX, -this.pivotY);
            this.dirty = false;
        }
        if (this.clipPathDirty) {
            // The flag is cleared even when clipPathData is empty, which leaves no path to clip
            // with.
            if (!this.clipPathData.isEmpty()) {
                PathWrapper pVar3 = this.clipPath;
                if (pVar3 == null) {
                    pVar3 = Paths.createPath();
                    this.clipPath = pVar3;
                }
                PathUtilsKt.appendPath(this.clipPathData, pVar3);
            }
            this.clipPathDirty = false;
        }
        DrawContext kVar2 = drawScope.getDrawContext();
        // The value from save() goes back to restoreState in the finally block, so the state is
        // restored even when a child's draw throws.
        final long canvas = kVar2.save();
        kVar2.getTransform().pushLayer();
        try {
            DrawContext inner = (DrawContext) ((DrawContextHolder) kVar2.owner).context;
            float[] matrix = this.matrix;
            if (matrix != null) {
                inner.getTransform().setMatrix(matrix);
            }
            PathWrapper clip = this.clipPath;
            if (!this.clipPathData.isEmpty() && clip != null) {
                inner.getTransform().clipPath(clip);
            }
            ArrayList arrayList = this.children;
            int i2 = 0;
            int size = arrayList.size();
            // Children draw in list order, each under this group's matrix and clip.
            while (i2 < size) {
                ((VectorNode) arrayList.get(i2)).draw(drawScope);
                i2++;
            }
        } finally {
            ComposeHelpers.restoreState(kVar2, canvas);
        }
    }

    @Override
    public ClickHandler getListener() {
        return listener;
    }

    @Override
    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    /**
     * An index inside the list replaces that child, and any larger index appends at the end: index
     * 5 on a two-child list lands at position 2.
     */
    public void insertChild(int index, VectorNode vectorNode) {
        if (index < this.children.size()) {
            this.children.set(index, vectorNode);
        } else {
            this.children.add(vectorNode);
        }
        updateTint(vectorNode);
        vectorNode.setListener(this.onChanged);
        invalidate();
    }

    public void applyTint(long tintValue) {
        // A tintValue of 16 is ignored, and while the current tint is 16 the new value is taken as
        // it is.
        if (!this.tintCompatible || tintValue == 16) {
            return;
        }
        if (this.tint == 16) {
            this.tint = tintValue;
            return;
        }
        int i = VectorDefaults.marker;
        // Only red, green and blue are compared, so colors that differ only in another component
        // still count as matching; any mismatch drops the tint for good.
        if (ColorUtils.red(this.tint) != ColorUtils.red(tintValue)
                || ColorUtils.green(this.tint) != ColorUtils.green(tintValue)
                || ColorUtils.blue(this.tint) != ColorUtils.blue(tintValue)) {
            this.tintCompatible = false;
            this.tint = ColorUtils.Unspecified;
        }
    }

    public void updateTint(VectorNode vectorNode) {
        // Fill is folded in before stroke, and a non-solid brush on either one disables the tint;
        // node types other than path and group leave it unchanged.
        if (vectorNode instanceof VectorPath) {
            VectorPath vVar = (VectorPath) vectorNode;
            Brush fillBrush = vVar.fill;
            if (this.tintCompatible && fillBrush != null) {
                if (fillBrush instanceof SolidBrush) {
                    applyTint(((SolidBrush) fillBrush).color);
                } else {
                    this.tintCompatible = false;
                    this.tint = ColorUtils.Unspecified;
                }
            }
            Brush strokeBrush = vVar.stroke;
            if (this.tintCompatible && strokeBrush != null) {
                if (strokeBrush instanceof SolidBrush) {
                    applyTint(((SolidBrush) strokeBrush).color);
                    return;
                }
                this.tintCompatible = false;
                this.tint = ColorUtils.Unspecified;
            }
        } else if (vectorNode instanceof VectorGroup) {
            VectorGroup kVar = (VectorGroup) vectorNode;
            // A child group contributes its tint only when both it and this group are still
            // compatible.
            if (kVar.tintCompatible && this.tintCompatible) {
                applyTint(kVar.tint);
                return;
            }
            this.tintCompatible = false;
            this.tint = ColorUtils.Unspecified;
        }
    }

    @Override
    public String toString() {
        String fVar = this.groupName;
        // Writes the group name, then each child's text after a tab and followed by a newline.
        StringBuilder sb = new StringBuilder();
        sb.append("VGroup: ");
        sb.append(fVar);
        ArrayList arrayList = this.children;
        for (int i = 0; i < arrayList.size(); i++) {
            VectorNode kVar = (VectorNode) arrayList.get(i);
            sb.append("\t");
            sb.append(kVar.toString());
            sb.append("\n");
        }
        return sb.toString();
    }
}
