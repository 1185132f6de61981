// Stand-in for the pipeline infrastructure (the host), which cannot be had here: only what the algorithms call.
package eu.valsaren.families.inf;

import eu.valsaren.base.algorithm.IFamily;
import eu.valsaren.data.stream.source.LabelledTweet;

/**
 * Gives each tweet its spam probability.
 */
public interface IFSpamDetection extends IFamily {

    interface IIFSpamDetectionTwitterStreamInput {
        LabelledTweet getStatus();
    }

    interface IIFSpamDetectionTwitterStreamOutput {
        void setSpamPropability(Double probability);

        void setStatus(LabelledTweet status);

        void noOutput();
    }

    void calculate(IIFSpamDetectionTwitterStreamInput input, IIFSpamDetectionTwitterStreamOutput result);
}
