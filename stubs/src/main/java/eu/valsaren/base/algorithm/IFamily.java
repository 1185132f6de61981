// Stand-in for the pipeline infrastructure (the host), which cannot be had here: only what the algorithms call.
package eu.valsaren.base.algorithm;

import eu.valsaren.observables.IObservable;

import java.io.Serializable;

/**
 * An algorithm of a family; the host switches its state and asks it for measurements.
 */
public interface IFamily extends Serializable {

    enum State {
        TERMINATING
    }

    void switchState(State state);

    Double getMeasurement(IObservable observable);
}
