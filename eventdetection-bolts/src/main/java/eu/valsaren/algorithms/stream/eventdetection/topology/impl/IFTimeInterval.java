/*
 * Serializable time span, given by a start date and an end date.
 */
package eu.valsaren.algorithms.stream.eventdetection.topology.impl;

import java.io.Serializable;
import java.util.Date;

public interface IFTimeInterval extends Serializable{
	Date getStart();
	
	Date getEnd();
}
