/*
 * Expects a Board built from the "Broken" test data to throw the Game decode error.
 */
package kgd.card.player.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import kgd.card.player.Board;

public class GameCodecTest {

    @Test
    public void aBadNumberFailsTheWholeDecode() throws Exception {
        try {
            new Board(Board.testData("Broken"), 0, 1);
            // fail throws an AssertionError, which the Exception catch below does not swallow.
            fail();
        } catch (Exception e) {
            assertEquals("Unable to decode Game file", e.getMessage());
        }
    }
}
