/*
 * Builds a Storm sub-topology that chains tokenizing, POS tagging, SentiWordNet scoring and
 * timeseries aggregation bolts. Tuples from the caller's input stream pass through the bolts in
 * that order. The bolt instances are held in fields, so the parameter setters configure the same
 * objects that createSubTopology places in the builder. The timeseries bolt's output is returned
 * as the sub-topology's output.
 */
package eu.valsaren.algorithms.stream.sentiment.topology.impl;

import backtype.storm.Config;
import backtype.storm.topology.TopologyBuilder;

import eu.valsaren.algorithms.stream.sentiment.PosBolt;
import eu.valsaren.algorithms.stream.sentiment.SentiWordNetBolt;
import eu.valsaren.algorithms.stream.sentiment.TimeseriesBolt;
import eu.valsaren.algorithms.stream.sentiment.TokBolt;
import eu.valsaren.algorithms.stream.sentiment.topology.inf.SentimentAnaylsisTopology;
import eu.valsaren.base.algorithm.SubTopologyOutput;
import eu.valsaren.families.inf.IFSentimentAnalysis;

public class SentimentAnaylsisSentiWordNetTopology extends SentimentAnaylsisTopology {

	/**
	 * Set in the constructor and shared with the parameter setters below.
	 */
	private SentiWordNetBolt swnBolt;
	private TokBolt tokBolt = new TokBolt();
	private PosBolt posBolt = new PosBolt();
	private TimeseriesBolt tsBolt;

	public SentimentAnaylsisSentiWordNetTopology() {
		swnBolt = new SentiWordNetBolt();
		tsBolt = new TimeseriesBolt();
	}

	@Override
	public SubTopologyOutput createSubTopology(TopologyBuilder builder, Config config, String prefix, String input,
			String streamId) {
		// Not applied to the builder here; only passed on in the returned SubTopologyOutput.
		int numWorkers = 1;
		int maxTaskParallelism = 2;

		// A present windowSize must be an Integer, or the cast throws; for example 300 gives a
		// granularity of 300, while absent keeps 60.
		Integer windowSize = (Integer) config.get("windowSize");
		int granularity=60;
				
		if (windowSize == null)
		{
			System.out.println("Warning: now windowsize is set. default is 60 sec.");
		}
		else
			granularity = windowSize;
		
		tsBolt.setGranularity(granularity);
		
		// Each bolt subscribes to the named stream of the bolt before it, so these stream ids must
		// match what each bolt emits.
		builder.setBolt(prefix + "TokBolt", tokBolt, 1).shuffleGrouping(input, streamId);
		// One executor runs two PosBolt tasks.
		builder.setBolt(prefix + "PosBolt", posBolt, 1).setNumTasks(2).shuffleGrouping(prefix + "TokBolt", "FromTokBolt");
		// analytics
		String svboltname=prefix + "SentiWordNetBolt";
		builder.setBolt(svboltname, swnBolt, 1).shuffleGrouping(prefix + "PosBolt", "FromPosBolt").setNumTasks(5);
		
		// summarize (or aggragate) data: to timeseries tuple
		builder.setBolt(prefix + "TimeseriesBolt", tsBolt, 1).shuffleGrouping(svboltname, "TOTimeseriesBolt");
		// Set before getStreamId is read below, so the returned output names this stream.
		tsBolt.setStreamId("SWSentimentTimeSeriesStream");

		tsBolt.setTitle("SentiWordnet");
		tokBolt.setTitle("SentiWordnet");
		return new SubTopologyOutput(prefix + "TimeseriesBolt", tsBolt.getStreamId(), numWorkers,
				maxTaskParallelism);
	}

	@Override
	public void setParameterClassificationThreshold(double threshold) {
		swnBolt.setThreshold(threshold);
	}

	@Override
	public void setParameterSentimentClass(int sentimentClass) {
		tsBolt.setSentimentClass(sentimentClass);
	}

	@Override
	public void setParameterTimeSeriesGranularity(int granularity) {
		// Overrides the granularity that createSubTopology took from windowSize, since both write
		// the same bolt.
		tsBolt.setGranularity(granularity);
	}

	@Override
	public void calculate(IFSentimentAnalysis.IIFSentimentAnalysisTwitterStreamInput twitterStreamInput,
			IFSentimentAnalysis.IIFSentimentAnalysisAnalyzedStreamOutput analyzedStreamOutput) {
	}

}
