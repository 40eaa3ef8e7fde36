/*
 * Checks the Morse encoder on single characters and whole strings: letters give the same code in
 * either case, digits have codes, and a space or any character without a code gives an empty
 * string.
 */
package com.belnozo.simpletorche.core.morse;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MorseEncoderTest {

    @Test
    public void lettersInBothCasesAndDigitsHaveTheirCodes() {
        assertEquals(".-", MorseEncoder.encode('A'));
        assertEquals(".-", MorseEncoder.encode('a'));
        assertEquals("--..", MorseEncoder.encode('z'));
        assertEquals("...", MorseEncoder.encode('S'));
        assertEquals("-----", MorseEncoder.encode('0'));
        assertEquals("----.", MorseEncoder.encode('9'));
    }

    @Test
    public void aSpaceOrAnUnknownCharacterHasNoCode() {
        assertEquals("", MorseEncoder.encode(' '));
        assertEquals("", MorseEncoder.encode('?'));
        assertEquals("", MorseEncoder.encode('\u00e9'));
    }

    @Test
    public void wholeTextIsTheSymbolsInTheOrderTheyArePlayed() {
        assertEquals("...---...", MorseEncoder.encode("SOS"));
        // The codes of h, i, 2 and u are joined with nothing between them, and the space adds
        // nothing, so letter boundaries are not marked in the result.
        assertEquals("......" + "..---" + "..-", MorseEncoder.encode("hi 2u"));
    }
}
