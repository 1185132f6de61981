// Stand-in for the pipeline infrastructure (the host), which cannot be had here: only what the algorithms call.
package eu.valsaren.dataManagement.sources;

/**
 * Serves a data source's past data; the modules here provide none.
 */
public interface IHistoricalDataProvider {
}
