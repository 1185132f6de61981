/*
 * Drives StockParserBoltForPrediction by hand. Once prepare has handed it a Tweets.Emits
 * collector, each execute takes a tuple wrapping a labelled tweet. The bolt should then emit the
 * very same tweet with its cashtag symbols on the stream named in the constructor, and ack every
 * input.
 */
package eu.valsaren.algorithms.stream.event.prediction.family.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import eu.valsaren.data.stream.source.LabelledTweet;
import eu.valsaren.families.imp.FSentimentAnalysis;
import eu.valsaren.testing.Tweets;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class StockParserBoltForPredictionTest {

    @Test
    public void emitsTheTweetWithItsSymbols() throws Exception {
        Tweets.Emits emits = new Tweets.Emits();
        StockParserBoltForPrediction bolt = new StockParserBoltForPrediction("prediction");
        bolt.prepare(Collections.emptyMap(), null, emits.collector());
        LabelledTweet tweet = Tweets.tweet(1, 0, "$AAPL beats, $ AMZN and $BRK.B wait");

        bolt.execute(Tweets.tuple("tweets", Arrays.asList("input"),
                new FSentimentAnalysis.IFSentimentAnalysisTwitterStreamInput(tweet)));

        List<Object> emitted = emits.on("prediction").get(0);
        assertSame(tweet, emitted.get(0));
        // "$ AMZN" with a space still yields AMZN, and "$BRK.B" yields BRK, the part before the
        // dot.
        assertEquals(Arrays.asList("AAPL", "AMZN", "BRK"), emitted.get(1));
        assertEquals(1, emits.acked);

        // an input without a tweet is acked and gives nothing
        bolt.execute(Tweets.tuple("tweets", Arrays.asList("input"),
                new FSentimentAnalysis.IFSentimentAnalysisTwitterStreamInput(null)));
        // No second tuple appears, but the ack count still rises to 2.
        assertEquals(1, emits.on("prediction").size());
        assertEquals(2, emits.acked);
    }
}
