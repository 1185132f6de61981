/*
 * Serializable holder of one status object, typed loosely as Object.
 */
package eu.valsaren.algorithms.stream.eventdetection.topology.impl;

import java.io.Serializable;

public interface IIFTwitterEventDetectionInput extends Serializable {

	Object getStatus();
    void setStatus(Object status);
}
