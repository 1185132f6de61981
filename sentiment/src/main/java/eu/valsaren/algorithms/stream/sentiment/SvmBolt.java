/*
 * Classifies tokenized tweets with three SVM models, one each for positive, negative and neutral,
 * and forwards the tweet with a sentiment class. prepare loads each model and its classifier file
 * once. execute reads the tweet, its term array and the algorithm name, scores the terms with
 * every model, picks a class with classifyVsAll and emits on the TOTimeseriesBolt stream. The
 * emitted annotation is the terms joined by commas, under the same four field names
 * SentiWordNetBolt declares.
 */
package eu.valsaren.algorithms.stream.sentiment;

import backtype.storm.task.OutputCollector;
import backtype.storm.task.TopologyContext;
import backtype.storm.topology.OutputFieldsDeclarer;
import backtype.storm.topology.base.BaseRichBolt;
import backtype.storm.tuple.Fields;
import backtype.storm.tuple.Tuple;
import backtype.storm.tuple.Values;

import eu.valsaren.algorithms.core.svm.Classifier;
import eu.valsaren.data.stream.source.LabelledTweet;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class SvmBolt extends BaseRichBolt {
    private static final long serialVersionUID = 4896669174997566924L;
    private OutputCollector collector;
    /**
     * Each Classifier pairs a model file with a classifier file, both loaded from the paths in
     * prepare.
     */
    private Classifier positiveClassifier;
    private Classifier negativeClassifier;
    private Classifier neutralClassifier;
    /**
     * Stays 0.0 until setThreshold is called.
     */
    private double threshold;
    private LabelledTweet tweet;
    /**
     * Overwritten on each tuple with the tokens read from the terms field.
     */
    private String[] terms;

    @Override
    public void prepare(Map map, TopologyContext topologyContext, OutputCollector outputCollector) {
        this.collector = outputCollector;
        // A model that cannot be loaded stops the bolt here, instead of every tuple failing later.
        try {
            this.positiveClassifier = new Classifier();
            positiveClassifier.load("/sentimentAnalysisData/svm/positivemodel.txt", "/sentimentAnalysisData/svm/positiveclassifier.txt");
            this.negativeClassifier = new Classifier();
            negativeClassifier.load("/sentimentAnalysisData/svm/negativemodel.txt", "/sentimentAnalysisData/svm/negativeclassifier.txt");
            this.neutralClassifier = new Classifier();
            neutralClassifier.load("/sentimentAnalysisData/svm/neutralmodel.txt", "/sentimentAnalysisData/svm/neutralclassifier.txt");
        } catch (IOException e) {
            throw new IllegalStateException("cannot load the SVM models", e);
        }

    }

    @Override
    public void execute(Tuple tuple) {
        try {
            FileLog flog = new FileLog(this.getClass());
            tweet = (LabelledTweet) tuple.getValueByField("tweet");
            String alg = (String) tuple.getValueByField("alg");
            // A null tweet or null terms returns before any emit; the tuple is still acked.
            if (tweet == null) {
                flog.log("received null");
                return;
            }
            System.out.println(tweet.getDocument());
            flog.log("receive tweet " + tweet.getDocument());
            terms = (String[]) tuple.getValueByField("terms");

            if (terms == null) {
                return;
            }
            // All three models score the same term array. A null result from any of them is
            // handled by the check below.
            Double posvalue = positiveClassifier.test("", terms);
            Double negvalue = negativeClassifier.test("", terms);
            Double objvalue = neutralClassifier.test("", terms);
            // Emits when at least one classifier gave a score, and a missing score counts as 0.0.
            // Example: pos 0.7, neg null, obj 0.2 becomes 0.7, 0.0, 0.2. If all three are null,
            // nothing is emitted.
            if (posvalue != null || negvalue != null || objvalue != null) {

                if (posvalue == null)
                    posvalue = 0.0;
                if (negvalue == null)
                    negvalue = 0.0;
                if (objvalue == null)
                    objvalue = 0.0;
                collector.emit("TOTimeseriesBolt", new Values(
                        tweet, StringUtils.join(terms, ','), new Integer(this.classifyVsAll(posvalue, objvalue, negvalue, this.threshold)), alg
                ));
                flog.log("emit tweet ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Every tuple is acked, whether it was emitted, dropped or failed.
            collector.ack(tuple);
        }
    }

    @Override
    public void declareOutputFields(OutputFieldsDeclarer outputFieldsDeclarer) {

        outputFieldsDeclarer.declareStream("TOTimeseriesBolt", new Fields(
                "tweet", "annotation", "sentimentClass", "alg"));

    }

    @Override
    public Map<String, Object> getComponentConfiguration() {
        return super.getComponentConfiguration();
    }

    @Override
    public void cleanup() {

        super.cleanup();
    }

    /**
     * Same rule as in SentiWordNetBolt: 1 needs the positive score strictly highest and above
     * threshold, 0 needs the negative score strictly highest, and anything else, ties included, is
     * -1. With threshold 0.0: pos 0.7, obj 0.2, neg 0.0 gives 1, and pos 0.4, obj 0.1, neg 0.4
     * gives -1.
     */
    public int classifyVsAll(double posvalue, double objvalue, double negvalue, double threshold) {
        if (posvalue > objvalue && posvalue > negvalue && posvalue > threshold) {
            return 1;
        }
        if (negvalue > posvalue && negvalue > objvalue) {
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


}
