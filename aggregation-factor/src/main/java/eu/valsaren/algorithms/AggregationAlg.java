package eu.valsaren.algorithms;

import backtype.storm.utils.Utils;

import eu.valsaren.base.algorithm.IFamily;
import eu.valsaren.families.inf.IAggregateFamily;
import eu.valsaren.observables.IObservable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * Implements the aggregation family.
 */
public class AggregationAlg implements IAggregateFamily {
    
    private int factor = 1;
    private int delay = 0;
    /**
     * Static, so all instances advance and reset one shared count.
     */
    private static int countForFactor = 0;

    private static PrintStream out = System.out;
    
    static {
        try {
            File wf = new File("/var/nfs/spass");
            // Falls back to the user's home directory when the shared directory does not exist.
            if (!wf.exists()) {
                String userhome = System.getProperty("user.home");
                wf = new File(userhome);
            }
            FileOutputStream fos = new FileOutputStream(new File(wf, "aggregate.log"));
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            out = new PrintStream(bos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Flushes and closes the log stream when the family element is terminating.
     * 
     * @param state the state of the family element
     */
    @Override
    public void switchState(IFamily.State state) {
        if (IFamily.State.TERMINATING == state) {
            // Flush first so buffered log lines reach the file before closing.
            out.flush();
            out.close();
        }        
    }
    
    /**
     * Returns the value of an observable.
     * 
     * @param observable the observable to return the value for
     * @return always <code>null</code>
     */
    @Override
    public Double getMeasurement(IObservable observable) {
        return null;
    }
    
    /**
     * Implements an aggregation by forwarding only every factor-th input.
     */
    public void calculate(IAggregateFamily.IIAggregateFamilyRandomDataInput input, IAggregateFamily.IIAggregateFamilyRandomDataOutput output) {
        // wait for the configured delay, if any
        if (delay > 0) {
            // Storm's sleep takes milliseconds.
            Utils.sleep(delay);
        }
        
        countForFactor++;
        // Only every factor-th call forwards its input; with factor 3, calls 3, 6 and 9 emit, and
        // the rest set no output. A count already past a lowered factor forwards at once.
        if (countForFactor >= factor) {
            output.setRandomInteger(input.getRandomInteger());
            countForFactor = 0;
        }
    }

    @Override
    public void setParameterDelay(int delay) {
        this.delay = delay;
    }

    @Override
    public void setParameterFactor(int factor) {
        this.factor = factor;
    }

}
