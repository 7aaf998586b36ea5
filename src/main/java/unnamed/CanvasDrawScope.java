/*
 * Draws lines, rects, round rects, circles, paths, outlines and images onto state.canvas,
 * configuring one of two lazily created paints that are reused across calls. selectPaint picks the
 * fill or stroke paint from the style; applyPaint then sets a solid color, while obtainPaint
 * handles a brush or image. Setters are guarded by compares, so a paint already in the needed
 * state is left untouched. Because both paints are shared between calls, each draw path resets the
 * properties it relies on rather than trusting earlier calls.
 */
package unnamed;

import android.graphics.Paint;

public final class CanvasDrawScope implements DrawScope {
    /**
     * Created on first fill use with style 0, then kept.
     */
    public PaintWrapper fillPaint;
    /**
     * Created on first stroke use with style 1; drawLine and selectPaint share it, so width, cap,
     * miter and join are rewritten on each call.
     */
    public PaintWrapper strokePaint;
    public final DrawParams state;
    public final DrawContext drawContext;

    /**
     * Starts with the default density, left-to-right layout, DefaultBlendMode.INSTANCE as the
     * canvas and size 0.
     */
    public CanvasDrawScope() {
        CanvasRef density = CanvasDefaults.defaultDensity;
        DrawParams params = new DrawParams();
        params.density = density;
        params.layoutDirection = LayoutDirection.Ltr;
        params.canvas = DefaultBlendMode.INSTANCE;
        params.size = 0L;
        this.state = params;
        this.drawContext = new DrawContext(this);
    }

    /**
     * A non-1 alpha scales the color's own alpha, so color alpha 0.8 with alpha 0.5 becomes 0.4.
     * Shader and color filter are cleared so earlier brush or image draws do not leak into a
     * solid-color draw, and filter quality 1 is applied only while bitmap filtering is off.
     */
    public static PaintWrapper applyPaint(CanvasDrawScope scope, long color, DrawStyle style, float alpha, int blendMode) {
        PaintWrapper paint = scope.selectPaint(style);
        if (alpha != 1.0F) {
            color = ColorUtils.withAlpha(ColorUtils.alpha(color) * alpha, color);
        }
        long currentColor = paint.getColor();
        int stable = ColorUtils.STABLE;
        if (!ColorComparator.areEqual(currentColor, color)) {
            paint.setColor(color);
        }
        if (paint.shader != null) {
            paint.setShader(null);
        }
        if (!SignupUiKt.equalsNullable(paint.colorFilter, null)) {
            paint.setColorFilter(null);
        }
        if (paint.blendMode != blendMode) {
            paint.setBlendMode(blendMode);
        }
        if (((Paint) paint.internalPaint).isFilterBitmap()) {
            return paint;
        }
        paint.setFilterQuality(1);
        return paint;
    }

    @Override
    public DrawContext getDrawContext() {
        return this.drawContext;
    }

    @Override
    public void drawImage(ImageRef image, long topLeft, long size, long dstSize, float alpha, ColorFilterRef colorFilter, int filterQuality) {
        // No brush is passed, so the fill paint is set to black with the given alpha, plus the
        // caller's color filter and filter quality under blend mode 3.
        this.state.canvas.drawImageRect(image, topLeft, size, dstSize, obtainPaint(null, FillStyle.INSTANCE, alpha, colorFilter, 3, filterQuality));
    }

    @Override
    public void drawLine(long color, long start, long end, float strokeWidth, int cap) {
        CanvasApi canvas = this.state.canvas;
        // Uses the shared stroke paint directly instead of selectPaint, so the fixed miter 4 and
        // join 0 below replace whatever an earlier StrokeStyle set.
        PaintWrapper paint = strokePaint;
        if (paint == null) {
            paint = UiSupport.createNativePaint();
            paint.setStyle(1);
            strokePaint = paint;
        }

        Paint p = (Paint) paint.internalPaint;
        long currentColor = paint.getColor();
        int stable = ColorUtils.STABLE;
        if (!ColorComparator.areEqual(currentColor, color)) {
            paint.setColor(color);
        }

        if (paint.shader != null) {
            paint.setShader(null);
        }

        if (!SignupUiKt.equalsNullable(paint.colorFilter, null)) {
            paint.setColorFilter(null);
        }

        if (paint.blendMode != 3) {
            paint.setBlendMode(3);
        }

        if (p.getStrokeWidth() != strokeWidth) {
            paint.setStrokeWidth(strokeWidth);
        }

        if (p.getStrokeMiter() != 4.0F) {
            p.setStrokeMiter(4.0F);
        }

        if (paint.getStrokeCap() != cap) {
            paint.setStrokeCap(cap);
        }

        if (paint.getStrokeJoin() != 0) {
            paint.setStrokeJoin(0);
        }

        if (!p.isFilterBitmap()) {
            paint.setFilterQuality(1);
        }

        canvas.drawLine(start, end, paint);
    }

    @Override
    public void drawPath(PathWrapper path, long color, DrawStyle style) {
        this.state.canvas.drawPath(path, applyPaint(this, color, style, 1.0F, 3));
    }

    @Override
    public float getDensity() {
        return this.state.density.getDensity();
    }

