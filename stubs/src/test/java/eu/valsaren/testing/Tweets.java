package eu.valsaren.testing;

import backtype.storm.Testing;
import backtype.storm.task.IOutputCollector;
import backtype.storm.task.OutputCollector;
import backtype.storm.task.TopologyContext;
import backtype.storm.testing.MkTupleParam;
import backtype.storm.topology.OutputFieldsDeclarer;
import backtype.storm.topology.base.BaseRichBolt;
import backtype.storm.tuple.Tuple;

import eu.valsaren.base.algorithm.ITopologyCreate;
import eu.valsaren.data.stream.source.LabelledTweet;
import eu.valsaren.families.datatypes.events.IFEvent;
import eu.valsaren.families.inf.IFTwitterEventDetection;
import eu.valsaren.pipeline.LocalPipeline;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tweets, tuples and collectors for the modules' tests.
 */
public final class Tweets {

    /** The time of second 0 of the tests' tweets. */
    public static final Date BASE = new Date(1796126400000L);

    private Tweets() {
    }

    /** A tweet's JSON, made at BASE plus the given seconds, with its $cashtags as symbols. */
    public static String json(long id, long second, long userId, String text) {
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder symbols = new StringBuilder();
        Matcher matcher = Pattern.compile("\\$([A-Za-z]+)").matcher(text);
        while (matcher.find()) {
            symbols.append(symbols.length() == 0 ? "" : ",").append("{\"text\":\"").append(matcher.group(1))
                    .append("\",\"indices\":[").append(matcher.start()).append(',').append(matcher.end()).append("]}");
        }
        return "{\"id\":" + id + ",\"created_at\":\"" + format.format(at(second)) + "\",\"text\":\"" + text
                + "\",\"user\":{\"id\":" + userId + ",\"name\":\"user" + userId + "\"},\"entities\":{\"symbols\":["
                + symbols + "]}}";
    }

    public static LabelledTweet tweet(long id, long second, String text) throws Exception {
        return new LabelledTweet(json(id, second, id, text));
    }

    public static Date at(long second) {
        return new Date(BASE.getTime() + second * 1000);
    }

    /** What an event-detection family handed on for a tweet. */
    public static class Detection {
        public List<IFEvent> events;
        public LabelledTweet status;
    }

    /** Hands the tweet, with its cashtags as the stocks, to an event-detection family. */
    public static Detection detect(IFTwitterEventDetection family, LabelledTweet tweet) {
        Detection detection = new Detection();
        family.calculate(new IFTwitterEventDetection.IIFTwitterEventDetectionTwitterStreamInput() {
            public LabelledTweet getStatus() {
                return tweet;
            }

            public List<String> getStocks() {
                return tweet.getSymbols();
            }
        }, new IFTwitterEventDetection.IIFTwitterEventDetectionTwitterStreamOutput() {
            public void setEvents(List<IFEvent> events) {
                detection.events = new ArrayList<IFEvent>(events);
            }

            public void setStatus(LabelledTweet status) {
                detection.status = status;
            }
        });
        return detection;
    }

    /** A tuple of the given fields, on the given stream. */
    public static Tuple tuple(String stream, List<String> fields, Object... values) {
        MkTupleParam param = new MkTupleParam();
        param.setStream(stream);
        param.setFields(fields.toArray(new String[0]));
        return Testing.testTuple(Arrays.asList(values), param);
    }

    /** Keeps what a bolt emits, by stream. */
    public static class Emits implements IOutputCollector {
        public final Map<String, List<List<Object>>> byStream = new HashMap<String, List<List<Object>>>();
        public int acked;

        public OutputCollector collector() {
            return new OutputCollector(this);
        }

        public List<List<Object>> on(String stream) {
            List<List<Object>> emitted = byStream.get(stream);
            return emitted == null ? Collections.<List<Object>>emptyList() : emitted;
        }

        @Override
        public List<Integer> emit(String streamId, Collection<Tuple> anchors, List<Object> tuple) {
            if (!byStream.containsKey(streamId)) {
                byStream.put(streamId, new ArrayList<List<Object>>());
            }
            byStream.get(streamId).add(tuple);
            // Returns no task ids, unlike Storm's collector, whose emit returns the ids of the
            // tasks that got the tuple.
            return Collections.emptyList();
        }

        @Override
        public void emitDirect(int taskId, String streamId, Collection<Tuple> anchors, List<Object> tuple) {
            // Ignores the task id and files the tuple under its stream, where Storm would send it
            // to that one task only.
            emit(streamId, anchors, tuple);
        }

        /**
         * Only counts the ack, where Storm's collector would acknowledge the tuple to the
         * topology.
         */
        @Override
        public void ack(Tuple input) {
            acked++;
        }

        /**
         * Does nothing, where Storm's collector would mark the tuple failed so that a reliable
         * spout can replay it.
         */
        @Override
        public void fail(Tuple input) {
        }

        /**
         * Drops the error, where Storm's collector would report it for the component.
         */
        @Override
        public void reportError(Throwable error) {
        }
    }

    private static final List<List<Object>> RECEIVED = Collections.synchronizedList(new ArrayList<List<Object>>());

    /** Keeps every tuple that leaves a sub-topology. */
    static class Sink extends BaseRichBolt {
        private static final long serialVersionUID = 1L;

        @Override
        public void prepare(Map conf, TopologyContext context, OutputCollector collector) {
        }

        @Override
        public void execute(Tuple tuple) {
            RECEIVED.add(tuple.getValues());
        }

        @Override
        public void declareOutputFields(OutputFieldsDeclarer declarer) {
        }
    }

    /** Runs a sub-topology on the host's LocalCluster and returns the tuples that left it. */
    public static List<List<Object>> run(ITopologyCreate algorithm, List<LabelledTweet> tweets, int seconds) {
        RECEIVED.clear();
        LocalPipeline.runTopology(algorithm, tweets, seconds, new Sink());
        return new ArrayList<List<Object>>(RECEIVED);
    }
}
