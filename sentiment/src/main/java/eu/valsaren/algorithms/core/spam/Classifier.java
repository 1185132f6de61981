package eu.valsaren.algorithms.core.spam;

/**
 * Spam classifier: a libsvm model over the words of a document, whose decision value is turned
 * into a spam probability.
 */
public class Classifier extends eu.valsaren.algorithms.core.svm.Classifier {

    private static final double SPAM_CUT_OFF = 0.5;

    /**
     * @param document the text of a tweet
     * @return the probability that it is spam, or null when no word of it is known
     */
    public Double test(String document) {
        Double decision = test(document, document.split("[^\\p{L}\\p{N}]+"));
        if (decision == null) {
            return null;
        }
        return 1.0 / (1.0 + Math.exp(-decision));
    }

    public static boolean isSpam(double probability) {
        return probability > SPAM_CUT_OFF;
    }
}
