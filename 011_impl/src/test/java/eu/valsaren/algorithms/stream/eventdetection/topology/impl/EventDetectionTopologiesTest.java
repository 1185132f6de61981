package eu.valsaren.algorithms.stream.eventdetection.topology.impl;

import static org.junit.Assert.assertEquals;

import eu.valsaren.data.stream.source.LabelledTweet;
import eu.valsaren.testing.Tweets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class EventDetectionTopologiesTest {

    @Test
    public void kleinbergTopologyGivesATestTuplePerTweet() throws Exception {
        List<LabelledTweet> tweets = new ArrayList<LabelledTweet>();
        for (int i = 0; i < 3; i++) {
            tweets.add(Tweets.tweet(i, i * 30, "$AAPL up"));
        }
        List<List<Object>> received = Tweets.run(new EventdetectionTopology(), tweets, 8);
        assertEquals(3, received.size());
        assertEquals("test", received.get(2).get(0));
    }

    @Test
    public void movingAverageTopologyFindsAnEventForEightMentionsInATimeStep() throws Exception {
        List<LabelledTweet> tweets = new ArrayList<LabelledTweet>();
        // 8 mentions of AAPL within one time step of 60 seconds, 7 of AMZN
        for (int i = 0; i < 8; i++) {
            tweets.add(Tweets.tweet(i, i * 5, "$AAPL iphone"));
            tweets.add(Tweets.tweet(100 + i, i * 5 + 1, i < 7 ? "$AMZN" : "nothing"));
        }
        List<List<Object>> received = Tweets.run(new TwitterEventDetectionTopologyMovingAverage(), tweets, 8);
        assertEquals(16, received.size());
        List<IFEvent> events = ((EventDetectionOutput) received.get(15).get(0)).getEvents();
        assertEquals(1, events.size());
        Event event = (Event) events.get(0);
        assertEquals("AAPL", event.getStock());
        assertEquals(Tweets.at(35), event.getTimeInterval().getStart());
        assertEquals(Integer.valueOf(1), event.getKeywordCounter().get("iphone"));
        assertEquals(Collections.emptyList(), event.getKeywords());
    }
}
