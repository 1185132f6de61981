// Stand-in for the pipeline infrastructure (the host), which cannot be had here: only what the algorithms call.
package eu.valsaren.dataManagement.sources;

/**
 * A source whose tuples fall due at one rate, in tuples per second, from beginDelayMillis after
 * {@link #connect()} on.
 *
 * @param <T> the tuple type
 */
public abstract class FixedRateSource<T> extends CustomRateSource<T> {
    private static final long serialVersionUID = 1L;

    public FixedRateSource(long beginDelayMillis, int tuplesPerSecond) {
        super(beginDelayMillis, new int[] {tuplesPerSecond}, 1000);
    }
}
