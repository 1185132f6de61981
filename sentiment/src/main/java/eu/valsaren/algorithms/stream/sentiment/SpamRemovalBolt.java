/*
 * Drops tweets judged as spam from the stream. calculate takes the status and the spam probability
 * computed upstream. It passes the status through when Classifier.isSpam rejects the probability,
 * and calls noOutput for spam or a null status.
 */
package eu.valsaren.algorithms.stream.sentiment;

import eu.valsaren.algorithms.core.spam.Classifier;
import eu.valsaren.base.algorithm.IFamily;
import eu.valsaren.data.stream.source.LabelledTweet;
import eu.valsaren.families.inf.IFSpamRemoval;
import eu.valsaren.observables.IObservable;

public class SpamRemovalBolt implements IFSpamRemoval {
    private static final long serialVersionUID = 4896669174997566924L;
    private LabelledTweet tweet;

    /* (non-Javadoc)
         * @see eu.valsaren.base.algorithm.IFamily#switchState(eu.valsaren.base.algorithm.IFamily.State)
         */
    @Override
    public void switchState(IFamily.State state) {

    }

    /* (non-Javadoc)
     * @see eu.valsaren.base.algorithm.IFamily#getMeasurement(eu.valsaren.observables.IObservable)
     */
    @Override
    public Double getMeasurement(IObservable observable) {
        return null;
    }

    @Override
    public void calculate(IIFSpamRemovalTwitterStreamInput input,
                          IIFSpamRemovalTwitterStreamOutput result) {
        try {
            FileLog flog = new FileLog(this.getClass());
            tweet = input.getStatus();
            if (tweet == null) {
                flog.log("received null");
                result.noOutput();
                return;
            }
            flog.log("receive tweet " + tweet.getDocument());
            // The decision rests wholly on Classifier.isSpam applied to the upstream probability;
            // no value kept in this class takes part.
            if (Classifier.isSpam(input.getSpamPropability()) == false) {
                result.setStatus(input.getStatus());
                flog.log("emit tweet ");
            } else
                result.noOutput();
        } catch (Exception e) {
            // An exception after the null check is only printed, so neither setStatus nor noOutput
            // may have been called for that input.
            e.printStackTrace();
        }
    }

    @Override
    public void setParameterSpamThreshold(double value) {

    }
}
