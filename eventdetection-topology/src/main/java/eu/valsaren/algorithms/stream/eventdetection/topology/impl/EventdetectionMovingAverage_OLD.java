/*
 * Builds a two-bolt Storm sub-topology in which a StocksParserBolt reads the caller's input stream
 * and passes each tweet with its $-symbols on the FinGraphStocks stream to a KleinbergBolt. The
 * KleinbergBolt is built with the granularity and the symbol AAPL. The granularity is the config's
 * windowSize, or 86400 seconds when that entry is absent.
 */
package eu.valsaren.algorithms.stream.eventdetection.topology.impl;

import backtype.storm.Config;
import backtype.storm.topology.TopologyBuilder;

import eu.valsaren.algorithms.stream.sentiment.TimeseriesBolt;
import eu.valsaren.base.algorithm.IFamily;
import eu.valsaren.base.algorithm.ITopologyCreate;
import eu.valsaren.base.algorithm.SubTopologyOutput;
import eu.valsaren.families.inf.IFTwitterEventDetection;
import eu.valsaren.observables.IObservable;

public class EventdetectionMovingAverage_OLD implements IFTwitterEventDetection, ITopologyCreate {
  
    private StocksParserBolt stockParserBolt = new StocksParserBolt();
    private TimeseriesBolt timeSeriesBolt = new TimeseriesBolt();


    @Override
    public SubTopologyOutput createSubTopology(TopologyBuilder builder, @SuppressWarnings("rawtypes") Config config, String prefix, String input, String inStreamId) {
        int numWorkers = 1;
        int maxTaskParallelism = 1;
        // The cast expects an Integer under windowSize; a value of any other type throws
        // ClassCastException.
        Integer windowSize = (Integer) config.get("windowSize");
        // 24 * 60 * 60 = 86400 seconds, one day, kept only when windowSize is missing.
        int granularity = 24 * 60 * 60;
        if (windowSize == null) {
            System.out.println("Warning: now windowsize is set. default is 60 sec.");
        } else {
            granularity = windowSize;
        }

        String stockParserBoltId = prefix + "TokBolt";
        timeSeriesBolt.setGranularity(granularity);
        // The parser id is prefix plus TokBolt, so sub-topologies built with different prefixes
        // get distinct bolt ids in the same builder.
        builder.setBolt(stockParserBoltId, stockParserBolt, 1).shuffleGrouping(input, inStreamId);

        timeSeriesBolt.setStreamId("FinGraphStocks");
        KleinbergBolt kleinbergBolt = new KleinbergBolt(granularity, "AAPL");
        // Subscribes to FinGraphStocks, the parser's default stream id; a parser set to another id
        // would leave this bolt without input.
        builder.setBolt(prefix + "ED", kleinbergBolt, 1).shuffleGrouping(stockParserBoltId, "FinGraphStocks");

        // Hands the ED bolt and its testStream back to the caller as this sub-topology's output,
        // with one worker and a task parallelism of one.
        return new SubTopologyOutput(prefix+"ED", "testStream", numWorkers, maxTaskParallelism);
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
