/*
 * Yields first, first+step and so on lazily through a fresh iterator per iterator() call, stopping
 * once the counter passes last in the step's direction. Each iterator keeps its own counter, so
 * iterations never disturb one another.
 */
package numeric.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The ints from first towards last by step, last included when a step lands on it.
 */
public class NumberProgression implements Iterable<Integer> {
   private final int first;
   private final int last;
   private final int step;

   public NumberProgression(int first, int last, int step) {
      this.first = first;
      this.last = last;
      this.step = step;
   }

   @Override
   public Iterator<Integer> iterator() {
      return new Iterator<Integer>() {
         // A long, so stepping past last near the int limits cannot wrap: first 2147483646, last
         // 2147483647, step 1 yields both values, then next is 2147483648, which is above last.
         private long next = first;

         @Override
         public boolean hasNext() {
            return step > 0 ? next <= last : next >= last;
         }

         @Override
         public Integer next() {
            if (!hasNext()) {
               throw new NoSuchElementException();
            }
            int value = (int) next;
            next += step;
            return value;
         }
      };
   }
}
