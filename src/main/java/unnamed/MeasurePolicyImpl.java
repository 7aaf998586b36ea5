/*
 * A measure policy whose type 0 sizes a layout to its children. Each child is measured with the
 * incoming constraints, and the layout takes the largest child width and height, clamped to the
 * constraints. Any other type throws on measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class MeasurePolicyImpl extends MeasurePolicyBase {
   public static final MeasurePolicyImpl Undefined =
           new MeasurePolicyImpl(0, "Undefined intrinsics block and it is required");
   public final int type;

   public MeasurePolicyImpl(int type, String name) {
      super(name);
      this.type = type;
   }

   @Override
   public final MeasureResult measure(MeasureScope scope, List measurables, long constraints) {
      switch (this.type) {
         case 0:
            int size = measurables.size();
            Alignment alignment = Alignment.EMPTY;
            MeasureResult result;
            // With no children, the layout takes the minimum size the constraints allow.
            if (size == 0) {
               result =
                       scope.layout(
                               ConstraintUtils.minWidth(constraints),
                               ConstraintUtils.minHeight(constraints),
                               alignment,
                               new PlaceEmpty(9));
            } else if (size != 1) {
               // Size to the largest child in each dimension
               ArrayList placeables = new ArrayList(measurables.size());
               int count = measurables.size();
               int i = 0;
               int maxWidth = 0;
               int maxHeight = 0;

               // Each child is measured exactly once while the largest sizes are tracked. For
               // example, children of 40x10 and 20x30 give 40x30 before clamping.
               for (; i < count; ++i) {
                  Placeable placeable = ((Measurable) measurables.get(i)).measure(constraints);
                  maxWidth = Math.max(placeable.width, maxWidth);
                  maxHeight = Math.max(placeable.height, maxHeight);
                  placeables.add(placeable);
               }

               result =
                       scope.layout(
                               SizeUtils.constrainWidth(maxWidth, constraints), SizeUtils.constrainHeight(maxHeight, constraints), alignment, new PlaceAll(1, placeables));
            } else {
               // A single child skips the list and is placed on its own.
               Placeable placeable = ((Measurable) measurables.get(0)).measure(constraints);
               result =
                       scope.layout(
                               SizeUtils.constrainWidth(placeable.width, constraints),
                               SizeUtils.constrainHeight(placeable.height, constraints),
                               alignment,
                               new PlaceSingle(placeable, 8));
            }

            return result;
         default:
            // Any type other than 0 has no measure block and fails here.
            throw new IllegalStateException("Undefined measure and it is required");
      }
   }
}
