/*
 * Counts, per monitored stock symbol, how often each word appears in tweets tagged with that
 * symbol, with every count decaying as more such tweets arrive. The program reads every file in
 * one folder, treats each line as tweet JSON and parses it. It skips tweets whose author is among
 * the ten most recent authors it has kept. Words from each remaining tweet go into the symbol's
 * word map in mainMap. setMonitoredElements must run first, because it creates the empty map for
 * each symbol.
 */
package eu.valsaren.algorithms.keywordAnalyzer.testFrame;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

import twitter4j.Status;
import twitter4j.SymbolEntity;
import twitter4j.TwitterException;
import twitter4j.TwitterObjectFactory;

public class TestKeywordAnalyzer {
    /**
     * Maps each monitored symbol to its word scores; the TreeMap keeps words in key order.
     */
    static HashMap<String, TreeMap<String, Double>> mainMap = new HashMap<String, TreeMap<String, Double>>();
    static LinkedList<String> elements = new LinkedList<String>();
    static HashMap<String, Integer> addedWords = new HashMap<String, Integer>();
    /**
     * Holds the ten most recent authors whose tweets passed the filter, oldest at the head.
     */
    static Queue<Long> users = new LinkedList<Long>();

    /**
     * Set the elements to monitor.
     *
     * @param elements a list of elements
     */
    private void setMonitoredElements(LinkedList<String> elements) {
        this.elements = elements;
        for (String aString : elements) {
            mainMap.put(aString, new TreeMap<String, Double>());
        }
    }

    public static void main(String[] args) {
        System.out.println(Logger.getRootLogger().getLevel());
        TestKeywordAnalyzer tka = new TestKeywordAnalyzer();
        LinkedList<String> elements = new LinkedList<String>();
        String testElement = "AAPL";
        elements.add(testElement);
        tka.setMonitoredElements(elements);
        List<String> lines = null;
        int counter = 0;
        //get all aggregated tweets files
        File folder = new File("E://Data//Valsaren//TweetsAggregatedNew");
        Iterator<File> it = FileUtils.iterateFiles(folder, null, false);

        int tweetCounter = 0;
        while (it.hasNext()) {
            File file = it.next();
            //read tweets from file
            try {
                lines = FileUtils.readLines(file, "UTF-8");
            } catch (IOException e) {
                // a file that cannot be read is skipped
                e.printStackTrace();
                continue;
            }
            //Process every tweet in the file
            for (String jsonTweet : lines) {
                // The post-increment makes the report fire at tweets 1, 1001, 2001 and so on.
                if (tweetCounter++ % 1000 == 0) {
                    System.out.println("processed " + tweetCounter + " tweets");
                    System.out.println(mainMap.get(testElement).size());
                }
                Status s = null;
                try {
                    // A line that cannot be parsed leaves s null, and the tweet is skipped below.
                    s = TwitterObjectFactory.createStatus(jsonTweet);
                } catch (TwitterException e) {
                    e.printStackTrace();
                }
                //filter that only twitter from new user are processed
                if (s != null && !users.contains(s.getUser().getId())) {
                    users.offer(s.getUser().getId());
                    // After the eleventh id is added, the oldest is dropped, so the queue never
                    // holds more than ten ids.
                    if (users.size() > 10) {
                        users.remove();
                    }
                    if (s != null && s.getSymbolEntities().length > 0) {
                        //process the tweet
                        SymbolEntity[] ents = s.getSymbolEntities();
                        for (SymbolEntity symbolEntity : ents) {
                            //get the hashmap for the symbol in the symbol entity
                            TreeMap<String, Double> currentMap = mainMap.get(symbolEntity.getText());
                            //check if symbol is flagged
                            if (elements.contains(symbolEntity.getText())) {
                                //get the words in the tweet
                                String[] textElements = s.getText().split(" ");
                                for (String word : textElements) {
                                    if (currentMap.containsKey(word)) {
                                        currentMap.put(word, (currentMap.get(word) + 1.0));
                                    } else {
                                        currentMap.put(word, 1.0);
                                    }
                                }
                                //decrement all values by 0.01
                                for (String word : (Set<String>) ((TreeMap) currentMap.clone()).keySet()) {
                                    Double val = currentMap.get(word);
                                    val -= 0.01;
                                    if (val <= 0) {
                                        currentMap.remove(word);
                                    } else {
                                        currentMap.put(word, val);
                                    }
                                    // This uses the decremented value even when the word was just
                                    // removed, and it records each word only the first time its
                                    // score exceeds 50.
                                    if (val > 50.0 && !addedWords.containsKey(word)) {
                                        addedWords.put(word, counter);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
