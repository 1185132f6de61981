/*
 * Buffers classified tweets per symbol and, once a time window has passed, emits them as sentiment
 * data points on a configured stream. checkEmmitTuple parses the raw status JSON and pushes the
 * tweet, its annotation and its sentiment class onto a stack for every symbol the tweet carries,
 * then calls emitWindows. A pulser thread, started on the first execute and interrupted in
 * cleanup, also calls emitWindows once a second. checkEmmitTuple, emitWindows and emit are
 * synchronized on the bolt, so buffering and flushing do not interleave. When the window elapses,
 * each non-empty stack is copied into a TweetIntoFrameAggregator, each tweet in it is emitted as
 * one output, and the stack is cleared.
 */
package eu.valsaren.algorithms.stream.sentiment;

import backtype.storm.task.OutputCollector;
import backtype.storm.task.TopologyContext;
import backtype.storm.topology.OutputFieldsDeclarer;
import backtype.storm.topology.base.BaseRichBolt;
import backtype.storm.tuple.Fields;
import backtype.storm.tuple.Tuple;
import backtype.storm.tuple.Values;

import eu.valsaren.data.stream.source.LabelledTweet;
import eu.valsaren.families.imp.FSentimentAnalysis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.log4j.Logger;

import twitter4j.Status;
import twitter4j.TwitterException;
import twitter4j.TwitterObjectFactory;

public class TimeseriesBolt extends BaseRichBolt {

    /**
     * Holds one buffered tweet: the parsed status, the annotation string from upstream and the
     * sentiment class given by the classifier bolt.
     */
    class AnnotatedTweet {
        private Status tweet;
        private String annotation;
        private Integer classifiervalue;

        public AnnotatedTweet(Status tweet, String annotation, Integer classifiervalue) {
            this.tweet = tweet;
            this.annotation = annotation;
            this.classifiervalue = classifiervalue;
        }
    }

    /**
     * class of aggregation of tweets into timeseries
     */
    class TweetIntoFrameAggregator {
        /**
         * Timeseries construction time
         */
        Date frametime;
        /**
         * tweets construction time range
         */
        long duration;
        /**
         * window's contents
         */
        private List<String> tweetTexts = new ArrayList<String>();
        private List<String> annotations = new ArrayList<String>();
        /**
         * counter of tweets whose sentiment equals the configured sentiment class
         */
        private int sum;
        /**
         * tweets, tweetTexts, annotations and sentiments are parallel lists. add appends to all
         * four, so index i in each refers to the same tweet, which emit relies on.
         */
        private List<Status> tweets;
        private List<Integer> sentiments;

        public TweetIntoFrameAggregator() {
            frametime = new Date();
            tweets = new ArrayList<Status>();
            sentiments = new ArrayList<Integer>();
        }

        public Date getStartdate() {
            return new Date();
        }

        public List<Status> getTweets() {
            return tweets;
        }

        public List<Integer> getSentiments() {
            return sentiments;
        }

        /**
         * get timeseries value
         *
         * @return share of tweets matching the sentiment class
         */
        public double computeValue() {
            // Share of window tweets whose class equals sentimentClass. Example: 3 matches out of
            // 4 gives 0.75. An empty window gives 0.0 / 0, which is NaN.
            return 1.0 * sum / tweetTexts.size();
        }

        /**
         * get timeseries volume
         *
         * @return number of tweets in the window
         */
        public int computeVolume() {
            return tweetTexts.size();
        }

        /**
         * get window tweets
         *
         * @return texts of the tweets in the window
         */
        public List<String> getTweetTexts() {
            return tweetTexts;
        }

        public List<String> getAnnotations() {
            return annotations;
        }

        /**
         * add a tweet
         *
         * @param tweet the tweet
         * @param sentiment its sentiment class
         * @param annotation its annotation
         */
        public void add(Status tweet, Integer sentiment, String annotation) {
            this.tweets.add(tweet);
            this.tweetTexts.add(tweet.getText());
            this.annotations.add(annotation);
            this.sentiments.add(sentiment);

            // sentiment is unboxed for the comparison with the int sentimentClass. Only non-null
            // classes reach here, since checkEmmitTuple buffers no tweet without one.
            if (sentiment == sentimentClass) {
                sum += 1;
            }
        }

    }

