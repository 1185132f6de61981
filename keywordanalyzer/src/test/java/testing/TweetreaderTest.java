/*
 * Runs Tweetreader.main on a file of tweets written at the path it reads. It checks what main
 * prints for valid JSON lines and that a malformed line makes it throw, with System.out captured
 * and put back after each test.
 */
package testing;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import twitter4j.TwitterException;

public class TweetreaderTest {

    private static final String TWEET = "{\"id\":1,\"created_at\":\"Tue Dec 01 12:00:00 +0000 2026\",\"text\":\"hi\",\"user\":{\"id\":2}}";
    // the Windows file name, read relative to the working directory
    private final File file = new File("F:\\Dropbox\\Valsaren\\dataCollections\\11-2014.txt");
    private final PrintStream out = System.out;

    @After
    public void restore() {
        System.setOut(out);
    }

    @Test
    public void printsTheCountdownForEachTweet() throws Exception {
        Files.write(file.toPath(), Arrays.asList(TWEET, TWEET), StandardCharsets.UTF_8);
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));

        Tweetreader.main(new String[0]);

        // The count starts at 1000000 and drops by one per tweet; carriage returns are removed so
        // the check holds with either line separator.
        assertEquals("1000000\n999999\n", printed.toString().replace("\r", ""));
    }

    @Test(expected = TwitterException.class)
    public void failsOnAMalformedLine() throws Exception {
        Files.write(file.toPath(), Arrays.asList(TWEET, "{not a tweet"), StandardCharsets.UTF_8);
        // The first, valid line is read before the broken one ends the run with a
        // TwitterException.
        Tweetreader.main(new String[0]);
    }
}
