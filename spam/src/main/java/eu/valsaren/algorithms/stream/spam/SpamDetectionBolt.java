package eu.valsaren.algorithms.stream.spam;

import eu.valsaren.algorithms.core.spam.Classifier;
import eu.valsaren.algorithms.stream.sentiment.FileLog;
import eu.valsaren.base.algorithm.IFamily;
import eu.valsaren.data.stream.source.LabelledTweet;
import eu.valsaren.families.inf.IFSpamDetection;
import eu.valsaren.observables.IObservable;

/**
 * Implementation of the SpamDetection family.
 * Classifies incoming tweets and emits them together with their spam probability.
 */
public class SpamDetectionBolt implements IFSpamDetection {
	
	private static final long serialVersionUID = 4896669174997566924L;
	private Classifier classifier;
    private double threshold;
	private LabelledTweet tweet;

    private int classifyVsAll(double pos, double neg, double obj) {
	    	if (pos > neg && pos > obj) {
	    		return 1;
	    	} else if (obj > pos && obj >  neg) {
	    		return 0;
	    	} else {
	    		return -1;
	    	}
	    }
	    
	    public double getThreshold() {
	    	return threshold;
	    }
	
	    public void setThreshold(double threshold) {
			this.threshold = threshold;
		}
		
		@Override
		public void switchState(IFamily.State state) {
		}
		
		@Override
		public Double getMeasurement(IObservable observable) {
			return null;
		}
		
		/**
		 * Loads the classifier on first use and emits the input tweet with its spam probability.
		 * 
		 * @param input
		 *            the input to be classified
		 * @param result
		 *            the result (tuple)
		 */
		@Override
		public void calculate(IIFSpamDetectionTwitterStreamInput input, IIFSpamDetectionTwitterStreamOutput result) {
			// Any exception is printed and swallowed, so one failing tuple does not stop the
			// stream.
			try {
				// The classifier is built once, on the first call, and reused for all later
				// tuples; it is kept only once its model has loaded.
				if (null == classifier) {
					
					Classifier loaded = new Classifier();
					loaded.load("/spamData/spam/positivemodel.txt", "/spamData/spam/positiveclassifier.txt");
					classifier = loaded;
	
				}
				FileLog flog = new FileLog(getClass());
				tweet = input.getStatus();
				// A null status is only logged; the result is not filled.
				if (null == tweet) {
					flog.log("received null");
				} else {
					Double probability = classifier.test(tweet.getDocument());

					// A null probability leaves the result untouched, so the tweet is not emitted.
					if (null != probability) {
						result.setSpamPropability(probability);
						result.setStatus(tweet);
						flog.log("emit tweet ");
					}
				}
			} catch (Exception e) {
					e.printStackTrace();
			}
		}
}
