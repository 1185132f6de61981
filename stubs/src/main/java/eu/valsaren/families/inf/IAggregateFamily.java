// Stand-in for the pipeline infrastructure (the host), which cannot be had here: only what the algorithms call.
package eu.valsaren.families.inf;

import eu.valsaren.base.algorithm.IFamily;

/**
 * Aggregates a stream of random integers. Its implementations were written against two versions
 * of this family, so each parameter has a body that does nothing.
 */
public interface IAggregateFamily extends IFamily {

    interface IIAggregateFamilyRandomDataInput {
        Integer getRandomInteger();
    }

    interface IIAggregateFamilyRandomDataOutput {
        void setRandomInteger(Integer value);
    }

    void calculate(IIAggregateFamilyRandomDataInput input, IIAggregateFamilyRandomDataOutput output);

    default void setParameterDelay(int delay) {
    }

    default void setParameterFactor(int factor) {
    }

    default void setParameterCoefficient(int coefficient) {
    }
}
