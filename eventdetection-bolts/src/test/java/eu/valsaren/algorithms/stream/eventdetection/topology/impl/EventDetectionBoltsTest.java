/*
 * Drives three bolts tuple by tuple, using tuples whose first field is a LabelledTweet and whose
 * second is that tweet's symbol list, and gathers the emits per stream. The Kleinberg test reads
 * the per-step counts the bolt prints. The moving-average tests open an event from a burst of
 * mentions and find it in the second of two outputs. The CUSUM test checks only that one tweet
 * emits nothing.
 */
package eu.valsaren.algorithms.stream.eventdetection.topology.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eu.valsaren.data.stream.source.LabelledTweet;
import eu.valsaren.testing.Tweets;

import backtype.storm.topology.base.BaseRichBolt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class EventDetectionBoltsTest {

    private long id;

    private void execute(BaseRichBolt bolt, long second, String text) throws Exception {
        LabelledTweet tweet = Tweets.tweet(id++, second, text);
        bolt.execute(Tweets.tuple("FinGraphStocks", Arrays.asList("tweet", "stocks"), tweet, tweet.getSymbols()));
    }

    @Test
    public void kleinbergBoltCountsTheStockPerTimeStep() throws Exception {
        Tweets.Emits emits = new Tweets.Emits();
        KleinbergBolt bolt = new KleinbergBolt(60, "AAPL");
        bolt.prepare(Collections.emptyMap(), null, emits.collector());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Printed lines are captured in memory, and System.out is restored in finally even if a
        // call throws.
        System.setOut(new PrintStream(printed, true));
        try {
            // the first tweet starts step 0; step k holds k mentions of AAPL, and the tweet that
            // closes a step is counted in it
            execute(bolt, 0, "$AMZN");
            for (int step = 0; step < 10; step++) {
                for (int i = 0; i < step; i++) {
                    execute(bolt, step * 60 + 1 + i, "$AAPL");
                }
                execute(bolt, step * 60 + 61, "$AAPL");
            }
        } finally {
            System.setOut(out);
        }
        List<String> counts = new ArrayList<String>();
        for (String line : printed.toString().split("\n")) {
            counts.add(line.substring(line.lastIndexOf(';') + 1).trim());
        }
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10"), counts);
        // The test sends 56 tweets, 1 plus 1 + 2 + ... + 10, and expects one emit for each.
        assertEquals(id, emits.on("testStream").size());
        assertEquals("test", emits.on("testStream").get(0).get(0));
    }

    @Test
    public void movingAverageBoltOpensAndExtendsAnEvent() throws Exception {
        // the bolt makes the folder of its event files
        File folder = new File("ED_Events_all");
        // Old files and the folder are removed, so the file read at the end can only come from
        // this run.
        File[] old = folder.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        folder.delete();
        Tweets.Emits emits = new Tweets.Emits();
        MovingAverageBolt bolt = new MovingAverageBolt(60, 3, 50, 10.0, "AAPL", Arrays.asList("iphone"));
        bolt.prepare(Collections.emptyMap(), null, emits.collector());
        // without stored averages a stock's average is 2: an event needs more than 2 + 3 mentions
        for (int i = 0; i < 5; i++) {
            execute(bolt, i, "$AAPL iphone");
        }
        // With average 2, threshold 3 and percentage 50, the bounds are 5 and 2 + 2 * 50 / 100 =
        // 3, so six mentions are needed: this tweet opens the event at second 5 and counts iphone
        // once.
        execute(bolt, 5, "$AAPL iphone");
        // This seventh mention moves the event's end to second 6; its text lacks iphone, so the
        // keyword count stays 1.
        execute(bolt, 6, "$AAPL");
        // Step 5 has remainder 5, which re-arms the output, and the AAPL event, ending before the
        // window start at 240, stops being current.
        execute(bolt, 300, "$AMZN");
        // Step 10 emits the second output and writes ED_allEvents_10.0.csv; the first output came
        // at step 0, before any event.
        execute(bolt, 600, "$AMZN");

        List<List<Object>> outputs = emits.on("testStream");
        assertEquals(2, outputs.size());
        assertTrue(((EventDetectionOutput) outputs.get(0).get(0)).getEvents().isEmpty());
        List<IFEvent> events = ((EventDetectionOutput) outputs.get(1).get(0)).getEvents();
        assertEquals(1, events.size());
        Event event = (Event) events.get(0);
        assertEquals("AAPL", event.getStock());
        assertEquals(Tweets.at(5), event.getTimeInterval().getStart());
        assertEquals(Tweets.at(6), event.getTimeInterval().getEnd());
        assertEquals(Integer.valueOf(1), event.getKeywordCounter().get("iphone"));
        assertTrue(new String(Files.readAllBytes(new File(folder, "ED_allEvents_10.0.csv").toPath()), "UTF-8")
                .startsWith("AAPL start: "));
    }

    @Test
    public void movingAverageBoltWithoutKeywordsOpensAnEvent() throws Exception {
        Tweets.Emits emits = new Tweets.Emits();
        MovingAverageBolt bolt = new MovingAverageBolt(60, 3, 50, 10.0);
        bolt.prepare(Collections.emptyMap(), null, emits.collector());
        for (int i = 0; i < 6; i++) {
            execute(bolt, i, "$AAPL");
        }
        execute(bolt, 300, "$AMZN");
        execute(bolt, 600, "$AMZN");
        // With the default keywords and market player, the same six mentions still open an AAPL
        // event in the second output.
        List<IFEvent> events = ((EventDetectionOutput) emits.on("testStream").get(1).get(0)).getEvents();
        assertEquals("AAPL", ((Event) events.get(0)).getStock());
    }

    @Test
    public void cusumBoltTakesATweet() throws Exception {
        Tweets.Emits emits = new Tweets.Emits();
        CUSUMBolt bolt = new CUSUMBolt(60, 3, 50);
        bolt.prepare(Collections.emptyMap(), null, emits.collector());
        execute(bolt, 0, "$AAPL");
        assertTrue(emits.byStream.isEmpty());
    }
}
