/*
 * Checks the event detection topologies end to end and two of their bolts alone. Topologies run
 * through Tweets.run, which returns the tuples received for a list of labelled tweets. Bolts are
 * driven by hand: prepare is given a Tweets.Emits collector before any execute, so the emits and
 * acks can be read back per stream.
 */
package eu.valsaren.algorithms.stream.eventdetection.topology.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eu.valsaren.data.impl.TwitterStreamData.TwitterStreamDataTwitterStreamOutputImpl;
import eu.valsaren.data.stream.source.LabelledTweet;
import eu.valsaren.testing.Tweets;

import java.util.ArrayList;
import java.util.Arrays;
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
        // Three tweets give three tuples, and the last one is marked "test".
        assertEquals(3, received.size());
        assertEquals("test", received.get(2).get(0));
    }

    @Test
    public void movingAverageTopologyFindsAnEventForEightMentionsInATimeStep() throws Exception {
        List<LabelledTweet> tweets = new ArrayList<LabelledTweet>();
        // 8 mentions of AAPL within one time step of 60 seconds, 7 of AMZN
        for (int i = 0; i < 8; i++) {
            // AAPL tweets fall at 0, 5, ..., 35 and each partner tweet one later; the eighth
            // partner has no symbol, which leaves AMZN at seven mentions.
            tweets.add(Tweets.tweet(i, i * 5, "$AAPL iphone"));
            tweets.add(Tweets.tweet(100 + i, i * 5 + 1, i < 7 ? "$AMZN" : "nothing"));
        }
        List<List<Object>> received = Tweets.run(new TwitterEventDetectionTopologyMovingAverage(), tweets, 8);
        assertEquals(16, received.size());
        List<IFEvent> events = ((EventDetectionOutput) received.get(15).get(0)).getEvents();
        assertEquals(1, events.size());
        Event event = (Event) events.get(0);
        assertEquals("AAPL", event.getStock());
        // The event starts at 35, the time of the eighth AAPL tweet (i = 7).
        assertEquals(Tweets.at(35), event.getTimeInterval().getStart());
        assertEquals(Integer.valueOf(1), event.getKeywordCounter().get("iphone"));
        assertEquals(Collections.emptyList(), event.getKeywords());
    }

    @Test
    public void movingAverageBoltComparesWithTheStocksHistory() throws Exception {
        Tweets.Emits emits = new Tweets.Emits();
        MovingAverageBolt bolt = new MovingAverageBolt(60, 5, 10, 10.0);
        bolt.prepare(Collections.emptyMap(), null, emits.collector());
        // one mention in the first time step, then 6 within a window of the third: more than 5
        // above an average of 0.5 a step, though not 5 above the 2 of a stock without history
        for (int i = -1; i < 6; i++) {
            // i = -1 gives id 0 at time 0, and i = 0 to 5 give ids 1 to 6 at 120, 125, ..., 145.
            LabelledTweet tweet = Tweets.tweet(i + 1, i < 0 ? 0 : 120 + i * 5, "$AAPL");
            // Mimics a tuple from FinGraphStocks, carrying the tweet and its symbols in the fields
            // tweet and stocks.
            bolt.execute(Tweets.tuple("FinGraphStocks", Arrays.asList("tweet", "stocks"), tweet, tweet.getSymbols()));
        }
        List<List<Object>> outputs = emits.on("testStream");
        List<IFEvent> events = ((EventDetectionOutput) outputs.get(outputs.size() - 1).get(0)).getEvents();
        assertEquals(1, events.size());
        // The event starts at 145, the last of the six burst mentions.
        assertEquals(Tweets.at(145), ((Event) events.get(0)).getTimeInterval().getStart());
    }

    @Test
    public void stocksParserBoltAcksATupleWithoutATweet() {
        Tweets.Emits emits = new Tweets.Emits();
        StocksParserBolt bolt = new StocksParserBolt();
        bolt.prepare(Collections.emptyMap(), null, emits.collector());
        // The input wraps a null tweet, so there is nothing to parse, yet the bolt must still ack
        // it and emit on no stream.
        bolt.execute(Tweets.tuple("tweets", Arrays.asList("input"), new TwitterStreamDataTwitterStreamOutputImpl(null)));
        assertEquals(1, emits.acked);
        assertTrue(emits.byStream.isEmpty());
    }
}
