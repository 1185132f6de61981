/*
 * Turns incoming tweet tuples into (tweet, stock symbols) pairs. execute unwraps the labelled
 * tweet from field 0, parses its raw JSON into a twitter4j Status, and collects every $SYMBOL
 * match from the text. It emits the container with that list on the stream id given at
 * construction, which declareOutputFields declares with the same two fields. prepare must run
 * before execute because it stores the collector.
 */
package eu.valsaren.algorithms.stream.event.prediction.family.impl;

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
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import twitter4j.Status;
import twitter4j.TwitterException;
import twitter4j.TwitterObjectFactory;

public class StockParserBoltForPrediction extends BaseRichBolt {
	
	private OutputCollector collector;

	private static final long serialVersionUID = 4896669174997566924L;
	private LabelledTweet tweetContainer;
	private String title;
	private String streamId;
	private int counter = 0;

	public StockParserBoltForPrediction(String streamId) {
		this.streamId = streamId;
	}
	
	@Override
	public void prepare(Map stormConf, TopologyContext context,
			OutputCollector collector) {
		this.collector=collector;
	}

	@Override
	public void execute(Tuple tuple) {
		System.out.println("running");
		
		// Field 0 must hold the sentiment-analysis stream input; any other type fails this cast.
		FSentimentAnalysis.IFSentimentAnalysisTwitterStreamInput input = (FSentimentAnalysis.IFSentimentAnalysisTwitterStreamInput) tuple.getValue(0);
		String txt = "";
		tweetContainer= input.getStatus();//gets the tweet
		
		// There is nothing to parse, so the tuple is acked without emitting anything.
		if (tweetContainer==null || tweetContainer.getTweet()==null) {
			collector.ack(tuple);
			return;
		}
		
		Status tweet;
		try {
			tweet = TwitterObjectFactory.createStatus(tweetContainer.getTweet());
			Logger log = Logger.getLogger(this.getClass());
			log.debug("("+title+"); Tweet received "+tweet.getId());
		txt = tweet.getText();
		
		// collect stock symbols of the form "$SYMBOL"
		List<String> stocks = new ArrayList<String>();
		// \s* allows a space after the dollar sign and \w+ stops at the first non-word character,
		// so "$ AAPL up, $BRK.B" yields [AAPL, BRK].
		Pattern stPattern = Pattern.compile("\\$\\s*(\\w+)");
        Matcher matcher = stPattern.matcher(txt);

        while (matcher.find()){
        	stocks.add(matcher.group(1));
        }

			if(stocks.size()>0){
				
			}
			// Emitted even when the list is empty; the value order must match the tweet, stocks
			// fields declared below.
			collector.emit(streamId, new Values(tweetContainer, stocks));
		} catch (TwitterException e1) {
			e1.printStackTrace();
		}

		// Reached after a TwitterException too, so an unparsable tweet is acked and dropped rather
		// than replayed.
		collector.ack(tuple);
	}
	
	private String preProcessText(String text){
		String tmptext=text;
		tmptext=this.removeMentions(tmptext, "@");
		tmptext=this.removeMentions(tmptext, "http://");
		tmptext=this.removeMentions(tmptext, "https://");
		
		return tmptext;
	}
	
	private String removeMentions(String text, String characters){
		int pos=-1;
		int posofspace=-1;
		String tmptxt=text;
		try{
			
			while ((pos=tmptxt.indexOf(characters))>=0)
			{				
				//find the end of the twitter user name and remove it
				posofspace=tmptxt.indexOf(" ",pos);
				if (posofspace<0)
				{
					posofspace=tmptxt.length();					
				}
				
				tmptxt=tmptxt.substring(0,pos)+tmptxt.substring(posofspace);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return tmptxt;
	}

	@Override
	public void declareOutputFields(OutputFieldsDeclarer declarer) {
		declarer.declareStream(streamId, new Fields(
				"tweet", "stocks"));
	}
	
	@Override
	public Map<String, Object> getComponentConfiguration() {
		return super.getComponentConfiguration();
	}

	@Override
	public void cleanup() {
		super.cleanup();
	}
	
	/**
	 * The title only appears in the debug log line; if it is never set, the log shows null.
	 */
	public void setTitle(String title) {
		this.title = title;
	}
}
