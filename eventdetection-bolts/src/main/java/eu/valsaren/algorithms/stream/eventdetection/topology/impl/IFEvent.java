/*
 * Serializable view of a detected event: its date, symbols and keywords.
 */
package eu.valsaren.algorithms.stream.eventdetection.topology.impl;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public interface IFEvent  extends Serializable{

	
	public Date getDate();
	
	public List<String> getSymbols();

	public List<String> getKeywords();
	
}
