// Stand-in for the old tokenizer API that TokBolt was written against; it hands on to the served
// eus.ixa:ixa-pipe-tok.
package es.ehu.si.ixa.ixa.pipe.tok;

import ixa.kaflib.KAFDocument;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Properties;

/**
 * Tokenizes a text into the word forms of a KAF document.
 */
public class Annotate {
    private final eus.ixa.ixa.pipe.tok.Annotate annotate;

    public Annotate(BufferedReader reader, Properties properties) {
        // the served tokenizer needs these, which the old one did not take
        Properties served = new Properties();
        served.setProperty("language", "en");
        served.setProperty("untokenizable", "no");
        served.setProperty("hardParagraph", "no");
        served.putAll(properties);
        annotate = new eus.ixa.ixa.pipe.tok.Annotate(reader, served);
    }

    public void tokenizedToKAF(KAFDocument kaf) throws IOException {
        annotate.tokenizeToKAF(kaf);
    }
}
