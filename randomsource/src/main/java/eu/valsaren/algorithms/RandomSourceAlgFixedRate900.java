/*
 * Produces sequence-numbered, timestamped tuples on top of FixedRateSource and records each one
 * handed out. createData fills a tuple from a class-wide counter and the clock. getRandomData
 * optionally sleeps, takes the base class's getDataImpl result and, if it is non-null, appends a
 * millis-and-count line to source.csv, which is opened when the instance is built.
 */
package eu.valsaren.algorithms;

import backtype.storm.utils.Utils;

import eu.valsaren.data.imp.RandomSource;
import eu.valsaren.data.inf.IRandomSource;
import eu.valsaren.dataManagement.sources.FixedRateSource;
import eu.valsaren.dataManagement.sources.IDataSourceListener;
import eu.valsaren.dataManagement.sources.IHistoricalDataProvider;
import eu.valsaren.dataManagement.strategies.IStorageStrategyDescriptor;
import eu.valsaren.dataManagement.strategies.NoStorageStrategyDescriptor;
import eu.valsaren.observables.IObservable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * The Class RandomSourceAlgFixedRate900.
 */
public class RandomSourceAlgFixedRate900 extends FixedRateSource<IRandomSource.IRandomSourceRandomDataOutput> implements IRandomSource {
    /**
     * Static, so all instances of this class add to the one count written to source.csv.
     */
    private static final AtomicInteger count = new AtomicInteger();
    /**
     * Next tuple value, starting at 1 and shared by all instances of this class.
     */
    private static final AtomicInteger TUPLE_VALUE = new AtomicInteger(1);
    private transient PrintStream out = System.out;
    /**
     * Declared before the initializer block, so it is already set when the catch below logs.
     */
    private final Logger logger = Logger.getLogger(RandomSourceAlgFixedRate900.class);

    {

        // log of emitted tuples goes to the shared directory if present, else to the user home
        try {
            File file = new File("/var/nfs/spass");
            if (!file.exists()) {
                String userhome = System.getProperty("user.home");
                file = new File(userhome);
            }
            // If the file cannot be opened, the catch runs and out stays System.out.
            FileOutputStream fos = new FileOutputStream(new File(file, "source.csv"));
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            out = new PrintStream(bos);
        } catch (FileNotFoundException e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Milliseconds to sleep before each fetch; zero or less skips the sleep.
     */
    private int delay = 0; // in milliseconds

    /**
     * Instantiates a new random source alg.
     */
    public RandomSourceAlgFixedRate900() {
        // 10000 and 900 go to FixedRateSource, whose constructor defines what they control.
        super(10000, 900);
    }

    /**
     * The first call yields value 1, the next 2, and so on, each stamped with the current time in
     * millis.
     */
    @Override
    protected IRandomSourceRandomDataOutput createData() {
        IRandomSourceRandomDataOutput randomData = new RandomSource.RandomSourceRandomDataOutput();

        randomData.setRandomInteger(TUPLE_VALUE.getAndIncrement());
        randomData.setTimestamp(System.currentTimeMillis());

        return randomData;
    }

    /**
     * Ignores its argument, so getStrategy keeps returning NoStorageStrategyDescriptor.INSTANCE.
     */
    @Override
    public void setStrategy(IStorageStrategyDescriptor strategy) {

    }

    @Override
    public IStorageStrategyDescriptor getStrategy() {
        return NoStorageStrategyDescriptor.INSTANCE;
    }

    @Override
    public Double getMeasurement(IObservable observable) {
        return null;
    }

    @Override
    public IRandomSourceRandomDataOutput getRandomData() {
        if (delay > 0)
            Utils.sleep(delay);
        IRandomSourceRandomDataOutput result = this.getDataImpl();
        // A null result is returned without logging and without advancing count.
        if (result != null) {
            // The first logged tuple gives "<millis> , 1"; this count is separate from the tuple's
            // own value.
            out.println(java.util.Calendar.getInstance().getTimeInMillis() + " , " + count.incrementAndGet());
            // The stream is buffered, so flushing keeps each line from waiting in memory.
            out.flush();
        }
        return result;
    }

    @Override
    public void setParameterDelay(int newDelay) {
        delay = newDelay;
    }

    @Override
    public String getAggregationKey(IRandomSourceRandomDataOutput tuple) {
        return null;
    }

    @Override
    public IHistoricalDataProvider getHistoricalDataProvider() {
        return null;
    }

    @Override
    public Map<String, String> getIdsNamesMap() {
        return null;
    }

    /**
     * The listener is discarded.
     */
    @Override
    public void setDataSourceListener(IDataSourceListener listener) {

    }

    @Override
    public String toString() {
        return this.getClass().getName();
    }
}
