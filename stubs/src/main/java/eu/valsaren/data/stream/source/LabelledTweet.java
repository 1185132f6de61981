// Stand-in for the pipeline infrastructure (the host), which cannot be had here: only what the algorithms call.
package eu.valsaren.data.stream.source;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import twitter4j.Status;
import twitter4j.SymbolEntity;
import twitter4j.TwitterException;
import twitter4j.TwitterObjectFactory;

/**
 * A tweet as the host hands it on: its raw JSON, with its id, text and cashtags read from it.
 */
public class LabelledTweet implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String tweet;
    private final long id;
    private final String document;
    private final List<String> symbols = new ArrayList<String>();

    public LabelledTweet(String json) throws TwitterException {
        Status status = TwitterObjectFactory.createStatus(json);
        this.tweet = json;
        this.id = status.getId();
        this.document = status.getText();
        for (SymbolEntity symbol : status.getSymbolEntities()) {
            symbols.add(symbol.getText());
        }
    }

    /** @return the tweet's raw JSON */
    public String getTweet() {
        return tweet;
    }

    public long getId() {
        return id;
    }

    /** @return the tweet's text */
    public String getDocument() {
        return document;
    }

    /** @return the tweet's cashtags, without the "$" */
    public List<String> getSymbols() {
        return symbols;
    }
}
