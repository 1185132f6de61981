package eu.valsaren.algorithms.simpleRecommendations.family.impl;

import eu.valsaren.base.algorithm.ITopologyCreate;

/**
 * Base of the simple recommendations family of algorithms, each of which creates its own topology.
 *
 */
public abstract class SimpleRecommendationsFamily implements ITopologyCreate {

}
