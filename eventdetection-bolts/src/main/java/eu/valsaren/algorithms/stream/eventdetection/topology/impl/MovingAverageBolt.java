/*
 * A Storm bolt that flags a stock ticker as having an event when its mentions in the last
 * granularity seconds exceed a stored per-ticker average by both an absolute margin and a
 * percentage margin. prepare loads the averages from a file. execute then logs each tweet's
 * tickers as StockMentions, counts them in the sliding window that ends at the tweet, and
 * lookForEvents opens, extends or retires events. Every timeStepsForSequence steps it writes the
 * market player's events to a file and emits all events found so far as an EventDetectionOutput.
 * Time comes from the tweets' creation dates, not the wall clock.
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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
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

public class MovingAverageBolt extends BaseRichBolt{

	private String streamID = "testStream";
	private OutputCollector collector;
	private LabelledTweet tweetContainer;
	private int granularity;
	private int eventDetectionThreshold;
	private int eventDetectionThreshold_Percentage;	
	/**
	 * Number of steps between outputs; it is compared as a double against the whole-number step
	 * count.
	 */
	private double timeStepsForSequence;
	private boolean outputDone = false;
	private String marketPlayer = "";
	private List<String> keywords = new ArrayList<String>();
	
	private FileWriter fw_allEvents;
	
	private Date startingTime = null;
	private File averages_input = new File("/home/qmuser/QM_workspace/SubTopologyTest/src/main/resources/stockCountAverages.csv");	
	
	private List<StockMention> stockMentions = new ArrayList(); // Alle im Zeitraum gesichteten Stock-Mentions
	private Map<String, Integer> totalStockCounts = new HashMap<String, Integer>(); // Anzahl der Tweets pro Stock im Zeitraum
	private Set<Event> currentEvents = new HashSet(); // Alle zu einem Zeitpunkt aktuellen Erklärungen
	private List<Event> allDetectedEvents = new ArrayList(); // Alle Erklärungen
	private Map<String, Double> averages = new TreeMap<String, Double>(); // Mittelwerte pro Zeitschritt für jeden Stock-Ticker
	
	
	public MovingAverageBolt(int granularity, int eventDetectionThreshold, int eventDetectionThreshold_Percentage, double timeStepsForSequence ){
		super();
		this.granularity = granularity;
		this.eventDetectionThreshold = eventDetectionThreshold;
		this.eventDetectionThreshold_Percentage = eventDetectionThreshold_Percentage;
		this.timeStepsForSequence = timeStepsForSequence;
	}
	
	/**
	 * Also sets the market player whose events go to file and the search terms counted into each
	 * event; the other constructor leaves these as an empty string and an empty list.
	 */
	public MovingAverageBolt(int granularity, int eventDetectionThreshold, int eventDetectionThreshold_Percentage, double timeStepsForSequence,
 	String marketPlayer, List<String> keywords){
		super();
		this.granularity = granularity;
		this.eventDetectionThreshold = eventDetectionThreshold;
		this.eventDetectionThreshold_Percentage = eventDetectionThreshold_Percentage;
		this.marketPlayer = marketPlayer;
		this.timeStepsForSequence = timeStepsForSequence;
		this.keywords = keywords;
	}
	
	@Override
	public void prepare(Map stormConf, TopologyContext context, OutputCollector collector) {
		this.collector = collector;
		// The averages must be loaded before the first tuple arrives, because lookForEvents reads
		// them.
		readAverages();
	}
	
	@Override
	public void execute(Tuple tuple) {
		
		this.tweetContainer = (LabelledTweet) tuple.getValue(0);
		Status tweet = null;
		// Field 1 is the list of tickers in the tweet; a ticker listed twice is logged and counted
		// twice.
		List<String> stocks = (List<String>) tuple.getValue(1);
		
		try {
			tweet = TwitterObjectFactory.createStatus(tweetContainer.getTweet());
		} catch (TwitterException e) {
			e.printStackTrace();
			return;
		}
		
		if(startingTime == null){
			startingTime = tweet.getCreatedAt();
		}	
	
		Date currentTweetDate = tweet.getCreatedAt();
		// Both operands are whole numbers, so the division truncates before Math.ceil runs: with
		// granularity 60, a tweet 150 s after the first gives 150000 / 60000 = 2, and the first
		// minute is step 0.
		int timeStepsPassed = (int) Math.ceil((currentTweetDate.getTime() - startingTime.getTime())/(granularity*1000));
	
		// Fügt Tweet-Objekt (Zeit, Stock-Mention) zur Liste alle Stock Mentions (Aller Zeitschritte) hinzu
		for (int i=0; i<stocks.size(); i++){
			String thisStock = stocks.get(i);
			stockMentions.add(new StockMention(thisStock, tweet.getCreatedAt()));
			if (!totalStockCounts.containsKey(thisStock)){
				totalStockCounts.put(thisStock, 1);
			}else{
				totalStockCounts.put(thisStock, totalStockCounts.get(thisStock) + 1);
			}
		}

		// Aktuelle Zeitspanne
		Date beginOfTimeSpan = new Date();
		// The window covers the granularity seconds up to the tweet itself, so it slides with
		// every tweet instead of sitting on step boundaries.
		beginOfTimeSpan.setTime(currentTweetDate.getTime() - (granularity*1000));
		TimeInterval currentTimeStep = new TimeInterval(beginOfTimeSpan, currentTweetDate);
		
		// Zählt in mehreren Zeitschritten in aktuellen Zeitschritt
		Map<String, Integer> stockCountsInCurrentTimeStep = countStockCountsInCurrentTimeStep(tweet, currentTimeStep);

		// Bildet Mittelwerte und vergleicht Zählstände der aktuellen Zeitschrite in Stock Mentions
		lookForEvents(stockCountsInCurrentTimeStep, timeStepsPassed, currentTimeStep, tweet);
		

		// Output fires on the first tweet whose step is a multiple of timeStepsForSequence,
		// including step 0 at the very start, and outputDone blocks repeats within that step. The
		// flag is cleared only when the remainder lies strictly between 3 and 7 (4 to 6 for a
		// whole sequence length), so a sequence length of 4 or less never clears it after the
		// first output. If writing throws, outputDone stays false and the next tweet in the step
		// tries again.
		if (timeStepsPassed % timeStepsForSequence == 0 && !outputDone){
			try {
				writeEDDataToFile(timeStepsPassed);
				writeDataToOutputStream(allDetectedEvents);
				outputDone = true;
			} catch (IOException e) {
				System.out.println(e);
			}
		}else if(timeStepsPassed % timeStepsForSequence > 3 && timeStepsPassed % timeStepsForSequence < 7 && outputDone){
			outputDone = false;
		}
		

	}
	
	/**
	 * Walks the mention log from the newest entry backwards and stops at the first entry dated
	 * before the window start, so it relies on the log being in time order. A mention exactly at
	 * the start still counts. Example with granularity 60: for a tweet at 200 s and mentions at
	 * 130, 141, 199 and 200 s, the window starts at 140 s, so three mentions are counted and the
	 * scan stops at 130 s.
	 */
	public Map<String, Integer> countStockCountsInCurrentTimeStep(Status tweet, TimeInterval lastTimeStep){
		
		Map<String, Integer> stockCountsInLastTimeStep = new HashMap();	

		// Liefert die Anzahl an Stocks in vergangenen Minuten
		for (int i=stockMentions.size() - 1; i>=0; i--){
			if (stockMentions.get(i).getDate().before(lastTimeStep.getStart())){
				break;
			}	
			String thisStock = stockMentions.get(i).getStock();
			if (!stockCountsInLastTimeStep.containsKey(thisStock)){
				stockCountsInLastTimeStep.put(thisStock, 1);
			}else{
				stockCountsInLastTimeStep.put(thisStock, stockCountsInLastTimeStep.get(thisStock) + 1);
			}			
		}
		return stockCountsInLastTimeStep;
	}
	
	/**
	 * For each ticker seen in the window, compares its count with the stored average and updates
	 * the event sets; an event stays current while its end lies within the window.
	 */
	public void lookForEvents(Map<String, Integer> stockCountsInCurrentTimeStep, int timeStepsPassed, TimeInterval currentTimeStep, Status tweet){
		Set<String> setOfPeaks = new TreeSet();
		List<String> keywordsInCurrentTweet = new ArrayList();
		
		
		for (String stock : stockCountsInCurrentTimeStep.keySet()){
			double average;
			// For a ticker missing from the averages, unboxing the null throws
			// NullPointerException, and 2 is used instead.
			try{
				average = averages.get(stock);
			}catch(NullPointerException e){
				average = 2;
			}
			// Both margins must be beaten. With average 4, threshold 3 and percentage 50, the
			// count must exceed 7 and also 4 + 200 / 100 = 6, so 8 is the smallest count that
			// fires. The percentage term is computed in double, so it is not truncated.
			if ((stockCountsInCurrentTimeStep.get(stock)) > (average + eventDetectionThreshold) && 
			stockCountsInCurrentTimeStep.get(stock) > (average + (average * eventDetectionThreshold_Percentage)/100)){
				boolean eventKnown = false;
				
				// Pruefung: Gibt es das Event schon? Wenn ja wird Endzeit aktualisiert
				for (Event event : currentEvents){
					if (event.getStock().equals(stock) ){
						event.getTimeInterval().setEnd(currentTimeStep.getEnd());
								
						// The newest stored event for the ticker also gets the new end and this
						// tweet's keyword counts; keywords are only counted on tweets that hit a
						// peak.
						for (int i = allDetectedEvents.size() - 1 ; i >=0 ; i--){
							if (allDetectedEvents.get(i).getStock().equals(stock)){
								allDetectedEvents.get(i).getTimeInterval().setEnd(currentTimeStep.getEnd());
								allDetectedEvents.get(i).addKeywords(tweet.getText(), keywords); // Keywords in Kombination mit Event
								break;
							}
						}
						
						eventKnown = true;
						break;
					}
				}
				
				
				// Neues Event
				if (!eventKnown){
					System.out.println("NEW EVENT DETECTED: " + stock + ": in last time step:" + stockCountsInCurrentTimeStep.get(stock) + 
							" / average: " + average + " / total: " + totalStockCounts.get(stock) );
					// A new event starts and ends at the tweet time and carries this call's empty
					// keyword list. It is added to both the current set and the full history.
					Event thisEvent = new Event(stock, new TimeInterval(currentTimeStep.getEnd(), currentTimeStep.getEnd()), 
							keywordsInCurrentTweet, timeStepsPassed);
					thisEvent.addKeywords(tweet.getText(), keywords); // Keywords in Kombination mit Event
					currentEvents.add(thisEvent);
					allDetectedEvents.add(thisEvent);
				}	

			}
		}
		
		// Prüfen ob Peaks beendet wurden (bsp. TimeSteps = 3; Event Time-Step-Start= 0,Ende wird jedes Mal erhöht solange Peak besteht)
		Set<Event> newCurrentEvents = new HashSet();
		// Keeps the events whose end is not before the window start. With granularity 60, an event
		// last extended at 100 s survives a tweet at 160 s (window start 100 s) but is dropped at
		// 161 s. Expiry is only checked when a tweet arrives.
		for (Event event : currentEvents){
			if (event.getTimeInterval().getEnd().getTime() >= currentTimeStep.getStart().getTime()){
				newCurrentEvents.add(event);
			}
		}
		currentEvents = newCurrentEvents;
	}
	
	/**
	 * Rewrites the whole history each time, limited to events whose ticker equals marketPlayer,
	 * ignoring case. If the file cannot be opened, the error is printed and the method returns
	 * without writing; an error while writing propagates to execute.
	 */
	public void writeEDDataToFile(double timeStepsPassed) throws IOException{
		try {
			// The step is a double, so step 10 writes ED_allEvents_10.0.csv. The ED_Events_all
			// directory is made if it is missing.
			new File("./ED_Events_all").mkdirs();
			fw_allEvents = new FileWriter("./ED_Events_all/ED_allEvents_" + timeStepsPassed + ".csv");
		} catch (IOException e) {
			System.out.println(e);
			return;
		}
	

		
		for (Event event : allDetectedEvents){
			if (event.getStock().equalsIgnoreCase(marketPlayer)){
				fw_allEvents.write(event.getStock() + " start: " + 
						event.getTimeInterval().getStart()+" end: "+ event.getTimeInterval().getEnd() + "\n");			
			}
		}

		fw_allEvents.close();
	}
	
	/**
	 * Copies into a List<IFEvent> because a List<Event> cannot be passed as one; the Event objects
	 * are the same ones this bolt keeps extending.
	 */
	public void writeDataToOutputStream(List<Event> allDetectedEvents){
		List<IFEvent> allDetectedEventsOutput = new ArrayList();
		for (int i=0; i<allDetectedEvents.size(); i++){
			allDetectedEventsOutput.add(allDetectedEvents.get(i));
		}
		EventDetectionOutput output = new EventDetectionOutput(allDetectedEventsOutput); 		
		collector.emit(streamID, new Values(output));		
	}
	
	public void readAverages(){
		// Each line holds a ticker and a number separated by one space, such as "abc 3.5". Any
		// error, such as a missing file or a malformed line, is printed and stops the reading, and
		// entries read before it stay. A repeated ticker keeps its last value.
		try (BufferedReader br = new BufferedReader(new FileReader(averages_input))) {
			String line;
			while( (line = br.readLine()) != null){
				String[] parts = line.split(" ");
				averages.put(parts[0], Double.parseDouble(parts[1]));	
			}
		}catch(Exception e){
			System.out.println(e);
		}
	}
	
	/**
	 * One field, which carries the EventDetectionOutput built in writeDataToOutputStream.
	 */
	@Override
	public void declareOutputFields(OutputFieldsDeclarer declarer) {
		declarer.declareStream(streamID, new Fields("eventOutput"));		
	}
	

}
