// Stand-in for the pipeline infrastructure (the host), which cannot be had here: only what the algorithms call.
package eu.valsaren.families.imp;

import eu.valsaren.data.stream.source.LabelledTweet;
import eu.valsaren.families.inf.IFSentimentAnalysis;

import java.io.Serializable;

/**
 * The sentiment analysis family's data: a tweet going in, a time-series value coming out.
 */
public class FSentimentAnalysis {

    public static class IFSentimentAnalysisTwitterStreamInput
            implements IFSentimentAnalysis.IIFSentimentAnalysisTwitterStreamInput, Serializable {
        private static final long serialVersionUID = 1L;
        private LabelledTweet status;

        public IFSentimentAnalysisTwitterStreamInput(LabelledTweet status) {
            this.status = status;
        }

        @Override
        public LabelledTweet getStatus() {
            return status;
        }
    }

    public static class IFSentimentAnalysisAnalyzedStreamOutput
            implements IFSentimentAnalysis.IIFSentimentAnalysisAnalyzedStreamOutput, Serializable {
        private static final long serialVersionUID = 1L;
        private String symbolId;
        private double value;
        private long timestamp;

        @Override
        public void setSymbolId(String symbolId) {
            this.symbolId = symbolId;
        }

        @Override
        public void setValue(double value) {
            this.value = value;
        }

        @Override
        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getSymbolId() {
            return symbolId;
        }

        public double getValue() {
            return value;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }
}
