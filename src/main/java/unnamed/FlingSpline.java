/*
 * Builds a 101-entry table of a cubic fling curve once, when the class loads, and maps a
 * normalized time onto it by linear interpolation. The static block fills SPLINE_POSITIONS by
 * bisection. interpolate reads that table and returns the interpolated distance together with the
 * local slope as velocity.
 */
package unnamed;

public abstract class FlingSpline {
    /**
     * Entry i holds the curve value for alpha i/100, and entry 100 is pinned to 1.0.
     */
    public static final float[] SPLINE_POSITIONS = new float[101];

    static {
        float[] times = new float[101];
        // positionMin and timeMin are not reset inside the loop, so each search starts at the
        // previous root. This works because alpha rises with i and the estimate rises with x.
        float positionMin = 0.0F;
        float timeMin = 0.0F;
        for (int i = 0; i < 100; i++) {
            float alpha = i / 100.0F;
            float positionMax = 1.0F;
            float x;
            float oneMinusX;
            float coefficient;
            float cube;
            // Binary search for the curve parameter matching alpha
            while (true) {
                x = (positionMax - positionMin) / 2.0F + positionMin;
                oneMinusX = 1.0F - x;
                coefficient = x * 3.0F * oneMinusX;
                cube = x * x * x;
                float estimate = (x * 0.35000002F + oneMinusX * 0.175F) * coefficient + cube;
                // Stops once the estimate is within 1e-5 of alpha; otherwise it halves the
                // interval toward the side that holds alpha.
                if (Math.abs(estimate - alpha) < 1e-05) {
                    break;
                }
                if (estimate > alpha) {
                    positionMax = x;
                    continue;
                }
                positionMin = x;
            }
            // Evaluates the second cubic at the x just found, so the table maps alpha through the
            // inverse of the first curve into the second.
            SPLINE_POSITIONS[i] = (oneMinusX * 0.5F + x) * coefficient + cube;
            float timeMax = 1.0F;
            float y;
            float oneMinusY;
            float coefficientY;
            float cubeY;
            while (true) {
                y = (timeMax - timeMin) / 2.0F + timeMin;
                oneMinusY = 1.0F - y;
                coefficientY = y * 3.0F * oneMinusY;
                cubeY = y * y * y;
                float estimateY = (oneMinusY * 0.5F + y) * coefficientY + cubeY;
                if (Math.abs(estimateY - alpha) < 1e-05) {
                    break;
                }
                if (estimateY > alpha) {
                    timeMax = y;
                    continue;
                }
                timeMin = y;
            }
            times[i] = (y * 0.35000002F + oneMinusY * 0.175F) * coefficientY + cubeY;
        }
        // The loop stops at i = 99, so the endpoints are set to 1.0 explicitly.
        times[100] = 1.0F;
        SPLINE_POSITIONS[100] = 1.0F;
    }

    public static FlingResult interpolate(float time) {
        float velocity = 0.0F;
        float distance = 1.0F;
        // Times outside 0..1 are clamped, so interpolate(-2) behaves like interpolate(0) and
        // interpolate(5) like interpolate(1).
        float clamped = MathUtils.coerceIn(time, 0.0F, 1.0F);
        int index = (int) (100.0F * clamped);
        // At clamped == 1 the index is 100 and there is no next entry, so the defaults are
        // returned: distance 1 and velocity 0.
        if (index < 100) {
            float start = index / 100.0F;
            int next = index + 1;
            float[] positions = FlingSpline.SPLINE_POSITIONS;
            float startValue = positions[index];
            // Slope across one segment 0.01 wide. For time 0.255 the index is 25, velocity =
            // (P[26] - P[25]) / 0.01, and distance = P[25] + 0.005 * velocity.
            velocity = (positions[next] - startValue) / (next / 100.0F - start);
            distance = (clamped - start) * velocity + startValue;
        }
        return new FlingResult(distance, velocity);
    }
}
