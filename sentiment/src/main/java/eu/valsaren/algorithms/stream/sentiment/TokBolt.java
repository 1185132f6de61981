/*
 * Tokenizes each incoming tweet into a KAF document for the downstream sentiment bolts. prepare
 * sets the ixa-pipe tokenizer options once. execute reads the family input at tuple position 0 and
 * strips mentions and links from the tweet text. It then runs the tokenizer over that text and
 * emits the tweet, the KAF document and the algorithm name on the FromTokBolt stream. Every tuple
 * is acked in the finally block, whether it was emitted, skipped or failed.
 */
package eu.valsaren.algorithms.stream.sentiment;

import backtype.storm.task.OutputCollector;
import backtype.storm.task.TopologyContext;
import backtype.storm.topology.OutputFieldsDeclarer;
import backtype.storm.topology.base.BaseRichBolt;
import backtype.storm.tuple.Fields;
import backtype.storm.tuple.Tuple;
import backtype.storm.tuple.Values;

import es.ehu.si.ixa.ixa.pipe.tok.Annotate;

import eu.valsaren.data.stream.source.LabelledTweet;
import eu.valsaren.families.imp.FSentimentAnalysis;

import ixa.kaflib.KAFDocument;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class TokBolt extends BaseRichBolt {


    private OutputCollector collector;
    private static final long serialVersionUID = 4896669174997566924L;
    private KAFDocument kafDocument;
    private Annotate annotate;
    private LabelledTweet tweetContainer;
    private String tweetText;
    private Properties props;
    private String title;

    @Override
    public void prepare(Map map, TopologyContext topologyContext, OutputCollector outputCollector) {
        this.collector = outputCollector;

        // These options configure each Annotate that execute creates.
        this.props = new Properties();
        props.put("tokenizer", "ixa");
        props.put("normalize", "default");
        props.put("paragraphs", "yes");


    }

    @Override
    public void execute(Tuple tuple) {
        try {
            // The first tuple value must be the family's stream input. Any other type throws
            // ClassCastException, which the outer catch prints.
            FSentimentAnalysis.IFSentimentAnalysisTwitterStreamInput input = (FSentimentAnalysis.IFSentimentAnalysisTwitterStreamInput) tuple.getValue(0);


            String alg = "";
            tweetContainer = input.getStatus();
            // These returns emit nothing; the tuple is still acked at the end of execute.
            if (tweetContainer == null) {
                return;
            }

            if (tweetContainer.getTweet() == null) {
                return;
            }

            FileLog flog = new FileLog(this.getClass());
            flog.log("(" + this.title + "); Tweet received " + tweetContainer.getId());


            Logger log = Logger.getLogger(this.getClass());
            log.debug("(" + this.title + "); Tweet received " + tweetContainer.getId());
            String txt = tweetContainer.getDocument();
            try {

                this.tweetText = this.preProcessText(txt);
                // For each tweet, a new Annotate reads the cleaned text through an in-memory
                // stream, and tokenizedToKAF then fills a fresh KAFDocument.
                this.annotate = new Annotate(new BufferedReader(new InputStreamReader(new ByteArrayInputStream(tweetText.getBytes()))), props);
                this.kafDocument = new KAFDocument("en", "1");
                this.annotate.tokenizedToKAF(this.kafDocument);
                flog.log("emmit from tokBolt (" + this.title + ") " + tweetContainer.getId());
                collector.emit("FromTokBolt", new Values(tweetContainer, kafDocument, alg));


            } catch (Exception e) {
                // A tokenization failure is printed here, and nothing is emitted for that tweet.
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            collector.ack(tuple);
        }

    }

    private String preProcessText(String text) {
        text = removeMentions(text, "@");
        text = removeMentions(text, "http://");
        text = removeMentions(text, "https://");
        return text;
    }

    private String removeMentions(String text, String characters) {
        int pos = -1;
        try {
            while ((pos = text.indexOf(characters)) >= 0) {
                int end = text.indexOf(" ", pos);
                if (end < 0) {
                    end = text.length();
                }
                text = text.substring(0, pos) + text.substring(end);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    @Override
    public void declareOutputFields(OutputFieldsDeclarer outputFieldsDeclarer) {

        outputFieldsDeclarer.declareStream("FromTokBolt", new Fields(
                "tweet", "annotation", "alg"));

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
     * @param title title to be set
     */
    public void setTitle(String title) {
        this.title = title;

    }


}
