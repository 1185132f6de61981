// Stand-in for the pipeline infrastructure (the host), which cannot be had here: only what the algorithms call.
package eu.valsaren.dataManagement.strategies;

/**
 * The strategy of storing nothing.
 */
public enum NoStorageStrategyDescriptor implements IStorageStrategyDescriptor {
    INSTANCE
}