    /**
     * Maps each symbol to the tweets buffered for it since the last flush. It is used by both the
     * executor and the pulser thread, inside the synchronized methods.
     */
    Hashtable<String, Stack<AnnotatedTweet>> windowlist = new Hashtable<String, Stack<AnnotatedTweet>>();
    private OutputCollector collector;
    /**
     * Window length in seconds. It is 0 until setGranularity or prepare sets it.
     */
    private int windowSizeInSeconds;
    /**
     * The class that TweetIntoFrameAggregator.sum counts. It stays 0 unless setSentimentClass is
     * called.
     */
    private int sentimentClass;
    private LabelledTweet tweetContainer;
    private String annotation;
    /**
     * Null until the first emitWindows call, which only sets it. Each window is measured from this
     * time.
     */
    private Date lastemmisiondate = null;
    private static final long serialVersionUID = 4896669174997566924L;

    @Override
    public void prepare(Map map, TopologyContext topologyContext, OutputCollector outputCollector) {
        this.collector = outputCollector;
        // 60 * 60 = 3600, unless setGranularity gave the window size.
        if (this.windowSizeInSeconds == 0)
            this.windowSizeInSeconds = 60 * 60;
    }

    boolean first_run = true;
    ArrayList<String> symbols = new ArrayList<String>();
    private Thread pulser;
    private String streamId;

    @Override
    public void execute(Tuple tuple) {
        // The pulser is built only on the first tuple, since the field is non-null afterwards.
        if (pulser == null) {
            Runnable r = new Runnable() {

                private boolean stoppulse = false;

                @Override
                public void run() {
                    // The loop runs until cleanup interrupts the thread.
                    while (!stoppulse) {
                        try {
                            emitWindows();
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            stoppulse = true;
                        }
                    }
                }
            };
            pulser = new Thread(r);
            pulser.start();
        }

        checkEmmitTuple(tuple);
    }


    private synchronized void checkEmmitTuple(Tuple tuple) {

        {
            tweetContainer = (LabelledTweet) tuple.getValueByField("tweet");
            String alg = (String) tuple.getValueByField("alg");
            try {
                if (tweetContainer != null) {
                    if (tweetContainer.getTweet() != null) {

                        // The tweet field holds raw status JSON. A TwitterException is acked in
                        // the catch below.
                        Status tweet = TwitterObjectFactory.createStatus(tweetContainer.getTweet());
                        annotation = (String) tuple.getValueByField("annotation");

                        // A tweet with several symbols is buffered once per symbol, each time as a
                        // new AnnotatedTweet around the same parsed status.
                        for (String sym : tweetContainer.getSymbols()) {
                            Stack<AnnotatedTweet> stack = this.windowlist.get(sym);
                            if (stack == null)
                                this.windowlist.put(sym, stack = new Stack<AnnotatedTweet>());
                            // A tweet without a sentiment class has no value for the series, so it
                            // is not buffered.
                            if (tuple.getIntegerByField("sentimentClass") != null)
                                stack.add(new AnnotatedTweet(tweet, annotation, tuple.getIntegerByField("sentimentClass")));

                        }
                        Logger log = Logger.getLogger(this.getClass());
                        log.debug("Tweet received " + tweet.getId());

                    }

                }
                // Runs for every tuple, including those with no tweet, so a due window can also be
                // flushed from the executor thread and not only from the pulser.
                emitWindows();
                collector.ack(tuple);
            } catch (TwitterException e) {
                e.printStackTrace();
                collector.ack(tuple);
            }
        }


    }

    @Override
    public void declareOutputFields(OutputFieldsDeclarer outputFieldsDeclarer) {
        // getStreamId returns whatever setStreamId stored, so the id must be set before the
        // outputs are declared.
        outputFieldsDeclarer.declareStream(this.getStreamId(), new Fields(
                "sentimentTimeseries", "tweets", "annotations"));
    }

