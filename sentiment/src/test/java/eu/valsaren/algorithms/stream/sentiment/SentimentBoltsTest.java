/*
 * Drives two sentiment bolts directly through prepare and execute, with a Tweets.Emits collector
 * that records what each bolt emits on which stream and how many tuples it acks. The time series
 * test waits in two steps across the window and checks the single point emitted. The SentiWordNet
 * test checks that a tuple with no tweet is acked but emits nothing.
 */
package eu.valsaren.algorithms.stream.sentiment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eu.valsaren.families.imp.FSentimentAnalysis;
import eu.valsaren.testing.Tweets;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class SentimentBoltsTest {

    @Test
    public void timeseriesBoltFlushesAfterItsWindowAndSkipsATweetWithoutAClass() throws Exception {
        Tweets.Emits emits = new Tweets.Emits();
        TimeseriesBolt bolt = new TimeseriesBolt();
        bolt.setStreamId("series");
        bolt.setGranularity(2);
        bolt.prepare(Collections.emptyMap(), null, emits.collector());
        List<String> fields = Arrays.asList("tweet", "annotation", "sentimentClass", "alg");
        // This first tuple's sentimentClass is null, so it is the tweet the test name says must be
        // skipped; only the second tuple, with class 1, can shape the point.
        bolt.execute(Tweets.tuple("TOTimeseriesBolt", fields, Tweets.tweet(1, 0, "$AAPL up"), "up", null, ""));
        bolt.execute(Tweets.tuple("TOTimeseriesBolt", fields, Tweets.tweet(2, 5, "$AAPL up"), "up", 1, ""));
        try {
            Thread.sleep(1000);
            // The checks hold the bolt's monitor, so they cannot run while any synchronized code
            // of the bolt is running.
            synchronized (bolt) {
                // a window of 2 seconds is not over yet
                assertTrue(emits.byStream.isEmpty());
            }
            Thread.sleep(3000);
            synchronized (bolt) {
                List<List<Object>> series = emits.on("series");
                assertEquals(1, series.size());
                FSentimentAnalysis.IFSentimentAnalysisAnalyzedStreamOutput output = (FSentimentAnalysis.IFSentimentAnalysisAnalyzedStreamOutput) series.get(0).get(0);
                assertEquals(Tweets.at(5).getTime(), output.getTimestamp());
                assertEquals(1.0, output.getValue(), 0);
            }
        } finally {
            bolt.cleanup();
        }
        // Both tuples count as acked, the classless one included.
        assertEquals(2, emits.acked);
    }

    @Test
    public void sentiWordNetBoltAcksATupleWithoutATweet() {
        Tweets.Emits emits = new Tweets.Emits();
        SentiWordNetBolt bolt = new SentiWordNetBolt();
        bolt.prepare(Collections.emptyMap(), null, emits.collector());
        bolt.execute(Tweets.tuple("FromPosBolt", Arrays.asList("tweet", "annotation", "alg"), null, null, ""));
        assertEquals(1, emits.acked);
        assertTrue(emits.byStream.isEmpty());
    }
}
