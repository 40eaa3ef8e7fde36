package com.belnozo.simpletorche.core.morse;

/**
 * International Morse code for letters and digits. encode(String) joins the letters' codes with
 * nothing between them, so the n-th symbol MorseController plays is the n-th character shown.
 */
public class MorseEncoder {

    private static final String[] LETTERS = {
            ".-", "-...", "-.-.", "-..", ".", "..-.", "--.", "....", "..", ".---", "-.-", ".-..", "--",
            "-.", "---", ".--.", "--.-", ".-.", "...", "-", "..-", "...-", ".--", "-..-", "-.--", "--.."};

    private static final String[] DIGITS = {
            "-----", ".----", "..---", "...--", "....-", ".....", "-....", "--...", "---..", "----."};

    /**
     * Letters in either case and digits; a space or any other character gives "".
     */
    public static String encode(char c) {
        // Upper-casing first lets 'c' and 'C' share one entry, e.g. 'C' - 'A' = 2 gives "-.-.".
        char upper = Character.toUpperCase(c);
        if (upper >= 'A' && upper <= 'Z') {
            return LETTERS[upper - 'A'];
        }
        if (c >= '0' && c <= '9') {
            return DIGITS[c - '0'];
        }
        return "";
    }

    /**
     * An empty text gives ""; characters with no code add nothing, so "A B" gives ".--...", with
     * no gap.
     */
    public static String encode(String text) {
        StringBuilder code = new StringBuilder();
        for (char c : text.toCharArray()) {
            code.append(encode(c));
        }
        return code.toString();
    }
}
