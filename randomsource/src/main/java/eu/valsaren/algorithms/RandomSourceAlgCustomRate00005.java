/*
 * Emits tuples carrying consecutive integers at a rate schedule passed to CustomRateSource, and
 * logs each delivered tuple to source.csv. The constructor builds the schedule with createRates,
 * which gives a ramp from 1 to 100 in steps of 0.0005 followed by 1000 entries at 100, and then
 * opens the file. getRandomData checks the inherited isConnected flag, sleeps for any delay set
 * through setParameterDelay, takes a tuple from the inherited getDataImpl and writes a "millis ,
 * count" line.
 */
package eu.valsaren.algorithms;

import backtype.storm.utils.Utils;

import eu.valsaren.data.imp.RandomSource;
import eu.valsaren.data.inf.IRandomSource;
import eu.valsaren.dataManagement.sources.CustomRateSource;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * Class acting like a source of data. 
 */
public class RandomSourceAlgCustomRate00005 extends CustomRateSource<IRandomSource.IRandomSourceRandomDataOutput>
		implements IRandomSource {
	/**
	 * Static, so all instances of this class in the JVM share it; it counts tuples delivered by
	 * getRandomData, and the first logged line gets 1.
	 */
	private static final AtomicInteger count = new AtomicInteger();
	private static final AtomicInteger TUPLE_VALUE = new AtomicInteger(1);

	/**
	 * Stays System.out when source.csv cannot be opened.
	 */
	private transient PrintStream out = System.out;

	private final Logger logger = Logger.getLogger(RandomSourceAlgCustomRate00005.class);

	private int delay = 0;

	private static final int TIMER_DELAY = 10;
	private static final int BEGIN_DELAY = 10000;
	private static final int MIN_FIXED_RATE = 1;
	private static final int MAX_FIXED_RATE = 100;
	private static final int STEP_FIXED_RATE = 5;
	private static final int DURATION_FIXED_RATE = 2000;
	private static final int INTERVAL_FIXED_RATE = 1000;
	private static final int MIN_INCREASING_RATE = 1;
	private static final int MAX_INCREASING_RATE = 100;
	private static final int MIN_SLOPE_INCREASING_RATE = 0;
	private static final int MAX_SLOPE_INCREASING_RATE = 10;
	private static final double STEP_SLOPE_INCREASING_RATE = 0.1;

	public RandomSourceAlgCustomRate00005() {
		// Java requires the super call first, so the schedule is built before the file is opened.
		super(BEGIN_DELAY, createRates(0.0005), TIMER_DELAY);
		
		
		File file;
		try {
			// Open an output stream
			file = new File("/var/nfs/spass");
			// Falls back to the home directory; FileOutputStream replaces any existing source.csv
			// there.
			if (!file.exists()) {
				String userhome = System.getProperty("user.home");
				file = new File(userhome);
			}

			FileOutputStream fos = new FileOutputStream(new File(file, "source.csv"));
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			out = new PrintStream(bos);
		} catch (FileNotFoundException e) {
			logger.error(e.getMessage(), e);
		}
	}
	
	/**
	 * Ramp followed by 1000 entries at 100; for slope 0.0005 the ramp has about 200,000 entries,
	 * with each integer from 1 to 100 repeated about 2,000 times.
	 */
	private static int[] createRates(double slope) {
		ArrayList<Integer> rates = new ArrayList<Integer>();
		rates.addAll(createIncreasingRates(MIN_INCREASING_RATE, 
				MAX_INCREASING_RATE, slope));
		rates.addAll(createFixedRates(MAX_INCREASING_RATE, INTERVAL_FIXED_RATE));
		int [] ratesVector = new int[rates.size()]; 
		
		for (int i=0; i<ratesVector.length; i++){
			ratesVector[i] = rates.get(i);
		}
		return ratesVector;
	}

	private static ArrayList<Integer> createFixedRates(int rate, int duration) {		
		ArrayList<Integer> rates = new ArrayList<Integer>();
		for (int i=0; i<duration; i++){
			rates.add(rate);
		}
		return rates;
	}
	
	/**
	 * Records the truncated value of a double stepped by slope while that value is at most max, so
	 * max is included; slope 0.5 gives 1,1,2,2,...,100,100. Slope must be positive or the loop
	 * never ends.
	 */
	private static ArrayList<Integer> createIncreasingRates(int min, int max, double slope) {
		ArrayList<Integer> rates = new ArrayList<Integer>();
		for (double rate=min; (int)rate<=max; rate+=slope){
			rates.add((int)rate);
		}
		return rates;
	}

	@Override
	protected IRandomSourceRandomDataOutput createData() {
		if (!isConnected) {
			return null;
		}
		IRandomSourceRandomDataOutput randomData = new RandomSource.RandomSourceRandomDataOutput();
		// The shared counter yields 1, 2, 3, ... across all instances of this class.
		randomData.setRandomInteger(TUPLE_VALUE.getAndIncrement());
		randomData.setTimestamp(System.currentTimeMillis());

		return randomData;
	}

	public void setStrategy(IStorageStrategyDescriptor strategy) {
		// not needed here since no other predecessors
	}

	public IStorageStrategyDescriptor getStrategy() {
		return NoStorageStrategyDescriptor.INSTANCE;
	}

	public Double getMeasurement(IObservable observable) {
		return null; // we are the source, so nothing to measure
	}

	public IRandomSourceRandomDataOutput getRandomData() {
		if (!isConnected) {
			return null;
		}
		// Delay is in milliseconds; the disconnected check comes before it, so a disconnected call
		// returns at once.
		if (delay > 0) {
			Utils.sleep(delay);
		}
		IRandomSourceRandomDataOutput result = getDataImpl();
		// Only non-null tuples are logged, as "<millis> , <count>", and the buffer is flushed
		// after each line.
		if (null != result) {
			 out.println(Calendar.getInstance().getTimeInMillis() + " , " + count.incrementAndGet());
			 out.flush();
		}
		return result;
	}

	@Override
	public void setParameterDelay(int delay) {
		this.delay = delay;
	}

	@Override
	public String getAggregationKey(IRandomSourceRandomDataOutput tuple) {
		// there is no aggregation key, so nothing is returned
		return null;
	}

	@Override
	public IHistoricalDataProvider getHistoricalDataProvider() {
		return null; // currently not used
	}

	@Override
	public Map<String, String> getIdsNamesMap() {
		return null;
	}

	@Override
	public void setDataSourceListener(IDataSourceListener listener) {
	}

	/**
	 * Prints index, tab and rate for each entry, to inspect the schedule without starting the
	 * source.
	 */
	public static void main(String [] args){
		int [] rates = createRates(0.0005);
		for (int i=0; i<rates.length; i++){
			System.out.println(i+"\t"+rates[i]);
		}	
	}
}
