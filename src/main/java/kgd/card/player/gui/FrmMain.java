/*
 * Builds and runs the main window of a card-game player and routes every user action to a single
 * Game and the GameUI that draws it. A Shareware object is created first because its title decides
 * the help index code, the window title, the config key, the bottom bar layout and whether ad
 * rotation runs. Config, stats and scores are decoded from their codecs at start-up, and changed
 * config is re-encoded when it changes and again on exit. Toolbar buttons and function keys all go
 * through eventButtonClicked, and starting a game passes through the next-file, next-rule and
 * next-seed fields into run2. The Game calls back through the GameListener methods to refresh
 * labels and finish the game, which records stats and scores. Panels must be built before events
 * are wired, and a one-shot timer clicks Start once set-up is done.
 */
package kgd.card.player.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.Timer;
import javax.swing.plaf.metal.MetalLookAndFeel;

import kgd.card.player.ai.AI;
import kgd.card.player.ai.State;
import kgd.card.player.bean.KBorder;
import kgd.card.player.bean.KTitle;
import kgd.card.player.data.Drag;
import kgd.card.player.data.Foundation;
import kgd.card.player.data.Game;
import kgd.card.player.data.GameListener;
import kgd.card.player.data.Pile;
import kgd.card.player.data.Widget;
import kgd.card.player.io.ConfigCodec;
import kgd.card.player.io.GameCodec;
import kgd.card.player.io.ScoreCodec;
import kgd.card.player.io.Shareware;
import kgd.card.player.io.StatCodec;

