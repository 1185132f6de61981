// Stand-in for the pipeline infrastructure (the host), which cannot be had here: only what the algorithms call.
package eu.valsaren.observables;

/**
 * A quality the host measures on an algorithm, known by its name.
 */
public interface IObservable {
    String name();
}
