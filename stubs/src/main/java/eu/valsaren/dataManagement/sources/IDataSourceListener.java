// Stand-in for the pipeline infrastructure (the host), which cannot be had here: only what the algorithms call.
package eu.valsaren.dataManagement.sources;

/**
 * Told by a data source about its state; none is set by the modules here.
 */
public interface IDataSourceListener {
}
