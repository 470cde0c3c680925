package kgd.card.player.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.InflaterInputStream;

import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import kgd.card.player.Board;
import kgd.card.player.data.Card;
import kgd.card.player.data.Game;
import kgd.card.player.data.Pile;
import kgd.card.player.data.Score;
import kgd.card.player.io.ScoreCodec;
import kgd.card.player.io.StatCodec;

public class FrmMainTest {

    private FrmMain ivFrmMain;

    @Before
    public void clean() {
        Screen.clean();
    }

    @After
    public void closeMain() throws Exception {
        if (ivFrmMain != null) {
            Screen.onEdt(ivFrmMain::dispose);
        }
    }

    @Test
    public void startShowsTheMainWindowAndTheGameChooser() throws Exception {
        ivFrmMain = Screen.start();
        assertEquals("Absolute Patience 2.1", ivFrmMain.getTitle());
        assertNotNull(Screen.button(ivFrmMain, "Main-BttStart"));

        DlgFile dlgFile = Screen.waitFor(DlgFile.class);
        JList list = Screen.find(dlgFile, JList.class);
        assertEquals(6, list.getModel().getSize());
        Screen.click(Screen.button(dlgFile, "File-Cancel"));
        Screen.waitGone(DlgFile.class);
        assertTrue(ivFrmMain.isShowing());
    }

    @Test
    public void chooseAGame() throws Exception {
        ivFrmMain = Screen.start();
        DlgFile dlgFile = Screen.waitFor(DlgFile.class);
        JList list = Screen.find(dlgFile, JList.class);

        // Cancel leaves without a game
        Screen.click(Screen.button(dlgFile, "File-Cancel"));
        Screen.waitGone(DlgFile.class);
        assertFalse(ivFrmMain.ivGameUI.getGame().isRunning());

        Screen.click(Screen.button(ivFrmMain, "Main-BttStart"));
        dlgFile = Screen.waitFor(DlgFile.class);
        list = Screen.find(dlgFile, JList.class);
        Screen.onEdt(Screen.button(dlgFile, "File-Freecell")::doClick);
        assertEquals(1, list.getModel().getSize());
        Screen.onEdt(Screen.button(dlgFile, "File-FilterTwoDecks")::doClick);
        assertEquals(0, list.getModel().getSize());
        Screen.onEdt(Screen.button(dlgFile, "File-All")::doClick);
        assertEquals(1, list.getModel().getSize());
        Screen.onEdt(Screen.button(dlgFile, "File-FilterTwoDecks")::doClick);
        assertEquals(6, list.getModel().getSize());

        // Klondike: its layout, its three rules, and the favourite toggle rewriting its file
        JList games = list;
        Screen.onEdt(() -> games.setSelectedIndex(4));
        assertEquals("Klondike", ((Header) list.getSelectedValue()).getName());
        assertEquals(162, Screen.label(dlgFile, "LayoutKlondike.gif").getIcon().getIconWidth());
        assertNotNull(Screen.button(dlgFile, "Rule-25"));
        assertTrue(Screen.button(dlgFile, "Rule-31").isShowing());
        File file = ((Header) list.getSelectedValue()).getFile();
        List before = lines(file);
        Screen.onEdt(Screen.button(dlgFile, "File-FavoriteNO")::doClick);
        List after = lines(file);
        assertTrue(((String) after.get(0)).contains("Favorite=true"));
        assertEquals(before.subList(1, before.size()), after.subList(1, after.size()));
        Screen.onEdt(Screen.button(dlgFile, "File-FavoriteYES")::doClick);
        assertEquals(before, lines(file));

        // Help
        Screen.click(Screen.button(dlgFile, "File-Help"));
        DlgHelp help = Screen.waitFor(DlgHelp.class);
        assertTrue(Screen.find(help, JEditorPane.class).getPage().toString().endsWith("SelectGame.htm"));
        Screen.onEdt(help::dispose);

        // The chosen rule is played
        Game game = Screen.play(ivFrmMain, "Klondike", "Rule-31");
        assertEquals("Klondike", game.getName());
        assertEquals("31", game.getRule().getActiveRule());
    }

