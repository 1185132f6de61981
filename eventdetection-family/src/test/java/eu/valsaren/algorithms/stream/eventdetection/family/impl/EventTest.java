/*
 * Checks that an Event keeps its own copy of a keyword map, unaffected by later changes to the map
 * passed in or to the map it returns.
 */
package eu.valsaren.algorithms.stream.eventdetection.family.impl;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;

public class EventTest {

    @Test
    public void keepsACopyOfItsKeywords() {
        Event event = new Event("AAPL", 2.5);
        HashMap<String, Double> keywords = new HashMap<String, Double>();
        keywords.put("iphone", 0.8);
        event.setKeywords(keywords);
        keywords.put("ipad", 0.5);
        event.getKeywords().put("mac", 0.1);

        assertEquals(1, event.getKeywords().size());
        assertEquals(0.8, event.getKeywords().get("iphone"), 0);
    }
}
