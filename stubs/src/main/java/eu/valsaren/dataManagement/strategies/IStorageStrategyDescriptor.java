// Stand-in for the pipeline infrastructure (the host), which cannot be had here: only what the algorithms call.
package eu.valsaren.dataManagement.strategies;

/**
 * How the host stores a source's data.
 */
public interface IStorageStrategyDescriptor {
}
