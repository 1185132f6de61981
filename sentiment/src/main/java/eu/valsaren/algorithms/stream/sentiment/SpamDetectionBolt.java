/*
 * Attaches a spam probability to each tweet passing through the spam-detection family. calculate
 * loads the spam Classifier on its first call and scores the tweet's document text with it. It
 * then writes the probability and the unchanged status to the output. A null status produces
 * noOutput instead.
 */
package eu.valsaren.algorithms.stream.sentiment;

import eu.valsaren.algorithms.core.spam.Classifier;
import eu.valsaren.base.algorithm.IFamily;
import eu.valsaren.data.stream.source.LabelledTweet;
import eu.valsaren.families.inf.IFSpamDetection;
import eu.valsaren.observables.IObservable;

/**
 * Of the IFSpamDetection methods, switchState and getMeasurement do no work here; all the
 * processing is in calculate.
 */
public class SpamDetectionBolt implements IFSpamDetection {
    private static final long serialVersionUID = 4896669174997566924L;
    private Classifier classifier;
    private double threshold;
    private LabelledTweet tweet;

    private int classifyVsAll(double posvalue, double negvalue, double objvalue) {
        if (posvalue > negvalue && posvalue > objvalue) {
            return 1;
        }
        if (objvalue > posvalue && objvalue > negvalue) {
            return 0;
        }
        return -1;
    }

    public double getThreshold() {
        return threshold;
    }

    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }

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
        // No measurement is offered, so callers get null for any observable.
        return null;
    }

    @Override
    public void calculate(IIFSpamDetectionTwitterStreamInput input,
                          IIFSpamDetectionTwitterStreamOutput result) {
        try {
            // The classifier is created and loaded on the first call, then reused. It is assigned
            // once load has run, so if load throws, the next call tries loading again.
            if (classifier == null) {
                Classifier loaded = new Classifier();
                loaded.load("/sentimentAnalysisData/spam/positivemodel.txt", "/sentimentAnalysisData/spam/positiveclassifier.txt");
                classifier = loaded;
            }

            FileLog flog = new FileLog(this.getClass());
            // tweet is an instance field, so it keeps the last status until the next call replaces
            // it.
            tweet = input.getStatus();
            if (tweet == null) {
                flog.log("received null");
                result.noOutput();
                return;
            }
            flog.log("receive tweet " + tweet.getDocument());
            // The probability is set before the status. If test throws, neither is set and the
            // exception is only printed.
            result.setSpamPropability(classifier.test(tweet.getDocument()));
            result.setStatus(input.getStatus());
            flog.log("emit tweet ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
