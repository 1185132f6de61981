/*
 * Holds one detected burst for a stock ticker: the ticker, a time interval that callers stretch
 * while the burst lasts, a keyword list, the step number at detection, and a map counting how many
 * added tweets contained each search term. IFEvent sees it through the interval start and the
 * keyword list.
 */
package eu.valsaren.algorithms.stream.eventdetection.topology.impl;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Event implements IFEvent {

	private String stock;
	private TimeInterval timeInterval;
	private List<String> keywords;
	/**
	 * Maps each term to the number of tweets passed to addKeywords whose cleaned text contained
	 * it; only addKeywords fills it.
	 */
	private Map<String, Integer> keywordCounter = new HashMap<String,Integer>();
	private int timeStep; // Zeitschritt, in dem das Event erkannt wurde
	
	public Event(String stock, TimeInterval timeInterval, List<String> keywords, int timeStep){
		this.stock = stock;
		this.timeInterval = timeInterval;
		this.keywords = keywords;
		this.timeStep = timeStep;
	}

	/**
	 * Removes every comma and period, then runs a case-sensitive substring test for each term, so
	 * "oil," counts for "oil", and so does "soil". A term counts at most once per call however
	 * often it occurs, but a term listed twice in searchTerms counts twice.
	 */
	public void addKeywords(String tweetText, List<String> searchTerms) {
		
		tweetText = tweetText.replace(",", "");
		tweetText = tweetText.replace(".", "");
		
		for (String term : searchTerms){
	 		if (tweetText.contains(term)){
	 			if (keywordCounter.containsKey(term)){
	 				keywordCounter.put(term, keywordCounter.get(term) + 1);
	 			}else{
	 				keywordCounter.put(term, 1);
	 			}
	 		}
	 	}		
	}
	
	/**
	 * Returns the live map, so a caller's changes show up in this event.
	 */
	public Map<String, Integer> getKeywordCounter(){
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

	/**
	 * The interval start; throws NullPointerException if no interval was set.
	 */
	@Override
	public Date getDate() {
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
