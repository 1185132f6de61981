/*
 * Checks that SimpleRecommendationsBolt passes a tuple's event list on to the stream named in its
 * constructor, and that it acks the tuple.
 */
package eu.valsaren.algorithms.simpleRecommendations.family.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import eu.valsaren.algorithms.stream.eventdetection.family.impl.Event;
import eu.valsaren.testing.Tweets;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class SimpleRecommendationsBoltTest {

    @Test
    public void forwardsTheEventListOnItsStream() {
        Tweets.Emits emits = new Tweets.Emits();
        SimpleRecommendationsBolt bolt = new SimpleRecommendationsBolt("recommendations");
        bolt.prepare(Collections.emptyMap(), null, emits.collector());
        List<Event> events = Arrays.asList(new Event("AAPL", 2.0), new Event("AMZN", 1.5));

        bolt.execute(Tweets.tuple("events", Arrays.asList("events"), events));

        assertEquals(1, emits.on("recommendations").size());
        // assertSame requires the very list instance that came in, not a copy or a rebuilt list,
        // as the first value of the emitted tuple.
        assertSame(events, emits.on("recommendations").get(0).get(0));
        assertEquals(1, emits.acked);
    }
}
