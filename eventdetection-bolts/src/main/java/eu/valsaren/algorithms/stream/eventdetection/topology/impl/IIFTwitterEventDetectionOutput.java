/*
 * Serializable result of event detection: a list of events and a time interval, each with a
 * setter.
 */
package eu.valsaren.algorithms.stream.eventdetection.topology.impl;

import java.io.Serializable;
import java.util.List;

public interface IIFTwitterEventDetectionOutput extends Serializable {

	public List<IFEvent> getEvents();
	
	public void setEdges(List<IFEvent> edges);
	
	public IFTimeInterval getTimeInterval();
	
	public void setTimeInterval(IFTimeInterval timeInterval);
}
