// Stand-in for the pipeline infrastructure (the host), which cannot be had here: only what the algorithms call.
package eu.valsaren.base.algorithm;

/**
 * Where a sub-topology's results leave it: the last bolt and its stream.
 */
public class SubTopologyOutput {
    private final String boltName;
    private final String streamId;
    private final int numWorkers;
    private final int maxTaskParallelism;

    public SubTopologyOutput(String boltName, String streamId, int numWorkers, int maxTaskParallelism) {
        this.boltName = boltName;
        this.streamId = streamId;
        this.numWorkers = numWorkers;
        this.maxTaskParallelism = maxTaskParallelism;
    }

    public String getBoltName() {
        return boltName;
    }

    public String getStreamId() {
        return streamId;
    }

    public int getNumWorkers() {
        return numWorkers;
    }

    public int getMaxTaskParallelism() {
        return maxTaskParallelism;
    }
}