public final class FrmMain
  extends JFrame 
  implements GameListener, Runnable {

    // Code du programme selon la collection
    // AP -> ABSOLUTE PATIENCE
    // FP -> 30+ FREE PATIENCE 
  	
    private static Dimension cvFrameInsetsDimension = new Dimension(6, 25);
	
	/**
	 * Program code read by the help button to pick the index page. initialize sets it to "FP" when
	 * the Shareware title matches the freeware title, ignoring case, and to "AP" for any other
	 * title.
	 */
	public static String Code = "AP";
    
	// Aide
    private FrmHelp ivHelp;
    
    // Composants
    private JPanel ivPanTool;
    /**
     * Left group of toolbar buttons and spacers. updateToolbar swaps its preferred size between
     * 530x31 and 0x0 to show or hide the whole group, and activateEvents adds a key listener to
     * each of its children.
     */
    private JPanel ivPanToolbar;
    /**
     * Right group holding register, about and help. Its 101-pixel width is three 31-pixel buttons
     * plus four 2-pixel flow gaps (93 + 8).
     */
    private JPanel ivPanToolbar2;
    /**
     * Message label that takes the toolbar's place while a message is shown. It is hidden again
     * when updateToolbar gets an empty string.
     */
    private JLabel ivLblToolbar;
    private JButton ivBttStart;
    private JButton ivBttRestart;
    private JButton ivBttRestartSame;
    private JButton ivBttStat;
    private JButton ivBttConfig;
    private JButton ivBttUndo;
    /**
     * Toggle for the undo mark. Selecting it records a mark in the game, and ivBttUndoRecord is
     * enabled only while this toggle is selected.
     */
    private JToggleButton ivBttRecord;
    private JButton ivBttUndoRecord;
    private JButton ivBttPause;
    private JButton ivBttAuto;
    private JToggleButton ivBttAutoplay;
    private JButton ivBttEnd;
    private JButton ivBttHelp;
    private JButton ivBttAbout;
    private JButton ivBttRegister;
    /**
     * The five status labels are created by whichever south panel builder runs. gameStateChanged
     * and run2 write to them, so they must exist before a game starts.
     */
    private KTitle ivLblStock;
    private KTitle ivLblRedeals;
    private KTitle ivLblBonus;
    private KTitle ivLblScore;
    private KTitle ivLblMessage;
    /**
     * Ad label, created only in the freeware layout. setPub and the pub listener depend on it.
     */
    private JLabel ivLblPub;

    // Codecs
    private ConfigCodec ivConfigCodec;
    /**
     * Score and stat tables are decoded once at start-up and updated by updateScore, which keys
     * both by game name plus active rule.
     */
    private ScoreCodec ivScoreCodec;
    private StatCodec ivStatCodec;
    
    // Infos sur le share ware
    private Shareware ivShareware;
    
    // Partie en cours
    private Game ivGame = null;
    /**
     * Package-visible view of ivGame. It receives the move callbacks forwarded from the
     * GameListener methods and every display setting from the config.
     */
    GameUI ivGameUI = null;
    
    // Pour la prochaine partie
    private File ivNextFile = null;
    /**
     * Inputs for the next game, written by startGame and read by run2. A next seed of 0 means a
     * seed taken from the clock when the game starts.
     */
    private int ivNextRuleIndex = 0;
    private long ivNextSeed = 0;
    
    // Pour la dernière partie
    private File ivLastFile = null;
    /**
     * Filled only after the game file decodes, so ivLastFile stays null until the first game
     * starts. The restart buttons test it to fall back to Start, and they read the rule index from
     * the running game rather than from this field.
     */
    private int ivLastRuleIndex = 0;
    /**
     * The seed actually used for the last deal, including one taken from the clock. Restart-same
     * passes it back so the same deal is replayed.
     */
    private long ivLastSeed = 0;
    
    // Hasard
    private Random ivRnd = new Random();
    
    // IA
    private AI ai; 
    
    // Infos Frame
    private Rectangle ivStandardBounds = null;
    
    // Data Pub
    private Pub ivPub;
    /**
     * Ad source, created in initialize only for the freeware title. If its constructor fails, it
     * stays null.
     */
    private Pubs ivPubs;
    
    /**
     * Cleared at the end of run and run2.
     */
    Thread mainThread = null;
    
    /**
     * Constructor for FrmMain
     */
    public FrmMain() {
        // All set-up, including showing the window and any shareware dialogs, happens inside
        // initialize. The constructor therefore returns only after the window is visible.
        super();
        initialize();
    }
    
    /**
     * Must run after initializeNorthPanel, because it walks the children of both toolbar panels.
     * Each component gets its own FrmMainKeyListener, all of which report back to this frame.
     */
    private void activateEvents() {

        // Catch Window events
        addWindowListener(new FrmMainWindowListener(this));
        
        // Catch Key events
        addKeyListener(new FrmMainKeyListener(this));
        
        // ... also on the toolbar buttons, where the focus rests
        for (int i = 0; i < ivPanToolbar.getComponentCount(); i++) {
            // The loop covers every child, so the spacer labels also get a listener along with the
            // buttons.
            ivPanToolbar.getComponent(i).addKeyListener(new FrmMainKeyListener(this));
        }
        for (int i = 0; i < ivPanToolbar2.getComponentCount(); i++) {
            ivPanToolbar2.getComponent(i).addKeyListener(new FrmMainKeyListener(this));
        }
        
        // GlassPane events
        getGlassPane().addMouseListener(new FrmMainGlassPaneListener(this));
        
    }

    /**
     * Creates the one Game used for the whole session and the GameUI that renders it. Both are
     * seeded from the decoded config, so ivConfigCodec must be decoded first. updateConfig later
     * pushes the same settings one by one when they change.
     */
    private void activateGame() {
        
        // Game
        ivGame = new Game();
        // Registering this frame as listener routes the Game's move, refresh, state and win
        // callbacks to the methods below.
        ivGame.setListener(this);
        
        // Tools
        Tools.setPlayingSounds(ivConfigCodec.getConfig().isSounds());
        Tools.setBrowser(ivConfigCodec.getConfig().getBrowser());
        
        // GameUI
        ivGameUI = new GameUI(ivGame);
        ivGameUI.setAnims(ivConfigCodec.getConfig().getAnims());
        ivGameUI.setBackColor1(ivConfigCodec.getConfig().getBackColor1());
        ivGameUI.setBackColor2(ivConfigCodec.getConfig().getBackColor2());
        ivGameUI.setBackColorOption(ivConfigCodec.getConfig().getBackColorOption());
        ivGameUI.setBackImage(ivConfigCodec.getConfig().getBackImage());
        ivGameUI.setBackImageOption(ivConfigCodec.getConfig().getBackImageOption());
        ivGameUI.setPileSet(ivConfigCodec.getConfig().getPileSet());
        ivGameUI.setCardSet(ivConfigCodec.getConfig().getCardSet());
        ivGameUI.setCardBack(ivConfigCodec.getConfig().getCardBack());
        ivGameUI.setScale(ivConfigCodec.getConfig().getScale());
        
    }

    /**
     * Asks the AI to solve the current position, shows the outcome code in DlgAutoMove, and, if
     * the dialog returns 0, replays the found moves on the live game. The search budget is AITime
     * seconds turned into milliseconds, so a setting of 5 gives 5000. The card count is the other
     * limit passed to the search.
     */
    private void checkAutoMove() {

        // Set starting toolbar
        updateToolbar(Tools.translate("Main-LblToolbarWiseMan"));

        // Search moves
        List states = ai.searchStates(ivGame, ivConfigCodec.getConfig().getAITime() * 1000, ivGame.getCards().size());
        
        // Get result
        int result;
        // Result codes handed to DlgAutoMove. 1 means the search returned no list, 2 means the AI
        // reports blocked, 4 or 5 mean won, and 3 means neither blocked nor won.
        if (states == null) {
            result = 1;
        }
        else if (ai.isBlocked()) {
            result = 2;
        }
        else if (ai.isWon()) {
            // A won search is split by move count. With 52 cards, a solution of 60 states gives 4
            // and one of 40 states gives 5.
            if (states.size() > ivGame.getCards().size()) {
                result = 4;
            }
            else {
                result = 5;
            }
        }
        else {
            result = 3;
        }
        
        // Display message
        DlgAutoMove dlg = new DlgAutoMove(this, result);
        
        // Continue ?
        if (dlg.getResult() != 0) {
            // Any non-zero dialog answer clears the message, which restores the toolbar and hides
            // the glass pane, and applies no moves.
            updateToolbar("");
            return;
        }
        
        // Update
        update(getGraphics());
        
        // Replay states
        long duration;
        // States are applied from the last index down to 0, so the list holds the first move at
        // its end.
        for (int i = states.size() - 1; i > -1; i--) {
            
            // Retrieve state
            State state = (State) states.get(i);
            
            // Drag ?
            if (state.getDrag() != null) {
                
                // Change drag target index
                Drag drag = state.getDrag();
                // The drag's target index is replaced by the one stored in the state, so the drop
                // lands on the widget the search chose rather than wherever the drag last pointed.
                drag.setTargetIndex(state.getDragIndex());
                
                // Foundation ?
                Widget widget = (Widget) drag.getTargetWidgets().get(drag.getTargetIndex());
                // The drop is applied before the pause is chosen. The pause depends on the target
                // pile: 150 ms onto a Foundation, 50 ms onto any other pile, and 100 ms for a
                // stock deal.
                ivGame.eventStopMove(drag);
                if (widget.getPile() instanceof Foundation) {
                    duration = 150;
                }
                else {
                    duration = 50;
                }
            }
            
            // Stock
            else {
                ivGame.eventStock();
                duration = 100;
            }
            
            // Pause
            if (i > 0) {
                // No pause follows the last state, at i == 0, so concludePairs runs straight after
                // the final move.
                try {
                    // sleep is static and blocks whichever thread called this method for the
                    // chosen duration.
                    Thread.currentThread().sleep(duration);
                }
                catch (Exception ex) {
                    System.out.println("FrmMain sleep interrupted !!!");
                }
            }
            
        }
        
        // Conclude
        ivGame.concludePairs();
        
    }

    /**
     * Returns true when the caller may discard the current game. It returns true at once when no
     * game is running, and otherwise asks the user unless the config allows ending without a
     * prompt.
     */
    private boolean confirmEndGame() {

        // If no game running, continue
        if (!ivGame.isRunning()) {
            return true;
        }
        
        // Ask user
        int result = 1;
        // result starts at 1, so with AutoEndGame set the check passes without a dialog.
        if (!ivConfigCodec.getConfig().isAutoEndGame()) {
            result = DlgMessage.display(this, 3, Tools.translate("Main-ConfirmEnd"));
        }
        // Only answer 1 from the message dialog counts as consent. Any other value aborts the
        // caller's action.
        if (result == 1) {
            return true;
        }
        
        // Abort
        return false;
        
    }

    /**
     * Message dialog type 3, the same as confirmEndGame. Only answer 1 confirms the exit.
     */
    final boolean confirmExit() {
        int result = DlgMessage.display(this, 3, Tools.translate("Main-ConfirmExit"));
        return (result == 1);
    }

    /**
     * Resets the undo-mark controls, stops the game, then either shows the victory message and
     * animation or records the result. In this method, updateScore runs only in the not-won
     * branch.
     */
    private void endGame() {

        // Stop timer
        ivBttRecord.setSelected(false);
        ivBttUndoRecord.setEnabled(false);
        // Stopped before checking isWon, so the win test sees the final state.
        ivGame.eventStop();
        
        // Stop and won ?
        if (ivGame.isWon()) {
            // Puts a non-empty message in the toolbar, which hides the buttons and shows the glass
            // pane until updateToolbar is called with an empty string.
            updateToolbar(Tools.translate("Main-LblToolbarVictory"));
            ivGameUI.setPlayingVictory(true);
        }
        
        // Else update score
        else 
        {
        	updateScore();
        }
        
    }

    /**
     * Single handler for every toolbar button. Each block compares the event source with one
     * button field, so only the block for the clicked button runs. Blocks that open a dialog carry
     * on once the dialog's constructor returns, and several then clear the button's rollover so it
     * does not stay highlighted.
     */
    private void eventButtonClicked(ActionEvent evt) {
    	
        // Button start
        if (evt.getSource() == ivBttStart) {
        	
            // Confirm end game
            if (!confirmEndGame()) {
                // The user refused to drop the running game, so nothing changes.
                return;
            }
            
            // End started game
            if (ivGame.isRunning() && ivGame.isPlayed()) {
                // A game that was started and played is ended first, which records its stats and
                // score before the file dialog opens.
                endGame();
            }
            
            // Select game
            DlgFile dig = new DlgFile(this);
            
            // Stop mouse cursor over effect
            ivBttStart.getModel().setRollover(false);
            
            // No game selected
            if (dig.getFile() == null) {
                // Cancelling the file dialog returns here. A game ended just above stays ended.
                return;
            }
            
            // Start game
            startGame(dig.getFile(), dig.getRule(), 0);
            
        }
        
        // Button restart
        if (evt.getSource() == ivBttRestart) {

            // No game selected, exec button start
            if (ivLastFile == null) {
                // With no game ever started there is nothing to restart. doClick re-enters this
                // handler through the Start branch instead.
                ivBttStart.doClick();
                return;
            }
            
            // Confirm end game
            if (!confirmEndGame()) {
                return;
            }
            
            // End started game
            if (ivGame.isRunning() && ivGame.isPlayed()) {
                // After ending, Restart starts the same file and rule with seed 0, which makes
                // run2 draw a new seed from the clock and so a new deal.
                endGame();
            }

            // Restart
            startGame(ivLastFile, ivGame.getRule().getIndex(), 0);
            
        }
        
        // Button restart same
        if (evt.getSource() == ivBttRestartSame) {

            // No game selected, exec button start
            if (ivLastFile == null) {
                // Same fallback to Start as Restart.
                ivBttStart.doClick();
                return;
            }
            
            // Confirm end game
            if (!confirmEndGame()) {
                return;
            }
            
            // End started game
            if (ivGame.isRunning() && ivGame.isPlayed()) {
                // Unlike Restart, this branch passes ivLastSeed, so the same shuffle is dealt
                // again under the current rule.
                endGame();
            }

            // Restart
            startGame(ivLastFile, ivGame.getRule().getIndex(), ivLastSeed);
            
        }
        
        // Button stat
        if (evt.getSource() == ivBttStat) {
            
            // Pause game
            if (ivGame.isRunning()) {
                // The game is paused while the stats dialog is open and restarted afterwards, but
                // only if it is still running.
                ivGame.eventPause();
            }
            
            // Display stats
            new DlgStat(this, ivStatCodec, ivScoreCodec, ivGame);
            
            // Stop mouse cursor over effect
            ivBttStat.getModel().setRollover(false);
            
            // Reactivate game
            if (ivGame.isRunning()) {
                ivGame.eventRestart();
            }
            
        }

        // Button config
        if (evt.getSource() == ivBttConfig) {
            
            // Pause game
            if (ivGame.isRunning()) {
                // Same pause and restart pattern. DlgConfig gets a new Config built from the live
                // one, and the live settings change only when updateConfig applies the edited
                // copy.
                ivGame.eventPause();
            }
            
            // Display config
            new DlgConfig(this, new Config(ivConfigCodec.getConfig()));
            
            // Stop mouse cursor over effect
            ivBttConfig.getModel().setRollover(false);
            
            // Reactivate game
            if (ivGame.isRunning()) {
                ivGame.eventRestart();
            }
            
        }
        
        // Button undo
        if (evt.getSource() == ivBttUndo) {
            // Undoes one step in the game.
            ivGame.eventUndo();
        }
        
        // Button record
        if (evt.getSource() == ivBttRecord) {
            // Selecting the toggle records the undo mark. Deselecting it only disables the
            // undo-to-mark button, and the mark is left in the game.
            if (ivBttRecord.isSelected()) {
                ivGame.eventRecordUndo();
            }
            ivBttUndoRecord.setEnabled(ivBttRecord.isSelected());
        }
        
        // Button undo record
        if (evt.getSource() == ivBttUndoRecord) {
            // Rolls back to the recorded mark. Both controls are then reset, so a new mark must be
            // recorded before another rollback.
            ivGame.eventUndoRecord();
            ivBttUndoRecord.getModel().setRollover(false);
            ivBttUndoRecord.setEnabled(false);
            ivBttRecord.setSelected(false);
        }
        
        // Button pause
        if (evt.getSource() == ivBttPause) {
            // Pause does nothing when no game is running.
            if (!ivGame.isRunning()) {
                return;
            }
            // The game is paused for exactly as long as DlgPause takes to return, then resumed.
            ivGame.eventPause();
            new DlgPause(this);
            ivGame.eventRestart();
            ivBttPause.getModel().setRollover(false);
        }

        // Button autoplay
        if (evt.getSource() == ivBttAutoplay) {
            // The autoplay flag is static on Game, so it applies to the class as a whole rather
            // than to ivGame alone.
            Game.setAutoplay(ivBttAutoplay.isSelected());
        }
        
        // Button auto
        if (evt.getSource() == ivBttAuto) {
            // The solver runs only on a running game, and runs synchronously inside this click.
            if (!ivGame.isRunning()) {
                return;
            }
            checkAutoMove();
            ivBttAuto.getModel().setRollover(false);
        }
        
        // Button end
        if (evt.getSource() == ivBttEnd) {
            // End needs the same consent as Start. A game that is running but not yet played is
            // left as it is.
            if (!confirmEndGame()) {
                return;
            }
            if (ivGame.isRunning() && ivGame.isPlayed()) {
                endGame();
            }
        }
        
        // Button help
        if (evt.getSource() == ivBttHelp) {

            String url;
            // During a game the help page is named after the game. A condensed name of "Klondike"
            // would give "RuleKlondike.htm". Otherwise the index page is chosen by Code.
            if (ivGame.isRunning()) {
                url = "Rule" + ivGame.getCondensedName() + ".htm";
            }
            else {
            	
                if (Code == "FP")
                	url = "IndexFP.htm";
                else url = "IndexAP.htm";
                        
            }
            // FrmHelp receives only the page file name.
            ivHelp.showPage(url);
            ivBttHelp.getModel().setRollover(false);
        }
        
        // Button about
        if (evt.getSource() == ivBttAbout) {
            // About and register both open dialogs on the same Shareware instance.
            new DlgAbout(this, ivShareware);
            ivBttAbout.getModel().setRollover(false);
        }
        
        // Button register
        if (evt.getSource() == ivBttRegister) {
            new DlgShareware(this, ivShareware);
            ivBttRegister.getModel().setRollover(false);
        }
        
    }

    /**
     * Shutdown path. It records a played game, saves the window bounds into the config, then shows
     * a final notice depending on the registration state before ending the process. Encoding
     * errors are logged, and the process exits anyway.
     */
    final void exit() {

        // End game
        if (ivGame.isRunning() && ivGame.isPlayed()) {
            endGame();
        }
        
        // Save config
        ivConfigCodec.getConfig().setScreen(getBounds());
        // Bounds are stored before encoding, so the next start reopens the window where it was.
        try {
            ivConfigCodec.encode();
        }
        catch (Exception ex) {
            handleException(ex);
        }
        
        // Unregistered version
        if (!ivShareware.isRegistered()) {
            try {
            	
            	// The registration page is opened as a file URL under the documentation folder.
            	// Any failure is swallowed so that exit still happens.
            	BrowserControl.displayURL(new URL("file:" + Tools.DIR_DOC + "AboutRegistration.htm").toString());
            }
            catch (Exception ex) {}
        }
        
        // Free ware version
        else if (ivShareware.getTitle().equals("30+ Free Patience")) {
            
            // Already a week installed ?
            if (ivShareware.getElapsedDays() > 7) {
                // This branch is reached only when registered and the title matches the freeware
                // title. The day count is capped at 30 and times 200 goes to the dialog: 12 days
                // gives 2400, and 45 days gives 30 * 200 = 6000.
                int fake = Math.min(30, ivShareware.getElapsedDays());
                new DlgFreeware(this, fake * 200);
            }
        }
        
        // Quit
        System.exit(0);
        
    }

    // **************************************************************************
    // GameListener implementation

    public void gameMoveBegin(int x, int y) {
        // Move callbacks are forwarded unchanged to GameUI, which does all drawing.
        ivGameUI.moveBegin(x, y);
    }
    
    public void gameMoveCards(List cards, Pile previousPile, Pile currentPile) {
        ivGameUI.moveCards(cards, previousPile, currentPile);
    }
    
    public void gameMoveEnd(int x, int y) {
        ivGameUI.moveEnd(x, y);
    }
    
    /**
     * Refreshes the four status labels from the game. A game without a stock shows X for stock and
     * redeals.
     */
    public void gameStateChanged() {
        
        // Update stock and redeals
        if (ivGame.getStock() != null) {
            ivLblStock.setText(Tools.translate("Main-Stock") + " = " + ivGame.getStock().getCards().size());
            // A maximum of 100 or more shows X in place of a count. Below that, remaining redeals
            // are the maximum minus those used, so 3 allowed and 1 used shows "= 2".
            if (ivGame.getStock().getMaxRedeals() < 100) {
                ivLblRedeals.setText(Tools.translate("Main-Redeals") + " = " + (ivGame.getStock().getMaxRedeals() - ivGame.getStock().getRedealsCount()));
            }
            else {
                ivLblRedeals.setText("X");
            }
        }
        else
        {
            ivLblStock.setText("X");
            ivLblRedeals.setText("X");
        }
        
        // Update bonus et score
        ivLblBonus.setText(Tools.translate("Main-Bonus") + " = " + ivGame.getScore().getBonus());
        ivLblScore.setText(Tools.translate("Main-Score") + " = " + ivGame.getScore().getTotal());
        
    }

    public void gameWon() {
    	
        // The labels are refreshed before endGame, so the final score is on screen when the
        // victory message appears.
        gameStateChanged();
        endGame();
        
    }

    // **************************************************************************

    /**
     * Returns the frameInsetsDimension.
     * @return Dimension
     */
    public static Dimension getFrameInsetsDimension() {
        // Returns the default of 6x25 until main replaces it with the measured insets of the shown
        // frame.
        return cvFrameInsetsDimension;
    }


    /**
     * Every caller in this class passes an Exception, which the cast requires. The error is only
     * logged, so each caller goes on after a failure.
     */
    private void handleException(Throwable t) {
        Exception e = (Exception) t;
        Tools.logError(e);
    }

    
	/**
     * Initialisation
     */
    private void initialize() {

            // Share ware
            Tools.debug("Starting Shareware");
            // Created first because its title drives Code, the window title, the config decode,
            // the header list, the south panel layout and the ad set-up.
            ivShareware = new Shareware();
            
            if (ivShareware.getTitle().equalsIgnoreCase("30+ Free Patience"))
            	Code = "FP";
            else
            	Code = "AP";
            // Affiche de lancement
            Window dlgSplash = new WinSplash(this, ivShareware.getTitle());

            // Aide
            Tools.debug("Starting FrmHelp");
            // Help window shared by every help request.
            ivHelp = new FrmHelp();

            // Propriétés fenêtre
            setName("FrmMain");
            // The title joins the Shareware title and version.
            setTitle(ivShareware.getTitle() + " " + ivShareware.getVersion());
            setIconImage(Tools.getProgramIconImage());

            // Stats de parties
            Tools.debug("Starting StatCodec");
            ivStatCodec = new StatCodec();
            try {
                    // A failed decode is only logged and start-up continues with whatever the
                    // codec holds. The same holds for config and scores below.
                    ivStatCodec.decode();
            }
            catch (Exception ex) {
                    handleException(ex);
            }

            // Configuration
            Tools.debug("Starting ConfigCodec");
            ivConfigCodec = new ConfigCodec();
            try {
                    // The config is decoded under the Shareware title, so each title keeps its own
                    // settings.
                    ivConfigCodec.decode(ivShareware.getTitle());
            }
            catch (Exception ex) {
                    handleException(ex);
            }

            // Score
            Tools.debug("Starting ScoreCodec");
            ivScoreCodec = new ScoreCodec();
            try {
                    ivScoreCodec.decode();
            }
            catch (Exception ex) {
                    handleException(ex);
            } 
            

            // Entêtes des jeux
            new HeaderListModel(ivShareware.getTitle());

            // Sons
            Tools.debug("Starting loadSounds");
            // Sounds are loaded once, before any game can play them.
            Tools.loadSounds();

            // Donne selon config
            Tools.debug("Starting config getScreen");
            // The saved screen rectangle sets the first window position and size. This relies on
            // the decoded config returning a non-null rectangle.
            int x = ivConfigCodec.getConfig().getScreen().x;
            int y = ivConfigCodec.getConfig().getScreen().y;
            int width = ivConfigCodec.getConfig().getScreen().getSize().width;
            int height = ivConfigCodec.getConfig().getScreen().getSize().height;

            // Limites du l'écran
            Tools.debug("Starting getInsets");
            int insetsX = getInsets().left + getInsets().right;
            int insetsY = getInsets().top + getInsets().bottom;
            Tools.debug("Starting toolkit getScreen");
            int screenX = Toolkit.getDefaultToolkit().getScreenSize().width;
            int screenY = Toolkit.getDefaultToolkit().getScreenSize().height;
            // Saved sizes larger than the screen are clamped and moved to the origin. A saved
            // width of 2000 with 8 pixels of insets on a 1920-wide screen gives 1992 > 1920, so
            // width becomes 1920 and x becomes 0. Height is handled the same way.
            if (width - insetsX > screenX) {
                width = screenX;
                x = 0;
            }
            if (height - insetsY > screenY) {
                height = screenY;
                y = 0;
            }

            Tools.debug("Starting setBounds");

            // Positionne la fenêtre
            setBounds(x, y, width, height);
            
            // Partie
            Tools.debug("Starting activateGame");
            // The game and view must exist before the panels, because the center panel adds
            // ivGameUI. The south panel creates the status labels that game callbacks write to.
            activateGame();
            initializeNorthPanel();
            initializeEastPanel();
            initializeSouthPanel();
            initializeWestPanel();
            initializeCenterPanel();
            
            // Active les événements
            Tools.debug("Starting activateEvents");
            // Wired after the north panel so both toolbars are populated. Closing the window is
            // set to do nothing, so closing is handled only by the window listener added here.
            activateEvents();

            // Appel exit
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

            // A toi de jouer
            Tools.debug("Starting setVisible");
            // The splash is disposed only after the main window is visible.
            setVisible(true);
            dlgSplash.dispose();

            // ShareWare
        
            // Expiré
            if (ivShareware.isOutOfDate()) {
                    // An expired copy gets the shareware dialog, and the process ends if it is
                    // still unregistered when the dialog returns.
                    new DlgShareware(this, ivShareware);
                    if (!ivShareware.isRegistered()) {
                            System.exit(0);
                    }
            }
            
            // Pas en temps
            else if ((!ivShareware.isRegistered())) {
             // Within the time limit, an unregistered copy only sees the dialog once as a
             // reminder.
             new DlgShareware(this, ivShareware);
            }
            
            // Free ware
            if (ivShareware.getTitle().equals("30+ Free Patience")) {
                try {
                    // Ads are loaded only for the freeware title. If loading fails, ivPubs stays
                    // null.
                    ivPubs = new Pubs();
                }
                catch (Exception ex) {
                    handleException(ex);
                }
            }
            
            // Lance un premier game
            Timer timer = new Timer(500, new ActionListener() {
                    // Fires once, 500 ms after start, on the Swing timer thread. It clicks Start,
                    // so the first action is choosing a game file.
                    public final void actionPerformed(ActionEvent evt) {
                            ivBttStart.doClick();
                    }
            });
            // Without this the timer would click Start every 500 ms.
            timer.setRepeats(false);
            timer.start();
    }

    private void initializeCenterPanel() {
    	
        // GameUI
        getContentPane().add(ivGameUI, BorderLayout.CENTER);
        
    }

    /**
     * A 4-pixel bordered strip on the right edge, mirrored by the west panel.
     */
    private void initializeEastPanel() {
    	
    	JPanel ljPanel;
    	
        // Panel
        ljPanel = new JPanel(null, false);
        ljPanel.setPreferredSize(new Dimension(4, 0));
        ljPanel.setOpaque(false);
        ljPanel.setBorder(new KBorder(1, 1));
        getContentPane().add(ljPanel, BorderLayout.EAST);
        
    }

    // **************************************************************************
    // * NORTH NORTH NORTH NORTH NORTH NORTH NORTH NORTH NORTH NORTH NORTH NORTH
    // **************************************************************************

    private void initializeNorthPanel() {

        // Contient la barre d'outils

        // Panel nord
        ivPanTool = new JPanel(new BorderLayout(0,0), false);
        // The 33-pixel toolbar strip holds the message label in the center and the two button
        // groups at the sides.
        ivPanTool.setPreferredSize(new Dimension(0, 33));
        ivPanTool.setOpaque(false);
        ivPanTool.setBorder(new KBorder(1, 1));
        getContentPane().add(ivPanTool, BorderLayout.NORTH);
            
        // Ecran toolbar
        ivLblToolbar = new JLabel();
        ivLblToolbar.setHorizontalAlignment(JLabel.CENTER);
        ivLblToolbar.setVerticalAlignment(JLabel.CENTER);
        ivLblToolbar.setFont(new Font("dialog.bold", Font.BOLD, 16));
        // Hidden until updateToolbar gets a non-empty message. The button panels are then shrunk
        // to zero so the label can take the full strip.
        ivLblToolbar.setPreferredSize(new Dimension(600, 33));
        ivLblToolbar.setVisible(false);
        ivPanTool.add(ivLblToolbar, BorderLayout.CENTER);
        
        // Contient les boutons de gauche
        ivPanToolbar = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0), false);
        // The left group holds sixteen 31-pixel items: 12 buttons and 4 spacers. That is 496
        // pixels plus 17 flow gaps of 2 pixels, or 530 in total.
        ivPanToolbar.setPreferredSize(new Dimension(530, 31));
        ivPanToolbar.setOpaque(false);
        ivPanTool.add(ivPanToolbar, BorderLayout.WEST);

        // Icône Start
        ivBttStart = new JButton();
        ivBttStart.setPreferredSize(new Dimension(31, 31));
        ivBttStart.setBorder(null);
        ivBttStart.setIcon(Tools.getIcon("ToolStart.gif"));
        ivBttStart.setRolloverIcon(Tools.getIcon("ToolStartOver.gif"));
        ivBttStart.setPressedIcon(Tools.getIcon("ToolStartPressed.gif"));
        ivBttStart.setToolTipText(Tools.translate("Main-BttStart"));
        // Each button's listener only forwards to eventButtonClicked, where all button logic
        // lives. The same pattern repeats for every button below.
        ivBttStart.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    eventButtonClicked(evt);
                }
        });
        ivPanToolbar.add(ivBttStart);
        
        // Icône Restart
        ivBttRestart = new JButton();
        ivBttRestart.setPreferredSize(new Dimension(31, 31));
        ivBttRestart.setBorder(null);
        ivBttRestart.setIcon(Tools.getIcon("ToolRestart.gif"));
        ivBttRestart.setRolloverIcon(Tools.getIcon("ToolRestartOver.gif"));
        ivBttRestart.setPressedIcon(Tools.getIcon("ToolRestartPressed.gif"));
        ivBttRestart.setToolTipText(Tools.translate("Main-BttRestart"));
        ivBttRestart.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    eventButtonClicked(evt);
                }
        });
        ivPanToolbar.add(ivBttRestart);
        
        // Icône Restart same
        ivBttRestartSame = new JButton();
        ivBttRestartSame.setPreferredSize(new Dimension(31, 31));
        ivBttRestartSame.setBorder(null);
        ivBttRestartSame.setIcon(Tools.getIcon("ToolRestartSame.gif"));
        ivBttRestartSame.setRolloverIcon(Tools.getIcon("ToolRestartSameOver.gif"));
        ivBttRestartSame.setPressedIcon(Tools.getIcon("ToolRestartSamePressed.gif"));
        ivBttRestartSame.setToolTipText(Tools.translate("Main-BttRestartSame"));
        ivBttRestartSame.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    eventButtonClicked(evt);
                }
        });
        ivPanToolbar.add(ivBttRestartSame);
        
        // Ring Space 1
        JLabel ljLabel = new JLabel();
        // Spacer labels of button size split the toolbar into groups. They still receive key
        // listeners in activateEvents.
        ljLabel.setPreferredSize(new Dimension(31, 31));
        ljLabel.setOpaque(false);
        ivPanToolbar.add(ljLabel);
        
        // Bouton annuler
        ivBttUndo = new JButton();
        ivBttUndo.setPreferredSize(new Dimension(31, 31));
        ivBttUndo.setBorder(null);
        ivBttUndo.setIcon(Tools.getIcon("ToolUndo.gif"));
        ivBttUndo.setRolloverIcon(Tools.getIcon("ToolUndoOver.gif"));
        ivBttUndo.setPressedIcon(Tools.getIcon("ToolUndoPressed.gif"));
        ivBttUndo.setToolTipText(Tools.translate("Main-BttUndo"));
        ivBttUndo.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    eventButtonClicked(evt);
                }
        });
        ivPanToolbar.add(ivBttUndo);
        
        // Bouton pour enregistrer
        ivBttRecord = new JToggleButton();
        ivBttRecord.setPreferredSize(new Dimension(31, 31));
        ivBttRecord.setBorder(null);
        ivBttRecord.setIcon(Tools.getIcon("ToolRecord.gif"));
        ivBttRecord.setRolloverIcon(Tools.getIcon("ToolRecordOver.gif"));
        ivBttRecord.setPressedIcon(Tools.getIcon("ToolRecordPressed.gif"));
        // The selected icon is the pressed image, so the toggle looks held down while a mark is
        // recorded.
        ivBttRecord.setSelectedIcon(Tools.getIcon("ToolRecordPressed.gif"));
        ivBttRecord.setToolTipText(Tools.translate("Main-BttRecord"));
        ivBttRecord.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    eventButtonClicked(evt);
                }
        });
        ivPanToolbar.add(ivBttRecord);
        
        // Bouton pour annuler jusqu'à l'enregistrement
        ivBttUndoRecord = new JButton();
        ivBttUndoRecord.setPreferredSize(new Dimension(31, 31));
        ivBttUndoRecord.setBorder(null);
        ivBttUndoRecord.setIcon(Tools.getIcon("ToolUndoRecord.gif"));
        ivBttUndoRecord.setRolloverIcon(Tools.getIcon("ToolUndoRecordOver.gif"));
        ivBttUndoRecord.setPressedIcon(Tools.getIcon("ToolUndoRecordPressed.gif"));
        // The disabled icon matters because run2, endGame and the undo-to-mark branch all disable
        // this button.
        ivBttUndoRecord.setDisabledIcon(Tools.getIcon("ToolUndoRecordDisabled.gif"));
        ivBttUndoRecord.setToolTipText(Tools.translate("Main-BttUndoRecord"));
        ivBttUndoRecord.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    eventButtonClicked(evt);
                }
        });
        ivPanToolbar.add(ivBttUndoRecord);

        // Ring Space 2
        ljLabel = new JLabel();
        ljLabel.setPreferredSize(new Dimension(31, 31));
        ljLabel.setOpaque(false);
        ivPanToolbar.add(ljLabel);
        
        // Bouton pause
        ivBttPause = new JButton();
        ivBttPause.setPreferredSize(new Dimension(31, 31));
        ivBttPause.setBorder(null);
        ivBttPause.setIcon(Tools.getIcon("ToolPause.gif"));
        ivBttPause.setRolloverIcon(Tools.getIcon("ToolPauseOver.gif"));
        ivBttPause.setPressedIcon(Tools.getIcon("ToolPausePressed.gif"));
        ivBttPause.setToolTipText(Tools.translate("Main-BttPause"));
        ivBttPause.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    eventButtonClicked(evt);
                }
        });
        ivPanToolbar.add(ivBttPause);
        
        // Bouton autoplay
      ivBttAutoplay = new JToggleButton();
      ivBttAutoplay.setPreferredSize(new Dimension(31, 31));
      ivBttAutoplay.setBorder(null);
      ivBttAutoplay.setIcon(Tools.getIcon("ToolAutoplay.gif"));
      ivBttAutoplay.setRolloverIcon(Tools.getIcon("ToolAutoplayOver.gif"));
      ivBttAutoplay.setPressedIcon(Tools.getIcon("ToolAutoplayPressed.gif"));
      // The autoplay toggle also shows its pressed image while selected.
      ivBttAutoplay.setSelectedIcon(Tools.getIcon("ToolAutoplayPressed.gif"));
      ivBttAutoplay.setToolTipText(Tools.translate("Main-BttAutoplay"));
      ivBttAutoplay.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent evt) {
                  eventButtonClicked(evt);
              }
      });
      ivPanToolbar.add(ivBttAutoplay);
        
        // Bouton auto
        ivBttAuto = new JButton();
        ivBttAuto.setPreferredSize(new Dimension(31, 31));
        ivBttAuto.setBorder(null);
        ivBttAuto.setIcon(Tools.getIcon("ToolAuto.gif"));
        ivBttAuto.setRolloverIcon(Tools.getIcon("ToolAutoOver.gif"));
        ivBttAuto.setPressedIcon(Tools.getIcon("ToolAutoPressed.gif"));
        ivBttAuto.setToolTipText(Tools.translate("Main-BttAuto"));
        ivBttAuto.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    eventButtonClicked(evt);
                }
        });
        ivPanToolbar.add(ivBttAuto);
        
        // Bouton end
        ivBttEnd = new JButton();
        ivBttEnd.setPreferredSize(new Dimension(31, 31));
        ivBttEnd.setBorder(null);
        ivBttEnd.setIcon(Tools.getIcon("ToolEnd.gif"));
        ivBttEnd.setRolloverIcon(Tools.getIcon("ToolEndOver.gif"));
        ivBttEnd.setPressedIcon(Tools.getIcon("ToolEndPressed.gif"));
        ivBttEnd.setToolTipText(Tools.translate("Main-BttEnd"));
        ivBttEnd.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    eventButtonClicked(evt);
                }
        });
        ivPanToolbar.add(ivBttEnd);
        
        // Ring Space 3
        ljLabel = new JLabel();
        ljLabel.setPreferredSize(new Dimension(31, 31));
        ljLabel.setOpaque(false);
        ivPanToolbar.add(ljLabel);
        
        // Bouton config
        ivBttConfig = new JButton();
        ivBttConfig.setPreferredSize(new Dimension(31, 31));
        ivBttConfig.setBorder(null);
        ivBttConfig.setIcon(Tools.getIcon("ToolConfig.gif"));
        ivBttConfig.setRolloverIcon(Tools.getIcon("ToolConfigOver.gif"));
        ivBttConfig.setPressedIcon(Tools.getIcon("ToolConfigPressed.gif"));
        ivBttConfig.setToolTipText(Tools.translate("Main-BttConfig"));
        ivBttConfig.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    eventButtonClicked(evt);
                }
        });
        ivPanToolbar.add(ivBttConfig);
        
        // Ring Space 4
        ljLabel = new JLabel();
        ljLabel.setPreferredSize(new Dimension(31, 31));
        ljLabel.setOpaque(false);
        ivPanToolbar.add(ljLabel);
        
        // Bouton stat
        ivBttStat = new JButton();
        ivBttStat.setPreferredSize(new Dimension(31, 31));
        ivBttStat.setBorder(null);
        ivBttStat.setIcon(Tools.getIcon("ToolStat.gif"));
        ivBttStat.setRolloverIcon(Tools.getIcon("ToolStatOver.gif"));
        ivBttStat.setPressedIcon(Tools.getIcon("ToolStatPressed.gif"));
        ivBttStat.setToolTipText(Tools.translate("Main-BttStat"));
        ivBttStat.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    eventButtonClicked(evt);
                }
        });
        ivPanToolbar.add(ivBttStat);
        
        // Contient les bouton de droite
        ivPanToolbar2 = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0), false);
        ivPanToolbar2.setPreferredSize(new Dimension(101, 31));
        ivPanToolbar2.setOpaque(false);
        ivPanTool.add(ivPanToolbar2, BorderLayout.EAST);

        // Bouton register
        ivBttRegister = new JButton();
        ivBttRegister.setPreferredSize(new Dimension(31, 31));
        ivBttRegister.setBorder(null);
        ivBttRegister.setIcon(Tools.getIcon("ToolRegister.gif"));
        ivBttRegister.setRolloverIcon(Tools.getIcon("ToolRegisterOver.gif"));
        ivBttRegister.setPressedIcon(Tools.getIcon("ToolRegisterPressed.gif"));
        // Register and about tooltips append the Shareware title.
        ivBttRegister.setToolTipText(Tools.translate("Main-BttRegister") + " " + ivShareware.getTitle());
        ivBttRegister.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    eventButtonClicked(evt);
                }
        });
        ivPanToolbar2.add(ivBttRegister);
        // Hidden for registered copies. updateToolbar restores panel sizes but never this
        // visibility.
        if (ivShareware.isRegistered()) {
            ivBttRegister.setVisible(false);
        }
        
        // Bouton about
        ivBttAbout = new JButton();
        ivBttAbout.setPreferredSize(new Dimension(31, 31));
        ivBttAbout.setBorder(null);
        ivBttAbout.setIcon(Tools.getIcon("ToolAbout.gif"));
        ivBttAbout.setRolloverIcon(Tools.getIcon("ToolAboutOver.gif"));
        ivBttAbout.setPressedIcon(Tools.getIcon("ToolAboutPressed.gif"));
        ivBttAbout.setToolTipText(Tools.translate("Main-BttAbout") + " " + ivShareware.getTitle());
        ivBttAbout.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    eventButtonClicked(evt);
                }
        });
        ivPanToolbar2.add(ivBttAbout);
        
        // Bouton aide
        ivBttHelp = new JButton();
        ivBttHelp.setPreferredSize(new Dimension(31, 31));
        ivBttHelp.setBorder(null);
        ivBttHelp.setIcon(Tools.getIcon("ToolHelp.gif"));
        ivBttHelp.setRolloverIcon(Tools.getIcon("ToolHelpOver.gif"));
        ivBttHelp.setPressedIcon(Tools.getIcon("ToolHelpPressed.gif"));
        ivBttHelp.setToolTipText(Tools.translate("Main-BttHelp"));
        ivBttHelp.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    eventButtonClicked(evt);
                }
        });
        ivPanToolbar2.add(ivBttHelp);

    }

    /**
     * The bottom bar layout is picked by exact Shareware title. Two of the three titles get the
     * compact layout, and the freeware title gets the layout with the ad label. Any other title
     * builds no south panel and leaves the status label fields null.
     */
    private void initializeSouthPanel() {
    	
    	if (ivShareware.getTitle().equals("Absolute Patience")) {	
    		initializeSouthPanelAP();
    	}
    	else if (ivShareware.getTitle().equals("30+ Free Patience")) {
    		initializeSouthPanelFP();	
    	}
    	else if (ivShareware.getTitle().equals("Paraben's deck of cards")) {	
    		initializeSouthPanelAP();
    	}
    }



    

    // **************************************************************************
    // * WEST WEST WEST WEST WEST WEST WEST WEST WEST WEST WEST WEST WEST WEST
    // **************************************************************************

	private void initializeWestPanel() {
	    	
	        // Panel
	    	JPanel ljPanel = new JPanel(null, false);
	        // Same 4-pixel bordered strip as the east panel, on the left edge.
	        ljPanel.setPreferredSize(new Dimension(4, 0));
	        ljPanel.setOpaque(false);
	        ljPanel.setBorder(new KBorder(1, 1));
	        getContentPane().add(ljPanel, BorderLayout.WEST);
	        
	}

	// **************************************************************************
    // * MAIN MAIN MAIN MAIN MAIN MAIN MAIN MAIN MAIN MAIN MAIN MAIN MAIN MAIN
    // **************************************************************************

    public static void main(String[] args) {

        // Anything thrown during start-up, including from the constructor, is caught here and
        // printed to standard output.
        try {
        	
        	// Theme par défaut
            MetalLookAndFeel.setCurrentTheme(new ThemeKGD());
              
            // Langue ->fr si disponible sinon default en
            if (args.length == 0) {
                    // With no arguments the default locale is kept only when its language is
                    // French. Otherwise English is used.
                    if (!Locale.getDefault().getLanguage().equals("fr")) {
                            Locale.setDefault(Locale.ENGLISH);
                    }
            }

            // Langue choisie
            else 
            {
                    try 
                    {
                    	// The first argument is taken as a language code. If building or setting
                    	// that locale throws, English is used.
                    	Locale.setDefault(new Locale (args[0],"",""));
                    }
                    catch (Exception ex) 
                    {
                    	Locale.setDefault(new Locale("en","",""));
                    }
            }
            	

            // Débugage
            if (args.length == 2) 
            {
                    // Debugging is enabled only when there are exactly two arguments. The second
                    // argument's value is not read.
                    Tools.setDebuging(true);
                    Tools.debug("Starting debugging");
            }
            
            // Dimension internes, insets pour les limites de la fenêtre
            FrmMain frmMain = new FrmMain();
            // Measured after the constructor has shown the frame, and stored in the static value
            // returned by getFrameInsetsDimension.
            int x=frmMain.getInsets().left+frmMain.getInsets().right;
            int y=frmMain.getInsets().top+frmMain.getInsets().bottom;
            cvFrameInsetsDimension = new Dimension(x,y);
            
        }
        catch (Throwable e) {
                System.err.println("Exception occurred in main() of FrmMain");
                e.printStackTrace(System.out);
        }
    }

    /**
     * Start a new game with the Start button.
     */
    public void selectGame() {
        // Same as pressing the Start button, including the end-game confirmation.
        ivBttStart.doClick();
    }

    /**
     * Bascule entre le plein écran et les limites standard.
     */
    private void superSize() {
    	
        // Donne selon config
        if (ivStandardBounds == null) {
            // The standard bounds are captured on the first call only and never reset. Each return
            // from full screen restores those first bounds.
            ivStandardBounds = getBounds();
        }
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // The frame is shifted by its insets and enlarged by them, so the decorations fall off
        // screen and the content covers it. On a 1920x1080 screen with insets left 4, right 4, top
        // 30 and bottom 4, this gives (-4, -30, 1928, 1114).
        int x = 0 - getInsets().left;
        int y = 0 - getInsets().top;
        int width = screen.width + getInsets().left + getInsets().right;
        int height = screen.height + getInsets().top + getInsets().bottom;
        Rectangle r = new Rectangle(x, y, width, height);
        System.out.println("Super Bounds = " + r);
        System.out.println("Before Bounds = " + getBounds());
        // Toggle: if the frame already has exactly the full-screen rectangle, the standard bounds
        // come back. Any other bounds switch to full screen.
        if (getBounds().equals(r)) {
            setBounds(ivStandardBounds);
        }
        else {
            setBounds(r);
        }
        toFront();
        System.out.println("After Bounds = " + getBounds());
    }

    /**
     * Applies an edited Config to the live one field by field. Each changed value is copied and
     * pushed to the part that uses it, and the file is written once if anything changed. A null
     * config applies nothing.
     */
    protected void updateConfig(Config config) {
        
        // Aucune config, action nulle
        if (config == null) {
            return;
        }
        // Set by any differing field, so an unchanged dialog never rewrites the config file.
        boolean flag = false;
        Config cfg = ivConfigCodec.getConfig();
        // AutoEndGame and AITime are only stored, because confirmEndGame and checkAutoMove read
        // them from the config each time.
        if (cfg.isAutoEndGame() != config.isAutoEndGame()) {
            cfg.setAutoEndGame(config.isAutoEndGame());
            flag = true;
        }
        if (cfg.isSounds() != config.isSounds()) {
            cfg.setSounds(config.isSounds());
            Tools.setPlayingSounds(config.isSounds());
            flag = true;
        }
        if (cfg.getAnims() != config.getAnims()) {
            cfg.setAnims(config.getAnims());
            ivGameUI.setAnims(config.getAnims());
            flag = true;
        }
        if (cfg.getAITime() != config.getAITime()) {
            cfg.setAITime(config.getAITime());
            flag = true;
        }
        // Object-valued settings are compared with equals on the live value, so the live config
        // must hold non-null values for them.
        if (!cfg.getBrowser().equals(config.getBrowser())) {
            cfg.setBrowser(config.getBrowser());
            Tools.setBrowser(config.getBrowser());
            flag = true;
        }
        if (!cfg.getBackColor1().equals(config.getBackColor1())) {
            cfg.setBackColor1(config.getBackColor1());
            ivGameUI.setBackColor1(config.getBackColor1());
            flag = true;
        }
        if (!cfg.getBackColor2().equals(config.getBackColor2())) {
            cfg.setBackColor2(config.getBackColor2());
            ivGameUI.setBackColor2(config.getBackColor2());
            flag = true;
        }
        if (cfg.getBackColorOption() != config.getBackColorOption()) {
            cfg.setBackColorOption(config.getBackColorOption());
            ivGameUI.setBackColorOption(config.getBackColorOption());
            flag = true;
        }
        if (!cfg.getBackImage().equals(config.getBackImage())) {
            cfg.setBackImage(config.getBackImage());
            ivGameUI.setBackImage(config.getBackImage());
            flag = true;
        }
        if (cfg.getBackImageOption() != config.getBackImageOption()) {
            cfg.setBackImageOption(config.getBackImageOption());
            ivGameUI.setBackImageOption(config.getBackImageOption());
            flag = true;
        }
        if (!cfg.getPileSet().equals(config.getPileSet())) {
            cfg.setPileSet(config.getPileSet());
            ivGameUI.setPileSet(config.getPileSet());
            flag = true;
        }
        if (!cfg.getCardSet().equals(config.getCardSet())) {
            cfg.setCardSet(config.getCardSet());
            ivGameUI.setCardSet(config.getCardSet());
            flag = true;
        }
        if (!cfg.getCardBack().equals(config.getCardBack())) {
            cfg.setCardBack(config.getCardBack());
            ivGameUI.setCardBack(config.getCardBack());
            flag = true;
        }
        if (cfg.getScale() != config.getScale()) {
            cfg.setScale(config.getScale());
            ivGameUI.setScale(config.getScale());
            flag = true;
        }
        // Encoding errors are logged, but the new settings stay in effect for this session.
        if (flag) {
            try {
                ivConfigCodec.encode();
            }
            catch (Exception ex) {
                handleException(ex);
            }
        }
        
    }

    /**
     * Records a finished game's result. The stat entry under name plus active rule gets a win or a
     * loss with the total score and is saved. The score is then offered to the high-score table,
     * and only a ranked score asks for a name, saves it and shows the score table.
     */
    final void updateScore() {

        // Key for this game
        String key = ivGame.getName() + ivGame.getRule().getActiveRule();
        
        // Retrieve stats
        Stat stat = (Stat) ivStatCodec.getStats().get(key);
        // The first result for this game and rule creates a new Stat from the game.
        if (stat == null) {
            stat = new Stat(ivGame);
        }
        
        // Update stats
        if (ivGame.isWon()) {
            // Wins and losses both record the total score.
            stat.addWon(ivGame.getScore().getTotal());
        }
        else {
            stat.addLost(ivGame.getScore().getTotal());
        }
        try {
            // Stats are saved before the high-score check, so a loss that misses the table is
            // still counted.
            ivStatCodec.updateStats(stat);
        }
        catch (Exception ex) {
            handleException(ex);
        }
        
        // Retrieve scores
        GameScore scores = (GameScore) ivScoreCodec.getGameScores().get(key);
        // A game and rule with no table yet gets a fresh GameScore.
        if (scores == null) {
            scores = new GameScore(ivGame);
        }
        
        // Victory ?
        int index = scores.acceptScore(ivGame.getScore().getTotal());
        // The name is prefilled with the last player from the config. DlgName is shown even when
        // the score is not ranked, and then gets rank 0, while a 0-based index of 2 is shown as
        // rank 3.
        ivGame.getScore().setPlayer(ivConfigCodec.getConfig().getPlayer());
        DlgName dlg = new DlgName(this, ivGame.getScore(), index + 1);
        // An unranked score ends here. The player name is not saved and no score dialog opens.
        if (index == -1) {
            return;
        }
        
        // Update config
        ivGame.getScore().setPlayer(dlg.getPlayer());
        // The entered name becomes the default for the next game's name dialog.
        ivConfigCodec.getConfig().setPlayer(dlg.getPlayer());
        try {
            ivConfigCodec.encode();
        }
        catch (Exception ex) {
            handleException(ex);
        }
        
        // Update scores
        scores.insertScore(ivGame.getScore());
        try {
            // The updated table is saved before the score dialog opens with the new entry's index
            // and the stats.
            ivScoreCodec.updateGameScores(scores);
        }
        catch (Exception ex) {
            handleException(ex);
        }
        
        // Victory dialog
        new DlgScore(this, scores, index, stat);
        
    }

    final void updateToolbar(String msg) {
    	
        // A non-empty message replaces the buttons with the label and makes the glass pane visible
        // to catch mouse events. An empty string restores both button panels at their normal
        // sizes.
        ivLblToolbar.setText(msg);
        if (msg.equals("")) {
            getGlassPane().setVisible(false);
            ivPanToolbar.setPreferredSize(new Dimension(530, 31));
            ivPanToolbar2.setPreferredSize(new Dimension(101, 31));
            ivLblToolbar.setVisible(false);
        }
        else {
            getGlassPane().setVisible(true);
            ivPanToolbar.setPreferredSize(new Dimension(0, 0));
            ivPanToolbar2.setPreferredSize(new Dimension(0, 0));
            ivLblToolbar.setVisible(true);
        }
        // The layout is redone and painted immediately, so the message shows at once even when the
        // caller goes straight on to long work such as the AI search.
        ivPanTool.doLayout();
        ivPanTool.paintImmediately(0, 0, ivPanTool.getWidth(), ivPanTool.getHeight());
        
    }

    final void eventKeyPressed(KeyEvent evt) {
        // Eight keys, F1, F5, F6, F7, F8, F9, F12 and Backspace, click the matching button. They
        // therefore share its checks and confirmations, and all other keys are ignored.
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_F1:
                ivBttHelp.doClick();
                break;
            case KeyEvent.VK_F5:
                ivBttStart.doClick();
                break;
            case KeyEvent.VK_F6:
                ivBttRestart.doClick();
                break;
            case KeyEvent.VK_F7:
                ivBttPause.doClick();
                break;
            case KeyEvent.VK_F8:
                ivBttAuto.doClick();
                break;
            case KeyEvent.VK_F9:
                ivBttEnd.doClick();
                break;
            case KeyEvent.VK_F12:
                ivBttAbout.doClick();
                break;
            case KeyEvent.VK_BACK_SPACE:
                ivBttUndo.doClick();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing until setPub has chosen an ad. That only happens for the freeware title once
     * more than 7 days have passed.
     */
    final void eventPubClicked() {
        if (ivPub == null) {
            return;
        }
        BrowserControl.displayURL(ivPub.getUrl().toString());
    }

    public void gameRefreshPile(Pile pile) {
    	
        // Pile refreshes from the game are forwarded unchanged to GameUI.
        ivGameUI.refreshPile(pile);
        
    }

    /**
     * Exposes the live config codec to other code in this package and to subclasses.
     */
    protected ConfigCodec getConfigCodec() {
        return ivConfigCodec;
    }

    protected Shareware getShareware() {
        return ivShareware;
    }


    /**
     * Compact bottom bar, 19 pixels high. A 480-wide grid on the left holds stock, redeals, bonus
     * and score at 100x17 each, and the message label fills the rest.
     */
    private void initializeSouthPanelAP() {
    	
        JPanel ljPanel;
    	JPanel ljPanelS;
    	
        // Panel sud
        ljPanel = new JPanel(new BorderLayout(0,0), false);
        ljPanel.setPreferredSize(new Dimension(0, 19));
        ljPanel.setOpaque(false);
        ljPanel.setBorder(new KBorder(1, 1));
        getContentPane().add(ljPanel, BorderLayout.SOUTH);
        
            // Contient les widgets
            ljPanelS = new JPanel(new GridLayout(1, 4, 1, 1), false);
            ljPanelS.setPreferredSize(new Dimension(480, 17));
            ljPanelS.setOpaque(false);
            ljPanel.add(ljPanelS, BorderLayout.WEST);
            
                // Pioches
                ivLblStock = new KTitle("X", Color.white, Color.black);
                ivLblStock.setPreferredSize(new Dimension(100, 17));
                ljPanelS.add(ivLblStock);

                // Redeals
                ivLblRedeals = new KTitle("X", Color.white, Color.black);
                ivLblRedeals.setPreferredSize(new Dimension(100, 17));
                ljPanelS.add(ivLblRedeals);
                
                // Bonus
                ivLblBonus = new KTitle("X", Color.white, Color.black);
                ivLblBonus.setPreferredSize(new Dimension(100, 17));
                ljPanelS.add(ivLblBonus);
                
                // Score
                ivLblScore = new KTitle("X", Color.white, Color.black);
                ivLblScore.setPreferredSize(new Dimension(100, 17));
                ljPanelS.add(ivLblScore);
                
            // Message
            ivLblMessage = new KTitle("X", Color.white, Color.black);
            // In this layout the message label has no preferred size and takes the center of the
            // bar.
            ljPanel.add(ivLblMessage, BorderLayout.CENTER);
    }

    /**
     * Bottom bar 62 pixels high, with the status labels centered and a 468x60 ad label on the
     * right.
     */
    private void initializeSouthPanelFP() {
    	
        JPanel ljPanel;
    	JPanel ljPanelS;
    	
        // Panel sud
        ljPanel = new JPanel(new BorderLayout (0,0), false);
        ljPanel.setPreferredSize(new Dimension(0, 62));
        ljPanel.setOpaque(false);
        ljPanel.setBorder(new KBorder(1, 1));
        getContentPane().add(ljPanel, BorderLayout.SOUTH);
        
	            // Panel centré
	            ljPanelS = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0), false);
	            ljPanelS.setPreferredSize(new Dimension(200, 60));
	            ljPanelS.setOpaque(false);
	            ljPanel.add(ljPanelS, BorderLayout.CENTER);
	            
	                // Panel centré
	                JPanel ljPanelC = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0), false);
	                // A 200-pixel-wide flow panel wraps the 100-pixel labels two per row. Stock
	                // and redeals form one row, bonus and score another, and the 200-pixel message
	                // a third, so three rows of 20 fill its 60-pixel height.
	                ljPanelC.setPreferredSize(new Dimension(200, 60));
	                ljPanelC.setOpaque(false);
	                ljPanelS.add(ljPanelC);
	                
                        // Pioches
	                    ivLblStock = new KTitle("X", Color.white, Color.black);
	                    ivLblStock.setPreferredSize(new Dimension(100, 20));
	                    ljPanelC.add(ivLblStock);
	
	                    // Redeals
	                    ivLblRedeals = new KTitle("X", Color.white, Color.black);
	                    ivLblRedeals.setPreferredSize(new Dimension(100, 20));
	                    ljPanelC.add(ivLblRedeals);
	                    
	                    // Bonus
	                    ivLblBonus = new KTitle("X", Color.white, Color.black);
	                    ivLblBonus.setPreferredSize(new Dimension(100, 20));
	                    ljPanelC.add(ivLblBonus);
	                    
	                    // Score
	                    ivLblScore = new KTitle("X", Color.white, Color.black);
	                    ivLblScore.setPreferredSize(new Dimension(100, 20));
	                    ljPanelC.add(ivLblScore);
	                    
	                    // Message
	                    ivLblMessage = new KTitle("X", Color.white, Color.black);
	                    ivLblMessage.setPreferredSize(new Dimension(200, 20));
	                    ljPanelC.add(ivLblMessage);
	                    
	        // Publicité
	        ivLblPub = new JLabel();
	        ivLblPub.setPreferredSize(new Dimension(468, 60));
	        ivLblPub.setHorizontalAlignment(JLabel.CENTER);
	        // This icon shows until setPub installs an ad. Clicks reach eventPubClicked through
	        // FrmMainPubListener.
	        ivLblPub.setIcon(Tools.getIcon("SplashFP.gif"));
	        ivLblPub.setCursor(new Cursor(Cursor.HAND_CURSOR));
	        ivLblPub.addMouseListener(new FrmMainPubListener(this));
	        ljPanel.add(ivLblPub, BorderLayout.EAST);

    }

    private void setPub(Pub pub) {
        // Setting the same ad again changes nothing. A new one replaces the icon and a tooltip
        // naming it, which needs the freeware layout's ad label and a non-null pub.
        if (ivPub == pub) {
            return;
        }
        ivPub = pub;
        ivLblPub.setIcon(ivPub.getIcon());
        ivLblPub.setToolTipText(Tools.translate("Main-LblPubTTT") + " " + ivPub.getName());
    } 
    
    /**
     * Asks the runtime to collect garbage, ignores a null file, stores the file, rule and seed as
     * the next game, then calls run2 on the calling thread.
     */
    private void startGame(File file, int rule, long seed) {
        
        // Nettoyage en cours
        Runtime.getRuntime().gc();
                
        // Nécessaire
        if (file == null) {
            return;
        }
        
        // Garde les infos
        ivNextFile = file;
        ivNextRuleIndex = rule;
        ivNextSeed = seed;
        
         run2();
    }
    
 // Start game
	public void run() {
		// Pause
		try {Thread.currentThread().sleep(100);}
		catch (Exception ex) {}
		// Same start sequence as run2, with sleeps of 100, 100 and 200 ms around the steps. Any
		// exception from the steps is logged and ends the sequence early.
		try {
			// Décode la partie
			new GameCodec(ivGame, ivGameUI).decode(ivNextFile);

			// Garde les infos
			try {Thread.currentThread().sleep(100);}
			catch (Exception ex) {}
			// The last-game fields change only after the file has decoded.
			ivLastFile = ivNextFile;
			ivLastRuleIndex = ivNextRuleIndex;

			// Seed ?
			long seed = ivNextSeed == 0 ? System.currentTimeMillis() : ivNextSeed;

			// Random
			Random rnd = new Random(seed);
			// The seed actually used is kept so Restart-same can reproduce the deal.
			ivLastSeed = seed;

			// Message
			ivLblMessage.setText(ivGame.getName());
			ivLblMessage.setVisible(false);
			ivLblMessage.paintImmediately(ivLblMessage.getBounds());
			ivLblMessage.setVisible(true);
			ivLblMessage.paintImmediately(ivLblMessage.getBounds());

			// Running + timer
			ivBttRecord.setSelected(false);
			ivBttUndoRecord.setEnabled(false);
			// The rule index and seeded Random decide the deal.
			ivGame.eventStart(ivLastRuleIndex, rnd);

			// IA
			ai = new AI();
			
			// Pause
			try {Thread.currentThread().sleep(200);}
			catch (Exception ex) {}

			// Rappel shareware
			if (!ivShareware.isRegistered() && new Random().nextInt(ivShareware.getMaxDays()) > ivShareware.getMaxDays() - ivShareware.getElapsedDays()) {
				// Same reminder odds as in run2.
				new DlgShareware(this, ivShareware);
			}

			// Publicité freeware
			if (ivShareware.getTitle().equals("30+ Free Patience") && ivShareware.getElapsedDays() > 7) {
				// Same ad rotation and freeware dialog odds as in run2.
				setPub(ivPubs.nextPub());
				int hazard = new Random().nextInt(60);
				int fake = Math.min(30, ivShareware.getElapsedDays());
				if (hazard < fake) {
					new DlgFreeware(this, fake * 200);
				}
			}
		}
		catch ( Exception e) {
			handleException( e);
		}

		mainThread = null;

	}

	
	// Start game
		public void run2() {
			// Laisse la main
			try {Thread.currentThread().yield();}
			catch (Exception ex) {}
			
			// Decodes the chosen file into the existing game and view, then deals. If the decode
			// throws, the last-game fields keep the previous game and the error is only logged.
			try {
				// Décode la partie
				new GameCodec(ivGame, ivGameUI).decode(ivNextFile);
	
				// Garde les infos
				ivLastFile = ivNextFile;
				// The rule is recorded here, but restarts read the rule index back from the game.
				ivLastRuleIndex = ivNextRuleIndex;
	
				// Seed ?
				long seed = ivNextSeed == 0 ? System.currentTimeMillis() : ivNextSeed;
	
				// Random
				Random rnd = new Random(seed);
				ivLastSeed = seed;
	
				// Message
				ivLblMessage.setText(ivGame.getName());
				// The label is hidden and shown with immediate paints on each step, which forces
				// the new game name to be drawn at once.
				ivLblMessage.setVisible(false);
				ivLblMessage.paintImmediately(ivLblMessage.getBounds());
				ivLblMessage.setVisible(true);
				ivLblMessage.paintImmediately(ivLblMessage.getBounds());
	
				// Running + timer
				ivBttRecord.setSelected(false);
				ivBttUndoRecord.setEnabled(false);
				ivGame.eventStart(ivLastRuleIndex, rnd);
	
				// IA
				ai = new AI();	
	
				// Rappel shareware
				if (!ivShareware.isRegistered() && new Random().nextInt(ivShareware.getMaxDays()) > ivShareware.getMaxDays() - ivShareware.getElapsedDays()) {
					new DlgShareware(this, ivShareware);
				}
	
				// Publicité freeware
				if (ivShareware.getTitle().equals("30+ Free Patience") && ivShareware.getElapsedDays() > 7) {
					// Each game rotates to the next ad. The dialog shows when a 0 to 59 draw is
					// below the day count capped at 30, so 12 days gives 12 in 60, and 30 or more
					// days gives 30 in 60.
					setPub(ivPubs.nextPub());
					int hazard = new Random().nextInt(60);
					int fake = Math.min(30, ivShareware.getElapsedDays());
					if (hazard < fake) {
						new DlgFreeware(this, fake * 200);
					}
				}
			}
			catch ( Exception e) {
				// Decode, start and dialog errors are only logged. The method still clears
				// mainThread afterwards.
				handleException( e);
			}
			
			mainThread = null;
			
		}
    

}
