/*
 * Lets a type that only knows how to measure also answer intrinsic-size queries. Each default
 * wraps the measurable in an et tagged Min or Max and Width or Height, builds constraints from the
 * given size with sp.b, runs measure and reads one side of the result. Implementers supply measure
 * alone.
 */
package unnamed;

public interface LayoutModifier extends au {
   /**
    * Height queries pass size as sp.b's second value with code 13 and read d(), which
    * MeasureResult answers with its height.
    */
   default int minIntrinsicHeight(mm0 measureScope, un0 measurable, int size) {
      kw0 dimension = kw0.Height;
      jw0 minMax = jw0.Min;
      et intrinsicMeasurable = new et(measurable, minMax, dimension, 2);
      int width = 0;
      int height = size;
      int maxWith = 0;
      int maxHeight = 0;
      long minHeight = sp.b(width, height, maxWith, maxHeight, 13);
      cf0 layoutDirection = measureScope.getLayoutDirection();
      return this.measure(new ld0(measureScope, layoutDirection), intrinsicMeasurable, minHeight).d();
   }

   /**
    * Width queries pass size as sp.b's fourth value with code 7 and read g(), the width in
    * MeasureResult.
    */
   default int minIntrinsicWidth(mm0 measureScope, un0 measurable, int size) {
      kw0 dimension = kw0.Width;
      jw0 minMax = jw0.Min;
      et intrinsicMeasurable = new et(measurable, minMax, dimension, 2);
      int maxHeight = 0;
      int width = 0;
      int mMinWidth = 0;
      int mMaxHeight = 7;
      long minWidth = sp.b(maxHeight, width, mMinWidth, size, mMaxHeight);
      cf0 layoutDirection = measureScope.getLayoutDirection();
      return this.measure(new ld0(measureScope, layoutDirection), intrinsicMeasurable, minWidth).g();
   }

   /**
    * Builds the same constraints as minIntrinsicWidth; only the Max tag on et differs.
    */
   default int maxIntrinsicWidth(mm0 measureScope, un0 measurable, int size) {
      kw0 dimension = kw0.Width;
      jw0 minMax = jw0.Max;
      et intrinsicMeasurable = new et(measurable, minMax, dimension, 2);
      int maxHeight = 0;
      int width = 0;
      int mMinWidth = 0;
      int mMaxHeight = 7;
      long minWidth = sp.b(maxHeight, width, mMinWidth, size, mMaxHeight);
      cf0 layoutDirection = measureScope.getLayoutDirection();
      return this.measure(new ld0(measureScope, layoutDirection), intrinsicMeasurable, minWidth).g();
   }

   /**
    * Same constraints as minIntrinsicHeight, with Max in place of Min.
    */
   default int maxIntrinsicHeight(mm0 measureScope, un0 measurable, int size) {
      kw0 dimension = kw0.Height;
      jw0 minMax = jw0.Max;
      et intrinsicMeasurable = new et(measurable, minMax, dimension, 2);
      int width = 0;
      int height = size;
      int maxWith = 0;
      int maxHeight = 0;
      long minHeight = sp.b(width, height, maxWith, maxHeight, 13);
      cf0 layoutDirection = measureScope.getLayoutDirection();
      return this.measure(new ld0(measureScope, layoutDirection), intrinsicMeasurable, minHeight).d();
   }

   ao0 measure(bo0 scope, un0 measurable, long constraints);
}
