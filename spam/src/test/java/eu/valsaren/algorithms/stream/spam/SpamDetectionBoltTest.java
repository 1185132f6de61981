/*
 * Tests the spam module's detection bolt, which loads its classifier from the spamData resources
 * on the first call. It writes a probability and a status only when the classifier knows some word
 * of the tweet.
 */
package eu.valsaren.algorithms.stream.spam;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import eu.valsaren.data.stream.source.LabelledTweet;
import eu.valsaren.families.inf.IFSpamDetection;
import eu.valsaren.testing.Tweets;

import org.junit.Test;

public class SpamDetectionBoltTest {

    private Double probability;
    private LabelledTweet status;

    private void calculate(SpamDetectionBolt bolt, LabelledTweet tweet) {
        bolt.calculate(() -> tweet, new IFSpamDetection.IIFSpamDetectionTwitterStreamOutput() {
            public void setSpamPropability(Double value) {
                probability = value;
            }

            public void setStatus(LabelledTweet value) {
                status = value;
            }

            // This stays empty because the bolt never calls noOutput.
            public void noOutput() {
            }
        });
    }

    @Test
    public void givesSpamItsProbability() throws Exception {
        SpamDetectionBolt bolt = new SpamDetectionBolt();
        LabelledTweet spam = Tweets.tweet(1, 0, "Earn cash fast, free followers, click now $AMZN");
        calculate(bolt, spam);
        assertTrue(probability > 0.5);
        assertSame(spam, status);

        LabelledTweet plain = Tweets.tweet(2, 0, "The meeting is on monday $AMZN");
        // If this second call set nothing, the fields would still hold the spam tweet's values,
        // and both checks below would fail.
        calculate(bolt, plain);
        assertTrue(probability < 0.5);
        assertSame(plain, status);
    }
}
