/*
 * Checks that AggregationAlg passes on only every coefficient-th input, using lambdas as input and
 * output, and that the count kept across calls carries over a change of coefficient.
 */
package eu.valsaren.algorithms;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AggregationAlgTest {

    @Test
    public void forwardsEveryCoefficientthInput() {
        List<Integer> forwarded = new ArrayList<Integer>();
        AggregationAlg alg = new AggregationAlg();
        alg.setParameterCoefficient(2);
        for (int i = 1; i <= 5; i++) {
            int value = i;
            alg.calculate(() -> value, forwarded::add);
        }
        // Inputs 2 and 4 each reset the count to 0, so input 5 leaves it at 1.
        assertEquals(Arrays.asList(2, 4), forwarded);

        // the count reaches 2 at input 6; a coefficient lowered below it passes the next input on
        alg.setParameterCoefficient(3);
        alg.calculate(() -> 6, forwarded::add);
        alg.setParameterCoefficient(1);
        alg.calculate(() -> 7, forwarded::add);
        assertEquals(Arrays.asList(2, 4, 7), forwarded);
    }
}
