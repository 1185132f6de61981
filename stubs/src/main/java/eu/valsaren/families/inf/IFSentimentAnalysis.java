// Stand-in for the pipeline infrastructure (the host), which cannot be had here: only what the algorithms call.
package eu.valsaren.families.inf;

import eu.valsaren.base.algorithm.IFamily;
import eu.valsaren.data.stream.source.LabelledTweet;

/**
 * Turns tweets into sentiment time series per symbol.
 */
public interface IFSentimentAnalysis extends IFamily {

    interface IIFSentimentAnalysisTwitterStreamInput {
        LabelledTweet getStatus();
    }

    interface IIFSentimentAnalysisAnalyzedStreamOutput {
        void setSymbolId(String symbolId);

        void setValue(double value);

        void setTimestamp(long timestamp);
    }

    void calculate(IIFSentimentAnalysisTwitterStreamInput twitterStreamInput,
            IIFSentimentAnalysisAnalyzedStreamOutput analyzedStreamOutput);

    void setParameterClassificationThreshold(double threshold);

    void setParameterSentimentClass(int sentimentClass);

    void setParameterTimeSeriesGranularity(int granularity);
}
