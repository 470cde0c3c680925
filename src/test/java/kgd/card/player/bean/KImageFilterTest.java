/*
 * Exercises KImageFilter: a folder and names ending in .gif, .png and an upper-case .JPEG pass, as
 * the name is lower-cased before matching, while a .dat game file is refused.
 */
package kgd.card.player.bean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class KImageFilterTest {

    @Test
    public void acceptsFoldersAndTheImagesImageIconLoads() {
        KImageFilter filter = new KImageFilter();
        assertTrue(filter.accept(new File("images/textures")));
        assertTrue(filter.accept(new File("images/textures/Felt.gif")));
        assertTrue(filter.accept(new File("Photo.JPEG")));
        assertTrue(filter.accept(new File("photo.png")));
        assertFalse(filter.accept(new File("games/Klondike.dat")));
    }
}
