/*
 * Feeds SvmBolt tuples on the stream FromTokBolt with the fields tweet, terms and alg, then checks
 * what it emits on TOTimeseriesBolt and how many tuples it acks.
 */
package eu.valsaren.algorithms.stream.sentiment;

import static org.junit.Assert.assertEquals;

import eu.valsaren.data.stream.source.LabelledTweet;
import eu.valsaren.testing.Tweets;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class SvmBoltTest {

    @Test
    public void classifiesTheTermsOfATweet() throws Exception {
        Tweets.Emits emits = new Tweets.Emits();
        SvmBolt bolt = new SvmBolt();
        bolt.prepare(Collections.emptyMap(), null, emits.collector());
        List<String> fields = Arrays.asList("tweet", "terms", "alg");
        LabelledTweet positive = Tweets.tweet(1, 0, "I love this great phone $AAPL");
        LabelledTweet negative = Tweets.tweet(2, 0, "terrible results, I hate it $AAPL");

        bolt.execute(Tweets.tuple("FromTokBolt", fields, positive, new String[] {"I", "love", "this", "great", "phone"}, "svm"));
        bolt.execute(Tweets.tuple("FromTokBolt", fields, negative, new String[] {"terrible", "results", "I", "hate", "it"}, "svm"));
        // no term known: nothing to classify, but the tuple is acked
        bolt.execute(Tweets.tuple("FromTokBolt", fields, negative, new String[] {"zzz"}, "svm"));

        List<List<Object>> emitted = emits.on("TOTimeseriesBolt");
        assertEquals(2, emitted.size());
        // An emitted tuple carries the tweet, its terms joined by commas, the class (here 1) and
        // the alg value that was passed in.
        assertEquals(Arrays.asList(positive, "I,love,this,great,phone", 1, "svm"), emitted.get(0));
        // The negative tweet is expected to get class 0.
        assertEquals(0, emitted.get(1).get(2));
        // All three tuples are acked, although only two are emitted.
        assertEquals(3, emits.acked);
    }
}
