// Stand-in for the pipeline infrastructure (the host), which cannot be had here: only what the algorithms call.
package eu.valsaren.base.algorithm;

import backtype.storm.Config;
import backtype.storm.topology.TopologyBuilder;

/**
 * An algorithm that adds its own bolts to the host's topology, reading from the bolt or spout
 * "input" on the stream "streamId".
 */
public interface ITopologyCreate {

    SubTopologyOutput createSubTopology(TopologyBuilder builder, Config config, String prefix, String input,
            String streamId);
}