    @Test
    public void playOnTheBoard() throws Exception {
        ivFrmMain = Screen.start();
        Screen.cancelChooser();
        GameUI gameUI = ivFrmMain.ivGameUI;
        Game game = Screen.deal(ivFrmMain, "Freecell", 0, 9);
        Pile cell = (Pile) game.getDiscards().get(0);
        Card card = ((Pile) game.getTableaux().get(0)).getLastCard();

        // A drag shows its target and lands there
        Screen.mouse(gameUI, MouseEvent.MOUSE_PRESSED, card, InputEvent.BUTTON1_DOWN_MASK);
        Screen.mouse(gameUI, MouseEvent.MOUSE_DRAGGED, cell, InputEvent.BUTTON1_DOWN_MASK);
        assertTrue(((WidgetUI) cell.getListener()).isDraggedOver());
        Screen.mouse(gameUI, MouseEvent.MOUSE_RELEASED, cell, 0);
        assertFalse(((WidgetUI) cell.getListener()).isDraggedOver());
        assertSame(cell, card.getPile());

        // A drop the rules refuse: a card that is no Ace on an empty foundation
        Pile column = (Pile) game.getTableaux().get(1);
        Pile foundation = (Pile) game.getFoundations().get(0);
        card = column.getLastCard();
        assertNotEquals(0, card.getRank());
        Screen.mouse(gameUI, MouseEvent.MOUSE_PRESSED, card, InputEvent.BUTTON1_DOWN_MASK);
        Screen.mouse(gameUI, MouseEvent.MOUSE_DRAGGED, foundation, InputEvent.BUTTON1_DOWN_MASK);
        Screen.mouse(gameUI, MouseEvent.MOUSE_RELEASED, foundation, 0);
        assertSame(column, card.getPile());

        // A right click, or Ctrl and click, moves a card where it fits best
        Screen.mouse(gameUI, MouseEvent.MOUSE_PRESSED, card, InputEvent.BUTTON3_DOWN_MASK);
        assertNotSame(column, card.getPile());
        card = column.getLastCard();
        Screen.mouse(gameUI, MouseEvent.MOUSE_PRESSED, card, InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK);
        assertNotSame(column, card.getPile());

        // With Autoplay on, the next move sends the free Aces home
        Screen.onEdt(Screen.button(ivFrmMain, "Main-BttAutoplay")::doClick);
        Screen.mouse(gameUI, MouseEvent.MOUSE_PRESSED, ((Pile) game.getTableaux().get(2)).getLastCard(), InputEvent.BUTTON3_DOWN_MASK);
        assertEquals(1, foundation.getCards().size());
        Screen.onEdt(Screen.button(ivFrmMain, "Main-BttAutoplay")::doClick);

        // A click on the stock deals; the status bar follows
        game = Screen.deal(ivFrmMain, "Klondike", 0, 7);
        Screen.mouse(gameUI, MouseEvent.MOUSE_PRESSED, game.getStock(), InputEvent.BUTTON1_DOWN_MASK);
        assertEquals(3, game.getWaste().getCards().size());
        String status = Screen.statusBar(ivFrmMain, "Stock = 21");
        assertTrue(status, status.startsWith("Stock = 21|X|Bonus = "));
        assertTrue(status, status.contains("|Score = 0|"));
    }

    @Test
    public void undoRecordAndRestart() throws Exception {
        ivFrmMain = Screen.start();
        Screen.cancelChooser();
        Game game = Screen.deal(ivFrmMain, "Klondike", 2, 5);
        String dealt = game.getId();

        Screen.mouse(ivFrmMain.ivGameUI, MouseEvent.MOUSE_PRESSED, game.getStock(), InputEvent.BUTTON1_DOWN_MASK);
        assertNotEquals(dealt, game.getId());
        Screen.onEdt(Screen.button(ivFrmMain, "Main-BttUndo")::doClick);
        assertEquals(dealt, game.getId());

        Screen.onEdt(Screen.button(ivFrmMain, "Main-BttRecord")::doClick);
        assertTrue(Screen.button(ivFrmMain, "Main-BttUndoRecord").isEnabled());
        Screen.mouse(ivFrmMain.ivGameUI, MouseEvent.MOUSE_PRESSED, game.getStock(), InputEvent.BUTTON1_DOWN_MASK);
        Screen.mouse(ivFrmMain.ivGameUI, MouseEvent.MOUSE_PRESSED, game.getStock(), InputEvent.BUTTON1_DOWN_MASK);
        Screen.onEdt(Screen.button(ivFrmMain, "Main-BttUndoRecord")::doClick);
        assertEquals(dealt, game.getId());
        assertFalse(Screen.button(ivFrmMain, "Main-BttUndoRecord").isEnabled());

        // Restart: a new shuffle of the same game and rule, after the player says yes
        Screen.click(Screen.button(ivFrmMain, "Main-BttRestart"));
        assertEquals(Tools.translate("Main-ConfirmEnd"), Screen.answer(JOptionPane.YES_OPTION));
        Screen.onEdt(() -> { });
        String restarted = game.getId();
        assertNotEquals(dealt, restarted);
        assertEquals("Klondike", game.getName());
        assertEquals(2, game.getRule().getIndex());

        // Restart-same: the same cards again
        Screen.mouse(ivFrmMain.ivGameUI, MouseEvent.MOUSE_PRESSED, game.getStock(), InputEvent.BUTTON1_DOWN_MASK);
        Screen.onEdt(Screen.button(ivFrmMain, "Main-BttUndo")::doClick);
        Screen.click(Screen.button(ivFrmMain, "Main-BttRestartSame"));
        Screen.answer(JOptionPane.YES_OPTION);
        Screen.onEdt(() -> { });
        assertEquals(restarted, game.getId());
    }

