/*
 * Wraps a single int in a value type whose equality and hash depend only on that int, so two
 * instances built from the same number compare equal and hash alike.
 */
package unnamed;

public final class AutoClearFocusBehavior {
   public final int value;

   public AutoClearFocusBehavior(int value) {
      this.value = value;
   }

   @Override
   public boolean equals(Object other) {
      if (other instanceof AutoClearFocusBehavior) {
         int otherValue = ((AutoClearFocusBehavior)other).value;
         if (this.value == otherValue) {
            return true;
         }
      }

      return false;
   }

   @Override
   public int hashCode() {
      return Integer.hashCode(this.value);
   }

   @Override
   public String toString() {
      return g2.f("AutoClearFocusBehavior(value=", this.value, ")");
   }
}
