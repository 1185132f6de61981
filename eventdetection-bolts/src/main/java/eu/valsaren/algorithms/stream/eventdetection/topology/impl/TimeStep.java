package eu.valsaren.algorithms.stream.eventdetection.topology.impl;

import java.util.Date;

/**
 * The counts of one finished time step: all tweets, and those naming the observed stock. The step
 * is the granularity seconds up to the given date.
 */
public class TimeStep {

	private int numberOfTweets;
	private int stockCounts;
	private TimeInterval timeinterval;

	public TimeStep(int numberOfTweets, int stockCounts, Date date, int granularity) {
		this.numberOfTweets = numberOfTweets;
		this.stockCounts = stockCounts;
		this.timeinterval = new TimeInterval(new Date(date.getTime() - granularity * 1000L), date);
	}

	public int getNumberOfTweets() {
		return numberOfTweets;
	}

	public int getStockCounts() {
		return stockCounts;
	}

	public TimeInterval getTimeinterval() {
		return timeinterval;
	}
}
