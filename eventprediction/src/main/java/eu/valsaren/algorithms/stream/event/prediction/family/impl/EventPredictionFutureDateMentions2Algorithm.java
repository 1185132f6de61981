/*
 * Plugs a stock-symbol parsing step into a Storm topology. createSubTopology registers a single
 * StockParserBoltForPrediction that reads the caller's input component on inStreamId. It hands
 * back that bolt's id with the same stream id, so later components can subscribe to its output.
 */
package eu.valsaren.algorithms.stream.event.prediction.family.impl;

import backtype.storm.Config;
import backtype.storm.topology.TopologyBuilder;

import eu.valsaren.base.algorithm.IFamily;
import eu.valsaren.base.algorithm.ITopologyCreate;
import eu.valsaren.base.algorithm.SubTopologyOutput;
import eu.valsaren.families.inf.IFTwitterEventPrediction;
import eu.valsaren.observables.IObservable;

public class EventPredictionFutureDateMentions2Algorithm extends EventPredictionFamily implements ITopologyCreate{
	private String streamId;

	public EventPredictionFutureDateMentions2Algorithm(String streamId) {
		this.streamId = streamId;
	}
	
	@Override
	public SubTopologyOutput createSubTopology(TopologyBuilder builder, Config config, String prefix, String input, String inStreamId) {
		int numWorkers = 1;
		int maxTaskParallelism = 1;
		// The cast expects an Integer under windowSize; any other type stored there in the config
		// throws ClassCastException here.
		Integer windowSize = (Integer) config.get("windowSize"); //get window size from Storm Config
		int granularity = 60;
        if (windowSize == null)
			System.out.println("Warning: no windowsize is set. default is to 60 sec.");
        else
        	granularity = windowSize;
        StockParserBoltForPrediction stockParserBolt = new StockParserBoltForPrediction(inStreamId);
		String stockParserBoltId = prefix + "StockParser";
		// One executor and one task; the bolt is built with inStreamId, so it also emits on that
		// stream id.
		builder.setBolt(stockParserBoltId, stockParserBolt, 1).setNumTasks(1).shuffleGrouping(input, inStreamId);
		// Reports one worker and a task parallelism of one for this sub-topology.
		return new SubTopologyOutput(stockParserBoltId, inStreamId, numWorkers, maxTaskParallelism); 
	}

	@Override
	public void calculate(IFTwitterEventPrediction.IIFTwitterEventPredictionAnalysisInput input,	IFTwitterEventPrediction.IIFTwitterEventPredictionAnalysisOutput result) {}

	@Override
	public void setParameterTimeSeriesGranularity(int value) {}

	@Override
	public void switchState(IFamily.State state) {}

	@Override
	public Double getMeasurement(IObservable observable) {
		return null;
	}
}
