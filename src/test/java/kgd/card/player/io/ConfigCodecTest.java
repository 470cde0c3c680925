/*
 * Writes a compressed settings file with an empty Browser value and expects the decoded config to
 * report Sounds as false.
 */
package kgd.card.player.io;

import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Test;

public class ConfigCodecTest {

    @Test
    public void anEmptySettingLeavesTheOthersRead() throws Exception {
        File file = HeaderCodecTest.write(new File("Config2.cfg"), "Browser=\nSounds=false\n");
        try {
            ConfigCodec codec = new ConfigCodec();
            codec.decode("Absolute Patience");
            assertFalse(codec.getConfig().isSounds());
        } finally {
            // Runs even when the assertion fails, so the file is not left for later tests.
            file.delete();
        }
    }
}
