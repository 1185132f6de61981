package eu.valsaren.algorithms.keywordAnalyzer.testFrame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeMap;

import org.junit.Test;

public class TestKeywordAnalyzerTest {

    static String tweet(long id, long user, String text) {
        int at = text.indexOf("$AAPL");
        return "{\"id\":" + id + ",\"created_at\":\"Tue Dec 01 12:00:00 +0000 2026\",\"text\":\"" + text
                + "\",\"user\":{\"id\":" + user + "},\"entities\":{\"symbols\":[{\"text\":\"AAPL\",\"indices\":[" + at
                + "," + (at + 5) + "]}]}}";
    }

    /** Counts the words of $AAPL tweets by new authors, each counted tweet decaying all words by 0.01. */
    @Test
    public void countsWordsOfMonitoredSymbolFromNewAuthors() throws Exception {
        // the Windows input folder, read relative to the working directory
        File folder = new File("E://Data//Valsaren//TweetsAggregatedNew");
        folder.mkdirs();
        Files.write(new File(folder, "tweets.txt").toPath(), Arrays.asList(
                tweet(1, 10, "buy $AAPL now"),
                tweet(2, 10, "buy $AAPL again"),
                tweet(3, 11, "buy $AAPL today")), StandardCharsets.UTF_8);

        TestKeywordAnalyzer.main(new String[0]);

        TreeMap<String, Double> words = TestKeywordAnalyzer.mainMap.get("AAPL");
        assertEquals(1.98, words.get("buy"), 1e-9);
        assertEquals(0.98, words.get("now"), 1e-9);
        assertEquals(0.99, words.get("today"), 1e-9);
        // the second tweet's author had just been counted
        assertFalse(words.containsKey("again"));
    }
}
