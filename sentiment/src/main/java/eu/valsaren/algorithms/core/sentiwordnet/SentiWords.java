package eu.valsaren.algorithms.core.sentiwordnet;

import ixa.kaflib.KAFDocument;
import ixa.kaflib.Term;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Scores documents with a lexicon in SentiWordNet's format (POS, ID, PosScore, NegScore,
 * "word#sense ..." terms, gloss; tab-separated, "#" starts a comment). A word's score is the mean
 * over its senses.
 */
public class SentiWords {

    private static final String LEXICON = "/sentimentAnalysisData/sentiwordnet/SentiWordNet.txt";
    /** word to {sum of positive scores, sum of negative scores, number of senses} */
    private final Map<String, double[]> words = new HashMap<String, double[]>();

    public SentiWords() throws IOException {
        InputStream in = SentiWords.class.getResourceAsStream(LEXICON);
        if (in == null) {
            throw new IOException("not on the classpath: " + LEXICON);
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split("\t");
                if (line.startsWith("#") || fields.length < 5) {
                    continue;
                }
                double pos = Double.parseDouble(fields[2]);
                double neg = Double.parseDouble(fields[3]);
                for (String term : fields[4].split(" ")) {
                    String word = term.substring(0, term.lastIndexOf('#')).replace('_', ' ');
                    double[] score = words.get(word);
                    if (score == null) {
                        words.put(word, score = new double[3]);
                    }
                    score[0] += pos;
                    score[1] += neg;
                    score[2]++;
                }
            }
        }
    }

    /**
     * @return {objective, positive, negative}, averaged over the term lemmas the lexicon knows;
     *         {1, 0, 0} when it knows none
     */
    public double[] test(KAFDocument document) {
        double pos = 0;
        double neg = 0;
        int known = 0;
        for (Term term : document.getTerms()) {
            double[] score = term.getLemma() == null ? null : words.get(term.getLemma());
            if (score != null) {
                pos += score[0] / score[2];
                neg += score[1] / score[2];
                known++;
            }
        }
        if (known == 0) {
            return new double[] {1, 0, 0};
        }
        pos /= known;
        neg /= known;
        return new double[] {1 - pos - neg, pos, neg};
    }
}
