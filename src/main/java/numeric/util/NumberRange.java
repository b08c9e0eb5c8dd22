/*
 * A NumberProgression fixed at step 1, so iteration only counts upward.
 */
package numeric.util;

/**
 * The ints from first to last, both included; empty when last is below first.
 */
public class NumberRange extends NumberProgression {
   public NumberRange(int first, int last) {
      super(first, last, 1);
   }
}
