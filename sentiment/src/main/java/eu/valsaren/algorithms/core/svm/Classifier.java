package eu.valsaren.algorithms.core.svm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import libsvm.svm;
import libsvm.svm_model;
import libsvm.svm_node;

/**
 * A two-class libsvm model over the terms of a dictionary: each known term of a text is a feature
 * of value 1. The decision value is positive for the class labelled 1.
 */
public class Classifier {

    private svm_model model;
    private final Map<String, Integer> dictionary = new HashMap<String, Integer>();

    /**
     * Loads the model and its dictionary (lines "term index") from the classpath.
     *
     * @param model path of the libsvm model
     * @param classifier path of the term dictionary
     */
    public void load(String model, String classifier) throws IOException {
        try (BufferedReader reader = open(model)) {
            this.model = svm.svm_load_model(reader);
        }
        try (BufferedReader reader = open(classifier)) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length == 2) {
                    dictionary.put(parts[0], Integer.valueOf(parts[1]));
                }
            }
        }
    }

    private static BufferedReader open(String path) throws IOException {
        InputStream in = Classifier.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException("not on the classpath: " + path);
        }
        return new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    /**
     * @param text not used; the terms are the text
     * @param terms the text's terms
     * @return the decision value, or null when no term is in the dictionary
     */
    public Double test(String text, String[] terms) {
        TreeMap<Integer, svm_node> features = new TreeMap<Integer, svm_node>();
        for (String term : terms) {
            Integer index = dictionary.get(term.toLowerCase());
            if (index != null) {
                svm_node node = new svm_node();
                node.index = index;
                node.value = 1;
                features.put(index, node);
            }
        }
        if (features.isEmpty()) {
            return null;
        }
        double[] decision = new double[1];
        svm.svm_predict_values(model, features.values().toArray(new svm_node[0]), decision);
        return model.label[0] == 1 ? decision[0] : -decision[0];
    }
}
