/*
 * Tests the sentiment module's spam detection bolt and the spam removal bolt by calling calculate
 * with hand-made inputs and outputs whose methods write into this test's fields. Detection loads
 * its classifier on the first call and reuses it after that, so its assertions depend on the model
 * files under /sentimentAnalysisData/spam being on the classpath.
 */
package eu.valsaren.algorithms.stream.sentiment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import eu.valsaren.data.stream.source.LabelledTweet;
import eu.valsaren.families.inf.IFSpamDetection;
import eu.valsaren.families.inf.IFSpamRemoval;
import eu.valsaren.testing.Tweets;

import org.junit.Test;

public class SpamBoltsTest {

    private Double probability;
    private LabelledTweet status;
    private boolean noOutput;

    /**
     * All detection calls share this one output object and its fields are never reset, so each
     * assertion reads what the most recent call wrote.
     */
    private final IFSpamDetection.IIFSpamDetectionTwitterStreamOutput detected = new IFSpamDetection.IIFSpamDetectionTwitterStreamOutput() {
        public void setSpamPropability(Double value) {
            probability = value;
        }

        public void setStatus(LabelledTweet value) {
            status = value;
        }

        public void noOutput() {
            noOutput = true;
        }
    };

    @Test
    public void spamDetectionGivesSpamItsProbability() throws Exception {
        SpamDetectionBolt bolt = new SpamDetectionBolt();
        LabelledTweet spam = Tweets.tweet(1, 0, "Win a free iphone, click here now $AAPL");
        bolt.calculate(() -> spam, detected);
        // 0.5 is the cut-off that Classifier.isSpam applies to the sigmoid of the decision value.
        assertTrue(probability > 0.5);
        assertSame(spam, status);

        LabelledTweet plain = Tweets.tweet(2, 0, "Shares traded today at the market, good news $AAPL");
        bolt.calculate(() -> plain, detected);
        assertTrue(probability < 0.5);
        assertSame(plain, status);

        // For a null status the detection bolt calls noOutput and returns before classifying.
        bolt.calculate(() -> null, detected);
        assertTrue(noOutput);
    }

    private void remove(SpamRemovalBolt bolt, LabelledTweet tweet, double spamProbability) {
        // Resetting both fields first means that a call which writes neither leaves status null
        // and noOutput false.
        status = null;
        noOutput = false;
        bolt.calculate(new IFSpamRemoval.IIFSpamRemovalTwitterStreamInput() {
            public LabelledTweet getStatus() {
                return tweet;
            }

            public double getSpamPropability() {
                return spamProbability;
            }
        }, new IFSpamRemoval.IIFSpamRemovalTwitterStreamOutput() {
            public void setStatus(LabelledTweet value) {
                status = value;
            }

            public void noOutput() {
                noOutput = true;
            }
        });
    }

    @Test
    public void spamRemovalPassesOnlyPlainTweets() throws Exception {
        SpamRemovalBolt bolt = new SpamRemovalBolt();
        LabelledTweet tweet = Tweets.tweet(1, 0, "Shares traded today $AAPL");
        remove(bolt, tweet, 0.2);
        assertSame(tweet, status);
        assertFalse(noOutput);

        // The test expects a probability of 0.9 to drop the tweet, where 0.2 passed it.
        remove(bolt, tweet, 0.9);
        assertNull(status);
        assertTrue(noOutput);
    }
}
