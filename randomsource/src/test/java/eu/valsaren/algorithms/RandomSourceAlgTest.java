/*
 * Checks the timing of two random sources and the rate table of the custom one. The poll helper
 * busy-waits on getRandomData until a deadline and skips null results. It asserts that each value
 * is strictly above the one before, starting from 0. Tests call connect before polling and expect
 * null both before connect and after disconnect.
 */
package eu.valsaren.algorithms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import eu.valsaren.data.inf.IRandomSource;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class RandomSourceAlgTest {

    /** Polls until the given time; returns the number of tuples, each checked to rise in value. */
    private static int poll(IRandomSource source, long until) {
        int count = 0;
        Integer last = 0;
        while (System.currentTimeMillis() < until) {
            IRandomSource.IRandomSourceRandomDataOutput data = source.getRandomData();
            if (data != null) {
                assertTrue(data.getRandomInteger() > last);
                last = data.getRandomInteger();
                count++;
            }
        }
        return count;
    }

    @Test
    public void sourcesGiveNothingBeforeTheBeginDelayThenTuplesAtTheirRate() {
        RandomSourceAlgFixedRate400 fixed = new RandomSourceAlgFixedRate400();
        RandomSourceAlgCustomRate00025 custom = new RandomSourceAlgCustomRate00025();
        assertNull(fixed.getRandomData());
        assertNull(custom.getRandomData());

        long connected = System.currentTimeMillis();
        fixed.connect();
        custom.connect();
        // The polls run one after another, and nothing may come from either source until 9.5 s and
        // 9.8 s after connecting.
        assertEquals(0, poll(fixed, connected + 9500));
        assertEquals(0, poll(custom, connected + 9800));
        // 400 tuples a second; the custom ramp starts at 1 a second
        int fixedCount = poll(fixed, connected + 12000);
        int customCount = poll(custom, connected + 12100);
        // The fixed source is read from 9.5 s to 12 s, which allows at most 1000 tuples at 400 a
        // second; the custom one is read only from 12.0 s to 12.1 s.
        assertTrue("fixed " + fixedCount, fixedCount >= 600 && fixedCount <= 1000);
        assertTrue("custom " + customCount, customCount >= 1 && customCount <= 4);
        fixed.disconnect();
        assertNull(fixed.getRandomData());
    }

    @Test
    public void customRateTableRampsFromOneToAHundredThenHolds() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // main prints the table as index, tab, rate lines, and System.out is restored in
            // finally even when main throws.
            RandomSourceAlgCustomRate00025.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String[] lines = printed.toString().split("\n");
        assertEquals("0\t1", lines[0]);
        int previous = 1;
        for (int i = 0; i < lines.length; i++) {
            String[] entry = lines[i].split("\t");
            assertEquals(i, Integer.parseInt(entry[0]));
            int rate = Integer.parseInt(entry[1]);
            // Indices run 0, 1, 2, ... and the rate never falls, rising by at most one per entry.
            assertTrue(rate == previous || rate == previous + 1);
            previous = rate;
        }
        // about 400 entries per rate from 1 to 100, then 1000 at 100
        assertTrue(lines.length > 40000 && lines.length < 41500);
        assertEquals(100, previous);
    }
}
