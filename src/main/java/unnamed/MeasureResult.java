/*
 * Holds a finished measurement, returned as given through the ao0 accessors: g for width, d for
 * height, a for the alignment-line map and e for the placement block, while b does nothing.
 */
package unnamed;

import java.util.Map;

public final class MeasureResult implements ao0 {
   public final int width;
   public final int height;
   public final Map alignmentLines;
   public final s50 placementBlock;

   public MeasureResult(int width, int height, Map alignmentLines, s50 placementBlock) {
      this.width = width;
      this.height = height;
      this.alignmentLines = alignmentLines;
      this.placementBlock = placementBlock;
   }

   @Override
   public Map a() {
      return this.alignmentLines;
   }

   @Override
   public void b() {
   }

   @Override
   public int d() {
      return this.height;
   }

   @Override
   public s50 e() {
      return this.placementBlock;
   }

   @Override
   public int g() {
      return this.width;
   }
}
