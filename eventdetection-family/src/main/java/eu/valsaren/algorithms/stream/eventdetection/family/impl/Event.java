package eu.valsaren.algorithms.stream.eventdetection.family.impl;

import eu.valsaren.families.datatypes.events.IFEvent;

import java.util.Date;
import java.util.HashMap;

/**
 * Class for event representation.
 */
public class Event implements IFEvent {

	private static final long serialVersionUID = -4210892497685501513L;
	private String stock;
	private HashMap<String, Double> keywords;
	private HashMap<Integer, Double> relatedStocks;
	private Date startTime;
	private double eventImpact;
	
	/**
	 * The constructor of an Event is based on the impacted stock name and the event impact value
	 * @param stock Id of the impacted stock 
	 * @param eventImpact Impact value of the event
	 */
	public Event(String stock, double eventImpact) {
		this.stock = stock; 
		this.eventImpact = eventImpact;
	}
	
	/**
	 * Gets the value of the event impact
	 * @return Value of the event impact
	 */
	@Override
	public double getImpactValue() {
		return this.eventImpact;
	}
	
	/**
	 * Gets the stock impacted by the event
	 * @return Name of the stock
	 */
	@Override
	public String getStock() {
		return this.stock;
	}
	
	/**
	 * Gets the keywords, as well as their weight, related to the event 
	 * @return Copy of the keywords and their weights
	 */
	public HashMap<String, Double> getKeywords() {
		// Copies so callers cannot alter the stored map. Throws NullPointerException if
		// setKeywords was never called, since the constructor leaves keywords null.
		HashMap<String, Double> keywordsReturn = new HashMap<>(this.keywords);
		return keywordsReturn;
	}
	
	/**
	 * Gets the start time of the event
	 * @return Start time of the event
	 */
	@Override
	public Date getStartTime() {
		// Null until setStartTime is called; the same Date object is returned, not a copy.
		return this.startTime;
	}
	
	/**
	 * Sets the keywords, as well as their weight, related to the event
	 * @param keywords HashMap containing all the keywords of the event and their weight
	 */
	public void setKeywords(HashMap<String, Double> keywords) {
		// Stores a shallow clone, so later edits to the caller's map do not reach the event. A
		// null argument throws NullPointerException.
		this.keywords = (HashMap<String, Double>) keywords.clone();
	}
	
	/**
	 * Sets the start time of the event
	 * @param startTime Start time of the event
	 */
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	
	/**
	 * Sets the related stocks and their co-occurrences to the event
	 * @param relatedStocks HashMap containing all the related stocks and the co-occurrence of the stock with the impacted one
	 */
	public void setRelatedStocks(HashMap<Integer, Double> relatedStocks){
		// Kept by reference, unlike keywords: later changes to the passed map show through
		// getRelatedStocks.
		this.relatedStocks = relatedStocks;
	}
	
	/**
	 * Gets the related stocks and their co-occurrences to the event
	 * @return HashMap containing all the related stocks and the co-occurrence of the stock with the impacted one
	 */
	
	public HashMap<Integer, Double> getRelatedStocks(){
		return this.relatedStocks;
	}

	/**
	 * Sets the stock's name to the event
	 * @param stock Stock's name
	 */
	public void setStock(String stock) {
		this.stock = stock;
	}

}
