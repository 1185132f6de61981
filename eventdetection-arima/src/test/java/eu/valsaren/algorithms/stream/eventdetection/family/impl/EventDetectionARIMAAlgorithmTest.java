/*
 * Checks the ARIMA event detection on steady stock mentions followed by a jump. With a 60-second
 * window and a hard threshold of 4, no event is reported until the jump reaches four mentions, and
 * the event then carries the stock, an impact value and a start time. Each tweet gets the next id
 * from a counter, and every call must return the same tweet as its status.
 */
package eu.valsaren.algorithms.stream.eventdetection.family.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import eu.valsaren.data.stream.source.LabelledTweet;
import eu.valsaren.families.datatypes.events.IFEvent;
import eu.valsaren.testing.Tweets;

import java.util.List;

import org.junit.Test;

public class EventDetectionARIMAAlgorithmTest {

    private final EventDetectionARIMAAlgorithm algorithm = new EventDetectionARIMAAlgorithm();
    private long id;
    private List<IFEvent> events;

    private void calculate(long second, String text) throws Exception {
        LabelledTweet tweet = Tweets.tweet(id++, second, text);
        Tweets.Detection detection = Tweets.detect(algorithm, tweet);
        events = detection.events;
        assertSame(tweet, detection.status);
    }

    @Test
    public void reportsAPeakAboveTheEarlierWindowsThatReachesTheHardThreshold() throws Exception {
        algorithm.setParameterLengthOfTimeWindow(60);
        algorithm.setParameterHardThreshold(4);
        // steady: two mentions in each of three windows
        for (int window = 0; window < 3; window++) {
            calculate(window * 60, "$AAPL and $AMZN");
            calculate(window * 60 + 30, "$AAPL and $AMZN");
            assertTrue(events.isEmpty());
        }
        // a jump in the fourth window: three mentions lie above the average of two, but under
        // the hard threshold
        for (int i = 0; i < 3; i++) {
            calculate(180 + i, "$AAPL again");
            assertTrue(events.isEmpty());
        }
        calculate(184, "$AAPL again");
        assertEquals(1, events.size());
        assertEquals("AAPL", events.get(0).getStock());
        assertEquals(4 / 2.0, events.get(0).getImpactValue(), 1e-9);
        // The expected start is the beginning of the fourth window, second 180, not the tweet at
        // second 184.
        assertEquals(Tweets.at(180), events.get(0).getStartTime());
    }
}
