/*
 * End-to-end tests of the main window: each starts the program through Screen, drives dialogs,
 * buttons, mouse and key events on the Swing event thread, and checks the game model, the dialogs
 * and the files the program writes (compressed game files, statistics, high scores, settings).
 * Screen.onEdt with an empty task lets queued events run before a check, and Screen.answer replies
 * to the option pane shown and gives back its message. Static settings such as the browser and
 * autoplay are set by the tests that rely on them.
 */
package kgd.card.player.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import kgd.card.player.Board;
import kgd.card.player.bean.KImageFilter;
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
        // Any security manager a test installed is removed, and the main window is disposed on the
        // event thread, so neither reaches the next test.
        System.setSecurityManager(null);
        if (ivFrmMain != null) {
            Screen.onEdt(ivFrmMain::dispose);
        }
    }

    @Test
    public void startShowsTheMainWindowAndTheGameChooser() throws Exception {
        // At start the main window shows its title and the game chooser opens by itself with 6
        // games; Cancel closes the chooser and the main window stays.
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
        // The filters combine: Freecell alone leaves 1 game and the two-deck filter on top leaves
        // 0; All drops the Freecell filter but not the two-deck one, giving 1, and turning the
        // two-deck filter off again shows all 6.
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
        // Index 4 is Klondike here; selecting it shows its layout image, 162 px wide, and its rule
        // buttons.
        Screen.onEdt(() -> games.setSelectedIndex(4));
        assertEquals("Klondike", ((Header) list.getSelectedValue()).getName());
        assertEquals(162, Screen.label(dlgFile, "LayoutKlondike.gif").getIcon().getIconWidth());
        assertNotNull(Screen.button(dlgFile, "Rule-25"));
        assertTrue(Screen.button(dlgFile, "Rule-31").isShowing());
        File file = ((Header) list.getSelectedValue()).getFile();
        // lines reads the compressed game file as text. The favourite toggle rewrites only the
        // first line, to Favorite=true, and toggling back restores the file line for line.
        List before = lines(file);
        Screen.onEdt(Screen.button(dlgFile, "File-FavoriteNO")::doClick);
        List after = lines(file);
        assertTrue(((String) after.get(0)).contains("Favorite=true"));
        assertEquals(before.subList(1, before.size()), after.subList(1, after.size()));
        Screen.onEdt(Screen.button(dlgFile, "File-FavoriteYES")::doClick);
        assertEquals(before, lines(file));

        // Help
        Screen.click(Screen.button(dlgFile, "File-Help"));
        // The chooser's Help opens DlgHelp at the SelectGame page.
        DlgHelp help = Screen.waitFor(DlgHelp.class);
        assertTrue(Screen.shows(Screen.find(help, JEditorPane.class), "SelectGame.htm"));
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
        // Freecell, rule index 0, seed 9, dealt straight onto the board once the chooser is
        // cancelled.
        Game game = Screen.deal(ivFrmMain, "Freecell", 0, 9);
        Pile cell = (Pile) game.getDiscards().get(0);
        Card card = ((Pile) game.getTableaux().get(0)).getLastCard();

        // A drag shows its target and lands there
        Screen.mouse(gameUI, MouseEvent.MOUSE_PRESSED, card, InputEvent.BUTTON1_DOWN_MASK);
        // While the card is dragged over the first cell, that cell's view is highlighted; the
        // release clears it and the card joins the cell.
        Screen.mouse(gameUI, MouseEvent.MOUSE_DRAGGED, cell, InputEvent.BUTTON1_DOWN_MASK);
        assertTrue(((WidgetUI) cell.getListener()).isDraggedOver());
        Screen.mouse(gameUI, MouseEvent.MOUSE_RELEASED, cell, 0);
        assertFalse(((WidgetUI) cell.getListener()).isDraggedOver());
        assertSame(cell, card.getPile());

        // A drop the rules refuse: a card that is no Ace on an empty foundation
        Pile column = (Pile) game.getTableaux().get(1);
        Pile foundation = (Pile) game.getFoundations().get(0);
        card = column.getLastCard();
        // Rank 0 is the Ace, so this card is refused by the empty foundation and stays on its
        // column.
        assertNotEquals(0, card.getRank());
        Screen.mouse(gameUI, MouseEvent.MOUSE_PRESSED, card, InputEvent.BUTTON1_DOWN_MASK);
        Screen.mouse(gameUI, MouseEvent.MOUSE_DRAGGED, foundation, InputEvent.BUTTON1_DOWN_MASK);
        Screen.mouse(gameUI, MouseEvent.MOUSE_RELEASED, foundation, 0);
        assertSame(column, card.getPile());

        // A right click, or Ctrl and click, moves a card where it fits best
        Screen.mouse(gameUI, MouseEvent.MOUSE_PRESSED, card, InputEvent.BUTTON3_DOWN_MASK);
        assertNotSame(column, card.getPile());
        card = column.getLastCard();
        // After the right-click move, the column's new top card is moved with Ctrl and the first
        // button.
        Screen.mouse(gameUI, MouseEvent.MOUSE_PRESSED, card, InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK);
        assertNotSame(column, card.getPile());

        // With Autoplay on, the next move sends the free Aces home
        Screen.onEdt(Screen.button(ivFrmMain, "Main-BttAutoplay")::doClick);
        // The toolbar button turned autoplay on; a right-click on the third column's top card
        // leaves one card on the first foundation, and the next click turns autoplay off again.
        Screen.mouse(gameUI, MouseEvent.MOUSE_PRESSED, ((Pile) game.getTableaux().get(2)).getLastCard(), InputEvent.BUTTON3_DOWN_MASK);
        assertEquals(1, foundation.getCards().size());
        Screen.onEdt(Screen.button(ivFrmMain, "Main-BttAutoplay")::doClick);

        // A click on the stock deals; the status bar follows
        game = Screen.deal(ivFrmMain, "Klondike", 0, 7);
        // In Klondike a click on the stock deals three to the waste; the status text, its fields
        // joined by |, starts with the stock count 21 and shows a score of 0.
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
        // Klondike, rule index 2, seed 5: a stock click changes the board id and Undo brings it
        // back.
        Game game = Screen.deal(ivFrmMain, "Klondike", 2, 5);
        String dealt = game.getId();

        Screen.mouse(ivFrmMain.ivGameUI, MouseEvent.MOUSE_PRESSED, game.getStock(), InputEvent.BUTTON1_DOWN_MASK);
        assertNotEquals(dealt, game.getId());
        Screen.onEdt(Screen.button(ivFrmMain, "Main-BttUndo")::doClick);
        assertEquals(dealt, game.getId());

        // Record enables Undo-record; after two deals it returns to the recorded board, here the
        // dealt one, and disables itself, as one recording serves one return.
        Screen.onEdt(Screen.button(ivFrmMain, "Main-BttRecord")::doClick);
        assertTrue(Screen.button(ivFrmMain, "Main-BttUndoRecord").isEnabled());
        Screen.mouse(ivFrmMain.ivGameUI, MouseEvent.MOUSE_PRESSED, game.getStock(), InputEvent.BUTTON1_DOWN_MASK);
        Screen.mouse(ivFrmMain.ivGameUI, MouseEvent.MOUSE_PRESSED, game.getStock(), InputEvent.BUTTON1_DOWN_MASK);
        Screen.onEdt(Screen.button(ivFrmMain, "Main-BttUndoRecord")::doClick);
        assertEquals(dealt, game.getId());
        assertFalse(Screen.button(ivFrmMain, "Main-BttUndoRecord").isEnabled());

        // Restart: a new shuffle of the same game and rule, after the player says yes
        Screen.click(Screen.button(ivFrmMain, "Main-BttRestart"));
        // Restart asks to confirm; after yes the empty task lets the restart run before the id is
        // read. A new shuffle gives a new id, with the same game and rule index 2.
        assertEquals(Tools.translate("Main-ConfirmEnd"), Screen.answer(JOptionPane.YES_OPTION));
        Screen.onEdt(() -> { });
        String restarted = game.getId();
        assertNotEquals(dealt, restarted);
        assertEquals("Klondike", game.getName());
        assertEquals(2, game.getRule().getIndex());

        // Restart-same: the same cards again
        Screen.mouse(ivFrmMain.ivGameUI, MouseEvent.MOUSE_PRESSED, game.getStock(), InputEvent.BUTTON1_DOWN_MASK);
        // After a deal and its undo, Restart-same, confirmed, deals the cards of the last restart
        // again, so the id matches it.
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
        // The start time is taken before pausing so the bound below holds.
        long started = System.currentTimeMillis();

        Screen.click(Screen.button(ivFrmMain, "Main-BttPause"));
        DlgPause pause = Screen.waitFor(DlgPause.class);
        assertTrue(game.isPaused());
        // The game stays paused for 2.5 s while the pause dialog is open.
        Thread.sleep(2500);
        Screen.click(Screen.button(pause, "Pause-OK"));
        Screen.waitGone(DlgPause.class);
        Screen.onEdt(() -> { });
        assertFalse(game.isPaused());

        Screen.onEdt(game::eventStop);
        // The score time, in whole seconds, may not exceed the elapsed time minus the 2500 ms
        // paused: with 4.2 s elapsed, (4200 - 2500) / 1000 = 1, so a clock that ran during the
        // pause would show more.
        assertTrue(game.getScore().getTime() <= (System.currentTimeMillis() - started - 2500) / 1000);
    }

    @Test
    public void wiseManPlaysTheSolution() throws Exception {
        ivFrmMain = Screen.start();
        Screen.cancelChooser();
        // Screen.deal also takes a game file: the Ladder test deal, which the solver can win.
        Game game = Screen.deal(ivFrmMain, Board.testData("Ladder"), 0, 1);

        Screen.click(Screen.button(ivFrmMain, "Main-BttAuto"));
        DlgAutoMove dlg = Screen.waitFor(DlgAutoMove.class);
        assertTrue(Screen.button(dlg, "AutoMove-OK").isVisible());
        Screen.click(Screen.button(dlg, "AutoMove-OK"));
        // The solution is played out over time; the test polls up to 600 times 50 ms, 30 s, for
        // the win, then stops the victory display so it does not run on.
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
        // Autoplay is static: on for the one right-click that wins Ladder, then off again.
        Game.setAutoplay(true);
        Screen.mouse(ivFrmMain.ivGameUI, MouseEvent.MOUSE_PRESSED, ((Pile) game.getTableaux().get(0)).getLastCard(), InputEvent.BUTTON3_DOWN_MASK);
        Game.setAutoplay(false);
        assertTrue(game.isWon());
        assertTrue(ivFrmMain.ivGameUI.isPlayingVictory());
        Component glass = ivFrmMain.getGlassPane();
        // A press on the glass pane, posted to the event queue, ends the victory display and opens
        // the name dialog.
        SwingUtilities.invokeLater(() -> glass.dispatchEvent(new MouseEvent(glass, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false)));
        DlgName name = Screen.waitFor(DlgName.class);
        assertFalse(ivFrmMain.ivGameUI.isPlayingVictory());
        // The name typed here must come back as the player of the best Ladder score.
        Screen.onEdt(() -> Screen.find(name, JTextField.class).setText("Ann+Bob"));
        Screen.click(Screen.button(name, "Name-OK"));
        DlgScore score = Screen.waitFor(DlgScore.class);
        Screen.click(Screen.button(score, "Score-OK"));
        Screen.waitGone(DlgScore.class);

        // An end: asked, then recorded as lost
        game = endAPlayedGame(0);
        assertFalse(game.isRunning());

        // Statistics and scores are read back from their files; keys join the game name and the
        // rule id, so the game ended under Klondike's rule index 0 is found as Klondike35.
        StatCodec stats = new StatCodec();
        stats.decode();
        assertEquals(1, ((Stat) stats.getStats().get("Ladder0")).getWon());
        assertEquals(1, ((Stat) stats.getStats().get("Klondike35")).getLost());
        ScoreCodec scores = new ScoreCodec();
        scores.decode();
        Score best = (Score) ((GameScore) scores.getGameScores().get("Ladder0")).getScores().get(0);
        assertEquals("Ann+Bob", best.getPlayer());
    }

    /** Deals Klondike with the rule, plays a card from the stock and ends the game with End. */
    private Game endAPlayedGame(int rule) throws Exception {
        // Seed 5 each time; one stock click plays the game, then End, confirmed, ends it and the
        // name and score dialogs are closed.
        Game game = Screen.deal(ivFrmMain, "Klondike", rule, 5);
        Screen.mouse(ivFrmMain.ivGameUI, MouseEvent.MOUSE_PRESSED, game.getStock(), InputEvent.BUTTON1_DOWN_MASK);
        Screen.click(Screen.button(ivFrmMain, "Main-BttEnd"));
        Screen.answer(JOptionPane.YES_OPTION);
        Screen.click(Screen.button(Screen.waitFor(DlgName.class), "Name-OK"));
        Screen.click(Screen.button(Screen.waitFor(DlgScore.class), "Score-OK"));
        Screen.waitGone(DlgScore.class);
        return game;
    }

    @Test
    public void statistics() throws Exception {
        ivFrmMain = Screen.start();
        Screen.cancelChooser();
        // Klondike is ended once under rule index 0 (id 35) and once under rule index 2 (id 31).
        endAPlayedGame(0);
        endAPlayedGame(2);

        Screen.click(Screen.button(ivFrmMain, "Main-BttStat"));
        DlgStat dlg = Screen.waitFor(DlgStat.class);
        // Both games are Klondike, so the list has one entry and its rule box offers the two rules
        // played.
        assertEquals(1, dlg.ivStatList.getModel().getSize());
        Screen.onEdt(() -> dlg.ivStatList.setSelectedValue("Klondike", false));
        JComboBox rules = Screen.find(dlg, JComboBox.class);
        assertEquals(2, rules.getItemCount());
        Screen.onEdt(() -> rules.setSelectedItem(Tools.translate("Rule-31")));

        // The score button shows the high scores of the selected game and rule.
        Screen.click(dlg.ivBttScore);
        DlgScore score = Screen.waitFor(DlgScore.class);
        Screen.click(Screen.button(score, "Score-OK"));
        Screen.waitGone(DlgScore.class);

        Screen.click(Screen.button(dlg, "Stat-Help"));
        DlgHelp help = Screen.waitFor(DlgHelp.class);
        assertTrue(Screen.shows(Screen.find(help, JEditorPane.class), "Stat.htm"));
        Screen.onEdt(help::dispose);

        // Reset, confirmed, clears only the selected rule: Klondike31 shows 0 games played and no
        // scores, while Klondike35 keeps its game and its one score.
        Screen.click(Screen.button(dlg, "Stat-Reset"));
        assertEquals(Tools.translate("Stat-ConfirmReset"), Screen.answer(JOptionPane.YES_OPTION));
        Screen.onEdt(() -> { });
        Screen.click(Screen.button(dlg, "Stat-OK"));
        Screen.waitGone(DlgStat.class);

        StatCodec stats = new StatCodec();
        stats.decode();
        assertEquals(0, ((Stat) stats.getStats().get("Klondike31")).getPlayed());
        assertEquals(1, ((Stat) stats.getStats().get("Klondike35")).getPlayed());
        ScoreCodec scores = new ScoreCodec();
        scores.decode();
        GameScore kept = (GameScore) scores.getGameScores().get("Klondike31");
        assertTrue(kept == null || kept.getScores().isEmpty());
        assertEquals(1, ((GameScore) scores.getGameScores().get("Klondike35")).getScores().size());
    }

    @Test
    public void settingsReachTheBoardAndStay() throws Exception {
        ivFrmMain = Screen.start();
        Screen.cancelChooser();
        Screen.deal(ivFrmMain, "Klondike", 0, 5);
        Screen.click(Screen.button(ivFrmMain, "Main-BttConfig"));
        DlgConfig dlg = Screen.waitFor(DlgConfig.class);

        // Each control is changed on the event thread: sounds off, the first gradient option,
        // which reads back as horizontal, and red as the first color, chosen in the color chooser
        // and confirmed with its OK button.
        Screen.onEdt(Screen.button(dlg, "Config-Sounds")::doClick);
        Screen.onEdt(Screen.button(dlg, "Config-Gradient1")::doClick);
        Screen.click(Screen.button(dlg, "Config-Color1"));
        JColorChooser colors = Screen.inDialog(JColorChooser.class);
        Screen.onEdt(() -> colors.setColor(Color.red));
        Screen.click(Screen.find(SwingUtilities.getWindowAncestor(colors), JButton.class, b -> "OK".equals(b.getActionCommand())));
        // The Browse button beside the background image's Reset
        Screen.click(Screen.find(dlg, JButton.class, b -> Tools.translate("Config-Browse").equals(b.getText())
            && Screen.button(b.getParent(), "Config-Reset") != null));
        // The image chooser opens in the textures folder with KImageFilter; Felt.gif is chosen and
        // the chooser window waited out.
        JFileChooser files = Screen.inDialog(JFileChooser.class);
        assertTrue(files.getFileFilter() instanceof KImageFilter);
        assertEquals("textures", files.getCurrentDirectory().getName());
        Window chooser = SwingUtilities.getWindowAncestor(files);
        Screen.onEdt(() -> {
            files.setSelectedFile(new File(files.getCurrentDirectory(), "Felt.gif"));
            files.approveSelection();
        });
        Screen.waitGone(chooser);
        // Image1 sets the option that reads back as mosaic; clicks on the Cardbacks and Pilesets
        // labels pick the card back and pile set checked later.
        Screen.onEdt(Screen.button(dlg, "Config-Image1")::doClick);
        for (String labels : new String[] {"Cardbacks", "Pilesets"}) {
            JLabel label = Screen.find(dlg, JLabel.class, l -> labels.equals(l.getName()));
            Screen.onEdt(() -> label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
        }
        // The smallest scale takes the Classic cards
        Screen.onEdt(Screen.find(dlg, JRadioButton.class, r -> "640x480".equals(r.getText()))::doClick);
        // Help from the settings opens the Config page.
        Screen.click(Screen.button(dlg, "Config-Help"));
        DlgHelp help = Screen.waitFor(DlgHelp.class);
        assertTrue(Screen.shows(Screen.find(help, JEditorPane.class), "Config.htm"));
        Screen.onEdt(help::dispose);
        // OK applies the settings and closes the dialog
        Screen.click(Screen.button(dlg, "Config-OK"));
        Screen.waitGone(DlgConfig.class);
        // OK applies every setting to the board, and at the 640x480 scale card views are 57 px
        // wide.
        assertSettings(ivFrmMain.ivGameUI);
        assertEquals(57, ((Component) ((Card) ivFrmMain.ivGameUI.getGame().getCards().get(0)).getListener()).getWidth());

        // After a restart of the program
        Screen.onEdt(ivFrmMain::dispose);
        // The settings must survive disposing the window and starting the program again.
        ivFrmMain = Screen.start();
        Screen.cancelChooser();
        assertSettings(ivFrmMain.ivGameUI);
    }

    @Test
    public void centeredBackImageSitsOnTheBackColor() throws Exception {
        // A Board paints without being shown: with no gradient, a red backdrop and the texture
        // centered, the corner keeps the red while the centre shows the image.
        GameUI gameUI = new Board(Board.shipped("Klondike"), 0, 1).gameUI;
        gameUI.setBackColorOption(GameUI.GRADIENT_NONE);
        gameUI.setBackColor1(Color.red);
        gameUI.setBackImage(new File("images/textures/Felt.gif").getAbsolutePath());
        gameUI.setBackImageOption(GameUI.IMAGE_CENTERED);
        BufferedImage image = new BufferedImage(gameUI.getWidth(), gameUI.getHeight(), BufferedImage.TYPE_INT_RGB);
        gameUI.paintComponent(image.getGraphics());

        assertEquals(Color.red.getRGB(), image.getRGB(0, 0));
        assertNotEquals(Color.red.getRGB(), image.getRGB(gameUI.getWidth() / 2, gameUI.getHeight() / 2));
    }

    @Test
    public void aCardChangedBeforeItIsShownIsPaintedLater() throws Exception {
        // A card view never shown, with only a size and a back image: passing means the Flipped
        // state change returned without throwing, as nothing is asserted.
        CardUI cardUI = new CardUI(new Card(0, 0));
        cardUI.setSize(57, 81);
        CardUI.setBackImage(new BufferedImage(57, 81, BufferedImage.TYPE_INT_RGB));
        cardUI.widgetStateChanged("Flipped");
    }

    @Test
    public void tableModelsSortAndStandEmpty() throws Exception {
        // HeaderTableModel lists the 6 game headers; filtered to Golf it has no rows, and it must
        // still answer for a column class when empty.
        HeaderTableModel headers = new HeaderTableModel();
        assertEquals(6, headers.getRowCount());
        assertEquals(String.class, headers.getColumnClass(0));
        headers.filter(Arrays.asList("Golf"), false);
        assertEquals(0, headers.getRowCount());
        headers.getColumnClass(0);

        List stats = new java.util.ArrayList();
        for (String name : new String[] {"Gaps", "Klondike", "Baroness"}) {
            Stat stat = new Stat();
            stat.setGame(name);
            stats.add(stat);
        }
        // Sorting column 0 ascending puts the three names in alphabetical order: Baroness, Gaps,
        // Klondike. With every row deleted it must still answer for a column class.
        StatTableModel model = new StatTableModel(stats);
        model.sort(0, true);
        assertEquals("Baroness", model.getValueAt(0, 0));
        assertEquals("Klondike", model.getValueAt(2, 0));
        for (int i = 0; i < 3; i++) {
            model.deleteRow(0);
        }
        model.getColumnClass(0);
    }

    private static void assertSettings(GameUI gameUI) {
        // The values the settings test chooses, checked after OK and again after the restart.
        assertFalse(Tools.isPlayingSounds());
        assertEquals(GameUI.GRADIENT_HORIZONTAL, gameUI.getBackColorOption());
        assertEquals(Color.red, gameUI.getBackColor1());
        assertTrue(gameUI.getBackImage().endsWith("Felt.gif"));
        assertEquals(GameUI.IMAGE_MOZAIC, gameUI.getBackImageOption());
        assertEquals("Back6", gameUI.getCardBack());
        assertEquals("S*Classic", gameUI.getCardSet());
        assertEquals("S*Black", gameUI.getPileSet());
        assertEquals(1, gameUI.getScale());
    }

    @Test
    public void help() throws Exception {
        ivFrmMain = Screen.start();
        Screen.cancelChooser();
        // Main Help opens FrmHelp at the index page; a followed link loads its page, and Previous,
        // Next and Home move through the pages seen.
        Screen.click(Screen.button(ivFrmMain, "Main-BttHelp"));
        FrmHelp help = Screen.waitFor(FrmHelp.class);
        JEditorPane pane = Screen.find(help, JEditorPane.class);
        assertTrue(Screen.shows(pane, "/doc/en/IndexAP.htm"));

        Screen.onEdt(() -> follow(pane, "RuleKlondike.htm"));
        assertTrue(Screen.shows(pane, "RuleKlondike.htm"));
        Screen.onEdt(Screen.button(help, "Help-Previous")::doClick);
        assertTrue(Screen.shows(pane, "IndexAP.htm"));
        Screen.onEdt(Screen.button(help, "Help-Next")::doClick);
        assertTrue(Screen.shows(pane, "RuleKlondike.htm"));
        Screen.onEdt(Screen.button(help, "Help-Home")::doClick);
        assertTrue(Screen.shows(pane, "IndexAP.htm"));

        // A web link goes to the browser, asked for once since none is set
        Tools.setBrowser("NULL");
        // With the browser set to the string NULL, the web link brings up DlgBrowser; the path
        // typed there is the stub, and Screen.browsed then checks the address reached it.
        String stub = Screen.browserStub();
        SwingUtilities.invokeLater(() -> follow(pane, "https://www.example.com/absolute-patience/"));
        DlgBrowser question = Screen.waitFor(DlgBrowser.class);
        Screen.onEdt(() -> Screen.find(question, JTextField.class).setText(stub));
        Screen.click(Screen.button(question, "Browser-OK"));
        assertTrue(Screen.browsed("https://www.example.com/absolute-patience/"));
        // The web address is not loaded in the pane, which stays on the index page.
        assertTrue(Screen.shows(pane, "IndexAP.htm"));

        // With a game running: its rules
        Screen.onEdt(help::dispose);
        // With a Freecell game running, Help opens at that game's rule page.
        Screen.deal(ivFrmMain, "Freecell", 0, 9);
        Screen.click(Screen.button(ivFrmMain, "Main-BttHelp"));
        Screen.waitFor(FrmHelp.class);
        assertTrue(Screen.shows(pane, "RuleFreecell.htm"));
        Screen.onEdt(help::dispose);
    }

    private static void follow(JEditorPane pane, String link) {
        try {
            // Builds the link relative to the current page and fires an activated hyperlink event,
            // as a click on it would; checked exceptions become an assertion failure.
            pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, new URL(pane.getPage(), link)));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void about() throws Exception {
        ivFrmMain = Screen.start();
        Screen.cancelChooser();
        // A browser stub is set first so the web label's address can be checked.
        Tools.setBrowser(Screen.browserStub());
        Screen.click(Screen.button(ivFrmMain, "Main-BttAbout"));
        DlgAbout about = Screen.waitFor(DlgAbout.class);
        assertNotNull(Screen.find(about, JLabel.class, l -> "Absolute Patience 2.1".equals(l.getText())));
        assertNotNull(Screen.find(about, JLabel.class, l -> Tools.translate("About-Unregistered").equals(l.getText())));

        JLabel web = Screen.find(about, JLabel.class, l -> Tools.translate("About-Web-AP").equals(l.getText()));
        // A press on the web label opens the address that is its text.
        Screen.onEdt(() -> web.dispatchEvent(new MouseEvent(web, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false)));
        assertTrue(Screen.browsed(Tools.translate("About-Web-AP")));
        Screen.click(Screen.button(about, "About-OK"));
        Screen.waitGone(about);
    }

    @Test
    public void registrationRefusesAWrongKey() throws Exception {
        ivFrmMain = Screen.start();
        Screen.cancelChooser();
        Tools.setBrowser(Screen.browserStub());
        Screen.click(Screen.button(ivFrmMain, "Main-BttRegister"));
        DlgShareware dlg = Screen.waitFor(DlgShareware.class);
        // The name and key fields are found by their initial texts and filled; the key is refused
        // with the BadKey message, the dialog stays open and the program stays unregistered.
        Screen.onEdt(() -> {
            Screen.find(dlg, JTextField.class, t -> "???".equals(t.getText())).setText("Ann Player");
            Screen.find(dlg, JTextField.class, t -> "?-?".equals(t.getText())).setText("1234-5678");
        });
        Screen.click(Screen.button(dlg, "Shareware-OK"));
        assertEquals(Tools.translate("Shareware-BadKey"), Screen.answer(JOptionPane.OK_OPTION));
        Screen.onEdt(() -> { });
        assertTrue(dlg.isShowing());
        assertFalse(ivFrmMain.getShareware().isRegistered());

        // Help here goes to the browser, since DlgHelp passes the registration page on instead of
        // showing it.
        Screen.click(Screen.button(dlg, "Shareware-Help"));
        assertTrue(Screen.browsed("/doc/en/AboutRegistration.htm"));
        Screen.click(Screen.button(dlg, "Shareware-Cancel"));
        Screen.waitGone(dlg);
    }

    @Test
    public void theTrialOverTheProgramQuits() throws Exception {
        // The security file is written compressed in the home folder, holding two times 40 days
        // and 1 day before now; started with it, the program opens DlgShareware, and Cancel there
        // must end it with exit code 0.
        File security = new File(Tools.DIR_HOME + "AbsolutePatience.sec");
        long day = 24L * 60 * 60 * 1000;
        long now = System.currentTimeMillis();
        try (Writer writer = new OutputStreamWriter(new DeflaterOutputStream(new FileOutputStream(security)))) {
            writer.write("Absolute Patience\n???\n?-?\n" + (now - 40 * day) + "\n" + (now - day) + "\n2.1");
        }
        // Screen.trapExit collects the codes passed to System.exit so the test run goes on.
        List<Integer> exits = Screen.trapExit();
        try {
            // main runs on its own thread while the test drives the dialog; the dialog's owner is
            // the main window, kept for the cleanup.
            new Thread(() -> FrmMain.main(new String[0])).start();
            DlgShareware dlg = Screen.waitFor(DlgShareware.class);
            ivFrmMain = (FrmMain) dlg.getOwner();
            Screen.click(Screen.button(dlg, "Shareware-Cancel"));
            // Up to 100 polls of 50 ms, 5 s, for the exit code.
            for (int i = 0; i < 100 && exits.isEmpty(); i++) {
                Thread.sleep(50);
            }
            assertEquals(Arrays.asList(0), exits);
        } finally {
            // The security file is deleted even on failure, so later tests start without it.
            security.delete();
        }
    }

    @Test
    public void exitRecordsTheGameSavesTheSettingsAndQuits() throws Exception {
        ivFrmMain = Screen.start();
        Screen.cancelChooser();
        Tools.setBrowser(Screen.browserStub());
        Game game = Screen.deal(ivFrmMain, "Klondike", 0, 5);
        Screen.mouse(ivFrmMain.ivGameUI, MouseEvent.MOUSE_PRESSED, game.getStock(), InputEvent.BUTTON1_DOWN_MASK);
        List<Integer> exits = Screen.trapExit();

        // Closing the window asks to confirm exit, records the running game as lost after the name
        // and score dialogs, opens the registration page in the browser stub, exits with code 0
        // and leaves the settings file Config2.cfg behind.
        SwingUtilities.invokeLater(() -> ivFrmMain.dispatchEvent(new WindowEvent(ivFrmMain, WindowEvent.WINDOW_CLOSING)));
        assertEquals(Tools.translate("Main-ConfirmExit"), Screen.answer(JOptionPane.YES_OPTION));
        Screen.click(Screen.button(Screen.waitFor(DlgName.class), "Name-OK"));
        Screen.click(Screen.button(Screen.waitFor(DlgScore.class), "Score-OK"));
        assertTrue(Screen.browsed("/doc/en/AboutRegistration.htm"));
        for (int i = 0; i < 100 && exits.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(Arrays.asList(0), exits);

        StatCodec stats = new StatCodec();
        stats.decode();
        assertEquals(1, ((Stat) stats.getStats().get("Klondike35")).getLost());
        assertTrue(new File("Config2.cfg").exists());
    }

    @Test
    public void shortcutsReachTheProgramWhileAToolbarButtonHasTheFocus() throws Exception {
        ivFrmMain = Screen.start();
        Screen.cancelChooser();
        Game game = Screen.deal(ivFrmMain, "Klondike", 0, 5);
        String dealt = game.getId();
        Component start = Screen.button(ivFrmMain, "Main-BttStart");
        Screen.mouse(ivFrmMain.ivGameUI, MouseEvent.MOUSE_PRESSED, game.getStock(), InputEvent.BUTTON1_DOWN_MASK);

        // Keys sent to a focused toolbar button still reach the program: Backspace undoes the
        // stock deal, bringing back the dealt id, and F7 opens the pause dialog.
        Screen.onEdt(() -> start.dispatchEvent(new KeyEvent(start, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_BACK_SPACE, '\b')));
        assertEquals(dealt, game.getId());
        SwingUtilities.invokeLater(() -> start.dispatchEvent(new KeyEvent(start, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F7, KeyEvent.CHAR_UNDEFINED)));
        DlgPause pause = Screen.waitFor(DlgPause.class);
        Screen.click(Screen.button(pause, "Pause-OK"));
        Screen.waitGone(pause);
    }

    private static List lines(File file) throws Exception {
        // Game files are deflate-compressed; reading them through InflaterInputStream gives their
        // text lines for comparison.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new InflaterInputStream(new FileInputStream(file))))) {
            return reader.lines().collect(Collectors.toList());
        }
    }
}
