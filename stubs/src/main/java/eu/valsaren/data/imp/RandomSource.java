// Stand-in for the pipeline infrastructure (the host), which cannot be had here: only what the algorithms call.
package eu.valsaren.data.imp;

import eu.valsaren.data.inf.IRandomSource;

import java.io.Serializable;

/**
 * The random source's data.
 */
public class RandomSource {

    public static class RandomSourceRandomDataOutput implements IRandomSource.IRandomSourceRandomDataOutput, Serializable {
        private static final long serialVersionUID = 1L;
        private Integer randomInteger;
        private long timestamp;

        @Override
        public void setRandomInteger(Integer value) {
            this.randomInteger = value;
        }

        @Override
        public Integer getRandomInteger() {
            return randomInteger;
        }

        @Override
        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }
}
