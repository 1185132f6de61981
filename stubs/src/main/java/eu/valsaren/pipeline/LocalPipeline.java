// Stand-in for the pipeline infrastructure that runs an algorithm in a pipeline: it creates the
// algorithm, hands it its inputs and prints what comes out.
package eu.valsaren.pipeline;

import backtype.storm.Config;
import backtype.storm.LocalCluster;
import backtype.storm.spout.SpoutOutputCollector;
import backtype.storm.task.OutputCollector;
import backtype.storm.task.TopologyContext;
import backtype.storm.topology.IRichBolt;
import backtype.storm.topology.OutputFieldsDeclarer;
import backtype.storm.topology.TopologyBuilder;
import backtype.storm.topology.base.BaseRichBolt;
import backtype.storm.topology.base.BaseRichSpout;
import backtype.storm.tuple.Fields;
import backtype.storm.tuple.Tuple;
import backtype.storm.tuple.Values;
import backtype.storm.utils.Utils;

import eu.valsaren.base.algorithm.IFamily;
import eu.valsaren.base.algorithm.ITopologyCreate;
import eu.valsaren.base.algorithm.SubTopologyOutput;
import eu.valsaren.data.impl.TwitterStreamData.TwitterStreamDataTwitterStreamOutputImpl;
import eu.valsaren.data.inf.IRandomSource;
import eu.valsaren.data.stream.source.LabelledTweet;
import eu.valsaren.dataManagement.sources.CustomRateSource;
import eu.valsaren.families.datatypes.events.IFEvent;
import eu.valsaren.families.imp.FSentimentAnalysis;
import eu.valsaren.families.inf.IAggregateFamily;
import eu.valsaren.families.inf.IFSpamDetection;
import eu.valsaren.families.inf.IFSpamRemoval;
import eu.valsaren.families.inf.IFTwitterEventDetection;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import twitter4j.TwitterException;

/**
 * {@code LocalPipeline <algorithm class> <input file> [seconds]}: runs one algorithm the way the
 * host does, on a Storm LocalCluster for a sub-topology, one calculate per input line for a
 * family, or polling for a data source.
 */
public class LocalPipeline {

    /** The stream on which the spout hands the tweets to a sub-topology. */
    public static final String INPUT_STREAM = "tweets";

