package eu.valsaren.algorithms.stream.eventdetection.topology.impl;

import backtype.storm.task.OutputCollector;
import backtype.storm.task.TopologyContext;
import backtype.storm.topology.OutputFieldsDeclarer;
import backtype.storm.topology.base.BaseRichBolt;
import backtype.storm.tuple.Fields;
import backtype.storm.tuple.Tuple;
import backtype.storm.tuple.Values;

import eu.valsaren.data.stream.source.LabelledTweet;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import twitter4j.Status;
import twitter4j.TwitterException;
import twitter4j.TwitterObjectFactory;

/**
 * Bolt which detects events.
 * 
 * 
 */
public class MovingAverageBolt extends BaseRichBolt {
    /**
     * Serial Id.
     */
    private static final long serialVersionUID = -3299679232857322851L;

    /**
     * Id of the output stream.
     */
    private String streamID = "testStream";

    /**
     * Collector information.
     */
    private OutputCollector collector;
    /**
     * A LabelledTweet object to be processed. ~see LabelledTweet
     */
    private LabelledTweet tweetContainer;

    /**
     * Length of a time step in seconds.
     */
    private int granularity;

    /**
     * Minimum absolute threshold that the average # of mentions of a certain stock must be overcome by the current
     * #mentions in a time step to generate an event.
     */
    private int eventDetectionThreshold;

    /**
     * Minimum relative threshold that the average # of mentions of a certain stock must be overcome by the current
     * #mentions in a time step to generate an event.
     */
    private int eventDetectionThreshold_Percentage;

    /**
     * Number of time steps required to establish a sentiment sequence.
     */
    private double timeStepsForSequence;

    /**
     * Evaluation parameter: has debug output been generated yet.
     */
    private boolean outputDone = false;

    /**
     * The stock the evaluation looks at. Set via the constructor with evaluation parameters.
     */
    private String marketPlayer = "";

    /**
     * A collection of the keywords the stock is evaluated with. Set via the constructor with evaluation parameters.
     */
    private List<String> keywords = new ArrayList<String>();

    /**
     * For evaluation: The File to which the output is printed.
     */
    private FileWriter fw_allEvents;

    /**
     * Date of the first tweet read.
     */
    private Date startingTime = null;

    /**
     * A list of the stock mentions in the order they were received.
     */
    private List<StockMention> stockMentions = new ArrayList<>();

    /**
     * Saves the total number of mentions for all stocks.
     */
    private Map<String, Integer> totalStockCounts = new HashMap<String, Integer>();

    /**
     * The detected currently 'ongoing' events.
     */
    private Set<Event> currentEvents = new HashSet<>();

    /**
     * all Events.
     */
    private List<Event> allDetectedEvents = new ArrayList<>();

    /**
     * The averages for all stocks.
     */
    private Map<String, Double> averages = new TreeMap<String, Double>();

    /**
     * Constructor.
     * 
     * @param granularity
     *            - the granularity of a time step in seconds to consider
     * @param eventDetectionThreshold
     *            - minimal threshold the number of stock mentions in a time step has to overcome to be considered
     *            bursty
     * @param eventDetectionThreshold_Percentage
     *            - minimal threshold the current number of stock mentions in a time step has to be in per cent larger
     *            than the average to be considered bursty
     * @param timeStepsForSequence
     *            - for evaluation
     */
    public MovingAverageBolt(int granularity, int eventDetectionThreshold, int eventDetectionThreshold_Percentage,
            double timeStepsForSequence) {
        this.granularity = granularity;
        this.eventDetectionThreshold = eventDetectionThreshold;
        this.eventDetectionThreshold_Percentage = eventDetectionThreshold_Percentage;
        this.timeStepsForSequence = timeStepsForSequence;
    }

    /**
     * Constructor with evaluation parameters.
     * 
     * @param granularity
     *            - the granularity of a time step in seconds to consider
     * @param eventDetectionThreshold
     *            - minimal threshold the number of stock mentions in a time step has to overcome to be considered
     *            bursty
     * @param eventDetectionThreshold_Percentage
     *            - minimal threshold the current number of stock mentions in a time step has to be in per cent larger
     *            than the average to be considered bursty
     * @param timeStepsForSequence
     *            - for evaluation
     * @param marketPlayer
     *            - for evaluation
     * @param keywords
     *            - for evaluation
     */
    public MovingAverageBolt(int granularity, int eventDetectionThreshold, int eventDetectionThreshold_Percentage,
            double timeStepsForSequence, String marketPlayer, List<String> keywords) {
        // Also sets marketPlayer and keywords; keywords are the terms counted per event in
        // addKeywords.
        this.granularity = granularity;
        this.eventDetectionThreshold = eventDetectionThreshold;
        this.eventDetectionThreshold_Percentage = eventDetectionThreshold_Percentage;
        this.marketPlayer = marketPlayer;
        this.timeStepsForSequence = timeStepsForSequence;
        this.keywords = keywords;
    }