    @Test
    public void pauseStopsTheClock() throws Exception {
        ivFrmMain = Screen.start();
        Screen.cancelChooser();
        Game game = Screen.deal(ivFrmMain, "Freecell", 0, 9);
        long started = System.currentTimeMillis();

        Screen.click(Screen.button(ivFrmMain, "Main-BttPause"));
        DlgPause pause = Screen.waitFor(DlgPause.class);
        assertTrue(game.isPaused());
        Thread.sleep(2500);
        Screen.click(Screen.button(pause, "Pause-OK"));
        Screen.waitGone(DlgPause.class);
        Screen.onEdt(() -> { });
        assertFalse(game.isPaused());

        Screen.onEdt(game::eventStop);
        assertTrue(game.getScore().getTime() <= (System.currentTimeMillis() - started - 2500) / 1000);
    }

    @Test
    public void wiseManPlaysTheSolution() throws Exception {
        ivFrmMain = Screen.start();
        Screen.cancelChooser();
        Game game = Screen.deal(ivFrmMain, Board.testData("Ladder"), 0, 1);

        Screen.click(Screen.button(ivFrmMain, "Main-BttAuto"));
        DlgAutoMove dlg = Screen.waitFor(DlgAutoMove.class);
        assertTrue(Screen.button(dlg, "AutoMove-OK").isVisible());
        Screen.click(Screen.button(dlg, "AutoMove-OK"));
        for (int i = 0; i < 600 && !game.isWon(); i++) {
            Thread.sleep(50);
        }
        assertTrue(game.isWon());
        Screen.onEdt(() -> ivFrmMain.ivGameUI.setPlayingVictory(false));
    }

    @Test
    public void theResultGoesIntoStatisticsAndHighScores() throws Exception {
        ivFrmMain = Screen.start();
        Screen.cancelChooser();

        // A win: the victory text shows until a click, then the name and the high scores
        Game game = Screen.deal(ivFrmMain, Board.testData("Ladder"), 0, 1);
        Game.setAutoplay(true);
        Screen.mouse(ivFrmMain.ivGameUI, MouseEvent.MOUSE_PRESSED, ((Pile) game.getTableaux().get(0)).getLastCard(), InputEvent.BUTTON3_DOWN_MASK);
        Game.setAutoplay(false);
        assertTrue(game.isWon());
        assertTrue(ivFrmMain.ivGameUI.isPlayingVictory());
        Component glass = ivFrmMain.getGlassPane();
        SwingUtilities.invokeLater(() -> glass.dispatchEvent(new MouseEvent(glass, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false)));
        DlgName name = Screen.waitFor(DlgName.class);
        assertFalse(ivFrmMain.ivGameUI.isPlayingVictory());
        Screen.onEdt(() -> Screen.find(name, JTextField.class).setText("Ann"));
        Screen.click(Screen.button(name, "Name-OK"));
        DlgScore score = Screen.waitFor(DlgScore.class);
        Screen.click(Screen.button(score, "Score-OK"));
        Screen.waitGone(DlgScore.class);

        // An end: asked, then recorded as lost
        game = Screen.deal(ivFrmMain, "Klondike", 0, 5);
        Screen.mouse(ivFrmMain.ivGameUI, MouseEvent.MOUSE_PRESSED, game.getStock(), InputEvent.BUTTON1_DOWN_MASK);
        Screen.click(Screen.button(ivFrmMain, "Main-BttEnd"));
        Screen.answer(JOptionPane.YES_OPTION);
        Screen.click(Screen.button(Screen.waitFor(DlgName.class), "Name-OK"));
        Screen.click(Screen.button(Screen.waitFor(DlgScore.class), "Score-OK"));
        Screen.waitGone(DlgScore.class);
        assertFalse(game.isRunning());

        StatCodec stats = new StatCodec();
        stats.decode();
        assertEquals(1, ((Stat) stats.getStats().get("Ladder0")).getWon());
        assertEquals(1, ((Stat) stats.getStats().get("Klondike35")).getLost());
        ScoreCodec scores = new ScoreCodec();
        scores.decode();
        Score best = (Score) ((GameScore) scores.getGameScores().get("Ladder0")).getScores().get(0);
        assertEquals("Ann", best.getPlayer());
    }

    private static List lines(File file) throws Exception {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new InflaterInputStream(new FileInputStream(file))))) {
            return reader.lines().collect(Collectors.toList());
        }
    }
}
