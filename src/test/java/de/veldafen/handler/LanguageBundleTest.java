/*
 * Checks the "veldafen" resource bundles for German, English and French. It compares their key
 * sets against each other and against the keys listed in a shared TSV file, and fills one message
 * pattern in each language.
 */
package de.veldafen.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Assume;
import org.junit.Test;

/**
 * A missing key throws in LanguageHandler.getValue, so every bundle holds every key the code
 * requests (../shared/bundle-keys.tsv), and the three languages hold the same keys.
 */
public class LanguageBundleTest {

    private static final Locale[] LANGUAGES = {Locale.GERMAN, Locale.ENGLISH, Locale.FRENCH};

    /**
     * Sorted in a TreeSet so a failing comparison prints the keys in order. Set equality does not
     * depend on order.
     */
    private static Set<String> keys(Locale locale) {
        return new TreeSet<String>(ResourceBundle.getBundle("veldafen", locale).keySet());
    }

    @Test
    public void allLanguagesHoldTheSameKeys() {
        for (Locale locale : LANGUAGES) {
            assertEquals(locale.toString(), keys(Locale.GERMAN), keys(locale));
            // The bundle's own locale must match the one asked for, so a language without its own
            // file cannot pass by falling back to another bundle.
            assertEquals(locale, ResourceBundle.getBundle("veldafen", locale).getLocale());
        }
    }

    @Test
    public void everyRequestedKeyIsThere() throws Exception {
        Path tsv = Paths.get("../shared/bundle-keys.tsv");
        // Skips this test, rather than failing it, when the key list is not next to the project.
        Assume.assumeTrue(Files.exists(tsv));
        for (Locale locale : LANGUAGES) {
            Set<String> keys = keys(locale);
            for (String line : Files.readAllLines(tsv)) {
                if (!line.startsWith("#") && !line.isEmpty()) {
                    // The key is the first tab-separated column; lines starting with '#' and empty
                    // lines are skipped above.
                    String key = line.split("\t")[0];
                    assertTrue(locale + ": " + key, keys.contains(key));
                }
            }
        }
    }

    @Test
    public void messagePatternsFillTheirStep() {
        for (Locale locale : LANGUAGES) {
            String text = MessageFormat.format(ResourceBundle.getBundle("veldafen", locale).getString("firmware.stepof"), 3);
            // The step number must appear and no unfilled {0} placeholder may be left.
            assertTrue(locale + ": " + text, text.contains("3") && !text.contains("{0}"));
        }
    }
}
