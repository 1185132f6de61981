package eu.valsaren.algorithms.stream.event.prediction.family.impl;

import eu.valsaren.families.inf.IFTwitterEventPrediction;

/**
 * Base of the event prediction family of algorithms.
 */
public abstract class EventPredictionFamily implements IFTwitterEventPrediction {

}
