/*
 * Immutable value for one selection handle: which handle, its packed position, its anchor and
 * whether it shows. Equality and hashing cover all four fields, with position compared and printed
 * through bx0.
 */
package unnamed;

public final class SelectionHandleInfo {
   public final c80 handle;
   public final long position;
   public final je1 anchor;
   public final boolean visible;

   public SelectionHandleInfo(c80 handle, long position, je1 anchor, boolean visible) {
      this.handle = handle;
      this.position = position;
      this.anchor = anchor;
      this.visible = visible;
   }

   @Override
   public boolean equals(Object other) {
      // handle and anchor are compared by reference, position by bx0.b and visible directly; the
      // first mismatch returns false.
      if (this == other) {
         return true;
      } else if (!(other instanceof SelectionHandleInfo)) {
         return false;
      } else {
         c80 otherHandle = ((SelectionHandleInfo)other).handle;
         if (this.handle != otherHandle) {
            return false;
         } else {
            long position = ((SelectionHandleInfo)other).position;
            if (!bx0.b(this.position, position)) {
               return false;
            } else {
               je1 otherAnchor = ((SelectionHandleInfo)other).anchor;
               if (this.anchor != otherAnchor) {
                  return false;
               } else {
                  boolean visible = ((SelectionHandleInfo)other).visible;
                  if (this.visible != visible) {
                     return false;
                  } else {
                     return true;
                  }
               }
            }
         }
      }
   }

   @Override
   public int hashCode() {
      // Folds fields in order handle, position, anchor, visible, multiplying by 31 between steps;
      // zb1.b mixes position into the running handle hash.
      return Boolean.hashCode(this.visible) + (this.anchor.hashCode() + zb1.b(this.handle.hashCode() * 31, 31, this.position)) * 31;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder("SelectionHandleInfo(handle=");
      builder.append(this.handle);
      builder.append(", position=");
      // The packed position is printed through bx0.g rather than as a raw long.
      String g = bx0.g(this.position);
      builder.append(g);
      builder.append(", anchor=");
      builder.append(this.anchor);
      builder.append(", visible=");
      builder.append(this.visible);
      builder.append(")");
      return builder.toString();
   }
}
