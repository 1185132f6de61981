package eu.valsaren.algorithms.stream.sentiment;

import backtype.storm.task.OutputCollector;
import backtype.storm.task.TopologyContext;
import backtype.storm.topology.OutputFieldsDeclarer;
import backtype.storm.topology.base.BaseRichBolt;
import backtype.storm.tuple.Fields;
import backtype.storm.tuple.Tuple;
import backtype.storm.tuple.Values;

import ixa.kaflib.KAFDocument;
import ixa.kaflib.Term;
import ixa.kaflib.WF;

import java.util.Collections;
import java.util.Map;

/**
 * Storm bolt between TokBolt and SentiWordNetBolt: adds one term per word form of the tokenized
 * tweet, with the lower-cased form as its lemma, and emits it on the stream "FromPosBolt". No POS
 * model can be had here, so it tags no part of speech.
 */
public class PosBolt extends BaseRichBolt {
    private static final long serialVersionUID = 1L;
    private OutputCollector collector;

    @Override
    public void prepare(Map map, TopologyContext topologyContext, OutputCollector outputCollector) {
        this.collector = outputCollector;
    }

    @Override
    public void execute(Tuple tuple) {
        KAFDocument kafDocument = (KAFDocument) tuple.getValueByField("annotation");
        for (WF wf : kafDocument.getWFs()) {
            Term term = kafDocument.newTerm(KAFDocument.newWFSpan(Collections.singletonList(wf)));
            term.setLemma(wf.getForm().toLowerCase());
        }
        collector.emit("FromPosBolt", new Values(tuple.getValueByField("tweet"), kafDocument,
                tuple.getValueByField("alg")));
        collector.ack(tuple);
    }

    @Override
    public void declareOutputFields(OutputFieldsDeclarer outputFieldsDeclarer) {
        outputFieldsDeclarer.declareStream("FromPosBolt", new Fields("tweet", "annotation", "alg"));
    }
}