    /**
     * With a brush, color, shader and alpha come from brush.applyTo at the current size. Without
     * one, the shader is cleared, the color is forced to black, and alpha is compared as
     * p.getAlpha()/255, so a stored 128 (about 0.502) against 0.5 still triggers setAlpha. The
     * color filter then follows the argument, null included.
     */
    public final PaintWrapper obtainPaint(Brush brush, DrawStyle style, float alpha, ColorFilterRef colorFilter, int blendMode, int filterQuality) {
        PaintWrapper paint = selectPaint(style);
        Paint p = (Paint) paint.internalPaint;
        if (brush != null) {
            brush.applyTo(alpha, getSize(), paint);
        } else {
            if (paint.shader != null) {
                paint.setShader(null);
            }

            long currentColor = paint.getColor();
            long black = ColorUtils.BLACK;
            if (!ColorComparator.areEqual(currentColor, black)) {
                paint.setColor(black);
            }

            if (p.getAlpha() / 255.0F != alpha) {
                paint.setAlpha(alpha);
            }
        }

        if (!SignupUiKt.equalsNullable(paint.colorFilter, colorFilter)) {
            paint.setColorFilter(colorFilter);
        }

        if (paint.blendMode != blendMode) {
            paint.setBlendMode(blendMode);
        }

        // Filter quality is compared as 1 when bitmap filtering is on and 0 otherwise, so any
        // other filterQuality never matches and is set on every call.
        if ((p.isFilterBitmap() ? 1 : 0) == filterQuality) {
            return paint;
        }
        paint.setFilterQuality(filterQuality);
        return paint;
    }

    /**
     * A StrokeStyle also copies its width, cap, miter and join onto the stroke paint.
     */
    public final PaintWrapper selectPaint(DrawStyle style) {
        if (SignupUiKt.equalsNullable(style, FillStyle.INSTANCE)) {
            PaintWrapper paint = this.fillPaint;
            if (paint == null) {
                paint = UiSupport.createNativePaint();
                paint.setStyle(0);
                this.fillPaint = paint;
            }
            return paint;
        }
        if (style instanceof StrokeStyle) {
            PaintWrapper paint = this.strokePaint;
            if (paint == null) {
                paint = UiSupport.createNativePaint();
                paint.setStyle(1);
                this.strokePaint = paint;
            }
            Paint p = (Paint) paint.internalPaint;
            StrokeStyle stroke = (StrokeStyle) style;
            if (p.getStrokeWidth() != stroke.width) {
                paint.setStrokeWidth(stroke.width);
            }

            if (paint.getStrokeCap() != stroke.cap) {
                paint.setStrokeCap(stroke.cap);
            }

            if (p.getStrokeMiter() != stroke.miter) {
                p.setStrokeMiter(stroke.miter);
            }

            if (paint.getStrokeJoin() == stroke.join) {
                return paint;
            }
            paint.setStrokeJoin(stroke.join);
            return paint;
        }
        // Any other style goes to DragDetector.fail(); if that returns, the caller gets null.
        DragDetector.fail();
        return null;
    }

    @Override
    public void drawOutline(PathWrapper outline, Brush brush, float alpha, DrawStyle style, int blendMode) {
        // Outlines take no color filter and filter quality 1.
        this.state.canvas.drawPath(outline, obtainPaint(brush, style, alpha, null, blendMode, 1));
    }

    @Override
    public LayoutDirection getLayoutDirection() {
        return this.state.layoutDirection;
    }

    @Override
    public float getFontScale() {
        return this.state.density.getFontScale();
    }

    @Override
    public void drawRect(long color, long topLeft, long size, float alpha, int blendMode) {
        CanvasApi canvas = this.state.canvas;
        // Offsets and sizes pack x/width in the high 32 bits and y/height in the low 32 bits.
        float left = Float.intBitsToFloat((int) (topLeft >> 32));
        float top = Float.intBitsToFloat((int) (topLeft & 0xffffffffL));
        // The right and bottom edges are left plus width and top plus height: topLeft (10, 20)
        // with size (30, 40) draws from (10, 20) to (40, 60).
        canvas.drawRect(left, top, left + Float.intBitsToFloat((int) (size >> 32)), top + Float.intBitsToFloat((int) (size & 0xffffffffL)), applyPaint(this, color, FillStyle.INSTANCE, alpha, blendMode));
    }

    @Override
    public void drawCircle(float radius, long color, long center) {
        // Circles are always filled, at full alpha and blend mode 3.
        this.state.canvas.drawCircle(radius, center, applyPaint(this, color, FillStyle.INSTANCE, 1.0F, 3));
    }

    @Override
    public void drawRoundRect(long color, long topLeft, long size, long radius, DrawStyle style) {
        CanvasApi canvas = this.state.canvas;
        float left = Float.intBitsToFloat((int) (topLeft >> 32));
        float top = Float.intBitsToFloat((int) (topLeft & 0xffffffffL));
        // radius packs the x corner radius in the high 32 bits and the y radius in the low bits,
        // the same layout as the offsets.
        canvas.drawRoundRect(left, top, left + Float.intBitsToFloat((int) (size >> 32)), top + Float.intBitsToFloat((int) (size & 0xffffffffL)), Float.intBitsToFloat((int) (radius >> 32)), Float.intBitsToFloat((int) (radius & 0xffffffffL)), applyPaint(this, color, style, 1.0F, 3));
    }
}
