// Stand-in for the pipeline infrastructure (the host), which cannot be had here: only what the algorithms call.
package eu.valsaren.families.inf;

import eu.valsaren.base.algorithm.IFamily;
import eu.valsaren.data.stream.source.LabelledTweet;
import eu.valsaren.families.datatypes.events.IFEvent;

import java.util.List;

/**
 * Detects events in tweets. Its implementations were written against two versions of this family
 * (tweet stream in, or analysis in), so every member has a body that does nothing.
 */
public interface IFTwitterEventDetection extends IFamily {

    interface IIFTwitterEventDetectionTwitterStreamInput {
        LabelledTweet getStatus();

        List<String> getStocks();
    }

    interface IIFTwitterEventDetectionTwitterStreamOutput {
        void setEvents(List<IFEvent> events);

        void setStatus(LabelledTweet status);
    }

    interface IIFTwitterEventDetectionAnalysisInput {
    }

    interface IIFTwitterEventDetectionAnalysisOutput {
    }

    default void calculate(IIFTwitterEventDetectionTwitterStreamInput input,
            IIFTwitterEventDetectionTwitterStreamOutput result) {
    }

    default void calculate(IIFTwitterEventDetectionAnalysisInput input, IIFTwitterEventDetectionAnalysisOutput result) {
    }

    default void setParameterLengthOfTimeWindow(int length) {
    }

    default void setParameterPercentageThreshold(double percentage) {
    }

    default void setParameterHardThreshold(int amount) {
    }

    default void setParameterFrequenceOfCheckForEvent(int frequency) {
    }

    default void setParameterTimeSeriesGranularity(int value) {
    }
}
