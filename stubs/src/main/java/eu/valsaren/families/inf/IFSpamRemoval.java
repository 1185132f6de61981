// Stand-in for the pipeline infrastructure (the host), which cannot be had here: only what the algorithms call.
package eu.valsaren.families.inf;

import eu.valsaren.base.algorithm.IFamily;
import eu.valsaren.data.stream.source.LabelledTweet;

/**
 * Passes on only the tweets that are not spam, given their spam probability.
 */
public interface IFSpamRemoval extends IFamily {

    interface IIFSpamRemovalTwitterStreamInput {
        LabelledTweet getStatus();

        double getSpamPropability();
    }

    interface IIFSpamRemovalTwitterStreamOutput {
        void setStatus(LabelledTweet status);

        void noOutput();
    }

    void calculate(IIFSpamRemovalTwitterStreamInput input, IIFSpamRemovalTwitterStreamOutput result);

    void setParameterSpamThreshold(double value);
}
