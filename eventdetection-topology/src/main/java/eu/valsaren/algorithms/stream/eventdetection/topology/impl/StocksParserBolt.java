/*
 * Turns each incoming tweet into a tuple of the tweet and the stock symbols written in its text.
 * execute unwraps the status from the stream output object and parses its JSON with twitter4j. It
 * then collects every $SYMBOL match in order, emits the tweet with that list on streamID, and
 * counts how many tweets carried each number of symbols. Every input tuple is acked, including
 * those with no status, no text or unparseable JSON.
 */
package eu.valsaren.algorithms.stream.eventdetection.topology.impl;

import backtype.storm.task.OutputCollector;
import backtype.storm.task.TopologyContext;
import backtype.storm.topology.OutputFieldsDeclarer;
import backtype.storm.topology.base.BaseRichBolt;
import backtype.storm.tuple.Fields;
import backtype.storm.tuple.Tuple;
import backtype.storm.tuple.Values;

import eu.valsaren.data.impl.TwitterStreamData.TwitterStreamDataTwitterStreamOutputImpl;
import eu.valsaren.data.stream.source.LabelledTweet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import twitter4j.Status;
import twitter4j.TwitterException;
import twitter4j.TwitterObjectFactory;

public class StocksParserBolt extends BaseRichBolt {
    private OutputCollector collector;
   
    private static final long serialVersionUID = 4896669174997566924L;
   
    private LabelledTweet tweetContainer;
    /**
     * Read only by the debug log line; if setTitle was never called it is logged as null.
     */
    private String title;
    
    /**
     * Both declareOutputFields and execute read this id, and the topology builders subscribe to
     * FinGraphStocks. A different id therefore has to be set before the topology is built, and the
     * subscribers changed to match it.
     */
    private String streamID = "FinGraphStocks";
    
    /* HashMap <Number of stocks, How many of them> */
    private Map <Integer, Integer> numberOfTweetsWithXStocks = new HashMap<Integer, Integer> ();

    /**
     * Counts tweets that parsed, including those without symbols; tuples skipped for a missing
     * status or a parse failure are not counted.
     */
    private int counter = 0;
    
    public String getStreamID() {
        return streamID;
    }
    
    public void setStreamID(String streamID) {
        this.streamID = streamID;
    }

    /**
     * Called once per task to set up its output collector.
     */
    @Override
    public void prepare(@SuppressWarnings("rawtypes") Map stormConf, TopologyContext context, OutputCollector collector) {
        this.collector = collector;
    }
    
    /**
     * 
     * Actual bolt operation.
     * 
     */
    @Override
    public  void execute(Tuple tuple) {
        // Parse the tweet and extract relevant data
        TwitterStreamDataTwitterStreamOutputImpl input = (TwitterStreamDataTwitterStreamOutputImpl) tuple.getValue(0);
        // Throws ClassCastException if the status is not a LabelledTweet.
        tweetContainer = (LabelledTweet) input.getStatus();
        // Tuples without a status or without tweet text are acked and return early, so nothing is
        // emitted.
        if (tweetContainer == null || tweetContainer.getTweet() == null) {
            this.collector.ack(tuple);
            return;
        }
        try {
            Status tweet = TwitterObjectFactory.createStatus(tweetContainer.getTweet());
            
            Logger log = Logger.getLogger(getClass());
            log.debug("(" + title + "); Tweet received " + tweet.getId());
            
            String txt = tweet.getText();
            List<String> stocks = new ArrayList<String>();
            // stock symbols are written as $SYMBOL
            Pattern pattern = Pattern.compile("\\$\\s*(\\w+)");
            Matcher matcher = pattern.matcher(txt);
            while (matcher.find()) {
                stocks.add(matcher.group(1)); 
            }
            
            if (stocks.size() > 0) {
            }
            // The tuple is emitted even when the list is empty, so downstream sees every tweet
            // that parsed.
            this.collector.emit(streamID, new Values(tweetContainer, stocks));
            
            
            // Histogram keyed by symbol count: a tweet with two symbols adds one to key 2, and a
            // tweet with none adds one to key 0.
            int numberOfStocks = stocks.size();
            if (!numberOfTweetsWithXStocks.containsKey(numberOfStocks)) {
                numberOfTweetsWithXStocks.put(numberOfStocks, 1);
            } else {
                numberOfTweetsWithXStocks.put(numberOfStocks, numberOfTweetsWithXStocks.get(numberOfStocks) + 1);
            }
            
            counter++;
        } catch (TwitterException e1) {
            e1.printStackTrace();
        }
        
        // Reached after both the emit and a parse failure.
        this.collector.ack(tuple);
        
    }
    
    
    private String preProcessText(String text) {
        text = removeMentions(text, "@");
        text = removeMentions(text, "http://");
        text = removeMentions(text, "https://");
        return text;
    }
    
    private String removeMentions(String text, String characters) {
        int pos = -1;
        try {
            while ((pos = text.indexOf(characters)) >= 0) {
                final int end = text.indexOf(" ", pos);
                text = text.substring(0, pos)+ text.substring(end < 0 ? text.length() : end);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return text;
    }
    
    
    /**
     * Method that is called once per bolt.
     */
    @Override
    public void declareOutputFields(OutputFieldsDeclarer declarer) {
        // Field order follows the Values built in execute, with index 0 holding the LabelledTweet
        // and index 1 the symbol list; MovingAverageBolt reads them by these positions.
        declarer.declareStream(streamID, new Fields("tweet","stocks"));
    }

    @Override
    public Map<String, Object> getComponentConfiguration() {
        return super.getComponentConfiguration();
    }
    
    @Override
    public void cleanup() {
        super.cleanup();
    }
    
    
    public void setTitle(String title) {
        this.title = title;
    }
}
