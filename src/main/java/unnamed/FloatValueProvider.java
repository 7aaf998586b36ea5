/*
 * Supplies a float read from the owner on each a() call: mode 0 reads owner.s.a and any other mode
 * reads owner.s.f, each through g().
 */
package unnamed;

public final class FloatValueProvider implements h50 {
   public final int mode;
   public final lc1 owner;

   public FloatValueProvider(lc1 owner, int mode) {
      this.mode = mode;
      this.owner = owner;
   }

   @Override
   public Object a() {
      if (this.mode != 0) {
         return (float)this.owner.s.f.g();
      } else {
         return (float)this.owner.s.a.g();
      }
   }
}