    /**
     * Called once per task to set up its output collector.
     */
    @Override
    public void prepare(@SuppressWarnings("rawtypes") Map stormConf, TopologyContext context,
            OutputCollector collector) {
        this.collector = collector;
    }

    /**
     * Called whenever we receive a tuple from a bolt, i.e. if we receive a tweet together with the stocks mentioned
     * in it, then try to detect events.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void execute(Tuple tuple) {
        // Field 0 is the LabelledTweet and field 1 the symbol list, in the order StocksParserBolt
        // declares ("tweet", "stocks").
        tweetContainer = (LabelledTweet) tuple.getValue(0);

        Status tweet = null;

        List<String> stocks = (List<String>) tuple.getValue(1);

        try {
            tweet = TwitterObjectFactory.createStatus(tweetContainer.getTweet());
        } catch (TwitterException e) {
            // a tweet that cannot be read has no date, so it is skipped
            e.printStackTrace();
            return;
        }
        // set starting time if this is our first received tweet
        if (startingTime == null) {
            // The first tweet fixes the origin for step numbering: with granularity 60, a tweet
            // 150 s later gets step 150000 / 60000 = 2 in integer arithmetic.
            startingTime = tweet.getCreatedAt();
        }

        // save the current date.
        Date currentTweetDate = tweet.getCreatedAt();

        // determine which time step this tweet falls into
        int timeStepsPassed = (int) Math.ceil((currentTweetDate.getTime() - startingTime.getTime())
                / (granularity * 1000));

        for (int i = 0; i < stocks.size(); i++) {
            final String thisStock = stocks.get(i);
            // Mentions are only ever appended, so the list grows for the bolt's lifetime and stays
            // in arrival order; a tweet naming a symbol twice adds two entries.
            stockMentions.add(new StockMention(thisStock, tweet.getCreatedAt())); // so we can look at
                                                                                  // all stock tweets

            // if this is the first time we receive a tweet that mentions this stock
            if (!totalStockCounts.containsKey(thisStock)) {
                // Running total per symbol since the bolt started, across all steps.
                totalStockCounts.put(thisStock, 1);
            } else {
                // increase the total number of mentions of this stock
                totalStockCounts.put(thisStock, totalStockCounts.get(thisStock) + 1);
            }
        }

        // set up the current time step.
        Date beginOfTimeSpan = new Date();
        // The window is the granularity seconds ending at this tweet's creation time; granularity
        // * 1000 is int arithmetic, so granularity must stay below 2147484 seconds.
        beginOfTimeSpan.setTime(currentTweetDate.getTime() - granularity * 1000);
        TimeInterval currentTimeStep = new TimeInterval(beginOfTimeSpan, currentTweetDate);

        // get how often all stocks were mentioned in the current time step
        Map<String, Integer> stockCountsInCurrentTimeStep = countStockCountsInCurrentTimeStep(tweet, currentTimeStep);

        // try to detect events, possibly add to already ongoing ones
        lookForEvents(stockCountsInCurrentTimeStep, timeStepsPassed, currentTimeStep, tweet);

        // Every tuple emits the whole list of events detected so far, not only new or changed
        // ones.
        writeDataToOutputStream(allDetectedEvents);

    }

    /**
     * Records how often a stock was mentioned in the last time step.
     * 
     * @param tweet
     *            - the tweet to consider
     * @param lastTimeStep
     *            - the time step specification
     * @return a map with all stocks and their mention count in the last time step
     */
    public Map<String, Integer> countStockCountsInCurrentTimeStep(Status tweet, TimeInterval lastTimeStep) {
        Map<String, Integer> stockCountsInLastTimeStep = new HashMap<String, Integer>();
        // Walks back from the newest mention and stops at the first one dated before the interval
        // start; the early stop relies on mentions being kept in arrival order.
        int startIndex = stockMentions.size() - 1;

        // for every stock that was mentioned, starting from the most recent one
        for (int i = startIndex; i >= 0; i--) {
            // store whether it was mentioned in the last time step
            if (stockMentions.get(i).getDate().before(lastTimeStep.getStart())) {
                break;
            }
            final String thisStock = stockMentions.get(i).getStock();
            if (!stockCountsInLastTimeStep.containsKey(thisStock)) {
                stockCountsInLastTimeStep.put(thisStock, 1);
            } else {
                // increase the number of mentions of this stock in the last time step
                stockCountsInLastTimeStep.put(thisStock, stockCountsInLastTimeStep.get(thisStock) + 1);
            }
        }
        return stockCountsInLastTimeStep;
    }

