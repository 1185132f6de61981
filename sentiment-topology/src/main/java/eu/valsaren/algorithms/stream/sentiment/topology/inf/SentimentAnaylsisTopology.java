package eu.valsaren.algorithms.stream.sentiment.topology.inf;

import eu.valsaren.base.algorithm.IFamily;
import eu.valsaren.base.algorithm.ITopologyCreate;
import eu.valsaren.families.inf.IFSentimentAnalysis;
import eu.valsaren.observables.IObservable;

/**
 * Base of the sentiment analysis algorithms that build their own sub-topology; they keep no state
 * to switch and measure nothing.
 */
public abstract class SentimentAnaylsisTopology implements IFSentimentAnalysis, ITopologyCreate {

    @Override
    public void switchState(IFamily.State state) {
    }

    @Override
    public Double getMeasurement(IObservable observable) {
        return null;
    }
}