    public static void main(String[] args) {
        if (args.length < 2) {
            System.err.println("usage: LocalPipeline <algorithm class> <input file> [seconds]");
            System.exit(2);
        }
        try {
            Object algorithm = create(args[0]);
            List<String> lines = Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8);
            Integer seconds = args.length > 2 ? Integer.valueOf(args[2]) : null;
            if (!(algorithm instanceof ITopologyCreate)) {
                setParameters(algorithm);
            }
            if (algorithm instanceof ITopologyCreate) {
                runTopology((ITopologyCreate) algorithm, tweets(lines), seconds == null ? 20 : seconds, new PrintBolt());
            } else if (algorithm instanceof IRandomSource) {
                runSource((IRandomSource) algorithm, seconds == null ? 15 : seconds);
            } else if (algorithm instanceof IFamily) {
                runFamily((IFamily) algorithm, lines);
            } else {
                throw new IllegalArgumentException(args[0] + " is no algorithm that the pipeline can run");
            }
        } catch (NoSuchFileException e) {
            System.err.println("no such input file: " + e.getMessage());
            System.exit(1);
        } catch (ClassNotFoundException e) {
            System.err.println("no such algorithm class: " + e.getMessage());
            System.exit(1);
        } catch (Exception e) {
            System.err.println(e.getClass().getSimpleName() + ": " + e.getMessage());
            System.exit(1);
        }
        // bolts may leave threads running
        System.exit(0);
    }

    /**
     * Creates the algorithm with its no-argument constructor, or else with a stream id.
     */
    static Object create(String className) throws ReflectiveOperationException {
        Class<?> type = Class.forName(className);
        try {
            return type.getConstructor().newInstance();
        } catch (NoSuchMethodException e) {
            return type.getConstructor(String.class).newInstance(className.substring(className.lastIndexOf('.') + 1) + "Stream");
        }
    }

    /**
     * Hands each system property {@code parameter.<Name>} to the algorithm's own
     * {@code setParameter<Name>}, as an int or a double after the method's parameter type, the way
     * the host sets a parameter.
     */
    static void setParameters(Object algorithm) {
        for (String property : System.getProperties().stringPropertyNames()) {
            if (!property.startsWith("parameter.")) {
                continue;
            }
            String name = property.substring("parameter.".length());
            Method setter = null;
            for (Method method : algorithm.getClass().getMethods()) {
                // the host interfaces' defaults do nothing: the algorithm takes no such parameter
                if (method.getName().equals("setParameter" + name) && method.getParameterCount() == 1
                        && !method.getDeclaringClass().isInterface()) {
                    setter = method;
                }
            }
            if (setter == null) {
                throw new IllegalArgumentException(algorithm.getClass().getSimpleName() + " takes no parameter " + name);
            }
            boolean decimal = setter.getParameterTypes()[0] == double.class;
            String value = System.getProperty(property);
            try {
                setter.invoke(algorithm, decimal ? (Object) Double.valueOf(value) : (Object) Integer.valueOf(value));
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("parameter " + name + " takes " + (decimal ? "a number" : "an integer") + ", not \"" + value + "\"");
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new IllegalStateException("setParameter" + name + " failed: " + e.getCause(), e);
            }
        }
    }

    private static List<LabelledTweet> tweets(List<String> lines) throws TwitterException {
        List<LabelledTweet> tweets = new ArrayList<LabelledTweet>();
        for (String line : lines) {
            if (!line.trim().isEmpty()) {
                tweets.add(tweet(line));
            }
        }
        return tweets;
    }

    private static LabelledTweet tweet(String json) throws TwitterException {
        try {
            return new LabelledTweet(json);
        } catch (TwitterException e) {
            throw new TwitterException("not a tweet: " + json);
        }
    }

    /**
     * Runs a sub-topology on a LocalCluster for the given seconds: a spout hands it one family
     * input per tweet, and the sink bolt gets what leaves it.
     */
    public static void runTopology(ITopologyCreate algorithm, List<LabelledTweet> tweets, int seconds, IRichBolt sink) {
        TopologyBuilder builder = new TopologyBuilder();
        builder.setSpout("source", new TweetSpout(tweets, algorithm instanceof IFTwitterEventDetection), 1);
        Config config = new Config();
        config.put("windowSize", Integer.getInteger("windowSize", 60));
        SubTopologyOutput output = algorithm.createSubTopology(builder, config, "algorithm", "source", INPUT_STREAM);
        setParameters(algorithm);
        builder.setBolt("sink", sink, 1).shuffleGrouping(output.getBoltName(), output.getStreamId());
        config.setNumWorkers(output.getNumWorkers());
        config.setMaxTaskParallelism(output.getMaxTaskParallelism());
        LocalCluster cluster = new LocalCluster();
        cluster.submitTopology("local", config, builder.createTopology());
        Utils.sleep(seconds * 1000L);
        cluster.killTopology("local");
        cluster.shutdown();
    }

    /**
     * Emits each tweet once, as the event-detection family's input or else as the sentiment
     * analysis family's.
     */
    static class TweetSpout extends BaseRichSpout {
        private static final long serialVersionUID = 1L;
        private final List<LabelledTweet> tweets;
        private final boolean eventDetection;
        private SpoutOutputCollector collector;
        private int next;

        TweetSpout(List<LabelledTweet> tweets, boolean eventDetection) {
            this.tweets = tweets;
            this.eventDetection = eventDetection;
        }

        @Override
        public void open(Map conf, TopologyContext context, SpoutOutputCollector collector) {
            this.collector = collector;
        }

        @Override
        public void nextTuple() {
            if (next == tweets.size()) {
                Utils.sleep(100);
                return;
            }
            LabelledTweet tweet = tweets.get(next++);
            Serializable input = eventDetection ? new TwitterStreamDataTwitterStreamOutputImpl(tweet)
                    : new FSentimentAnalysis.IFSentimentAnalysisTwitterStreamInput(tweet);
            collector.emit(INPUT_STREAM, new Values(input));
        }

        @Override
        public void declareOutputFields(OutputFieldsDeclarer declarer) {
            declarer.declareStream(INPUT_STREAM, new Fields("input"));
        }
    }

    /** Prints each tuple that leaves the sub-topology. */
    static class PrintBolt extends BaseRichBolt {
        private static final long serialVersionUID = 1L;

        @Override
        public void prepare(Map conf, TopologyContext context, OutputCollector collector) {
        }

        @Override
        public void execute(Tuple tuple) {
            List<String> values = new ArrayList<String>();
            for (Object value : tuple.getValues()) {
                values.add(describe(value));
            }
            System.out.println(tuple.getSourceStreamId() + ": " + String.join(" | ", values));
        }

        @Override
        public void declareOutputFields(OutputFieldsDeclarer declarer) {
        }
    }

    /**
     * Events by stock, impact or interval; time-series values by symbol, value and time; tweets by
     * id and text; lists element by element.
     */
    static String describe(Object value) {
        if (value instanceof List) {
            List<String> elements = new ArrayList<String>();
            for (Object element : (List<?>) value) {
                elements.add(describe(element));
            }
            return elements.toString();
        }
        if (value instanceof LabelledTweet) {
            return "tweet " + ((LabelledTweet) value).getId() + " \"" + ((LabelledTweet) value).getDocument() + "\"";
        }
        if (value instanceof IFEvent) {
            IFEvent event = (IFEvent) value;
            return "event " + event.getStock() + " impact " + event.getImpactValue() + " start " + event.getStartTime();
        }
        if (value instanceof FSentimentAnalysis.IFSentimentAnalysisAnalyzedStreamOutput) {
            FSentimentAnalysis.IFSentimentAnalysisAnalyzedStreamOutput output = (FSentimentAnalysis.IFSentimentAnalysisAnalyzedStreamOutput) value;
            return output.getSymbolId() + " value " + output.getValue() + " time " + new Date(output.getTimestamp());
        }
        // the event-detection topologies' own output and events
        Object events = call(value, "getEvents");
        if (events != null) {
            return "events " + describe(events);
        }
        Object interval = call(value, "getTimeInterval");
        if (interval != null) {
            return "event " + call(value, "getStock") + " from " + call(interval, "getStart") + " to " + call(interval, "getEnd");
        }
        String text = String.valueOf(value);
        // annotations are whole documents: their start is enough
        return text.contains("\n") ? text.replaceAll("\\s+", " ").substring(0, Math.min(text.length(), 60)) + "..." : text;
    }

    private static Object call(Object target, String method) {
        try {
            Method getter = target.getClass().getMethod(method);
            return getter.invoke(target);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            return null;
        }
    }

    /**
     * Polls a data source for the given seconds and prints, per second, how many tuples came and
     * the last value.
     */
    static void runSource(IRandomSource source, int seconds) {
        CustomRateSource<?> rateSource = (CustomRateSource<?>) source;
        rateSource.connect();
        for (int second = 1; second <= seconds; second++) {
            long end = System.currentTimeMillis() + 1000;
            int count = 0;
            Integer last = null;
            while (System.currentTimeMillis() < end) {
                IRandomSource.IRandomSourceRandomDataOutput data = source.getRandomData();
                if (data != null) {
                    count++;
                    last = data.getRandomInteger();
                } else {
                    Utils.sleep(1);
                }
            }
            System.out.println("second " + second + ": " + count + " tuples, last value " + last);
        }
        rateSource.disconnect();
    }

    /**
     * Hands each line to the family's calculate and prints the output; then prints the diversity
     * measurement and terminates the algorithm.
     */
    static void runFamily(IFamily family, List<String> lines) throws TwitterException, IOException {
        for (String line : lines) {
            if (line.trim().isEmpty()) {
                continue;
            }
            if (family instanceof IAggregateFamily) {
                aggregate((IAggregateFamily) family, line.trim());
            } else if (family instanceof IFTwitterEventDetection) {
                detectEvents((IFTwitterEventDetection) family, tweet(line));
            } else if (family instanceof IFSpamDetection) {
                detectSpam((IFSpamDetection) family, tweet(line));
            } else if (family instanceof IFSpamRemoval) {
                String[] parts = line.split("\t", 2);
                if (parts.length < 2) {
                    throw new IOException("not \"probability<TAB>tweet JSON\": " + line);
                }
                removeSpam((IFSpamRemoval) family, Double.parseDouble(parts[0]), tweet(parts[1]));
            } else {
                throw new IllegalArgumentException(family.getClass().getName() + " has no calculate that the pipeline can call");
            }
        }
        System.out.println("diversity: " + family.getMeasurement(() -> "diversity"));
        family.switchState(IFamily.State.TERMINATING);
    }

    private static void aggregate(IAggregateFamily family, String line) {
        int value;
        try {
            value = Integer.parseInt(line);
        } catch (NumberFormatException e) {
            throw new NumberFormatException("not an integer: " + line);
        }
        Integer[] forwarded = new Integer[1];
        family.calculate(() -> value, result -> forwarded[0] = result);
        System.out.println(value + (forwarded[0] == null ? ": not forwarded" : ": forwarded " + forwarded[0]));
    }

    private static void detectEvents(IFTwitterEventDetection family, LabelledTweet tweet) {
        List<IFEvent> events = new ArrayList<IFEvent>();
        family.calculate(new IFTwitterEventDetection.IIFTwitterEventDetectionTwitterStreamInput() {
            @Override
            public LabelledTweet getStatus() {
                return tweet;
            }

            @Override
            public List<String> getStocks() {
                return tweet.getSymbols();
            }
        }, new IFTwitterEventDetection.IIFTwitterEventDetectionTwitterStreamOutput() {
            @Override
            public void setEvents(List<IFEvent> found) {
                events.addAll(found);
            }

            @Override
            public void setStatus(LabelledTweet status) {
            }
        });
        System.out.println("tweet " + tweet.getId() + ": " + describe(events));
    }

    private static void detectSpam(IFSpamDetection family, LabelledTweet tweet) {
        Double[] probability = new Double[1];
        family.calculate(() -> tweet, new IFSpamDetection.IIFSpamDetectionTwitterStreamOutput() {
            @Override
            public void setSpamPropability(Double value) {
                probability[0] = value;
            }

            @Override
            public void setStatus(LabelledTweet status) {
            }

            @Override
            public void noOutput() {
            }
        });
        System.out.println("tweet " + tweet.getId() + ": spam probability " + probability[0]);
    }

    private static void removeSpam(IFSpamRemoval family, double probability, LabelledTweet tweet) {
        boolean[] kept = new boolean[1];
        family.calculate(new IFSpamRemoval.IIFSpamRemovalTwitterStreamInput() {
            @Override
            public LabelledTweet getStatus() {
                return tweet;
            }

            @Override
            public double getSpamPropability() {
                return probability;
            }
        }, new IFSpamRemoval.IIFSpamRemovalTwitterStreamOutput() {
            @Override
            public void setStatus(LabelledTweet status) {
                kept[0] = true;
            }

            @Override
            public void noOutput() {
            }
        });
        System.out.println("tweet " + tweet.getId() + ": " + (kept[0] ? "kept" : "dropped"));
    }
}
