/*
 * Static helpers that delegate directly to NumericRangesBase for min, max, clamp and building a
 * NumberRange or NumberProgression from two ints.
 */
package numeric.util;

import org.jetbrains.annotations.NotNull;

public final class NumericRangesKt extends NumericRangesBase {
   /**
    * Overloads are picked by argument type, so min(2, 5L) widens 2 to long and calls the long
    * version, returning 2L.
    */
   public static int min(int value, int other) {
      return NumericRangesBase.lesser(value, other);
   }

   public static long min(long value, long other) {
      return NumericRangesBase.lesser(value, other);
   }

   public static int max(int value, int other) {
      return NumericRangesBase.greater(value, other);
   }

   public static long max(long value, long other) {
      return NumericRangesBase.greater(value, other);
   }

   /**
    * Passes the arguments in the same order to bounded; any check of minimumValue against
    * maximumValue is left to it.
    */
   public static int clamp(int value, int minimumValue, int maximumValue) {
      return NumericRangesBase.bounded(value, minimumValue, maximumValue);
   }

   @NotNull
   public static NumberRange intRange(int value, int other) {
      return NumericRangesBase.rangeOf(value, other);
   }

   @NotNull
   public static NumberProgression intProgression(int value, int other) {
      return NumericRangesBase.progressionOf(value, other);
   }
}
