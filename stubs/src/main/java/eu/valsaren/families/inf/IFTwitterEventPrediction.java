// Stand-in for the pipeline infrastructure (the host), which cannot be had here: only what the algorithms call.
package eu.valsaren.families.inf;

import eu.valsaren.base.algorithm.IFamily;

/**
 * Predicts events from analysed tweets.
 */
public interface IFTwitterEventPrediction extends IFamily {

    interface IIFTwitterEventPredictionAnalysisInput {
    }

    interface IIFTwitterEventPredictionAnalysisOutput {
    }

    void calculate(IIFTwitterEventPredictionAnalysisInput input, IIFTwitterEventPredictionAnalysisOutput result);

    void setParameterTimeSeriesGranularity(int value);
}
