/*
 * Wires moving-average event detection, where a StocksParserBolt feeds tweets with their symbols
 * to a MovingAverageBolt over the FinGraphStocks stream. The detector's testStream is returned as
 * the sub-topology output. Time steps take the config's windowSize in seconds, or 86400 when it is
 * absent.
 */
package eu.valsaren.algorithms.stream.eventdetection.topology.impl;

import backtype.storm.Config;
import backtype.storm.topology.TopologyBuilder;

import eu.valsaren.base.algorithm.IFamily;
import eu.valsaren.base.algorithm.ITopologyCreate;
import eu.valsaren.base.algorithm.SubTopologyOutput;
import eu.valsaren.families.inf.IFTwitterEventDetection;
import eu.valsaren.observables.IObservable;

import java.util.ArrayList;
import java.util.List;

public class TwitterEventDetectionTopologyMovingAverage implements IFTwitterEventDetection, ITopologyCreate {
    private StocksParserBolt stockParserBolt = new StocksParserBolt();
    
    @Override
    public SubTopologyOutput createSubTopology(TopologyBuilder builder, @SuppressWarnings("rawtypes") Config config, String prefix, String input, String inStreamId) {
        int numWorkers = 1;
        int maxTaskParallelism = 1;
        Integer windowSize = (Integer) config.get("windowSize");
        int granularity = 24 * 60 * 60;
        if (windowSize == null) {
            System.out.println("Warning: now windowsize is set. default is 60 sec.");
        } else {
            granularity = windowSize;
        }
        
        String stockParserBoltId = prefix + "StockParser";
        
        // A single parser task, matching the single detector task below.
        builder.setBolt(stockParserBoltId, stockParserBolt, 1).setNumTasks(1).shuffleGrouping(input, inStreamId);
        
        List<String> keywords = new ArrayList<String>();
        keywords.add("AAPL");
        keywords.add("Apple Inc.");
        keywords.add("iphone");
        keywords.add("ipad");

        // The thresholds are 5 absolute and 10 per cent relative. With a moving average of 2.0, a
        // stock needs more than 7 and more than 2.2 mentions in the window, so 8, to start or
        // extend an event. Each event counts these keywords in its tweets through
        // Event.addKeywords.
        MovingAverageBolt eventDetectionBolt = new MovingAverageBolt(granularity, 5, 10, 10.0, "AMZN", keywords);
        
        // Kept to one task because MovingAverageBolt holds all mention history in its own fields;
        // with several tasks, shuffle grouping would split a stock's mentions between them.
        builder.setBolt(prefix + "ED", eventDetectionBolt, 1).setNumTasks(1).shuffleGrouping(stockParserBoltId, "FinGraphStocks");
        
        // testStream is MovingAverageBolt's default output stream id.
        return new SubTopologyOutput( prefix+"ED", "testStream",numWorkers, maxTaskParallelism);
    }
    
    @Override
    public void switchState(IFamily.State state) {
        
    }
    
    @Override
    public Double getMeasurement(IObservable observable) {
        return null;
    }
    
    @Override
    public void calculate(IFTwitterEventDetection.IIFTwitterEventDetectionAnalysisInput input,
            IFTwitterEventDetection.IIFTwitterEventDetectionAnalysisOutput result) {
        
    }
    
    @Override
    public void setParameterTimeSeriesGranularity(int value) {
        
    }
    
}
