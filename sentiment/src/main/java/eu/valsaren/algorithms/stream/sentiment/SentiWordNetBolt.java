/*
 * Scores each incoming annotated tweet with SentiWordNet word polarities and forwards it with a
 * sentiment class. prepare builds the SentiWords lexicon once. execute reads the tweet, its KAF
 * annotation and the algorithm name from the tuple, gets objective, positive and negative scores
 * from SentiWords.test, turns them into a class with classifyVsAll and emits on the
 * TOTimeseriesBolt stream. The per-tuple values live in instance fields that each execute call
 * overwrites.
 */
package eu.valsaren.algorithms.stream.sentiment;

import backtype.storm.task.OutputCollector;
import backtype.storm.task.TopologyContext;
import backtype.storm.topology.OutputFieldsDeclarer;
import backtype.storm.topology.base.BaseRichBolt;
import backtype.storm.tuple.Fields;
import backtype.storm.tuple.Tuple;
import backtype.storm.tuple.Values;

import eu.valsaren.algorithms.core.sentiwordnet.SentiWords;
import eu.valsaren.data.stream.source.LabelledTweet;

import ixa.kaflib.KAFDocument;

import java.util.Map;

public class SentiWordNetBolt extends BaseRichBolt {
    private static final long serialVersionUID = 3916716498642617190L;
    private OutputCollector collector;
    private SentiWords sentiWords;
    /**
     * Stays 0.0 unless setThreshold is called, so by default a positive class only needs a
     * positive score above zero that also beats the other two.
     */
    private double threshold;
    private LabelledTweet tweet;
    private KAFDocument kafDocument;
    private double pos;
    private double neg;
    private double obj;

    @Override
    public void prepare(Map map, TopologyContext topologyContext, OutputCollector outputCollector) {
        this.collector = outputCollector;
        // If SentiWords cannot be built, the bolt stops here, instead of acking every tuple
        // without an emit.
        try {
            sentiWords = new SentiWords();
        } catch (Exception e) {
            throw new IllegalStateException("cannot load SentiWordNet", e);
        }
    }

    @Override
    public void execute(Tuple tuple) {
        FileLog flog = new FileLog(this.getClass());

        try {
            tweet = (LabelledTweet) tuple.getValueByField("tweet");
            // These early returns emit nothing; the tuple is still acked at the end of execute.
            if (tweet == null) {
                flog.log("received null");
                return;
            }
            if (tweet.getTweet() == null) {
                flog.log("received null");
                return;
            }
            System.out.println(tweet.getDocument());
            kafDocument = (KAFDocument) tuple.getValueByField("annotation");
            String alg = (String) tuple.getValueByField("alg");
            // A document with no terms is dropped here without an emit.
            if (kafDocument.getTerms().size() == 0)
                return;

            // The array is read as objective at index 0, positive at 1 and negative at 2. A null
            // annotation fails at getTerms above and ends in the catch.
            double[] result = sentiWords.test(kafDocument);
            this.obj = result[0];
            this.pos = result[1];
            this.neg = result[2];
            flog.log("received tweet " + tweet.getTweet());
            // The annotation goes out as the KAF document's string form, in the second of the four
            // declared fields.
            collector.emit("TOTimeseriesBolt", new Values(tweet, kafDocument.toString(),
                    new Integer(this.classifyVsAll(this.pos, this.obj, this.neg, threshold)), alg));
            flog.log("emmited tweet ");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This ack runs after an emit, an early return and a caught exception.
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
     * Returns 1 only when the positive score is strictly highest and above threshold, 0 when the
     * negative score is strictly highest, and -1 otherwise, ties included. Example: pos 0.5, obj
     * 0.3, neg 0.2 with threshold 0.6 gives -1, since pos fails the threshold and neg is not
     * highest.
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
