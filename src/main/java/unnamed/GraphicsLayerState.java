/*
 * Mutable layer transform with identity defaults: zero rotations and translations, scale 1, camera
 * distance 8 and the transform origin at center.
 */
package unnamed;

public final class GraphicsLayerState {
    public float rotationX;
    public float rotationY;
    public float translationX;
    public float translationY;
    public float rotationZ;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public float cameraDistance = 8.0f;
    public long transformOrigin;

    public GraphicsLayerState() {
        int defaultFlags = TransformOrigins.defaultFlags;
        this.transformOrigin = TransformOrigins.center;
    }
}
