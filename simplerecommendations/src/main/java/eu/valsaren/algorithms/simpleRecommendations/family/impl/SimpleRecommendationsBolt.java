package eu.valsaren.algorithms.simpleRecommendations.family.impl;

import backtype.storm.task.OutputCollector;
import backtype.storm.task.TopologyContext;
import backtype.storm.topology.OutputFieldsDeclarer;
import backtype.storm.topology.base.BaseRichBolt;
import backtype.storm.tuple.Fields;
import backtype.storm.tuple.Tuple;
import backtype.storm.tuple.Values;

import eu.valsaren.algorithms.stream.eventdetection.family.impl.Event;
import eu.valsaren.data.stream.source.LabelledTweet;

import java.util.List;
import java.util.Map;

/**
 * Bolt to implement the simple recommendations algorithm part in Storm.
 *
 */
public class SimpleRecommendationsBolt extends BaseRichBolt {
    private static final long serialVersionUID = -3299679232857322851L;
    private String streamId;
    private OutputCollector collector;
    private LabelledTweet tweetContainer;

    /**
     * Constructs the algorithm part with streamId 'streamId'. This should match the name of the stream resulting from the topology and is eventually connected
     * to the subsequent algorithm parts.
     * 
     * @param streamId the id/name of the stream that the algorithm part will emit
     */
    public SimpleRecommendationsBolt(String streamId) {
        this.streamId = streamId;
    }
    
    @Override
    public void prepare(@SuppressWarnings("rawtypes") Map stormConf, TopologyContext context, OutputCollector collector) {
        // The collector is set only here, so execute relies on Storm calling prepare first.
        this.collector = collector;
    }
    
    @Override
    public void execute(Tuple tuple) {
        // The first tuple value must be a List of Event; a value of another type throws
        // ClassCastException here. The same list is forwarded as the single output value.
        List<Event> events = (List<Event>) tuple.getValue(0);
        
        // Processing should happen here
        for(Event e : events) {
        	
        }
        // End of algorithms
        
        collector.emit(streamId, new Values(events));
        collector.ack(tuple);
    }
    
    @Override
    public void declareOutputFields(OutputFieldsDeclarer declarer) {
        // Exactly one field is declared, so every emit on this stream must carry one value, as
        // execute does.
        declarer.declareStream(streamId, new Fields("recommendations"));
    }

    /**
     * Returns the id of the stream that this algorithm part should send data to.
     * 
     * @return the id of the output stream
     */
    public String getStreamId() {
        return streamId;
    }

}
