/*
 * Checks NumericRangesKt's min, max and clamp on int and long arguments, and the sequences that
 * intRange and intProgression yield.
 */
package numeric.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class NumericRangesKtTest {

    /**
     * Copies the values in iteration order, so assertEquals can compare a range with a plain list.
     */
    private static List<Integer> values(Iterable<Integer> ints) {
        List<Integer> out = new ArrayList<>();
        ints.forEach(out::add);
        return out;
    }

    @Test
    public void rangesGiveTheRightValues() {
        assertEquals(3, NumericRangesKt.min(3, 7));
        assertEquals(-5L, NumericRangesKt.min(4L, -5L));
        assertEquals(7, NumericRangesKt.max(3, 7));
        assertEquals(4L, NumericRangesKt.max(4L, -5L));
        assertEquals(5, NumericRangesKt.clamp(2, 5, 10));
        assertEquals(10, NumericRangesKt.clamp(12, 5, 10));
        assertEquals(7, NumericRangesKt.clamp(7, 5, 10));

        assertEquals(Arrays.asList(2, 3, 4, 5), values(NumericRangesKt.intRange(2, 5)));
        // A start above the end gives an empty range, while intProgression below counts down
        // instead.
        assertEquals(Collections.emptyList(), values(NumericRangesKt.intRange(5, 2)));
        assertEquals(Arrays.asList(1, 2, 3), values(NumericRangesKt.intProgression(1, 3)));
        assertEquals(Arrays.asList(3, 2, 1), values(NumericRangesKt.intProgression(3, 1)));
    }
}
