package eu.valsaren.algorithms.stream.eventdetection.topology.impl;

import java.util.Date;

/**
 * Span between a start and an end date; the end moves on while an event lasts.
 */
public class TimeInterval implements IFTimeInterval {

	private static final long serialVersionUID = 1L;
	private Date start;
	private Date end;

	public TimeInterval(Date start, Date end) {
		this.start = start;
		this.end = end;
	}

	@Override
	public Date getStart() {
		return start;
	}

	@Override
	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}
}
