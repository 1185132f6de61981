/*
 * Carries the list of detected events that MovingAverageBolt emits as one tuple value; getEvents
 * returns the very list given to the constructor.
 */
package eu.valsaren.algorithms.stream.eventdetection.topology.impl;

import java.util.List;

public class EventDetectionOutput implements IIFTwitterEventDetectionOutput{

	
	List<IFEvent> events;
	
	public EventDetectionOutput(List<IFEvent> events){
		this.events = events;
	}
	@Override
	public List<IFEvent> getEvents() {
		return events;
	}
	@Override
	public void setEdges(List<IFEvent> edges) {
	}
	@Override
	public IFTimeInterval getTimeInterval() {
		return null;
	}
	@Override
	public void setTimeInterval(IFTimeInterval ti) {
	}

}