    /**
     * Checks whether one of the most recent mentioned stocks is currently 'bursty'. If so, add it to the list of
     * ongoing events.
     * 
     * @param stockCountsInCurrentTimeStep
     *            - A list of each stock mentioned in this tweet and the number of their occurrence
     * @param timeStepsPassed
     *            - the number of passed time steps
     * @param currentTimeStep
     *            - the timespan of last hashtag
     * @param tweet
     *            - the current tweet
     */
    public void lookForEvents(Map<String, Integer> stockCountsInCurrentTimeStep, int timeStepsPassed,
            TimeInterval currentTimeStep, Status tweet) {
        Set<String> sortedSet = new TreeSet<String>();
        List<String> keywordsInCurrentTweet = new ArrayList<String>();

        for (String stock : stockCountsInCurrentTimeStep.keySet()) {
            // The moving average: the stock's mentions before the current window, per time step
            // passed. The first time step has no history yet.
            if (timeStepsPassed > 0) {
                averages.put(stock, (double) (totalStockCounts.get(stock) - stockCountsInCurrentTimeStep.get(stock))
                        / timeStepsPassed);
            }
            double average;
            try {
                // Unboxing a missing entry throws NullPointerException, which is how a stock
                // without a stored average, in the first time step, falls back to 2.
                average = averages.get(stock);
            } catch (NullPointerException e) {
                average = 2;
            }

            // If the current #stockMentions is above the average by both the absolute and the relative threshold,
            // then there is an event for this stock in the current time step.
            if (stockCountsInCurrentTimeStep.get(stock) > average + eventDetectionThreshold
                    && stockCountsInCurrentTimeStep.get(stock) > average + average * eventDetectionThreshold_Percentage
                            / 100) {
                // Reached when the count beats both bounds: with average 2, threshold 5 and
                // percentage 10 the bounds are 7 and 2 + 0.2 = 2.2 (double arithmetic), so 8
                // mentions are needed.
                boolean eventKnown = false;
                // loop over all occurring events
                for (Event event : currentEvents) {
                    // if this event is related to the current stock...
                    if (event.getStock().equals(stock)) {
                        // ...and this event is still 'ongoing', then just update the event:
                        event.getTimeInterval().setEnd(currentTimeStep.getEnd());

                        // also update 'all events'
                        for (int i = allDetectedEvents.size() - 1; i >= 0; i--) {
                            // Only the newest detected event for this stock is extended and gets
                            // the tweet's keyword counts.
                            if (allDetectedEvents.get(i).getStock().equals(stock)) {
                                allDetectedEvents.get(i).getTimeInterval().setEnd(currentTimeStep.getEnd());
                                allDetectedEvents.get(i).addKeywords(tweet.getText(), keywords);
                                break;
                            }
                        }

                        eventKnown = true;
                        // At most one ongoing event per stock is updated, since a new one is only
                        // created when none is known.
                        break;
                    }
                }
                if (!eventKnown) {
                    // this event starts just with the last passed time step
                    TimeInterval timeIntervalOfEvent = new TimeInterval(currentTimeStep.getEnd(),
                            currentTimeStep.getEnd());
                    Event thisEvent = new Event(stock, timeIntervalOfEvent, keywordsInCurrentTweet, timeStepsPassed);
                    // The keywords come from the evaluation constructor; the shorter constructor
                    // leaves the list empty.
                    thisEvent.addKeywords(tweet.getText(), keywords);

                    currentEvents.add(thisEvent);
                    allDetectedEvents.add(thisEvent);
                }
            }
        }

        // remove all events from currentEventsSet that can by now be considered 'over'.
        Set<Event> newCurrentEvents = new HashSet<Event>();
        // An event stays ongoing while its end is no earlier than the window start: for a tweet at
        // 600 s with granularity 60, an event ending at 540 s is kept and one ending at 539 s is
        // dropped.
        for (Event event : currentEvents) {
            if (event.getTimeInterval().getEnd().getTime() >= currentTimeStep.getStart().getTime()) {
                newCurrentEvents.add(event);
            }
        }
        // The set is rebuilt instead of removing while iterating, which would throw
        // ConcurrentModificationException.
        currentEvents = newCurrentEvents;
    }

    /**
     * Writes all detected events to the output stream.
     * 
     * @param allDetectedEvents
     *            - all events detected so far
     */
    public void writeDataToOutputStream(List<Event> allDetectedEvents) {
        List<IFEvent> allDetectedEventsOutput = new ArrayList<IFEvent>();
        // A List<Event> is not a List<IFEvent> in Java generics, hence the element-wise copy.
        for (int i = 0; i < allDetectedEvents.size(); i++) {
            allDetectedEventsOutput.add(allDetectedEvents.get(i));
        }
        EventDetectionOutput output = new EventDetectionOutput(allDetectedEventsOutput);
        // One value on streamID, matching the single field declared below.
        collector.emit(streamID, new Values(output));
    }

    /**
     * Declares the output field. Called once per bolt.
     * 
     * @param declarer
     *            - output field declarer
     */
    @Override
    public void declareOutputFields(OutputFieldsDeclarer declarer) {
        // Must stay in step with the emit: one field, "eventOutput", on "testStream".
        declarer.declareStream(streamID, new Fields("eventOutput"));

    }
}
