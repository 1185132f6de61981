// Stand-in for the pipeline infrastructure (the host), which cannot be had here: only what the algorithms call.
package eu.valsaren.data.impl;

import eu.valsaren.data.stream.source.LabelledTweet;

import java.io.Serializable;

/**
 * The Twitter stream source's data.
 */
public class TwitterStreamData {

    public static class TwitterStreamDataTwitterStreamOutputImpl implements Serializable {
        private static final long serialVersionUID = 1L;
        private LabelledTweet status;

        public TwitterStreamDataTwitterStreamOutputImpl(LabelledTweet status) {
            this.status = status;
        }

        public LabelledTweet getStatus() {
            return status;
        }
    }
}
