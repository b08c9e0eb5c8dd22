/*
 * Static int and long helpers for minimum, maximum, clamping and building ranges or progressions,
 * each a single delegation to Math or to a constructor.
 */
package numeric.util;

/**
 * The number helpers NumericRangesKt forwards to.
 */
public class NumericRangesBase {
   public static int lesser(int value, int other) {
      return Math.min(value, other);
   }

   public static long lesser(long value, long other) {
      return Math.min(value, other);
   }

   public static int greater(int value, int other) {
      return Math.max(value, other);
   }

   public static long greater(long value, long other) {
      return Math.max(value, other);
   }

   /**
    * value, raised to minimumValue and then lowered to maximumValue.
    */
   public static int bounded(int value, int minimumValue, int maximumValue) {
      // With minimumValue above maximumValue the maximum wins: bounded(5, 10, 3) raises 5 to 10,
      // then lowers it to 3.
      return Math.min(Math.max(value, minimumValue), maximumValue);
   }

   /**
    * value up to other, both included; empty when other is below value.
    */
   public static NumberRange rangeOf(int value, int other) {
      return new NumberRange(value, other);
   }

   /**
    * value to other, both included, stepping by 1 towards other (down when other is below value).
    */
   public static NumberProgression progressionOf(int value, int other) {
      // progressionOf(3, 1) steps -1 and yields 3, 2, 1; equal ends step 1 and yield the one
      // value.
      return new NumberProgression(value, other, other < value ? -1 : 1);
   }
}
