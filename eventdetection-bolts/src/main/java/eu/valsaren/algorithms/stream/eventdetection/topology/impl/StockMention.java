package eu.valsaren.algorithms.stream.eventdetection.topology.impl;

import java.io.Serializable;
import java.util.Date;

/**
 * One mention of a stock in a tweet, at the tweet's date.
 */
public class StockMention implements Serializable {

	private static final long serialVersionUID = 1L;
	private String stock;
	private Date date;

	public StockMention(String stock, Date date) {
		this.stock = stock;
		this.date = date;
	}

	public String getStock() {
		return stock;
	}

	public Date getDate() {
		return date;
	}
}
