package eu.valsaren.algorithms;

import eu.valsaren.base.algorithm.IFamily;
import eu.valsaren.families.inf.IAggregateFamily;
import eu.valsaren.observables.IObservable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class AggregationAlg implements IAggregateFamily {

    private int coefficient = 1;
    /**
     * Shared by all instances, so inputs to every instance advance the same count.
     */
    private static int countForCoefficient = 0; 
    private static PrintStream out = System.out;
    static {
        try {
            File file = new File("/var/nfs/spass");
            if (!file.exists()) { // local
                String userhome = System.getProperty("user.home");
                file = new File(userhome);
            }
            FileOutputStream fos = new FileOutputStream(new File(file, "aggregate.log"));
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            out = new PrintStream(bos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Switches the family state. Flushes and closes the log output when terminating.
     * 
     * @param state the family state
     */
    public void switchState(IFamily.State state) {
        if (state == IFamily.State.TERMINATING) {
            out.flush();
            out.close();
        }
    }
    
    @Override
    public Double getMeasurement(IObservable observable) {
        return null;
    }

    @Override
    public void calculate(IIAggregateFamilyRandomDataInput input, IIAggregateFamilyRandomDataOutput output) {
        // only every coefficient-th input is passed on to the output
        countForCoefficient ++;
        // With coefficient 3, the 3rd, 6th and 9th inputs are passed on. A count already past a
        // lowered coefficient passes the input on at once, as does a coefficient of 0 or less.
        if (countForCoefficient >= coefficient) {
            output.setRandomInteger(input.getRandomInteger());
            countForCoefficient = 0;
        }
    }

    @Override
    public void setParameterCoefficient(int coefficient) {
        this.coefficient = coefficient;
    }
}
