package eu.valsaren.algorithms.stream.eventdetection.family.impl;

import eu.valsaren.algorithms.stream.eventdetection.topology.impl.StockMention;
import eu.valsaren.base.algorithm.IFamily;
import eu.valsaren.data.stream.source.LabelledTweet;
import eu.valsaren.families.datatypes.events.IFEvent;
import eu.valsaren.families.inf.IFTwitterEventDetection;
import eu.valsaren.observables.IObservable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.LogManager;

import twitter4j.Status;
import twitter4j.TwitterException;
import twitter4j.TwitterObjectFactory;

/**
 * Main class for the Event Detection Hard Threshold Algorithm that calculates events with the hard threshold in a given
 * time window.
 * 
 */
public class EventDetectionHardThresholdAlgorithm implements IFTwitterEventDetection {

    private static final long serialVersionUID = -3299679232857322851L;
    private int hardThreshold = 3500;
    private double percentageThreshold = 0.8;

    private Map<String, List<StockMention>> allStockMentions = new HashMap<String, List<StockMention>>();

    private int numberOfTweetsSinceLastCheck = 0;
    private List<String> observedStocks = new ArrayList<String>();

    private int lengthOfTimeWindow = 86400;
    private int frequenceOfCheckForEvent = 1;
    private boolean firstTimeWindowPassed = false;
    private Date startingTime;

    private Map<String, Boolean> eventsOngoing = new HashMap<String, Boolean>();
    private Map<String, Date> startOfEvents = new HashMap<String, Date>();
    private Map<String, Double> eventImpacts = new HashMap<String, Double>();
    private Map<String, Double> averages = new HashMap<String, Double>();
    private Map<String, Double> initialAverageValues = new HashMap<String, Double>();
    private List<IFEvent> currentEvents = new ArrayList<IFEvent>();
    private Date currentTweetDate;

    private boolean initDone = false;
    private double diversity = 0;

    // the market players that created an event
    private Set<String> marketPlayersWithEvent = new HashSet<String>();

    @Override
    public void calculate(IIFTwitterEventDetectionTwitterStreamInput input,
        IIFTwitterEventDetectionTwitterStreamOutput result) {
        LabelledTweet labelledTweet = input.getStatus(); // JSON String represented by LabelledTweet
        List<String> stocksInTweet = input.getStocks(); // Stocks mentioned in the tweet

        String rawJson = labelledTweet.getTweet();
        Status tweet;
        try {
            tweet = TwitterObjectFactory.createStatus(rawJson);
            this.currentTweetDate = tweet.getCreatedAt();

        } catch (TwitterException e) {
            // a tweet that cannot be read has no date, so it is skipped
            e.printStackTrace();
            return;
        }

        // Initialisation runs once, on the first tweet read, and startingTime is that tweet's date.
        if (!this.initDone) { // when the algorithm was chosen

            System.out.println("Event Detection Algorithm chosen: ED hardThreshold");
            this.observedStocks.add("AMZN");
            this.observedStocks.add("AAPL");
            for (String stock : observedStocks) {
                eventsOngoing.put(stock, false);
            }

            for (String stock : observedStocks) {
                allStockMentions.put(stock, new ArrayList<StockMention>());
            }

            // YHOO and FB have initial values, but only observed stocks receive an average.
            initialAverageValues.put("AAPL", 1000.0);
            initialAverageValues.put("AMZN", 1000.0);
            initialAverageValues.put("YHOO", 1000.0);
            initialAverageValues.put("FB", 1000.0);

            for (String stock : observedStocks) {
                averages.put(stock, initialAverageValues.get(stock));
            }
            startingTime = currentTweetDate;
            this.initDone = true;
        }

        // record the mentions of the observed stocks in this tweet
        for (String stock : observedStocks) {
            if (stocksInTweet.contains(stock)) {
                allStockMentions.get(stock).add(new StockMention(stock, currentTweetDate));
            }
        }
        numberOfTweetsSinceLastCheck++;
        // The counter is incremented before the test, so any value of 1 or less checks on every
        // tweet.
        if (numberOfTweetsSinceLastCheck >= frequenceOfCheckForEvent) {
            // check for an event
            for (String stock : observedStocks) {
                checkForEvent(stock, currentTweetDate);
            }
            numberOfTweetsSinceLastCheck = 0;
        }

        // Create Event objects for each ongoing event and add them to the result
        currentEvents = new ArrayList<IFEvent>();
        for (String stock : observedStocks) { // for each stock in the list create an event object
            // Every observed stock was put in eventsOngoing during initialisation, so this lookup
            // is never null.
            if (eventsOngoing.get(stock)) {
                Event event = new Event(stock, this.eventImpacts.get(stock));
                if (startOfEvents.get(stock) == null) {
                    event.setStartTime(currentTweetDate);
                } else {
                    event.setStartTime(startOfEvents.get(stock));
                }
                currentEvents.add(event);

            }
        }
        result.setEvents(currentEvents);
        result.setStatus(labelledTweet);
        LogManager.getLogger(this.getClass()).info("Output Event Detection: " + currentEvents);

        LogManager.getLogger(this.getClass()).info(
            "Threshold: " + hardThreshold + " time window: " + lengthOfTimeWindow
                + " numberOfTweetsSinceLastCheck: " + numberOfTweetsSinceLastCheck);

    }

