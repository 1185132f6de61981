/*
 * Runs the SentiWordNet sentiment topology over one clearly positive and one clearly negative
 * $AAPL tweet. It checks that the analysed outputs give each tweet its sentiment class.
 */
package eu.valsaren.algorithms.stream.sentiment.topology.impl;

import static org.junit.Assert.assertEquals;

import eu.valsaren.families.imp.FSentimentAnalysis;
import eu.valsaren.testing.Tweets;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SentimentAnaylsisSentiWordNetTopologyTest {

    @Test
    public void timeSeriesCarriesEachTweetsSentimentClass() throws Exception {
        // the time series flushes every windowSize seconds
        System.setProperty("windowSize", "2");
        List<List<Object>> received;
        try {
            received = Tweets.run(new SentimentAnaylsisSentiWordNetTopology(), Arrays.asList(
                    Tweets.tweet(1, 0, "Great quarter, I love the excellent $AAPL"),
                    Tweets.tweet(2, 10, "Terrible results, I hate this awful $AAPL")), 12);
        } finally {
            // Cleared in finally so the window size does not leak into other tests in the same
            // JVM.
            System.clearProperty("windowSize");
        }

        // time of the tweet to its value
        Map<Long, Double> values = new HashMap<Long, Double>();
        for (List<Object> tuple : received) {
            FSentimentAnalysis.IFSentimentAnalysisAnalyzedStreamOutput output = (FSentimentAnalysis.IFSentimentAnalysisAnalyzedStreamOutput) tuple.get(0);
            assertEquals("AAPL", output.getSymbolId());
            // Keyed by timestamp, so repeated outputs for one tweet would collapse into a single
            // entry.
            values.put(output.getTimestamp(), output.getValue());
        }
        assertEquals(2, values.size());
        // 1 is positive, 0 negative
        assertEquals(1.0, values.get(Tweets.at(0).getTime()), 0);
        assertEquals(0.0, values.get(Tweets.at(10).getTime()), 0);
    }
}
