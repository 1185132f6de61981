package eu.valsaren.algorithms.stream.eventdetection.family.impl;

import eu.valsaren.base.algorithm.IFamily;
import eu.valsaren.data.stream.source.LabelledTweet;
import eu.valsaren.families.inf.IFTwitterEventDetection;
import eu.valsaren.observables.IObservable;

import java.util.List;

import twitter4j.Status;

/**
 * Implementation of the IFTwitterEventDetection Interface
 */
public class EventDetectionARIMAAlgorithm implements IFTwitterEventDetection {

    @Override
    public void calculate(IIFTwitterEventDetectionTwitterStreamInput input,
            IIFTwitterEventDetectionTwitterStreamOutput result) {

        // Each call handles a single tweet, read together with the list of stocks supplied in the
        // same input.
        LabelledTweet tweet = input.getStatus();
        List<String> stocks = input.getStocks();

        // TODO: Extract the Text from the Tweet and detect occurrence of the stocks in the text

        // TODO: Update the Counter in the time windows for each of the stocks where relevant content is discovered

        // TODO: Analyze each updated time window and check whether a sudden peak is shown
        // - Initial implementation could be: Peak == time frame is 15% above the average on all time frames before.

        // TODO: If found, add event found to the result

        System.out.println("TEST");
    }

    @Override
    public void setParameterLengthOfTimeWindow(int length) {
        //TODO: This parameter sets the length of the time-window used for computation of current trends
    }

    @Override
    public void setParameterPercentageThreshold(double percentage) {
        //TODO: This parameter how big a peak needs to be to be significant
    }

    @Override
    public void setParameterHardThreshold(int amount) {
        //TODO: This parameter sets the min amount of tweets needed for a peak to be significant
    }

    @Override
    public void setParameterFrequenceOfCheckForEvent(int frequency) {
        //TODO: This parameter sets the number of incoming tweets after which a check for current trends should be evaluated
    }

    @Override
    public void switchState(IFamily.State newState) {
        //TODO : Adjust the time-unit of the time-windows to be "Minute", "Hour", "Day", etc.
    }

    /**
     * Returns null for every observable, so callers must handle a null measurement rather than
     * expect a number.
     */
    @Override
    public Double getMeasurement(IObservable observable) {
        //TODO: When this method is called, the currently held values for the parameters the observable depends on
        // Should be returned
        return null;
    }

}
