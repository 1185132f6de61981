// Stand-in for the pipeline infrastructure (the host), which cannot be had here: only what the algorithms call.
package eu.valsaren.dataManagement.sources;

import java.io.Serializable;

/**
 * A source whose tuples fall due at a rate that changes over time: nothing is due until
 * {@link #connect()} and then beginDelayMillis; from then on entry i of rates is the rate, in
 * tuples per second, during the i-th tick of timerDelayMillis, and the last entry holds after the
 * end.
 *
 * @param <T> the tuple type
 */
public abstract class CustomRateSource<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    private final long beginDelayMillis;
    private final int[] rates;
    private final long timerDelayMillis;
    protected boolean isConnected;
    private long connectedAt;
    /** Milliseconds after the begin delay whose tuples are counted in due. */
    private long accountedMillis;
    private double due;

    public CustomRateSource(long beginDelayMillis, int[] rates, long timerDelayMillis) {
        this.beginDelayMillis = beginDelayMillis;
        this.rates = rates;
        this.timerDelayMillis = timerDelayMillis;
    }

    /** Makes a new tuple. */
    protected abstract T createData();

    public synchronized void connect() {
        connectedAt = System.currentTimeMillis();
        accountedMillis = 0;
        due = 0;
        isConnected = true;
    }

    public synchronized void disconnect() {
        isConnected = false;
    }

    /**
     * @return the next due tuple, or null when none is due
     */
    protected synchronized T getDataImpl() {
        if (!isConnected) {
            return null;
        }
        long elapsed = System.currentTimeMillis() - connectedAt - beginDelayMillis;
        while (accountedMillis < elapsed) {
            long tick = accountedMillis / timerDelayMillis;
            int rate = rates[(int) Math.min(tick, rates.length - 1)];
            long step = Math.min((tick + 1) * timerDelayMillis, elapsed) - accountedMillis;
            due += rate * step / 1000.0;
            accountedMillis += step;
        }
        if (due < 1) {
            return null;
        }
        due -= 1;
        return createData();
    }
}
