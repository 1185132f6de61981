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
 * Random data source emitting tuples at a custom, linearly increasing rate.
 */
 
 public class RandomSourceAlgCustomRate0001 extends CustomRateSource<IRandomSource.IRandomSourceRandomDataOutput> implements IRandomSource {

	/**
	 * Static, so the count written to source.csv is shared by every instance in the JVM and the
	 * constructor never resets it.
	 */
	private static final AtomicInteger count = new AtomicInteger();

	/**
	 * Static and starting at 1, so tuple values keep rising across all instances in the JVM, not
	 * per source.
	 */
	private static final AtomicInteger TUPLE_VALUE = new AtomicInteger(1);
	private transient PrintStream out = System.out;
	private final Logger logger = Logger.getLogger(RandomSourceAlgCustomRate0001.class);
    private int delay = 0;
	/**
	 * Time with no data (startup)
	 */
	private static final int TIMER_DELAY = 10;
	
	/**
	 * Time with fixed rate
	 */
	private static final int BEGIN_DELAY = 10000; 

	/**
	 * Tuples per second, minimum 
	 */
	private static final int MIN_FIXED_RATE = 1;

	/**
	 * Tuples per second, maximum
	 */
	private static final int MAX_FIXED_RATE = 100;

	/**
	 * Tuples per second, difference between two fixed-rate levels
	 */
	private static final int STEP_FIXED_RATE = 5;

	/**
	 * Time at a specific level of fixed rate in seconds
	 */	
	private static final int DURATION_FIXED_RATE = 2000;
	
	/**
	 * Time between different levels of fixed rate in milliseconds
	 */	
	private static final int INTERVAL_FIXED_RATE = 1000; 

	/**
	 * Tuples per second, minimum
	 */
	private static final int MIN_INCREASING_RATE = 1; 
	
	/**
	 * Tuples per second, maximum
	 */
	private static final int MAX_INCREASING_RATE = 100; 
	
	/**
	 * Slope -> grade of the increasing rate in decimal degrees
	 */	
	private static final int MIN_SLOPE_INCREASING_RATE = 0; 

	/**
	 * Slope -> grade of the increasing rate in decimal degrees
	 */
	private static final int MAX_SLOPE_INCREASING_RATE = 10; 
		
	/**
	 * Slope -> grade of the increasing rate in decimal degrees
	 */
	private static final double STEP_SLOPE_INCREASING_RATE = 0.1; 	
	
	/**
	 * Creates the source and opens the CSV file recording the emitted tuple counts.
	 */
	public RandomSourceAlgCustomRate0001() {
		super(BEGIN_DELAY, createRates(0.001), TIMER_DELAY);
	
		try {
			// If this directory is missing, the CSV goes to the user's home directory instead.
			// FileOutputStream replaces any existing source.csv there.
			File dir = new File("/var/nfs/spass");
			if (!dir.exists()) {
				String userhome = System.getProperty("user.home");
				dir = new File(userhome);
			}
			FileOutputStream fos = new FileOutputStream( new File(dir,"source.csv"));
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			
			out = new PrintStream(bos);
		} catch (FileNotFoundException e) {			
			// If opening fails, out stays System.out, so counts still go to the console.
			logger.error(e.getMessage(), e);
		}	
	}
	

	/**
	 * Builds the rate sequence: an increasing ramp followed by a constant phase at the maximum rate.
	 */
	private static int[] createRates(double slope) {
		ArrayList<Integer> rates = new ArrayList<Integer>();
		
		rates.addAll(createIncreasingRates(MIN_INCREASING_RATE, MAX_INCREASING_RATE, slope));
		// Appends 1000 entries at rate 100, giving about 101,000 entries in all, the last 1000 of
		// them 100.
		rates.addAll(createFixedRates(MAX_INCREASING_RATE, 1000));
		
		int[] ratesVector = new int[rates.size()];
		for (int i = 0; i < ratesVector.length; i++) {
			ratesVector[i] = rates.get(i);
		}
		return ratesVector;
	}


	/**
	 * Creates a constant rate over the given duration
	 * @return list containing <code>rate</code> exactly <code>duration</code> times
	 */
	private static ArrayList<Integer> createFixedRates(int rate, int duration) {
		ArrayList<Integer> rates = new ArrayList<Integer>();
		// A duration of zero or less gives an empty list.
		for (int i = 0; i < duration; i++) {
			rates.add(rate);
		}
		return rates;
	}

	/**
	 * Creates an {@link ArrayList} containing values rising from start to end with value increasing by slope
	 * @return list of rates increasing from <code>min</code> to <code>max</code>
	 */
	private static ArrayList<Integer> createIncreasingRates(int min, int max, double slope) {
		ArrayList<Integer> rates = new ArrayList<Integer>();
				
		// The loop ends only once the truncated rate passes max, so slope must be positive or it
		// never ends; min above max gives an empty list. With min 1, max 100 and slope 0.001 it
		// runs about 100 / 0.001 = 100,000 times, so each whole rate from 1 to 100 repeats about
		// 1,000 times in a row.
		for(double rate = min; (int) rate <= max; rate = rate + slope) {
			rates.add((int)rate);
		}	
		
		return rates;
	}

	@Override
	protected IRandomSourceRandomDataOutput createData() {
	// A disconnected source produces no tuple.
	if (!super.isConnected) {
			return null;
	} else {
		IRandomSourceRandomDataOutput randomData = new RandomSource.RandomSourceRandomDataOutput();
		randomData.setRandomInteger(TUPLE_VALUE.getAndIncrement());
		randomData.setTimestamp(System.currentTimeMillis());	
		return randomData;
		}
	}
	
	@Override
	public void setStrategy(IStorageStrategyDescriptor strategy) {
			// storage strategies are ignored
	}

	@Override
	public IStorageStrategyDescriptor getStrategy() {	
		return NoStorageStrategyDescriptor.INSTANCE;
	}

	@Override	
	public Double getMeasurement(IObservable observable) {
		// No observable is measured; every query returns null.
		return null;
	}

	@Override
	public IRandomSourceRandomDataOutput getRandomData() {	
		if (!super.isConnected) {
			return null;
		} else {
			// A delay of zero or less means no pause before the tuple is fetched.
			if (delay > 0) {
				Utils.sleep(delay);
			}
			
			IRandomSourceRandomDataOutput result = getDataImpl();	
			// Only delivered tuples are counted and logged; a null from getDataImpl leaves count
			// unchanged.
			if (result != null) {
				out.println(Calendar.getInstance().getTimeInMillis() + " , " + count.incrementAndGet());
				// Flushed on every line so the CSV stays current despite the buffered stream.
				out.flush();
			}
			return result;
		}
	}

	@Override
	public void setParameterDelay(int delay) {
		this.delay = delay;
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

	@Override
	public void setDataSourceListener(IDataSourceListener listener) {
		
	}
	
	public static void main(String[] args) {
		// Prints each index with its rate, about 101,000 lines for this slope.
		int[] rates = createRates(0.001);
		
		for (int i = 0; i < rates.length; i++) {
			System.out.println(i + "\t" + rates[i]);
		}
		
	}


}
