/*
 * Checks that AggregationAlg forwards every factor-th input, that a set delay makes a call wait at
 * least that long, and that the count carried across calls decides when a lowered factor forwards.
 */
package eu.valsaren.algorithms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AggregationAlgTest {

    @Test
    public void forwardsEveryFactorthInputAfterTheDelay() {
        List<Integer> forwarded = new ArrayList<Integer>();
        AggregationAlg alg = new AggregationAlg();
        alg.setParameterFactor(3);
        for (int i = 1; i <= 6; i++) {
            int value = i;
            alg.calculate(() -> value, forwarded::add);
        }
        assertEquals(Arrays.asList(3, 6), forwarded);

        alg.setParameterFactor(1);
        // With factor 1 every input is forwarded, so this call tests only the wait.
        alg.setParameterDelay(300);
        long start = System.currentTimeMillis();
        alg.calculate(() -> 7, forwarded::add);
        assertTrue(System.currentTimeMillis() - start >= 300);
        assertEquals(Arrays.asList(3, 6, 7), forwarded);

        // a factor lowered below the count forwards the next input
        alg.setParameterDelay(0);
        alg.setParameterFactor(3);
        alg.calculate(() -> 8, forwarded::add);
        alg.calculate(() -> 9, forwarded::add);
        // Inputs 8 and 9 leave the count at 2, below factor 3; with factor 1, input 10 lifts it to
        // 3 and is forwarded.
        alg.setParameterFactor(1);
        alg.calculate(() -> 10, forwarded::add);
        assertEquals(Arrays.asList(3, 6, 7, 10), forwarded);
    }
}
