/*
 * Writes two deflate-compressed game files under games and checks which headers HeaderCodec lists.
 * The colon-less line in the Notes file should be kept among its lines. The file with a
 * non-numeric Decks value should get no header. ConfigCodecTest reuses the static write helper.
 */
package kgd.card.player.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.zip.DeflaterOutputStream;

import org.junit.Test;

import kgd.card.player.gui.Header;

public class HeaderCodecTest {

    /** A data file, compressed as the program writes it. */
    static File write(File file, String text) throws Exception {
        // Try-with-resources closes the writer, which finishes the deflate stream so the file is
        // complete.
        try (Writer out = new OutputStreamWriter(new DeflaterOutputStream(new FileOutputStream(file)))) {
            out.write(text);
        }
        return file;
    }

    private static Header listed(String name) {
        // getHeaders yields plain Objects, hence the casts, and a missing name gives null.
        for (Object header : new HeaderCodec().getHeaders()) {
            if (name.equals(((Header) header).getName())) {
                return (Header) header;
            }
        }
        return null;
    }

    @Test
    public void aLineWithoutColonIsKeptAndAFileThatFailsIsNotListed() throws Exception {
        File notes = write(new File("games/Notes.dat"), "GAME:Name=Notes;Decks=1\nfirst note\nTABLEAU:Col=0\n");
        File corrupt = write(new File("games/Corrupt.dat"), "GAME:Name=Corrupt;Decks=x\nTABLEAU:Col=0\n");
        try {
            // The expected lines leave out the GAME line but keep the colon-less one.
            assertEquals(Arrays.asList("first note", "TABLEAU:Col=0"), listed("Notes").getLines());
            assertNull(listed("Corrupt"));
        } finally {
            notes.delete();
            corrupt.delete();
        }
    }
}
