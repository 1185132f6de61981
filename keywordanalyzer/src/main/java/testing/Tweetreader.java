/*
 * Parses each line of one tweet file as a status and discards the result. It prints a countdown
 * that starts at 1000000 and stops after -1 is printed or at end of file. A line that fails to
 * parse throws TwitterException out of main.
 */
package testing;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import twitter4j.TwitterException;
import twitter4j.TwitterObjectFactory;

public class Tweetreader {


    public static void main(String[] args) throws FileNotFoundException, IOException, TwitterException {
        File file = new File("F:\\Dropbox\\Valsaren\\dataCollections\\11-2014.txt");
        int max = 1000000;
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String line;
            do {
                if ((line = br.readLine()) == null) {
                    return;
                }
                // process the line.
                TwitterObjectFactory.createStatus(line);
                System.out.println(max);
            } while (max-- >= 0);
        }
    }
}
