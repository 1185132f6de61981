/*
 * A Storm bolt that takes a LabelledTweet from field 0 of each input tuple and turns its raw tweet
 * JSON into a twitter4j Status with TwitterObjectFactory. The constructor stores a time-step
 * length and two detection thresholds, and prepare keeps the collector. execute emits nothing, and
 * declareOutputFields declares no stream. The fields and collections are laid out the same way as
 * in MovingAverageBolt.
 */
package eu.valsaren.algorithms.stream.eventdetection.topology.impl;

import backtype.storm.task.OutputCollector;
import backtype.storm.task.TopologyContext;
import backtype.storm.topology.OutputFieldsDeclarer;
import backtype.storm.topology.base.BaseRichBolt;
import backtype.storm.tuple.Tuple;

import eu.valsaren.data.stream.source.LabelledTweet;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import twitter4j.Status;
import twitter4j.TwitterException;
import twitter4j.TwitterObjectFactory;

public class CUSUMBolt extends BaseRichBolt{

	private String streamID = "testStream";
	private OutputCollector collector;
	private LabelledTweet tweetContainer;
	private int granularity;
	private int eventDetectionThreshold;
	private int eventDetectionThreshold_Percentage;	
	private String marketPlayer = "";
	
	private FileWriter fw_allEvents;
	

	private File averages_input = new File("/home/qmuser/QM_workspace/SubTopologyTest/src/main/resources/stockCountAverages.csv");	
	
	private List<StockMention> stockMentions = new ArrayList(); // Alle im Zeitraum gesichteten Stock-Mentions
	private Map<String, Integer> totalStockCounts = new HashMap<String, Integer>(); // Anzahl der Tweets pro Stock im Zeitraum
	private Set<Event> currentEvents = new HashSet(); // Alle zu einem Zeitpunkt aktuellen Erklärungen
	private List<Event> allDetectedEvents = new ArrayList(); // Alle Erklärungen
	private Map<String, Double> averages = new TreeMap<String, Double>(); // Mittelwerte pro Zeitschritt für jeden Stock-Ticker
	
	
	/**
	 * Stores the step length and the two thresholds; the collector only arrives later, in prepare.
	 */
	public CUSUMBolt(int granularity, int eventDetectionThreshold, int eventDetectionThreshold_Percentage ){
		super();
		this.granularity = granularity;
		this.eventDetectionThreshold = eventDetectionThreshold;
		this.eventDetectionThreshold_Percentage = eventDetectionThreshold_Percentage;
	}
	
	@Override
	public void prepare(Map stormConf, TopologyContext context, OutputCollector collector) {
		this.collector = collector;
	}
	
	@Override
	public void execute(Tuple tuple) {

		// Field 0 must hold a LabelledTweet, or the cast throws ClassCastException.
		this.tweetContainer = (LabelledTweet) tuple.getValue(0);
		Status tweet = null;
		// A parse failure only prints the stack trace, and execute returns normally either way.
		try {
			tweet = TwitterObjectFactory.createStatus(tweetContainer.getTweet());
		} catch (TwitterException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * No stream is declared here, so this bolt has no stream to emit on.
	 */
	@Override
	public void declareOutputFields(OutputFieldsDeclarer declarer) {
	}

}
