/*
 * Holds a keyword string with an integer value.
 */
package eu.valsaren.algorithms.stream.keywords;

public class Keyword {

    private String keyword;
    private int value;

}
