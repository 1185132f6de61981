/*
 * A Storm bolt that cuts the tweet stream into fixed steps of granularity seconds, timed by the
 * tweets' own creation dates. For each step it counts all tweets and the tweets whose stock list
 * contains the configured ticker. Each closed step is stored as a TimeStep, and after every tenth
 * step computeKleinberg prints each step's start and ticker count and clears the list. Per step,
 * it also records the names of users who mentioned the ticker. Every tweet that parses makes it
 * emit the string "test" on its stream.
 */
package eu.valsaren.algorithms.stream.eventdetection.topology.impl;

import backtype.storm.task.OutputCollector;
import backtype.storm.task.TopologyContext;
import backtype.storm.topology.OutputFieldsDeclarer;
import backtype.storm.topology.base.BaseRichBolt;
import backtype.storm.tuple.Fields;
import backtype.storm.tuple.Tuple;
import backtype.storm.tuple.Values;

import eu.valsaren.data.stream.source.LabelledTweet;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import twitter4j.Status;
import twitter4j.TwitterException;
import twitter4j.TwitterObjectFactory;

public class KleinbergBolt extends BaseRichBolt{

	private String streamID = "testStream";
	private OutputCollector collector;
	private LabelledTweet tweetContainer;
	private Date startingTime = null;
	/**
	 * Number of closed steps; usersInvolvedInStock keys the open step as timeStepsPassed + 1.
	 */
	private int timeStepsPassed = 0;
	private int granularity;
	private String stock;
	private int totalTweetsPerTimeStep = 0;
	private int stockCount = 0;
	private List<TimeStep> timeSteps = new ArrayList();
	private int runs = 0;
	/**
	 * End time of the open step; set from the first tweet, then moved forward one step each time a
	 * step closes.
	 */
	private Date endOfTimeStep = new Date();
	private Map<Integer, Set<String>> usersInvolvedInStock = new HashMap();
	
	public KleinbergBolt(int granularity, String stock){
		super();
		this.granularity = granularity;
		this.stock = stock;
	}
	

	
	@Override
	public void execute(Tuple tuple) {
		
		this.tweetContainer = (LabelledTweet) tuple.getValue(0);
		Status tweet = null;
		// Field 1 must be the list of tickers found in the tweet.
		List<String> stocks = (List<String>) tuple.getValue(1);
	
		try {
			tweet = TwitterObjectFactory.createStatus(tweetContainer.getTweet());
		} catch (TwitterException e) {
			e.printStackTrace();
			return;
		}
	
		// The first tweet sets the clock: with granularity 60, a tweet at time t opens a step that
		// ends at t + 60 s.
		if(startingTime == null){
			startingTime = tweet.getCreatedAt();
			endOfTimeStep.setTime(startingTime.getTime() + granularity*1000);
		}
		
		//Zählt aktuelle Tweets/Aktien
		totalTweetsPerTimeStep++;
		// The break counts the ticker at most once per tweet, even if the list repeats it; the
		// user set ignores repeated names.
		for (int i=0; i<stocks.size(); i++){
			String thisStock = stocks.get(i);
			if (thisStock.equals(this.stock) ){
				stockCount++;
				String user = tweet.getUser().getName();
				int thisTimeStep = timeStepsPassed + 1;
				if (!usersInvolvedInStock.containsKey(thisTimeStep)){
					Set<String> users = new HashSet();
					users.add(user);
					usersInvolvedInStock.put(thisTimeStep, users);
				}else{
					Set<String> users = usersInvolvedInStock.get(thisTimeStep);
					if (!users.contains(user)){
						users.add(user);
						usersInvolvedInStock.put(thisTimeStep, users);
					}
				}
				break;
			}
		}

		//Wechselt bei Zeitschrittende die Kleinberg Anwendung 
		if (tweet.getCreatedAt().getTime() > endOfTimeStep.getTime() ){
			// The crossing tweet was already counted above, so it lands in the step it closes. The
			// end moves to start + granularity * (steps + 1): with granularity 60 and a first
			// tweet at 0 s, a tweet at 61 s closes step 1 and the next end is 120 s. Only one step
			// closes per tweet, however long the gap.
			timeStepsPassed++;
			long time = startingTime.getTime();
			time = time + granularity * 1000L * (timeStepsPassed + 1L);
			endOfTimeStep.setTime(time);
			
			timeSteps.add(new TimeStep(totalTweetsPerTimeStep, stockCount, tweet.getCreatedAt(), granularity));
			totalTweetsPerTimeStep = 0;
			stockCount = 0;			
			
		
			// Fires after steps 10, 20 and so on, so timeSteps then holds exactly ten entries,
			// which fits the ten-slot arrays in computeKleinberg.
			if (timeStepsPassed % 10 == 0){
				computeKleinberg();
			}		
		}

		// Emitted once for each tweet that parsed, whether or not a step closed.
		collector.emit(streamID, new Values("test"));		
		
	}

	
	
	public void computeKleinbergTest(){
	}
		


	/**
	 * Copies each stored step's tweet count and ticker count into ten-slot arrays and prints
	 * start;count for each step to standard output. It then starts a new list and counts the run.
	 * More than ten stored steps would overrun the arrays, and calling this only after every tenth
	 * step keeps the list at ten.
	 */
	public void computeKleinberg(){
			
		int [] tweetFrequencyPerTimeStep = new int[10];
		double [] stockCountPerTimeStep = new double[10];
		for (int i=0; i<timeSteps.size(); i++){
			TimeStep thisTimeStep = timeSteps.get(i);
			tweetFrequencyPerTimeStep[i] = thisTimeStep.getNumberOfTweets();
			stockCountPerTimeStep[i] = thisTimeStep.getStockCounts();
			// Ausgabe startzeit/count
			System.out.println(thisTimeStep.getTimeinterval().getStart()+";"+timeSteps.get(i).getStockCounts());
		}
		timeSteps = new ArrayList();
		runs++;
	}


	@Override
	public void prepare(Map stormConf, TopologyContext context, OutputCollector collector) {
		this.collector = collector;
	}
	
	@Override
	public void declareOutputFields(OutputFieldsDeclarer declarer) {
		declarer.declareStream(streamID, new Fields("eventOutput"));		
	}
	

}
