/*
 * Abstract base type that joins IFExpertSearch and ITopologyCreate, adding no members.
 */
package eu.valsaren.algorithms.stream.user.analysis.topology.impl;

import eu.valsaren.base.algorithm.ITopologyCreate;
import eu.valsaren.families.inf.IFExpertSearch;

/**
 * Being abstract, it leaves any unimplemented interface methods to concrete subclasses.
 */
abstract public class UserAnalysisTopology implements IFExpertSearch, ITopologyCreate {
}
