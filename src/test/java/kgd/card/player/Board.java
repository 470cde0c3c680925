package kgd.card.player;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.zip.DeflaterOutputStream;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import kgd.card.player.data.Game;
import kgd.card.player.gui.GameUI;
import kgd.card.player.io.GameCodec;

/**
 * A game dealt on a GameUI, as FrmMain joins them (gui/FrmMain.java:143-164, 1622-1645),
 * in a frame that is displayable but not shown; the game's listener (FrmMain) is not joined.
 */
public final class Board {
    public final Game game = new Game();
    public final GameUI gameUI = new GameUI(game);

    public Board(File file, int rule, long seed) throws Exception {
        gameUI.setPileSet("S*Black");
        gameUI.setCardSet("S*Classic");
        gameUI.setCardBack("Back6");
        gameUI.setScale(1);
        gameUI.setPreferredSize(new Dimension(800, 600));
        JFrame frame = new JFrame();
        frame.getContentPane().add(gameUI);
        // pack makes the frame displayable without showing it, so components get real bounds.
        frame.pack();
        new GameCodec(game, gameUI).decode(file);
        // A fixed seed deals the same cards on every run.
        game.eventStart(rule, new Random(seed));
        // FrmMain's move events are not joined here: a resize lays the cards on their piles
        gameUI.setSize(801, 600);
        // Waits until that queued resize is handled; must not run on the event thread, where
        // invokeAndWait throws.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** A game file shipped in games/. */
    public static File shipped(String name) {
        return new File("games/" + name + ".dat");
    }

    /** A test game, compressed from its text in the test resources. */
    public static File testData(String name) throws Exception {
        // Written to the working directory, overwriting any file of that name.
        File file = new File(name + ".dat");
        // A missing resource leaves in null and fails at transferTo.
        try (InputStream in = Board.class.getResourceAsStream("/games/" + name + ".txt");
             OutputStream out = new DeflaterOutputStream(new FileOutputStream(file))) {
            in.transferTo(out);
        }
        return file;
    }
}
