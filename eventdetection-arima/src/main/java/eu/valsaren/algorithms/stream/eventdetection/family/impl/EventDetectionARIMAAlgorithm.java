package eu.valsaren.algorithms.stream.eventdetection.family.impl;

import eu.valsaren.base.algorithm.IFamily;
import eu.valsaren.data.stream.source.LabelledTweet;
import eu.valsaren.families.datatypes.events.IFEvent;
import eu.valsaren.families.inf.IFTwitterEventDetection;
import eu.valsaren.observables.IObservable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import twitter4j.Status;
import twitter4j.TwitterException;
import twitter4j.TwitterObjectFactory;

/**
 * Implementation of the IFTwitterEventDetection Interface
 */
public class EventDetectionARIMAAlgorithm implements IFTwitterEventDetection {

    private int lengthOfTimeWindow = 86400;
    private double percentageThreshold = 0.15;
    private int hardThreshold = 0;
    private int frequenceOfCheckForEvent = 1;
    private int numberOfTweetsSinceLastCheck = 0;
    private Date startingTime;

    // per stock, the number of mentions in each time window, by the window's number since startingTime
    private Map<String, TreeMap<Long, Integer>> mentionsPerWindow = new HashMap<String, TreeMap<Long, Integer>>();

    @Override
    public void calculate(IIFTwitterEventDetectionTwitterStreamInput input,
            IIFTwitterEventDetectionTwitterStreamOutput result) {

        // Each call handles a single tweet, read together with the list of stocks supplied in the
        // same input.
        LabelledTweet tweet = input.getStatus();
        List<String> stocks = input.getStocks();
        List<IFEvent> events = new ArrayList<IFEvent>();
        Status status;
        try {
            status = TwitterObjectFactory.createStatus(tweet.getTweet());
        } catch (TwitterException e) {
            e.printStackTrace();
            return;
        }
        Date tweetDate = status.getCreatedAt();
        if (startingTime == null) {
            startingTime = tweetDate;
        }
        long window = (tweetDate.getTime() - startingTime.getTime()) / (lengthOfTimeWindow * 1000L);

        // count the mention of each stock that occurs in the text in the tweet's time window
        String text = status.getText();
        for (String stock : stocks) {
            if (text.contains(stock)) {
                TreeMap<Long, Integer> counts = mentionsPerWindow.get(stock);
                if (counts == null) {
                    mentionsPerWindow.put(stock, counts = new TreeMap<Long, Integer>());
                }
                Integer count = counts.get(window);
                counts.put(window, count == null ? 1 : count + 1);
            }
        }

        numberOfTweetsSinceLastCheck++;
        if (numberOfTweetsSinceLastCheck >= frequenceOfCheckForEvent) {
            numberOfTweetsSinceLastCheck = 0;
            // a peak: the current window lies more than the percentage threshold above the average
            // of all the windows before it, and holds at least the hard threshold of tweets
            for (Map.Entry<String, TreeMap<Long, Integer>> entry : mentionsPerWindow.entrySet()) {
                Integer count = entry.getValue().get(window);
                if (count == null || window == 0) {
                    continue;
                }
                int before = 0;
                for (int c : entry.getValue().headMap(window).values()) {
                    before += c;
                }
                double average = before / (double) window;
                if (average > 0 && count > average * (1 + percentageThreshold) && count >= hardThreshold) {
                    Event event = new Event(entry.getKey(), count / average);
                    event.setStartTime(new Date(startingTime.getTime() + window * lengthOfTimeWindow * 1000L));
                    events.add(event);
                }
            }
        }
        result.setEvents(events);
        result.setStatus(tweet);
    }

    /**
     * @param length the length of the time windows that mentions are counted in, in seconds
     */
    @Override
    public void setParameterLengthOfTimeWindow(int length) {
        this.lengthOfTimeWindow = length;
    }

    /**
     * @param percentage how far above the average of the earlier windows a peak lies, as a
     *            fraction (0.15 is 15 %)
     */
    @Override
    public void setParameterPercentageThreshold(double percentage) {
        this.percentageThreshold = percentage;
    }

    /**
     * @param amount the least number of tweets in a window for a peak
     */
    @Override
    public void setParameterHardThreshold(int amount) {
        this.hardThreshold = amount;
    }

    /**
     * @param frequency the number of incoming tweets after which the windows are checked for peaks
     */
    @Override
    public void setParameterFrequenceOfCheckForEvent(int frequency) {
        this.frequenceOfCheckForEvent = frequency;
    }

    @Override
    public void switchState(IFamily.State newState) {
        //TODO : Adjust the time-unit of the time-windows to be "Minute", "Hour", "Day", etc.
    }

    /**
     * Returns null for every observable, so callers must handle a null measurement rather than
     * expect a number.
     */
    @Override
    public Double getMeasurement(IObservable observable) {
        //TODO: When this method is called, the currently held values for the parameters the observable depends on
        // Should be returned
        return null;
    }

}
