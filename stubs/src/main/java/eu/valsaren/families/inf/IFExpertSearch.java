// Stand-in for the pipeline infrastructure (the host), which cannot be had here: only what the algorithms call.
package eu.valsaren.families.inf;

import eu.valsaren.base.algorithm.IFamily;

/**
 * Finds expert users; no member of it is called by the modules here.
 */
public interface IFExpertSearch extends IFamily {
}