    private synchronized void emitWindows() {
        Date now = new Date();

        try {


            // The first call only starts the clock and emits nothing.
            if (lastemmisiondate == null) {
                lastemmisiondate = new Date();

            } else {
                long diff = now.getTime() - lastemmisiondate.getTime();
                // The 1000L makes the product a long. With the default 3600 s the limit is
                // 3,600,000 ms, so a flush happens on the first check more than an hour after the
                // last emission.
                if (diff > this.windowSizeInSeconds * 1000L) {
                    ArrayList<AnnotatedTweet> newwindowlist = new ArrayList<AnnotatedTweet>();
                    for (String sym : windowlist.keySet()) {
                        TweetIntoFrameAggregator twindow = new TweetIntoFrameAggregator();
                        Date lastwindowtime = null;
                        for (AnnotatedTweet tw : windowlist.get(sym)) {


                            twindow.add(tw.tweet, tw.classifiervalue, tw.annotation);


                        }
                        if (twindow.getTweetTexts().size() > 0) {

                            twindow.frametime = lastwindowtime;
                            // The timer restarts only when some symbol had tweets. If every stack
                            // is empty, each later check stays past the window until a tweet
                            // arrives, and that tweet is then flushed at once.
                            lastemmisiondate = new Date();
                            twindow.frametime = lastwindowtime;
                            emit(sym, twindow);
                            Collections.reverse(newwindowlist);
                            // Once its tweets are emitted, the stack is cleared so the next window
                            // starts empty; newwindowlist gains no entries in this loop.
                            windowlist.get(sym).clear();
                            windowlist.get(sym).addAll(newwindowlist);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception while flushing is printed and swallowed, so the pulser loop keeps
            // running.
            e.printStackTrace();
        }

    }

    @Override
    public Map<String, Object> getComponentConfiguration() {
        return super.getComponentConfiguration();
    }

    @Override
    public void cleanup() {
        // stops the pulser
        if (pulser != null)
            pulser.interrupt();
        super.cleanup();
    }

    /**
     * Sets the window length in seconds. prepare applies the 3600 default only when this left it
     * at 0.
     */
    public void setGranularity(int granularity) {
        this.windowSizeInSeconds = granularity;
    }

    public int getSentimentClass() {
        return this.sentimentClass;
    }

    public void setSentimentClass(int sentimentClass) {
        this.sentimentClass = sentimentClass;

    }

    /**
     * emit the content of the TweetWindow into the family wrapper
     *
     * @param sym symbol the window belongs to
     * @param curwindow window to emit
     */
    public synchronized void emit(String sym, TweetIntoFrameAggregator curwindow) {

        {
            Logger log = Logger.getLogger(this.getClass());
            log.debug("Timeseries is about to leave the bolt ");
            // Emitting also restarts the window timer, as emitWindows does.
            lastemmisiondate = new Date();
            // One tuple per buffered tweet. Each tuple carries its own output instance, plus the
            // full text and annotation lists of the window.
            for (int i = 0; i < curwindow.getTweets().size(); i++) {
                // Each output carries the symbol, the tweet's class as its value and the tweet's
                // creation time in epoch milliseconds as its timestamp.
                FSentimentAnalysis.IFSentimentAnalysisAnalyzedStreamOutput output = new FSentimentAnalysis.IFSentimentAnalysisAnalyzedStreamOutput();
                output.setSymbolId(sym);
                output.setValue(curwindow.getSentiments().get(i).intValue());
                output.setTimestamp(curwindow.getTweets().get(i).getCreatedAt().getTime());
                collector.emit(this.getStreamId(),
                        new Values(output, curwindow.getTweetTexts(), curwindow.getAnnotations()));
            }
            curwindow = new TweetIntoFrameAggregator();
        }

    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;

    }

    public String getStreamId() {
        return this.streamId;
    }

    private String title;

    /**
     * @param title title to be set
     */
    public void setTitle(String title) {
        this.title = title;

    }

}
