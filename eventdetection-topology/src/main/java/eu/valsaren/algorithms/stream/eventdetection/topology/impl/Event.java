package eu.valsaren.algorithms.stream.eventdetection.topology.impl;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contains information about an event.
 * 
 * 
 */
public class Event implements IFEvent {
    /**
     * Fixed serial id, so serialized events stay compatible while the fields are unchanged.
     */
    private static final long serialVersionUID = 3682733510057416809L;
    /**
     * The stock this this tweet contains.
     */
    private String stock;
    /**
     * The time there is an increased interest in the stock.
     */
    private TimeInterval timeInterval;
    /**
     * A collection of the keywords in this bursty topic.
     */
    private List<String> keywords;
    /**
     * The keywords with their number of occurrences in the tweet.
     */
    private Map<String, Integer> keywordCounter = new HashMap<String, Integer>();
    /**
     * The time step of this event.
     */
    private int timeStep;

    /**
     * Constructor.
     * 
     * @param stock
     *            - the stock
     * @param timeInterval
     *            - the time interval
     * @param keywords
     *            - the new keywords
     * @param timeStep
     *            - timeStep
     */
    public Event(String stock, TimeInterval timeInterval, List<String> keywords, int timeStep) {
        this.stock = stock;
        this.timeInterval = timeInterval;
        this.keywords = keywords;
        // timeStep is the step index at which the event was created; extending the event later
        // never changes it.
        this.timeStep = timeStep;
    }

    /**
     * Adds additional keywords to occurring burst.
     * 
     * @param tweetText
     *            - the whole text of the tweet.
     * @param searchTerms
     *            - the additional search terms to look for
     */
    public void addKeywords(String tweetText, List<String> searchTerms) {
        tweetText = tweetText.replace(",", "");
        tweetText = tweetText.replace(".", "");
        // Each term counts at most once per call however often it occurs, and the match is a
        // case-sensitive substring test: text "ipad ipads" with term "ipad" adds exactly 1.
        for (String term : searchTerms) {
            if (tweetText.contains(term)) {
                // a search term was found; add to or increase
                // number of term occurrences in event container
                if (!keywordCounter.containsKey(term)) {
                    // A term appears in the map only after its first match, so absent keys mean
                    // zero.
                    keywordCounter.put(term, 1);
                } else {
                    keywordCounter.put(term, keywordCounter.get(term) + 1);
                }
            }
        }
    }

    /**
     * Returns the live map, so callers see later counts and any change they make reaches this
     * event.
     */
    public Map<String, Integer> getKeywordCounter() {
        return keywordCounter;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    @Override
    public List<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public TimeInterval getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(TimeInterval timeInterval) {
        this.timeInterval = timeInterval;
    }

    @Override
    public Date getDate() {
        // The event's date is the start of its interval; a null interval throws
        // NullPointerException here.
        return timeInterval.getStart();
    }

    @Override
    public List<String> getSymbols() {
        return null;
    }

    public int getTimeStep() {
        return timeStep;
    }

    public void setTimeStep(int timeStep) {
        this.timeStep = timeStep;
    }
}
