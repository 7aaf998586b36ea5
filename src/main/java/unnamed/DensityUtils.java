/*
 * Packs a density and a font scale into one long as raw float bits, with density in the high half,
 * and formats such a long back into readable text.
 */
package unnamed;

public abstract class DensityUtils {
   public static final int zero = 0;
   /**
    * Both halves hold NaN bits.
    */
   public static final long unset = packDensity(Float.NaN, Float.NaN);

   // Density goes into the high 32 bits, font scale into the low 32 bits
   public static long packDensity(float density, float fontScale) {
      long packedValue = (long) Float.floatToRawIntBits(density) << 32;
      // The mask keeps the font scale's sign bits from spreading into the high half. Without it, a
      // negative fontScale would set every density bit.
      return packedValue | (long) Float.floatToRawIntBits(fontScale) & 4294967295L;
   }

   public static String toDensityString(long packed) {
      // The high half is read by shifting right 32 and casting to int. The low half is masked
      // before the cast.
      return "InlineDensity(density="
              + Float.intBitsToFloat((int) (packed >> 32))
              + ", fontScale="
              + Float.intBitsToFloat((int) (packed & 4294967295L))
              + ")";
   }
}