    /**
     * Individual event calculations for a stock.
     * 
     * @param stock
     *            the stock to be checked.
     * @param currentTweetDate
     *            the date
     */
    // stock analysis for an event in a TimeWindow
    public void checkForEvent(String stock, Date currentTweetDate) {
        // count the mentions of the stock in the time window and drop older ones
        Date beginOfTimeFrame = new Date(currentTweetDate.getTime() - lengthOfTimeWindow * 1000L);
        List<StockMention> newStockMentionList = new ArrayList<StockMention>();
        int mentionCounter = 0;
        for (StockMention stockMention : allStockMentions.get(stock)) {
            // A mention dated exactly at the window start is still counted and kept.
            if (stockMention.getDate().compareTo(beginOfTimeFrame) >= 0) {
                mentionCounter++;
                newStockMentionList.add(stockMention);
            }
        }

        // The test is strict: with the default 3500, 3500 mentions is no event but 3501 is.
        if (mentionCounter > hardThreshold) {
            if (!eventsOngoing.get(stock)) { // event now started
                if (!marketPlayersWithEvent.contains(stock)) {
                    marketPlayersWithEvent.add(stock);
                }
                // The event start is the beginning of the window, not the date of the tweet that
                // crossed the threshold.
                startOfEvents.put(stock, beginOfTimeFrame);
                // Impact is mentions relative to the stock's average, e.g. 4000 mentions over an
                // average of 1000.0 gives 4.0.
                eventImpacts.put(stock, mentionCounter / averages.get(stock));
            } else {
                eventImpacts.put(stock, mentionCounter / averages.get(stock));
            }

            eventsOngoing.put(stock, true);
        } else {
            eventsOngoing.put(stock, false);
        }
        // update all stockMentions
        allStockMentions.put(stock, newStockMentionList);
        // check if the first time window has passed
        if (!firstTimeWindowPassed) {
            // Averages stay at their initial values until a check happens strictly after
            // startingTime plus one window.
            if (currentTweetDate.compareTo(new Date(startingTime.getTime() + lengthOfTimeWindow * 1000L)) > 0) {
                firstTimeWindowPassed = true;
            }
        } else { // after the first time window update the average value for the stock dynamically
            // The flag is shared by all stocks, so once it flips, later stocks in the same
            // checking loop are already updated.
            updateAverage(stock, mentionCounter);

        }
        computeDiversity(); // compute diversity after every check
        System.out.println("Diversity: " + diversity);

    }

    public void updateAverage(String stock, int mentionCounter) {
        // slowly moves the average towards the current mention count
        averages.put(stock, (averages.get(stock) * 99999 + mentionCounter) / 100000.0);
    }

    public void computeDiversity() {
        // The set only grows, so diversity never decreases.
        double size = marketPlayersWithEvent.size();

        if (size == 0) {
            diversity = 0.0;
        } else {
            // This is 1 - 1/n: one stock gives 0.0, two stocks give 0.5.
            diversity = (-1) * (1.0 / (size)) + 1;
        }
        System.out.println("Size: " + size);

    }

    @Override
    public void switchState(IFamily.State state) {

    }

    @Override
    public Double getMeasurement(IObservable observable) {
        // Only the observable named "diversity" is answered; all others give null.
        if (observable.name().equals("diversity")) {
            return diversity;
        }
        return null;
    }

    @Override
    public void setParameterHardThreshold(int value) {
        this.hardThreshold = value;
    }

    @Override
    public void setParameterPercentageThreshold(double value) {
        this.percentageThreshold = value;
    }

    @Override
    public void setParameterLengthOfTimeWindow(int value) {
        this.lengthOfTimeWindow = value;
    }

    @Override
    public void setParameterFrequenceOfCheckForEvent(int value) {
        this.frequenceOfCheckForEvent = value;
    }
}
