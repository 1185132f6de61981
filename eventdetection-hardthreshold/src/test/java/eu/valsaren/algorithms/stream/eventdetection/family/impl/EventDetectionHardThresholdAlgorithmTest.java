/*
 * Checks hard-threshold detection over a 60-second window with threshold 3. A stock's fourth
 * mention in the window raises an event, a second stock reaching four adds another, and mentions
 * older than the window stop counting. The diversity measurement is read after each stage.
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

public class EventDetectionHardThresholdAlgorithmTest {

    private final EventDetectionHardThresholdAlgorithm algorithm = new EventDetectionHardThresholdAlgorithm();
    private List<IFEvent> events;

    private void calculate(long id, long second, String text) throws Exception {
        LabelledTweet tweet = Tweets.tweet(id, second, text);
        Tweets.Detection detection = Tweets.detect(algorithm, tweet);
        events = detection.events;
        assertSame(tweet, detection.status);
    }

    @Test
    public void reportsAnEventOnceMentionsInTheWindowPassTheHardThreshold() throws Exception {
        algorithm.setParameterHardThreshold(3);
        algorithm.setParameterLengthOfTimeWindow(60);
        for (int i = 0; i < 3; i++) {
            calculate(i, i * 10, "$AAPL up");
            assertTrue(events.isEmpty());
        }
        // This tweet gives AAPL four mentions in the window, past the threshold of 3, while AMZN
        // has one.
        calculate(3, 30, "$AAPL and $AMZN up");
        assertEquals(1, events.size());
        IFEvent event = events.get(0);
        assertEquals("AAPL", event.getStock());
        assertEquals(4 / 1000.0, event.getImpactValue(), 1e-9);
        // The expected start is the window start, 60 s before the tweet at second 30.
        assertEquals(Tweets.at(-30), event.getStartTime());
        assertEquals(0.0, algorithm.getMeasurement(() -> "diversity"), 0);

        for (int i = 4; i < 7; i++) {
            calculate(i, 40, "$AMZN down");
        }
        assertEquals(2, events.size());
        // The expected diversity is 0 with one event and 0.5 once AAPL and AMZN both have one.
        assertEquals(0.5, algorithm.getMeasurement(() -> "diversity"), 0);

        // once the window has passed, the mentions drop out
        calculate(7, 200, "$AAPL");
        assertTrue(events.isEmpty());
    }
}
