package eu.valsaren.keywordanalyzer;

import java.util.HashMap;

import twitter4j.Status;

/**
 * Tracks keywords and related stocks per stock id, built from statuses passed to processStatus.
 */
public interface KeywordAnalyzer {
    void processStatus(Status status);

    HashMap<String, Double> getKeywordsForStock(Integer stockId);

    HashMap<Integer, Double> getRelatedStocksForStock(Integer stockId);
}
