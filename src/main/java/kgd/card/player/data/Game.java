/*
 * Runs one solitaire game: it holds the cards and typed piles, deals them, checks every proposed
 * drag against the variant's rules, performs moves, and keeps undo, timing and score. Every change
 * goes through moveBegin, moveCards and moveEnd. moveBegin decides whether undo entries are
 * recorded and whether a new undo step opens. moveEnd then triggers auto fill, autoplay, synchro
 * and the victory check, which may start further nested moves. Drag targets come from
 * searchSuitTargets, which asks each pile and then filters with the Gaps, Faery Queen, pairing,
 * grid and osmosis rules. The event methods act only after initialize, addWidget and eventStart.
 */
package kgd.card.player.data;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;

import javax.swing.Timer;

public final class Game {
    /**
     * moveBegin sorts these types three ways. DEAL, REDEAL, SHUFFLE, DRAG and FAST push an undo
     * marker and so start a new undoable step. SETUP, UNDO and ABORT turn undo recording off.
     * DUMMY, FILL and FILLDEAL record entries without a marker, so they are undone together with
     * the step that was open when they ran.
     */
    public static final int MOVE_DUMMY = -1;
    public static final int MOVE_SETUP = 0;
    public static final int MOVE_DEAL = 1;
    public static final int MOVE_REDEAL = 2;
    public static final int MOVE_FILL = 3;
    public static final int MOVE_DRAG = 4;
    public static final int MOVE_UNDO = 5;
    public static final int MOVE_ABORT = 6;
    public static final int MOVE_FAST = 7;
    public static final int MOVE_FILLDEAL = 8;
    public static final int MOVE_SHUFFLE = 9;

    public static final int RULE_FILL_KINGS = 1;
    public static final int RULE_FILL_ANY = 2;
    public static final int RULE_DEAL_999_3 = 3;
    public static final int RULE_DEAL_3_1 = 4;
    public static final int RULE_DEAL_3_3 = 5;
    public static final int RULE_DEAL_999_1 = 6;

    private String ivName = null;
    private String ivLockCards;         // A piped set of Card ids.
    private boolean ivFan;              // Are we in fan mode?
    private int ivDecks;                // The number of decks used by this game (1 or 2).
    /**
     * Every Card added through addWidget. eventStart shuffles the unlocked ones and uses the count
     * to choose one deck (up to 52 cards) or two.
     */
    private List ivCards = new ArrayList(104);
    /**
     * All piles in the order they were added. eventStart deals the setups in this order, and
     * checkBaseRank scans it for piles that copy a base rank.
     */
    private List ivPiles = new ArrayList(40);
    /**
     * Built by orderPiles at each eventStart: discards, reserves, tableaux, waste, stock, then
     * foundations. checkAutoplay scans it in this order, so discards and reserves get the first
     * chance to autoplay.
     */
    private List ivOrderedSourcePiles;
    /**
     * Built by orderPiles: foundations first, then tableaux, reserves, discards, waste and stock.
     * searchSuitTargets follows it, which sets the order of every drag's target list.
     */
    private List ivOrderedTargetPiles;
    /**
     * The last Stock and Waste passed to addWidget. Both stay null when no such pile was added,
     * and getId, orderPiles and tryFirstDeal check for that.
     */
    private Stock ivStock = null;
    private Waste ivWaste = null;
    private List ivFoundations = new ArrayList(8);
    private List ivTableaux = new ArrayList(30);
    private List ivReserves = new ArrayList(8);
    private List ivDiscards = new ArrayList(4);
    /**
     * Receives move, refresh, state and win notifications through the fire methods. A null
     * listener or an AI-controlled game silences them.
     */
    private GameListener ivListener = null;
    /**
     * Set only at the end of eventStart and cleared by eventStop. While it is false the event
     * methods return at once and checkVictory does nothing, so the initial setup and first deal
     * are never judged as a win.
     */
    private boolean ivRunning = false;
    /**
     * Static, so it is shared by every Game. While it is set, listeners hear nothing, autoplay is
     * off, undos and back moves are not counted, and a win neither stops the game nor is
     * announced.
     */
    private static boolean cvAIControlled = false;
    /**
     * Undo entries in the order they were recorded: UndoMove for card moves and UndoState for
     * property changes. eventUndo replays them newest first. eventStart recreates the list, so it
     * is null until the first start.
     */
    private List ivUndos;
    /**
     * True while the current move type records undo entries; every moveBegin sets it.
     * checkAutoFill and checkAutoplay also read it, so setup, undo and aborted drags never trigger
     * auto fill or autoplay.
     */
    private boolean ivUndosRunning;
    // Indices into ivUndos just before each undoable move begins.
    private List ivUndoMarkers;
    private int ivUndoRecordMarker; // Marker saved by eventRecordUndo.  -9 means nothing recorded, -2 means there were no markers.
    /**
     * Static like cvAIControlled. When it is set, checkAutoplay moves playable top cards to the
     * Foundations after each recorded move of a human player.
     */
    private static boolean cvAutoplay;
    /**
     * Created in eventStart with the deck count and refreshed by updateScore on every timer tick
     * and when the game stops.
     */
    private Score ivScore;
    private int ivDoneUndos;         // -40 Score items.
    private int ivDoneFalseAutoMoves;// -20 Score items if automoves fail to do anything.
    private boolean ivWon = false;
    /**
     * Swing timer whose ticks refresh the score and notify the listener. eventStart and
     * eventRestart start it; eventPause and eventStop stop it.
     */
    private Timer ivTimer;
    /**
     * Start time and pause bookkeeping in milliseconds. updateScore subtracts the summed pause
     * time from the elapsed time.
     */
    private long ivTimerStartTime = 0;
    private long ivTimerPauseTime = 0;
    private long ivTimerPauseTotalTime = 0;
    private boolean ivCradle;           // Cradle games have special rules for game end.
    private int ivDoneBackMoves;     // -20 Score item.
    private boolean ivFaeryQueen;       // Faery Queen games have special places to build from.
    private boolean ivGaps;             // Gaps games have special rules for both building and game end.
    private String ivGrid = "X";        // This is the grid rule:  columns x rows, pipe, flags (V, H, D), pipe, distance.  X = no grid.
    private int ivGridCols;             // This has meaning only when the grid rule is set.
    private boolean ivGridDiagonal;     // This has meaning only when the grid rule is set.
    private int ivGridDistance;         // This has meaning only when the grid rule is set.
    private boolean ivGridHorizontal;   // This has meaning only when the grid rule is set.
    private int ivGridRows;             // This has meaning only when the grid rule is set.
    private boolean ivGridVertical;     // This has meaning only when the grid rule is set.
    private int ivOsmosis = 0;          // 0 = Off
    private int ivPairs = -1;           // -1 = No pairs.  0 = Pairing by suit.  1 = Pairing by rank.  Other values select further pairing rules.
    /**
     * Set by checkPairs10 to checkPairs14 during the target search when the moving card would
     * complete a group. The next drag or auto move then clears the target pile to the first
     * Foundation and resets the flag.
     */
    private boolean ivPairsComplete = false;
    /**
     * Built from the rule text in initialize. eventStart lets it configure this game through
     * applyRules before the piles are ordered.
     */
    private Rule ivRule;
    private int ivSynchro = 0;          // 0 = Off.  1 = Active up to the first empty Foundation.  Otherwise active up to the first incomplete one.
    private int ivVictory = -1;         // -1 = All cards.
    
    /**
     * The default parameters run initialize before ivTimer exists. That works only because
     * initialize starts with eventStop, which returns at once while ivRunning is still false.
     */
    public Game() {
      // Initialize parameters with default values.
      initialize("NULL", -1, "X", 0, 0, -1, "X", "0");
      // Setup the timer.  The timer starts and stops under the control of eventStart and eventStop.
      ivTimer = new Timer(1000,
        new ActionListener() {
          // Runs on the Swing event thread about once a second while the timer runs, so the
          // displayed time and score stay current.
          public void actionPerformed(ActionEvent e) {
            // Update the score.
            updateScore();
            // Notify the client.
            fireStateChanged();
          }
        }
      );
      // Fire right away and coalesce queued events.
      ivTimer.setCoalesce(true);
      ivTimer.setInitialDelay(0);
    }

    /**
     * Sorts each widget into the general and typed lists used by the rules; a widget that is
     * neither a Pile nor a Card is ignored. A second Stock or Waste replaces the first. Must be
     * called after initialize, which discards all lists, and before eventStart, which orders the
     * piles.
     */
    public void addWidget(Widget aiWidget) {
        if (aiWidget instanceof Pile) {
            ivPiles.add(aiWidget);

            if (aiWidget instanceof Stock) {
                ivStock = (Stock) aiWidget;
            } else if (aiWidget instanceof Waste) {
                ivWaste = (Waste) aiWidget;
            } else if (aiWidget instanceof Foundation) {
                ivFoundations.add(aiWidget);
            } else if (aiWidget instanceof Tableau) {
                ivTableaux.add(aiWidget);
            } else if (aiWidget instanceof Reserve) {
                ivReserves.add(aiWidget);
            } else if (aiWidget instanceof Discard) {
                ivDiscards.add(aiWidget);
            }
        }

        if (aiWidget instanceof Card) {
            ivCards.add(aiWidget);
        }
    }

    /**
     * Fills a pile from another pile, taking cards from the top of the from-pile.
     *
     * @param aiFromPile the pile to fill from
     * @param aiToPile the pile to fill
     * @param asFlips defines the flip instructions, where V means face-up, one character per card
     *
     * @return the number of cards filled
     */
    private int autoFill(Pile aiFromPile, Pile aiToPile, String asFlips) {
        // Filling the Waste from the Stock counts as a fill deal.
        int liFilled;
        int liResponse;

        // The fill is limited by both the flip string and the cards on hand. With flips VXV and a
        // two-card source, two cards are filled: the first face up and the second face down.
        liFilled = Math.min(asFlips.length(), aiFromPile.getCards().size());
        // Returning zero before moveBegin keeps an empty source from notifying the listener or
        // opening a move.
        if (liFilled == 0) {
            return 0;
        }

        liResponse = MOVE_FILL;
        // Stock to Waste is reported as a fill deal. Both fill types record undo entries without a
        // marker, so the fill is undone with the move that emptied the pile.
        if (aiFromPile instanceof Stock && aiToPile instanceof Waste) {
            liResponse = MOVE_FILLDEAL;
        }
        moveBegin(liResponse, liFilled, null);
        Card lcCard = null;
        for (int i = 0; i < liFilled; i++) {
            // This is always the current top card, since each moveCard removes it from the source.
            // The characters of asFlips apply in that order.
            lcCard = (Card) aiFromPile.getCards().get(aiFromPile.getCards().size() - 1);
            moveCard(lcCard, aiFromPile, aiToPile);
            flipCard(lcCard, asFlips.substring(i, i + 1).equals("V"));
        }
        // Passing the source lets moveEnd turn its new top card face up and, if it is now empty,
        // run checkAutoFill on it too, so fills can chain from pile to pile.
        moveEnd(liResponse, liFilled, aiFromPile);

        return liFilled;
    }

    /**
     * Autoplays the given card into the given to-pile.
     *
     * @param aiFromPile is the pile that contains the card
     * @param aiToPile is the pile to move the card into
     * @param aiCard is the given card
     */
    private void autoplay(Pile aiFromPile, Pile aiToPile, Card aiCard) {
        // MOVE_FILL makes the autoplayed card join the open undo step instead of becoming a
        // separate one. moveEnd then calls checkAutoplay again, which is how further cards keep
        // playing.
        int liResponse = MOVE_FILL;
        moveBegin(liResponse, 1, null);
        moveCard(aiCard, aiFromPile, aiToPile);
        moveEnd(liResponse, 1, aiFromPile);
    }

    /**
     * This method manages auto fill operations.  It handles the rules for performing an
     * automatic fill of a Pile whenever the pile becomes empty.
     *
     * @param aiWidget the widget that is used to trigger the auto fill logic
     */
    private void checkAutoFill(Pile aiWidget) {
        // We only dispatch game rules for game moves!
        if (!ivUndosRunning) {
            return;
        }

        // Only an empty pile is refilled, and the fill rule is read from the pile itself.
        if (aiWidget.getCards().size() > 0) {
            return;
        }

        String lsFillAuto = aiWidget.getFillAutoPiles();
        if (lsFillAuto.equals("X")) {
            return;
        }
        // The rule has the form sources+flips, for example Stock|Waste+VV: a pipe-separated list
        // of pile types to draw from, then one flip character per card wanted, where V means face
        // up.
        StringTokenizer stkTemp = new StringTokenizer(lsFillAuto, "+");
        String lsFills = stkTemp.nextToken();
        String lsFlips = stkTemp.nextToken();
        int liFlips = lsFlips.length();

        List lpFills = new ArrayList(liFlips);
        List lpBases = new ArrayList(10);

        // Collect the piles to fill from.
        StringTokenizer stkFills = new StringTokenizer(lsFills, "|");
        while (stkFills.hasMoreTokens()) {
            String lsBase = stkFills.nextToken();

            // Unknown type names are skipped. Reserve, Tableau, Discard and Foundation add every
            // pile of that type in addWidget order, so the empty pile itself may be among them and
            // simply yields nothing.
            if (lsBase.equals("Stock")) {
                lpBases.add(ivStock);
            } else
                if (lsBase.equals("Waste")) {
                    lpBases.add(ivWaste);
                } else
                    if (lsBase.equals("Reserve")) {
                        lpBases.addAll(ivReserves);
                    } else
                        if (lsBase.equals("Tableau")) {
                            lpBases.addAll(ivTableaux);
                        } else
                            if (lsBase.equals("Discard")) {
                                lpBases.addAll(ivDiscards);
                            } else
                                if (lsBase.equals("Foundation")) {
                                    lpBases.addAll(ivFoundations);
                                }
        }

        // liSpot counts the cards filled so far and indexes the flip string. With flips VVV and
        // bases holding one and five cards, the first base fills one card, the second gets VV and
        // fills two, and the loop stops at three.
        int liSpot = 0;
        // Search through all available bases to serve up fills.
        for (int i=0,il=lpBases.size(); i<il; i++) {
            liSpot += autoFill(((Pile) lpBases.get(i)), aiWidget, lsFlips.substring(liSpot));
            if (liSpot == liFlips) {
                break;
            }
        }

        // If we performed any filling at all, we should be sure to indicate the last Card as face-up.
        if (liSpot > 0) {
            // The top card is forced face up even when the flip string asked for it face down.
            Card lcLast = aiWidget.getLastCard();
            if (lcLast != null) {
                if (!lcLast.isFlipped()) {
                    flipCard(lcLast, true);
                }
            }
        }
    }

    /**
     * Moves at most one card here: the first top card, in source order, that has a Foundation
     * target; it then returns true. The nested moveEnd of that autoplay calls this method again,
     * so cards keep playing until none qualifies. Returns false when autoplay is off, under AI
     * control, outside a recorded move or without Foundations.
     */
    private boolean checkAutoplay() {
        if (!isAutoplay()) {
            return false;
        }

        if (isAIControlled()) {
            return false;
        }

        // We only dispatch game rules for game moves!
        if (!ivUndosRunning) {
            return false;
        }

        if (getFoundations().isEmpty()) {
            return false;
        }

        for (int i=0,il=getOrderedSourcePiles().size(); i<il; i++) {
            Pile lcHome = (Pile) getOrderedSourcePiles().get(i);

            // Foundations are never autoplayed from.
            if (lcHome instanceof Foundation) {
                continue;
            }

            Card lcTop = lcHome.getLastCard();
            if (lcTop == null) {
                continue;
            }

            // eventStartMove applies all the normal checks, including blocking piles, freecell
            // limits and the variant filters, so autoplay makes only moves a player could make.
            Drag lcDrag = eventStartMove(lcTop);
            if (lcDrag == null) {
                continue;
            }

            for (int j=0,jl=lcDrag.getTargetWidgets().size(); j<jl; j++) {
                Widget lWidget = (Widget) lcDrag.getTargetWidgets().get(j);

                // getPile is used because a target may be the Foundation itself or its top card.
                if (lWidget.getPile() instanceof Foundation) {
                    autoplay(lcHome, lWidget.getPile(), lcTop);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * This function searches for a victory, given the specific game type.
     */
    private void checkVictory() {
        // Setup and the first deal run before ivRunning is set, so they are never judged.
        if (!ivRunning) {
            return;
        }

        // The first matching variant decides: Gaps, then Cradle, then fan games without
        // Foundations, and otherwise the Foundation count.
        if (isGaps()) {
            ivWon = checkVictoryWithGaps();
        } else if (isCradle()) {
            ivWon = checkVictoryWithCradle();
        } else if (isFan()) {
            ivWon = checkVictoryWithTableaux();
        } else {
            ivWon = checkVictoryWithFoundations();
        }

        // Under AI control ivWon is still updated for the caller, but the game is neither stopped
        // nor announced.
        if (cvAIControlled) {
            return;
        }

        // If we have not yet won, then don't do anything more.
        if (!ivWon) {
            return;
        }

        // Stopping first freezes the timer and refreshes the score, including the win bonus,
        // before the listener hears of the win.
        eventStop();
        fireWon();
    }

    /**
     * Counts all cards on the Foundations and wins only on an exact match with the target: 104 for
     * two decks when ivVictory is -1, otherwise ivVictory itself, such as 48.
     */
    private boolean checkVictoryWithFoundations() {
        int liCount = 0;
        int liLimit = 0;

        if (ivVictory == -1) {
            // All cards of all decks.
            liLimit = ivDecks * 52;
        } else {
            liLimit = ivVictory;
        }

        for (Iterator iter = ivFoundations.iterator(); iter.hasNext();) {
            liCount += ((Foundation) iter.next()).getCards().size();
        }

        return liCount == liLimit;
    }

    /**
     * Same count as the Foundation check, but it sums each Tableau's getGoodCards, so a fan game
     * is won when that total reaches the target exactly.
     */
    private boolean checkVictoryWithTableaux() {
        int liCount = 0;
        int liLimit = 0;

        if (ivVictory == -1) {
            // All cards of all decks.
            liLimit = ivDecks * 52;
        } else {
            liLimit = ivVictory;
        }

        for (Iterator iter = ivTableaux.iterator(); iter.hasNext();) {
            liCount += ((Tableau) iter.next()).getGoodCards();
        }

        return liCount == liLimit;
    }

    /**
     * Moves the given card to the preferred target:  Foundations first, then Tableaux,
     * then any other pile.  A failed attempt is counted against the score.
     */
    public boolean eventAutoMove(Card aiTopmostCard) {
        Drag lcDrag = eventStartMove(aiTopmostCard);
        if (lcDrag == null) {
            // Every failed attempt, whether the card can't be dragged, has no target or has no
            // usable group, adds a -20 auto-move penalty in updateScore.
            ivDoneFalseAutoMoves++;
            return false;
        }

        // There are no possible targets.
        if (lcDrag.getTargetWidgets().isEmpty()) {
            ivDoneFalseAutoMoves++;
            return false;
        }

        // Group the targets by pile type.
        Pile lcHome = aiTopmostCard.getPile();
        List lpTargets = null;
        List lpFoundations = new ArrayList(8);
        List lpTableaux = new ArrayList(8);
        List lpOthers = new ArrayList(8);
        for (int i=0,il=lcDrag.getTargetWidgets().size(); i<il; i++) {
            Widget lWidget = (Widget) lcDrag.getTargetWidgets().get(i);
            // Targets may be piles or the top card of a pile; both are reduced to the pile.
            Pile lPile = lWidget instanceof Pile ? (Pile) lWidget : ((Card) lWidget).getPile();
            if (lPile instanceof Foundation) {
                lpFoundations.add(lPile);
            } else
                if (lPile instanceof Tableau) {
                    lpTableaux.add(lPile);
                } else {
                    lpOthers.add(lPile);
                }
        }
        // Only the best non-empty group is considered, so a card with any Foundation target never
        // goes to a Tableau.
        if (lpFoundations.size() > 0) {
            lpTargets = lpFoundations;
        } else if (lpTableaux.size() > 0) {
            lpTargets = lpTableaux;
        } else if (lpOthers.size() > 0) {
            lpTargets = lpOthers;
        }

        if (lpTargets == null) {
            ivDoneFalseAutoMoves++;
            return false;
        }

        // Pick the first pile with some cards already on it.
        Pile lcPile = null;
        // Within the group the list keeps the target pile order, so the first occupied pile wins.
        // For example, with an empty Tableau listed before a built one, the card goes onto the
        // built one.
        for (int i=0; i<lpTargets.size(); i++) {
            if (((Pile) lpTargets.get(i)).getCards().size() > 0) {
                lcPile = (Pile) lpTargets.get(i);
                break;
            }
        }

        // If every pile is empty, choose the first.
        if (lcPile == null) {
            lcPile = (Pile) lpTargets.get(0);
        }

        // Without a pairing rule, or when the target is a Foundation, this is one plain move.
        // moveBegin gets the target so its top card may be turned face down; moveEnd gets the old
        // pile so its new top card is turned up.
        if (ivPairs == -1 || lcPile instanceof Foundation) {
            moveBegin(MOVE_FAST, 1, lcPile);
            moveCards(lcDrag.getSourceCards(), lcHome, lcPile);
            moveEnd(MOVE_FAST, 1, lcHome);
        } else {
            // Pairing rules 0 to 9 match two cards. Once the target holds more than one card, its
            // top two go to the first Foundation. That follow-up is MOVE_DUMMY, so it adds no
            // marker and one undo reverses both moves.
            if (ivPairs < 10) {
                moveBegin(MOVE_FAST, 1, lcPile);
                moveCards(lcDrag.getSourceCards(), lcHome, lcPile);
                moveEnd(MOVE_FAST, 1, lcHome);

                int liCardCount = lcPile.getCards().size();
                if (liCardCount > 1) {
                    Foundation lcFound = (Foundation) ivFoundations.get(0);
                    moveBegin(MOVE_DUMMY, -1, lcFound);
                    moveCards(lcPile.getCards().subList(liCardCount - 2, liCardCount), lcPile, lcFound);
                    moveEnd(MOVE_DUMMY, -1, lcPile);
                }
            } else {
                // Rules 10 and above build bigger groups. The whole pile is cleared only when the
                // target search flagged the group as complete.
                moveBegin(MOVE_FAST, 1, lcPile);
                moveCards(lcDrag.getSourceCards(), lcHome, lcPile);
                moveEnd(MOVE_FAST, 1, lcHome);

                if (ivPairsComplete) {
                    Foundation lcFound = (Foundation) ivFoundations.get(0);
                    moveBegin(MOVE_DUMMY, -1, lcFound);
                    moveCards(lcPile.getCards(), lcPile, lcFound);
                    moveEnd(MOVE_DUMMY, -1, lcPile);
                    ivPairsComplete = false;
                }
            }
        }

        return true;
    }

    public void eventPause() {
        // Pausing an already stopped timer would overwrite the pause time and drop the earlier
        // paused span on restart, so the call is ignored.
        if (!ivTimer.isRunning()) {
            return;
        }

        // Marks the start of the pause; eventRestart adds the time since then to the pause total.
        ivTimerPauseTime = System.currentTimeMillis();
        ivTimer.stop();
    }

    /**
     * This function marks the start of a section to be undone.
     */
    public void eventRecordUndo() {
        if (!ivRunning) {
            return;
        }

        // The saved value is the undo index where the latest step began; -2 records that no step
        // existed yet.
        if (ivUndoMarkers.isEmpty()) {
            ivUndoRecordMarker = -2;
        } else {
            ivUndoRecordMarker = ((Integer) ivUndoMarkers.get(ivUndoMarkers.size() - 1)).intValue();
        }
    }

    public void eventRestart() {
        if (!ivRunning) {
            return;
        }

        // Restarting a running timer would add a span that was never paused, so only a stopped
        // timer restarts. Example: paused at 10,000 ms and restarted at 13,000 ms adds 3,000 ms to
        // the pause total, and the score time leaves out those three seconds.
        if (ivTimer.isRunning()) {
            return;
        }

        ivTimerPauseTotalTime += System.currentTimeMillis() - ivTimerPauseTime;
        ivTimer.start();
    }

    /**
     * Returns a drag object for the given card or null if no drag should be permitted.
     */
    public Drag eventStartMove(Card aiTopmostCard) {
        if (!ivRunning) {
            return null;
        }

        Pile lcHome = aiTopmostCard.getPile();

        // A pile whose blocking piles still hold cards can't be played from.
        if (!checkFreePile(lcHome)) {
            return null;
        }

        // The pile decides which cards form the dragged suit; null means the card can't be
        // dragged.
        Suit lcSuit = lcHome.buildDraggingSuit(aiTopmostCard);
        if (lcSuit == null) {
            return null;
        }

        // In freecell-type piles the suit length is also limited by the number of empty Discards.
        if (!checkFreecell(lcSuit)) {
            return null;
        }

        List lpWidgets = searchSuitTargets(lcSuit, lcHome);

        // The Drag carries the moving cards and the filtered target widgets. An empty target list
        // still yields a Drag, which eventAutoMove treats as a failed attempt.
        return new Drag(lcSuit.getCards(), lpWidgets);
    }

    /**
     * This function stops the running game.
     */
    public void eventStop() {
        if (!ivRunning) {
            return;
        }

        // Clearing ivRunning first blocks all further events; updateScore then fixes the final
        // time and points.
        ivRunning = false;
        ivTimer.stop();
        updateScore();
    }

    public void eventStopMove(Drag aiDrag) {
        if (!ivRunning) {
            return;
        }

        Pile lcHome = ((Card) aiDrag.getSourceCards().get(0)).getPile();
        // A target index of -1 means the drop matched no target. The cards are moved onto their
        // own pile under MOVE_ABORT, which records no undo entry, opens no step and runs no auto
        // fill or autoplay, but still lets the listener redraw them.
        if (aiDrag.getTargetIndex() == -1) {
            moveBegin(MOVE_ABORT, 1, null);
            moveCards(aiDrag.getSourceCards(), lcHome, lcHome);
            moveEnd(MOVE_ABORT, 1, null);
        } else {
            // The chosen entry may be a pile or a card lying on it.
            Object lTarget = aiDrag.getTargetWidgets().get(aiDrag.getTargetIndex());
            Pile lcPile = lTarget instanceof Pile ? (Pile) lTarget : ((Card) lTarget).getPile();

            // Same pairing handling as in eventAutoMove.
            if (ivPairs == -1 || lcPile instanceof Foundation) {
                // A plain drop is MOVE_DRAG, while the paired drops below use MOVE_FAST; both
                // start a new undo step.
                moveBegin(MOVE_DRAG, 1, lcPile);
                moveCards(aiDrag.getSourceCards(), lcHome, lcPile);
                moveEnd(MOVE_DRAG, 1, lcHome);
            } else {
                if (ivPairs < 10) {
                    moveBegin(MOVE_FAST, 1, lcPile);
                    moveCards(aiDrag.getSourceCards(), lcHome, lcPile);
                    moveEnd(MOVE_FAST, 1, lcHome);

                    int liCardCount = lcPile.getCards().size();
                    if (liCardCount > 1) {
                        Foundation lcFound = (Foundation) ivFoundations.get(0);
                        moveBegin(MOVE_DUMMY, -1, lcFound);
                        moveCards(lcPile.getCards().subList(liCardCount - 2, liCardCount), lcPile, lcFound);
                        moveEnd(MOVE_DUMMY, -1, lcPile);
                    }
                } else {
                    moveBegin(MOVE_FAST, 1, lcPile);
                    moveCards(aiDrag.getSourceCards(), lcHome, lcPile);
                    moveEnd(MOVE_FAST, 1, lcHome);

                    if (ivPairsComplete) {
                        Foundation lcFound = (Foundation) ivFoundations.get(0);
                        moveBegin(MOVE_DUMMY, -1, lcFound);
                        moveCards(lcPile.getCards(), lcPile, lcFound);
                        moveEnd(MOVE_DUMMY, -1, lcPile);
                        ivPairsComplete = false;
                    }
                }
            }
        }
    }

    /**
     * Undoes the most recent undoable move.
     */
    public void eventUndo() {
        if (!ivRunning) {
            return;
        }

        // Markers are the only record of undoable steps; with none, there is nothing to undo.
        if (ivUndoMarkers.size() == 0) {
            return;
        }

        // liLimit is the index of the last entry that existed before the latest step began.
        // Example: with entries 0 to 4 and a marker of 4, a drag that adds entries 5, 6 and 7 is
        // undone by reverting 7, 6 and 5.
        int liLimit = ((Integer) ivUndoMarkers.get(ivUndoMarkers.size() - 1)).intValue();
        // The whole undo is bracketed as one MOVE_UNDO for the listener, and each reverted move
        // also sends its own nested notifications.
        fireMoveBegin(MOVE_UNDO, 1);

        // Undo things one at a time, newest first, back to the marker.
        for (int i = ivUndos.size() - 1; i > liLimit; i--) {
            Undo lcUndo = (Undo) ivUndos.get(i);

            if (lcUndo instanceof UndoMove) {
                // undoMove runs under MOVE_UNDO, which turns recording off, so reverting adds no
                // new entries and triggers no auto fill or autoplay.
                undoMove((UndoMove) lcUndo);
            } else {
                undoState((UndoState) lcUndo);
            }
            // Removing from the end keeps the remaining indices valid while the loop walks
            // downward.
            ivUndos.remove(i);
        }

        fireMoveEnd(MOVE_UNDO, 1);

        // Be sure to remove the marker AFTER all the undo processing is done!!!
        ivUndoMarkers.remove(ivUndoMarkers.size() - 1);
        // Each undo adds a -40 penalty in updateScore, but only for a human player.
        if (!cvAIControlled) {
            ivDoneUndos++;
        }
    }

    /**
     * Undoes back to the marker saved by eventRecordUndo.  All the guts are in eventUndo.
     */
    public void eventUndoRecord() {
        if (!ivRunning) {
            return;
        }

        // -9 means eventRecordUndo has not run since the last start or replay, so there is nothing
        // to return to.
        if (ivUndoRecordMarker == -9) {
            return;
        }

        // -2 means there were no markers when recording began.
        boolean lbNeedUndo = false;
        int liLimit = 0;
        // Example: markers -1, 3, 8 when recording began (8 saved), and 12, 15 added since. The
        // search finds 8 at index 2, so liLimit is 3; marker 15 is removed and 12 kept. eventUndo
        // then reverts every entry after 12, which takes back both steps made since recording, and
        // removes marker 12, leaving -1, 3, 8.
        if (ivUndoRecordMarker > -2) {
            liLimit = ivUndoMarkers.size();
            // If the saved marker is no longer present, liLimit stays at the list size and nothing
            // is removed.
            for (int i = ivUndoMarkers.size() - 1; i > -1; i--) {
                int liMarker = ((Integer) ivUndoMarkers.get(i)).intValue();
                if (liMarker == ivUndoRecordMarker) {
                    liLimit = i + 1;
                    break;
                }
            }

            // Delete all markers starting with the next one after liLimit.
            for (int i = ivUndoMarkers.size() - 1; i > liLimit; i--) {
                ivUndoMarkers.remove(i);
                lbNeedUndo = true;
            }
        } else
            // Keep only the first marker.
            if (ivUndoMarkers.size() > 0) {
                // With no marker at recording time, all markers but the first are dropped, and
                // eventUndo then reverts everything after that first one.
                for (int i = ivUndoMarkers.size() - 1; i > 0; i--) {
                    ivUndoMarkers.remove(i);
                }
                lbNeedUndo = true;
            }

        // The saved marker is cleared either way, so a second call does nothing until
        // eventRecordUndo runs again.
        ivUndoRecordMarker = -9;
        if (!lbNeedUndo) {
            return;
        }

        // The combined undo counts as a single undo for the penalty.
        eventUndo();
    }

    /**
     * Like the other fire methods, this is silent when the AI plays or no listener is set, so the
     * listener hears nothing of moves made under AI control.
     */
    private void fireMoveBegin(int aiType, int aiMoves) {
        if (cvAIControlled) {
            return;
        }

        if (ivListener == null) {
            return;
        }
        ivListener.gameMoveBegin(aiType, aiMoves);
    }

    private void fireMoveCards(List aiCards, Pile aiFrom, Pile aiTo) {
        if (cvAIControlled) {
            return;
        }

        if (ivListener == null) {
            return;
        }
        ivListener.gameMoveCards(aiCards, aiFrom, aiTo);
    }

    private void fireMoveEnd(int aiType, int aiMoves) {
        if (cvAIControlled) {
            return;
        }

        if (ivListener == null) {
            return;
        }
        ivListener.gameMoveEnd(aiType, aiMoves);
    }

    private void fireStateChanged() {
        if (cvAIControlled) {
            return;
        }

        if (ivListener == null) {
            return;
        }
        ivListener.gameStateChanged();
    }

    private void fireWon() {
        if (cvAIControlled) {
            return;
        }

        if (ivListener == null) {
            return;
        }
        ivListener.gameWon();
    }

    /**
     * Each real change is recorded as an UndoState whose old and new values are the strings true
     * or false; undoState parses the old one back. Skipping no-op flips keeps such entries out of
     * the undo list.
     */
    private void flipCard(Card aiWidget, boolean abFaceUp) {
        // Ignore requests that don't make a change.
        if (aiWidget.isFlipped() == abFaceUp) {
            return;
        }

        aiWidget.setFlipped(abFaceUp);
        markUndo(new UndoState(aiWidget, "Flipped", String.valueOf(!abFaceUp), String.valueOf(abFaceUp)));
    }

    public List getCards() {
        return ivCards;
    }

    public String getCondensedName() {
        // Drops every space from the name, so Faery Queen becomes FaeryQueen.
        StringBuffer lsBuf = new StringBuffer();
        for (int i=0; i<ivName.length(); i++) {
            if (!ivName.substring(i, i + 1).equals(" ")) {
                lsBuf.append(ivName.substring(i, i + 1));
            }
        }
        return lsBuf.toString();
    }

    /**
     * Getter for the number of decks.
     * @return the number of decks used by the game
     */
    public int getDecks() {
        return ivDecks;
    }

    public List getDiscards() {
        return ivDiscards;
    }

    public List getFoundations() {
        return ivFoundations;
    }

    /**
     * Builds a layout key from the pile ids: Stock, then Waste, then each group's ids sorted as
     * strings, so the key doesn't depend on the order the piles were added.
     */
    public String getId() {
        StringBuffer lsIds = new StringBuffer();

        if (ivStock != null) {
            lsIds.append(ivStock.getId());
        }
        if (ivWaste != null) {
            lsIds.append(ivWaste.getId());
        }

        int liCount = ivFoundations.size();
        if (liCount > 0) {
            List lpIds = new ArrayList(liCount);
            for (int i=0; i<liCount; i++) {
                lpIds.add(((Foundation) ivFoundations.get(i)).getId());
            }
            Collections.sort(lpIds);
            for (int i=0; i<liCount; i++) {
                lsIds.append((String) lpIds.get(i));
            }
        }

        liCount = ivTableaux.size();
        if (liCount > 0) {
            List lpIds = new ArrayList(liCount);
            for (int i=0; i<liCount; i++) {
                lpIds.add(((Tableau) ivTableaux.get(i)).getId());
            }
            // Tableau order is kept for grid and Gaps games, whose rules find tableaux by their
            // index.
            if (ivGrid.equals("X") && !isGaps()) {
                Collections.sort(lpIds);
            }
            for (int i=0; i<liCount; i++) {
                lsIds.append((String) lpIds.get(i));
            }
        }

        liCount = ivReserves.size();
        if (liCount > 0) {
            List lpIds = new ArrayList(liCount);
            for (int i=0; i<liCount; i++) {
                lpIds.add(((Reserve) ivReserves.get(i)).getId());
            }
            Collections.sort(lpIds);
            for (int i=0; i<liCount; i++) {
                lsIds.append((String) lpIds.get(i));
            }
        }

        liCount = ivDiscards.size();
        if (liCount > 0) {
            List lpIds = new ArrayList(liCount);
            for (int i=0; i<liCount; i++) {
                lpIds.add(((Discard) ivDiscards.get(i)).getId());
            }
            Collections.sort(lpIds);
            for (int i=0; i<liCount; i++) {
                lsIds.append((String) lpIds.get(i));
            }
        }

        return lsIds.toString();
    }

    /**
     * Getter for the listener.
     * @return the listener for the game
     */
    public GameListener getListener() {
        return ivListener;
    }

    /**
     * Getter for the name.
     * @return the name for the game
     */
    public String getName() {
        return ivName;
    }

    public List getOrderedSourcePiles() {
        return ivOrderedSourcePiles;
    }

    public List getOrderedTargetPiles() {
        return ivOrderedTargetPiles;
    }

    public List getPiles() {
        return ivPiles;
    }

    public List getReserves() {
        return ivReserves;
    }

    public Score getScore() {
        return ivScore;
    }

    public Stock getStock() {
        return ivStock;
    }

    public List getTableaux() {
        return ivTableaux;
    }

    public Waste getWaste() {
        return ivWaste;
    }

    public static boolean isAIControlled() {
        return cvAIControlled;
    }

    public static boolean isAutoplay() {
        return cvAutoplay;
    }

    public boolean isFan() {
        return ivFan;
    }

    /**
     * True whenever the timer is stopped, which includes a game that was stopped or never started,
     * not only an explicit pause.
     */
    public boolean isPaused() {
        return !ivTimer.isRunning();
    }

    /**
     * True once any undo entry exists. eventStart empties the list after the first deal, so
     * dealing alone does not count as playing.
     */
    public boolean isPlayed() {
        return ivUndos.size() > 0;
    }

    public boolean isRunning() {
        return ivRunning;
    }

    public boolean isWon() {
        return ivWon;
    }

    /**
     * Entries are dropped while recording is off, which covers setup, undo and aborted drags.
     */
    private void markUndo(Undo liUndo) {
        if (ivUndosRunning) {
            ivUndos.add(liUndo);
        }
    }

    /**
     * Called before every batch of card moves and always paired with moveEnd.
     */
    private void moveBegin(int aiType, int aiMoves, Pile aiPileToFlip) {
        if (aiType == MOVE_DEAL || aiType == MOVE_REDEAL || aiType == MOVE_SHUFFLE || aiType == MOVE_DRAG || aiType == MOVE_FAST) {
            // The marker stores the index of the last entry before this step, or -1 when the list
            // is empty; eventUndo reverts everything after it.
            ivUndoMarkers.add(new Integer(ivUndos.size() - 1));
        }

        // No undo information is recorded for setup, for undo or for an aborted drag.
        if (aiType == MOVE_SETUP || aiType == MOVE_UNDO || aiType == MOVE_ABORT) {
            ivUndosRunning = false;
        } else {
            ivUndosRunning = true;
        }

        // If we are expected to do this, do the flip now.
        if (ivUndosRunning && aiPileToFlip != null) {
            // The target's top card is turned face down before cards land on it, unless the pile's
            // visibility is 1. The flip is recorded, so it is undone with the move.
            if (aiPileToFlip.getCards().size() > 0) {
                if (aiPileToFlip.getVisibility() != 1) {
                    flipCard(aiPileToFlip.getLastCard(), false);
                }
            }
        }
        fireMoveBegin(aiType, aiMoves);
    }

    private void moveCard(Card aiWidget, Pile aiFrom, Pile aiTo) {
        List lpWidgets = new ArrayList(1);
        lpWidgets.add(aiWidget);

        moveCards(lpWidgets, aiFrom, aiTo);
    }

    private void moveCards(List aiWidgets, Pile aiFrom, Pile aiTo) {
        // Work on a copy, since aiWidgets may be the live card list of a pile.
        List lpWidgets = new ArrayList(aiWidgets);

        Card lcCard;
        for (int i=0,il=lpWidgets.size(); i<il; i++) {
            lcCard = (Card) lpWidgets.get(i);
            // Card.move is what relocates the card; aiFrom is used only for notification, the undo
            // entry and the back-move penalty.
            lcCard.move(aiTo);

            // A Foundation with an undetermined base rank takes it from its first card.
            checkBaseRank(aiTo, lcCard.getRank());
        }
        // The listener and the undo entry get the same copied list, so later changes to a pile's
        // live list don't alter them.
        fireMoveCards(lpWidgets, aiFrom, aiTo);
        // Recorded after the moves; undoMove later moves the same cards from aiTo back to aiFrom.
        markUndo(new UndoMove(lpWidgets, aiFrom, aiTo));

        // Moving cards off a Foundation is penalized in the score.
        if (!cvAIControlled) {
            // Only recorded moves by a human count, so undos, aborts and AI moves off a Foundation
            // cost nothing. Each counted move is -20 in the score.
            if (ivUndosRunning) {
                if (aiFrom instanceof Foundation && !(aiTo instanceof Foundation)) {
                    ivDoneBackMoves++;
                }
            }
        }
    }

    private void moveEnd(int aiType, int aiMoves, Pile aiPileToFlip) {
        fireMoveEnd(aiType, aiMoves);

        // If we are expected to do this, do the flip now.
        if (ivUndosRunning && aiPileToFlip != null) {
            if (aiPileToFlip.getCards().size() > 0) {
                // The pile left behind shows its new top card face up, unless its visibility is 0.
                if (aiPileToFlip.getVisibility() != 0) {
                    flipCard(aiPileToFlip.getLastCard(), true);
                }
            }
        }

        // Do the following checks only when the motion is complete.
        if (aiPileToFlip != null) {
            // Auto fill runs only for the pile the cards were taken from, since only that pile can
            // have become empty.
            checkAutoFill(aiPileToFlip);
        }
        // Autoplay and the rule checks run after every batch, nested ones included, so a single
        // drag can set off a chain of moves before control returns.
        checkAutoplay();
        checkSynchro();
        // The victory check comes last, so it sees the board after all follow-up moves of this
        // batch.
        checkVictory();
    }

    /**
     * Builds the ordered source and target pile lists once at game start.
     */
    private void orderPiles() {
        // This order is used when searching for piles to play from.
        ivOrderedSourcePiles = new ArrayList(ivPiles.size());
        for (int i=0; i<ivDiscards.size(); i++) {
            ivOrderedSourcePiles.add(ivDiscards.get(i));
        }
        for (int i=0; i<ivReserves.size(); i++) {
            ivOrderedSourcePiles.add(ivReserves.get(i));
        }
        for (int i=0; i<ivTableaux.size(); i++) {
            ivOrderedSourcePiles.add(ivTableaux.get(i));
        }
        if (ivWaste != null) {
            ivOrderedSourcePiles.add(ivWaste);
        }
        if (ivStock != null) {
            ivOrderedSourcePiles.add(ivStock);
        }
        for (int i=0; i<ivFoundations.size(); i++) {
            ivOrderedSourcePiles.add(ivFoundations.get(i));
        }

        // This order is used when searching for possible targets.
        ivOrderedTargetPiles = new ArrayList(ivPiles.size());
        for (int i=0; i<ivFoundations.size(); i++) {
            ivOrderedTargetPiles.add(ivFoundations.get(i));
        }
        for (int i=0; i<ivTableaux.size(); i++) {
            ivOrderedTargetPiles.add(ivTableaux.get(i));
        }
        for (int i=0; i<ivReserves.size(); i++) {
            ivOrderedTargetPiles.add(ivReserves.get(i));
        }
        for (int i=0; i<ivDiscards.size(); i++) {
            ivOrderedTargetPiles.add(ivDiscards.get(i));
        }
        if (ivWaste != null) {
            ivOrderedTargetPiles.add(ivWaste);
        }
        if (ivStock != null) {
            ivOrderedTargetPiles.add(ivStock);
        }
    }

    /**
     * Called for every card moved. Only the first card onto a Foundation whose base rank is still
     * -10 or lower fixes that rank. Every change is recorded, so undoing that move makes the base
     * rank undetermined again.
     */
    private void checkBaseRank(Pile aiWidget, int aiRank) {
        // This method is used only to track real foundations.
        if (!(aiWidget instanceof Foundation)) {
            return;
        }

        // Skip if the base rank is already determined.
        if (aiWidget.getBaseRank() > -10) {
            return;
        }

        markUndo(new UndoState(aiWidget, "BaseRank", String.valueOf(aiWidget.getBaseRank()), String.valueOf(aiRank)));
        aiWidget.setBaseRank(aiRank);

        // Piles with base rank -1 follow:  Foundations take the same rank, others the rank below.
        int liPreRank = (aiRank + 12) % 13;
        for (int i=0,il=ivPiles.size(); i<il; i++) {
            Pile lcFound = (Pile) ivPiles.get(i);
            // Only piles marked -1 follow the first Foundation; all other base ranks are left
            // alone.
            if (lcFound.getBaseRank() != -1) {
                continue;
            }

            if (lcFound instanceof Foundation) {
                markUndo(new UndoState(lcFound, "BaseRank", String.valueOf(lcFound.getBaseRank()), String.valueOf(aiRank)));
                lcFound.setBaseRank(aiRank);
            } else {
                markUndo(new UndoState(lcFound, "BaseRank", String.valueOf(lcFound.getBaseRank()), String.valueOf(liPreRank)));
                lcFound.setBaseRank(liPreRank);
            }
        }
    }

    /**
     * Filters the target list in place for the named variants. It walks backward, so removing an
     * entry never skips one still to be checked. Each entry is a pile or a card, and lcTop ends up
     * as the pile's top card either way.
     */
    private void checkFaeryQueen(Suit aiFocus, List aiPiles) {
        if (!ivFaeryQueen) {
            return;
        }

        int liCount = aiPiles.size();
        Card lcFocus = (Card) aiFocus.getCards().get(0);

        // Find the last occupied Tableau and the Tableau right after it.
        int liCount2 = 0;
        Tableau lcLast = null;
        Tableau lcVacant = null;
        // lcLast is the last non-empty Tableau and liCount2 its index plus one, so lcVacant is the
        // Tableau right after it, or null when the last Tableau is occupied. Example: with five
        // Tableaux and only 0 and 2 occupied, lcLast is Tableau 2 and lcVacant is Tableau 3.
        for (int i=0; i<ivTableaux.size(); i++) {
            if (!((Tableau) ivTableaux.get(i)).getCards().isEmpty()) {
                lcLast = (Tableau) ivTableaux.get(i);
                liCount2 = i + 1;
            }
        }
        if (liCount2 < ivTableaux.size()) {
            lcVacant = (Tableau) ivTableaux.get(liCount2);
        }

        for (int i=liCount-1; i>=0; i--) {
            Object lWidget = aiPiles.get(i);
            Pile lcPile = null;
            Card lcTop = null;

            if (lWidget instanceof Pile) {
                lcPile = (Pile) lWidget;
                lcTop = lcPile.getLastCard();
            } else {
                lcTop = (Card) lWidget;
                lcPile = lcTop.getPile();
            }

            // Non-empty Foundations pass unchanged; only starting an empty one is restricted.
            if (lcPile instanceof Foundation) {
                if (lcPile.getCards().size() > 0) {
                    continue;
                }

                // Only these variants restrict building on empty Foundations.
                if (!ivName.endsWith("Glencoe") &&
                    !ivName.endsWith("Laggard Lady")) {
                    continue;
                }

                if (ivName.endsWith("Glencoe")) {
                    // Each empty Foundation is tied to a Tableau by its index modulo four times
                    // the decks. With two decks, Foundation 11 gives 11 % 8 = 3. The card may
                    // start that Foundation only if Tableau 3's bottom card shares its family.
                    int liSequence = ivFoundations.indexOf(lcPile) % (ivDecks * 4);
                    Tableau lcHome = (Tableau) ivTableaux.get(liSequence);

                    if (lcHome.getCards().isEmpty()) {
                        aiPiles.remove(i);
                    } else
                        if (((Card) lcHome.getCards().get(0)).getFamily() != lcFocus.getFamily()) {
                            aiPiles.remove(i);
                        }
                } else
                    if (ivName.endsWith("Laggard Lady")) {
                        // Count the Foundations already started with this rank.
                        int liCount3 = 0;
                        for (int j=0; j<ivFoundations.size(); j++) {
                            Pile lcLink = (Foundation) ivFoundations.get(j);
                            if (!lcLink.getCards().isEmpty() &&
                                ((Card) lcLink.getCards().get(0)).getRank() == lcFocus.getRank()) {
                                liCount3++;
                            }
                        }

                        // Count the occupied Tableaux.
                        int liCount4 = 0;
                        for (int j=0; j<ivTableaux.size(); j++) {
                            if (!((Tableau) ivTableaux.get(j)).getCards().isEmpty()) {
                                liCount4++;
                            }
                        }

                        // The card may start another Foundation only while the occupied Tableaux
                        // outnumber the Foundations already begun with its rank. With three such
                        // Foundations and three occupied Tableaux, it is refused.
                        if (liCount4 <= liCount3) {
                            aiPiles.remove(i);
                        }
                    }
            } else
                if (lcPile instanceof Tableau) {
                    // The King rule is checked before the Stock state, so it holds both during and
                    // after the deal.
                    if (lcFocus.getRank() == Card.CARD_RANK_KING) {
                        // Kings may only go to the Tableau right after the last occupied one.
                        if (lcPile != lcVacant) {
                            aiPiles.remove(i);
                        }
                    } else
                        if (lcTop == null) {
                            // Other cards never go to an empty Tableau.
                            aiPiles.remove(i);
                        } else
                            if (ivStock.getCards().isEmpty()) {
                                // Once the deal is over, only Kings or (in Faery Queen) the next lower rank accept cards.
                                if (lcTop.getRank() != Card.CARD_RANK_KING) {
                                    if (lcFocus.getRank() != lcTop.getRank() - 1 ||
                                        !ivName.endsWith("Faery Queen")) {
                                        aiPiles.remove(i);
                                    }
                                }
                            } else
                                if (lcFocus.getPile() instanceof Tableau) {
                                    aiPiles.remove(i);
                                } else
                                    // During the deal, only the last occupied Tableau accepts cards.
                                    if (lcPile != lcLast) {
                                        aiPiles.remove(i);
                                    }
                }
        }
    }

    /**
     * Example: with two empty Discards a suit of up to three cards may move, and with none only
     * single cards. Piles that are not freecell-type have no limit here.
     */
    private boolean checkFreecell(Suit aiSuit) {
        if (!aiSuit.getSourcePile().isFreecell()) {
            return true;
        }

        // A suit may be as long as the number of empty Discards plus one.
        int liCount = 0;
        for (int i=0; i<ivDiscards.size(); i++) {
            if (((Discard) ivDiscards.get(i)).getCards().isEmpty()) {
                liCount++;
            }
        }

        return aiSuit.getCards().size() <= liCount + 1;
    }

    /**
     * Checks whether the piles blocking the given pile are all empty.
     * @param aiWidget the pile to check
     * @return true if the pile is not blocked
     */
    private boolean checkFreePile(Pile aiWidget) {
        // The rule names blocking piles as type+indexes, such as Tableau+0|2 for the first and
        // third Tableaux, or as a bare Stock or Waste. X means no rule, and any unknown type means
        // the pile is not blocked.
        String lsBlockers = aiWidget.getBlockingPiles();
        if (lsBlockers.equals("X")) {
            return true;
        }

        int liCount = lsBlockers.indexOf("+");
        String lsMaster;
        String lsData;
        if (liCount == -1) {
            lsMaster = lsBlockers;
            lsData = null;
        } else {
            lsMaster = lsBlockers.substring(0, liCount);
            lsData = lsBlockers.substring(liCount + 1);
        }

        List lpMaster = new ArrayList(8);
        if (lsData != null) {
            List lpData;
            if (lsMaster.equals("Tableau")) {
                lpData = ivTableaux;
            } else if (lsMaster.equals("Reserve")) {
                lpData = ivReserves;
            } else if (lsMaster.equals("Discard")) {
                lpData = ivDiscards;
            } else if (lsMaster.equals("Foundation")) {
                lpData = ivFoundations;
            } else {
                return true;
            }

            StringTokenizer stkSegments = new StringTokenizer(lsData, "|");
            int liData;
            while (stkSegments.hasMoreTokens())
            {
                // Each index selects from that type's pile list in addWidget order.
                liData = new Integer(stkSegments.nextToken()).intValue();
                lpMaster.add(lpData.get(liData));
            }
        } else {
            if (lsMaster.equals("Stock")) {
                lpMaster.add(ivStock);
            } else
                if (lsMaster.equals("Waste")) {
                    lpMaster.add(ivWaste);
                } else {
                    return true;
                }
        }

        // The pile is free only when every blocking pile is empty.
        for (int i=0; i<lpMaster.size(); i++) {
            if (((Pile) lpMaster.get(i)).getCards().size() > 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Runs only for Gaps. Entries that are not Tableaux, including card widgets, pass untouched.
     */
    private void checkGaps(Suit aiFocus, List aiPiles) {
        if (!isGaps()) {
            return;
        }

        int liCount = aiPiles.size();
        Card lcFocus = (Card) aiFocus.getCards().get(0);

        for (int i=liCount-1; i>=0; i--) {
            if (!(aiPiles.get(i) instanceof Tableau)) {
                continue;
            }

            Tableau lcHome = (Tableau) aiPiles.get(i);
            if (lcHome.getBaseRank() == lcFocus.getRank()) {
                // The card matches the base rank of the pile.
                continue;
            }

            // Tableaux whose base rank is neither the card's rank nor 999 are dropped; for 999,
            // the neighbour to the left decides.
            if (lcHome.getBaseRank() != 999) {
                // The base rank makes it unavailable.
                aiPiles.remove(i);
            } else {
                // The card must follow the card on the previous pile in the same family.
                int liIndex = ivTableaux.indexOf(lcHome);
                // The neighbour's first card must be one rank lower in the same family: a rank 5
                // card fits next to a rank 4 card of its family.
                lcHome = (Tableau) ivTableaux.get(liIndex - 1);
                if (lcHome.getCards().isEmpty()) {
                    aiPiles.remove(i);
                } else {
                    Card lcTop = (Card) lcHome.getCards().get(0);
                    if (lcTop.getRank() != lcFocus.getRank() - 1 ||
                        lcTop.getFamily() != (lcFocus.getFamily())) {
                        aiPiles.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Only moves from a Tableau in a grid game are limited. Each Tableau target stays only if the
     * source Tableau lists its index as reachable, which updateGrid set up in eventStart from the
     * grid dimensions, directions and distance.
     */
    private void checkGrid(Suit aiFocus, List aiPiles) {
        if (ivGrid.equals("X")) {
            return;
        }

        // Verify that an append is even valid according to the Grid rule.
        if (!(aiFocus.getSourcePile() instanceof Tableau)) {
            return;
        }
        Tableau lcFocus = (Tableau)aiFocus.getSourcePile();

        for (int i=aiPiles.size()-1; i>=0; i--) {
            Widget lWidget = (Widget) aiPiles.get(i);
            Pile lcPile = null;
            if (lWidget instanceof Card) {
                lcPile = ((Card) lWidget).getPile();
            } else {
                lcPile = (Pile) lWidget;
            }
            if (!(lcPile instanceof Tableau)) {
                continue;
            }

            Tableau lcTable = (Tableau)lcPile;
            if (lcFocus.containsTarget(ivTableaux.indexOf(lcTable))) {
                continue;
            }
            aiPiles.remove(i);
        }
    }

    /**
     * Any non-zero setting turns the rule on: every rank in the moving suit must already lie on
     * the previous Foundation.
     */
    private void checkOsmosis(Suit aiFocus, List aiPiles) {
        if (ivOsmosis == 0) {
            return;
        }

        int liCount = aiPiles.size();
        int liCount2 = aiFocus.getCards().size();
        List lpRanks = new ArrayList(liCount2);
        for (int i=0; i<liCount2; i++) {
            lpRanks.add(new Integer(((Card) aiFocus.getCards().get(i)).getRank()));
        }

        // A card may go to a Foundation only if its rank is already on the previous Foundation.
        for (int i=liCount-1; i>=0; i--) {
            Widget lWidget = (Widget) aiPiles.get(i);
            Pile lcPile = null;
            if (lWidget instanceof Card) {
                lcPile = ((Card) lWidget).getPile();
            } else {
                lcPile = (Pile) lWidget;
            }
            if (!(lcPile instanceof Foundation)) {
                continue;
            }

            Foundation lcFound = (Foundation)lcPile;
            int liFoundIndex = ivFoundations.indexOf(lcFound);
            // The first Foundation, or a pile not found in the list, is not limited.
            if (liFoundIndex <= 0) {
                continue;
            }
            Pile lcPile2 = (Foundation) ivFoundations.get(liFoundIndex - 1);

            liCount = lcPile2.getCards().size();
            // The map serves as a set of the ranks on the previous Foundation. Example: previous
            // ranks 0, 3 and 7 allow a suit of rank 3 but not one containing rank 5.
            Map lpContains = new HashMap(liCount, 1F);
            for (int j=0; j<liCount; j++) {
                Integer lcInteger = new Integer(((Card) lcPile2.getCards().get(j)).getRank());
                // Duplicate entries are harmless, but a waste.
                lpContains.put(lcInteger, lcInteger);
            }
            for (int j=0; j<liCount2; j++) {
                if (!lpContains.containsKey(lpRanks.get(j))) {
                    aiPiles.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Dispatches by pairing rule; values outside 0 to 14 leave the targets as they are. Rules 0 to
     * 9 pair two cards, while from 10 on groups are built and completion sets ivPairsComplete.
     */
    private void checkPairs(Suit aiFocus, List aiPiles) {
        if (ivPairs == -1) {
            return;
        }

        switch (ivPairs) {
            case 0:
                checkPairs0(aiFocus, aiPiles);
                break;
            case 1:
                checkPairs1(aiFocus, aiPiles);
                break;
            case 2:
                checkPairs2(aiFocus, aiPiles);
                break;
            case 3:
                checkPairs3(aiFocus, aiPiles);
                break;
            case 4:
                checkPairs4(aiFocus, aiPiles);
                break;
            case 5:
                checkPairs5(aiFocus, aiPiles);
                break;
            case 6:
                checkPairs6(aiFocus, aiPiles);
                break;
            case 7:
                checkPairs7(aiFocus, aiPiles);
                break;
            case 8:
                checkPairs8(aiFocus, aiPiles);
                break;
            case 9:
                checkPairs9(aiFocus, aiPiles);
                break;
            case 10:
                checkPairs10(aiFocus, aiPiles);
                break;
            case 11:
                checkPairs11(aiFocus, aiPiles);
                break;
            case 12:
                checkPairs12(aiFocus, aiPiles);
                break;
            case 13:
                checkPairs13(aiFocus, aiPiles);
                break;
            case 14:
                checkPairs14(aiFocus, aiPiles);
                break;
        }
    }

    /**
     * Only cards of the same family as the moving card remain. Empty piles are dropped because
     * they have no card to match.
     */
    private void checkPairs0(Suit aiFocus, List aiPiles) {
        int liFamily = ((Card)aiFocus.getCards().get(0)).getFamily();
        for (int i=aiPiles.size()-1; i>=0; i--) {
            Widget lWidget = (Widget) aiPiles.get(i);
            boolean lbValid= false;
            if (lWidget instanceof Card) {
                lbValid= ((Card)lWidget).getFamily() == liFamily;
            }
            if (!lbValid) {
                aiPiles.remove(i);
            }
        }
    }

    /**
     * Same as rule 0, but the ranks must be equal.
     */
    private void checkPairs1(Suit aiFocus, List aiPiles) {
        int liRank = ((Card)aiFocus.getCards().get(0)).getRank();
        for (int i=aiPiles.size()-1; i>=0; i--) {
            Widget lWidget = (Widget) aiPiles.get(i);
            boolean lbValid= false;
            if (lWidget instanceof Card) {
                lbValid= ((Card)lWidget).getRank() == liRank;
            }
            if (!lbValid) {
                aiPiles.remove(i);
            }
        }
    }

    /**
     * Points are rank + 1 for ranks below 10, and ranks 10 and up count as high cards worth
     * nothing. A group may total at most 18 points, with at most one high card and no repeated
     * rank.
     */
    private void checkPairs10(Suit aiFocus, List aiPiles) {
        Card lcFocus = (Card)aiFocus.getCards().get(0);
        int liStartRank = lcFocus.getRank()+1;
        // A card worth 1 point goes straight to the first Foundation, as the empty pile or onto
        // its top card, replacing every other target.
        if (liStartRank == 1) {
            // Handle the easy case.
            aiPiles.clear();
            Foundation lcFound = (Foundation) ivFoundations.get(0);
            if (lcFound.getCards().isEmpty()) {
                aiPiles.add(lcFound);
            } else {
                aiPiles.add(lcFound.getLastCard());
            }

            return;
        }

        // OK, now it gets hard.
        for (int i=aiPiles.size()-1; i>=0; i--) {
            Widget lWidget = (Widget) aiPiles.get(i);
            boolean lbValid= true;
            Pile lcPile = null;
            if (lWidget instanceof Card) {
                lcPile = ((Card) lWidget).getPile();
            } else {
                lcPile = (Pile) lWidget;
            }

            // Gather the pile's cards plus the moving card.
            int liCount = lcPile.getCards().size()+1;
            Card[] lcCards = new Card[liCount];
            int j = 0;
            for (j=0; j<liCount-1; j++) {
                lcCards[j] = (Card)lcPile.getCards().get(j);
            }
            lcCards[j] = lcFocus;
            int liSum = 0;
            int liKings = 0;
            for (j=0; j<liCount; j++) {
                if (lcCards[j].getRank() >= 10) {
                    liKings++;
                } else {
                    liSum += lcCards[j].getRank()+1;
                }
            }
            if (liSum > 18) {
                lbValid= false;
            }
            if (liKings > 1) {
                lbValid= false;
            }

            if (lbValid && liCount > 1 && liCount < 5) {
                // Reject duplicate ranks.
                for (int l=0; l<liCount-1; l++) {
                    for (int m=l+1; m<liCount; m++) {
                        if (lcCards[l].getRank() == lcCards[m].getRank()) {
                            lbValid= false;
                        }
                    }
                }
            }

            if (!lbValid) {
                aiPiles.remove(i);
            }

            // Example: a pile with ranks 2, 4 and 11 takes a rank 9 card: 3 + 5 + 10 = 18 points,
            // one high card, four distinct ranks, so the group is complete.
            if (lbValid && liCount == 4 && liSum == 18 && liKings == 1) {
                ivPairsComplete = true;
            }
        }
    }

    /**
     * Jacks, Queens and Kings may gather only as one of each, with no number cards. Number cards,
     * worth rank + 1, may form a pair worth at most 11. Example: ranks 3 and 6 give 4 + 7 = 11 and
     * complete the pair, and Jack, Queen and King complete the face group.
     */
    private void checkPairs11(Suit aiFocus, List aiPiles) {
        Card lcFocus = (Card)aiFocus.getCards().get(0);
        for (int i=aiPiles.size()-1; i>=0; i--) {
            Widget lWidget = (Widget) aiPiles.get(i);
            boolean lbValid= true;
            Pile lcPile = null;
            if (lWidget instanceof Card) {
                lcPile = ((Card) lWidget).getPile();
            } else {
                lcPile = (Pile) lWidget;
            }

            // Gather the pile's cards plus the moving card.
            int liCount = lcPile.getCards().size()+1;
            Card[] lcCards = new Card[liCount];
            int j = 0;
            for (j=0; j<liCount-1; j++) {
                lcCards[j] = (Card)lcPile.getCards().get(j);
            }
            lcCards[j] = lcFocus;
            int liSum = 0;
            int liJacks = 0;
            int liQueens = 0;
            int liKings = 0;
            int liFaces = 0;
            for (j=0; j<liCount; j++) {
                if (lcCards[j].getRank() == Card.CARD_RANK_JACK) {
                    liJacks++;
                    liFaces++;
                } else
                    if (lcCards[j].getRank() == Card.CARD_RANK_QUEEN) {
                        liQueens++;
                        liFaces++;
                    } else
                        if (lcCards[j].getRank() == Card.CARD_RANK_KING) {
                            liKings++;
                            liFaces++;
                        } else {
                            liSum += lcCards[j].getRank()+1;
                        }
            }
            if (liFaces > 0) {
                // Faces may not repeat or mix with number cards.
                boolean lbRepeated = liJacks > 1 || liQueens > 1 || liKings > 1;
                if (lbRepeated || liSum > 0) {
                    lbValid= false;
                }
            } else
                if (liSum > 11 || liCount > 2) {
                    lbValid= false;
                }

            if (!lbValid) {
                aiPiles.remove(i);
            }

            if (lbValid) {
                if (liFaces > 0) {
                    if (liJacks == 1 && liQueens == 1 && liKings == 1) {
                        ivPairsComplete = true;
                    }
                } else
                    if (liCount == 2 && liSum == 11) {
                        ivPairsComplete = true;
                    }
            }
        }
    }

    /**
     * Like rule 11, but tens join the high group and any number of number cards may gather up to
     * 15 points. Ranks 3, 4 and 5 give 4 + 5 + 6 = 15 and complete it; one each of ten, Jack,
     * Queen and King completes the high group.
     */
    private void checkPairs12(Suit aiFocus, List aiPiles) {
        Card lcFocus = (Card)aiFocus.getCards().get(0);
        for (int i=aiPiles.size()-1; i>=0; i--) {
            Widget lWidget = (Widget) aiPiles.get(i);
            boolean lbValid= true;
            Pile lcPile = null;
            if (lWidget instanceof Card) {
                lcPile = ((Card) lWidget).getPile();
            } else {
                lcPile = (Pile) lWidget;
            }

            // Gather the pile's cards plus the moving card.
            int liCount = lcPile.getCards().size()+1;
            Card[] lcCards = new Card[liCount];
            int j = 0;
            for (j=0; j<liCount-1; j++) {
                lcCards[j] = (Card)lcPile.getCards().get(j);
            }
            lcCards[j] = lcFocus;
            int liSum = 0;
            int liTens = 0;
            int liJacks = 0;
            int liQueens = 0;
            int liKings = 0;
            int liFaces = 0;
            for (j=0; j<liCount; j++) {
                if (lcCards[j].getRank() == Card.CARD_RANK_TEN) {
                    liTens++;
                    liFaces++;
                } else
                    if (lcCards[j].getRank() == Card.CARD_RANK_JACK) {
                        liJacks++;
                        liFaces++;
                    } else
                        if (lcCards[j].getRank() == Card.CARD_RANK_QUEEN) {
                            liQueens++;
                            liFaces++;
                        } else
                            if (lcCards[j].getRank() == Card.CARD_RANK_KING) {
                                liKings++;
                                liFaces++;
                            } else {
                                liSum += lcCards[j].getRank()+1;
                            }
            }
            if (liFaces > 0) {
                // High cards may not repeat or mix with lower cards.
                boolean lbRepeated = liTens > 1 || liJacks > 1 || liQueens > 1 || liKings > 1;
                if (lbRepeated || liSum > 0) {
                    lbValid= false;
                }
            } else
                if (liSum > 15) {
                    lbValid= false;
                }

            if (!lbValid) {
                aiPiles.remove(i);
            }

            if (lbValid) {
                if (liFaces > 0) {
                    if (liTens == 1 && liJacks == 1 && liQueens == 1 && liKings == 1) {
                        ivPairsComplete = true;
                    }
                } else
                    if (liSum == 15) {
                        ivPairsComplete = true;
                    }
            }
        }
    }

    /**
     * A card worth 9 points goes straight to the first Foundation. Others use rule 12's high
     * group, while number cards pair two at a time up to 9 points, such as ranks 1 and 5 giving 2
     * + 6 = 9.
     */
    private void checkPairs13(Suit aiFocus, List aiPiles) {
        Card lcFocus = (Card)aiFocus.getCards().get(0);
        int liStartRank = lcFocus.getRank()+1;
        if (liStartRank == 9) {
            // Handle the easy case.
            aiPiles.clear();
            Foundation lcFound = (Foundation) ivFoundations.get(0);
            if (lcFound.getCards().isEmpty()) {
                aiPiles.add(lcFound);
            } else {
                aiPiles.add(lcFound.getLastCard());
            }

            return;
        }

        // OK, now it gets hard.
        for (int i=aiPiles.size()-1; i>=0; i--) {
            Widget lWidget = (Widget) aiPiles.get(i);
            boolean lbValid= true;
            Pile lcPile = null;
            if (lWidget instanceof Card) {
                lcPile = ((Card) lWidget).getPile();
            } else {
                lcPile = (Pile) lWidget;
            }

            // Gather the pile's cards plus the moving card.
            int liCount = lcPile.getCards().size()+1;
            Card[] lcCards = new Card[liCount];
            int j = 0;
            for (j=0; j<liCount-1; j++) {
                lcCards[j] = (Card)lcPile.getCards().get(j);
            }
            lcCards[j] = lcFocus;
            int liSum = 0;
            int liTens = 0;
            int liJacks = 0;
            int liQueens = 0;
            int liKings = 0;
            int liFaces = 0;
            for (j=0; j<liCount; j++) {
                if (lcCards[j].getRank() == Card.CARD_RANK_TEN) {
                    liTens++;
                    liFaces++;
                } else
                    if (lcCards[j].getRank() == Card.CARD_RANK_JACK) {
                        liJacks++;
                        liFaces++;
                    } else
                        if (lcCards[j].getRank() == Card.CARD_RANK_QUEEN) {
                            liQueens++;
                            liFaces++;
                        } else
                            if (lcCards[j].getRank() == Card.CARD_RANK_KING) {
                                liKings++;
                                liFaces++;
                            } else {
                                liSum += lcCards[j].getRank()+1;
                            }
            }
            if (liFaces > 0) {
                // High cards may not repeat or mix with lower cards.
                boolean lbRepeated = liTens > 1 || liJacks > 1 || liQueens > 1 || liKings > 1;
                if (lbRepeated || liSum > 0) {
                    lbValid= false;
                }
            } else
                if (liSum > 9 || liCount > 2) {
                    lbValid= false;
                }

            if (!lbValid) {
                aiPiles.remove(i);
            }

            if (lbValid) {
                if (liFaces > 0) {
                    if (liTens == 1 && liJacks == 1 && liQueens == 1 && liKings == 1) {
                        ivPairsComplete = true;
                    }
                } else
                    if (liCount == 2 && liSum == 9) {
                        ivPairsComplete = true;
                    }
            }
        }
    }

    /**
     * High cards may not mix with number cards, and at most one high rank may appear more than
     * once; four cards of one high rank complete the group. Number cards pair up to 10 points,
     * such as ranks 2 and 6 giving 3 + 7 = 10.
     */
    private void checkPairs14(Suit aiFocus, List aiPiles) {
        Card lcFocus = (Card)aiFocus.getCards().get(0);
        for (int i=aiPiles.size()-1; i>=0; i--) {
            Widget lWidget = (Widget) aiPiles.get(i);
            boolean lbValid= true;
            Pile lcPile = null;
            if (lWidget instanceof Card) {
                lcPile = ((Card) lWidget).getPile();
            } else {
                lcPile = (Pile) lWidget;
            }

            // Gather the pile's cards plus the moving card.
            int liCount = lcPile.getCards().size()+1;
            Card[] lcCards = new Card[liCount];
            int j = 0;
            for (j=0; j<liCount-1; j++) {
                lcCards[j] = (Card)lcPile.getCards().get(j);
            }
            lcCards[j] = lcFocus;
            int liSum = 0;
            int liTens = 0;
            int liJacks = 0;
            int liQueens = 0;
            int liKings = 0;
            int liFaces = 0;
            for (j=0; j<liCount; j++) {
                if (lcCards[j].getRank() == Card.CARD_RANK_TEN) {
                    liTens++;
                    liFaces++;
                } else
                    if (lcCards[j].getRank() == Card.CARD_RANK_JACK) {
                        liJacks++;
                        liFaces++;
                    } else
                        if (lcCards[j].getRank() == Card.CARD_RANK_QUEEN) {
                            liQueens++;
                            liFaces++;
                        } else
                            if (lcCards[j].getRank() == Card.CARD_RANK_KING) {
                                liKings++;
                                liFaces++;
                            } else {
                                liSum += lcCards[j].getRank()+1;
                            }
            }
            if (liFaces > 0) {
                // High cards may not mix with lower cards, and only one high rank may repeat.
                if (liSum > 0) {
                    lbValid= false;
                } else
                    if (liTens > 1) {
                        if (liJacks > 1 || liQueens > 1 || liKings > 1) {
                            lbValid= false;
                        }
                    } else
                        if (liJacks > 1) {
                            if (liTens > 1 || liQueens > 1 || liKings > 1) {
                                lbValid= false;
                            }
                        } else
                            if (liQueens > 1) {
                                if (liTens > 1 || liJacks > 1 || liKings > 1) {
                                    lbValid= false;
                                }
                            } else
                                if (liKings > 1) {
                                    if (liTens > 1 || liJacks > 1 || liQueens > 1) {
                                        lbValid= false;
                                    }
                                }
            } else
                if (liSum > 10 || liCount > 2) {
                    lbValid= false;
                }

            if (!lbValid) {
                aiPiles.remove(i);
            }

            if (lbValid) {
                if (liFaces > 0) {
                    if (liTens == 4 || liJacks == 4 || liQueens == 4 || liKings == 4) {
                        ivPairsComplete = true;
                    }
                } else
                    if (liCount == 2 && liSum == 10) {
                        ivPairsComplete = true;
                    }
            }
        }
    }

    /**
     * Point values (rank + 1) must sum to 14 with the target's top card; an empty pile has no card
     * and is dropped. Example: a card worth 6 pairs with one worth 8.
     */
    private void checkPairs2(Suit aiFocus, List aiPiles) {
        int liRank = ((Card)aiFocus.getCards().get(0)).getRank()+1;
        for (int i=aiPiles.size()-1; i>=0; i--) {
            Widget lWidget = (Widget) aiPiles.get(i);
            boolean lbValid= false;
            Card lcCard = null;
            if (lWidget instanceof Card) {
                lcCard = (Card)lWidget;
            } else {
                lcCard = ((Pile)lWidget).getLastCard();
            }

            if (lcCard != null) {
                if (liRank + (lcCard.getRank()+1) == 14) {
                    lbValid= true;
                }
            }

            if (!lbValid) {
                aiPiles.remove(i);
            }
        }
    }

    /**
     * A 13-point card goes straight to the first Foundation; others need a top card making 13,
     * such as 4 and 9.
     */
    private void checkPairs3(Suit aiFocus, List aiPiles) {
        int liRank = ((Card)aiFocus.getCards().get(0)).getRank()+1;
        if (liRank == 13) {
            // Handle the easy case.
            aiPiles.clear();
            Foundation lcFound = (Foundation) ivFoundations.get(0);
            if (lcFound.getCards().isEmpty()) {
                aiPiles.add(lcFound);
            } else {
                aiPiles.add(lcFound.getLastCard());
            }

            return;
        }

        for (int i=aiPiles.size()-1; i>=0; i--) {
            Widget lWidget = (Widget) aiPiles.get(i);
            boolean lbValid= false;
            Card lcCard = null;
            if (lWidget instanceof Card) {
                lcCard = (Card)lWidget;
            } else {
                lcCard = ((Pile)lWidget).getLastCard();
            }

            if (lcCard != null) {
                if (liRank + (lcCard.getRank()+1) == 13) {
                    lbValid= true;
                }
            }

            if (!lbValid) {
                aiPiles.remove(i);
            }
        }
    }

    /**
     * A 10-point card pairs with nothing and so loses every target. Others pair when their points
     * sum to 10, such as 3 and 7, or when both are above 10.
     */
    private void checkPairs4(Suit aiFocus, List aiPiles) {
        int liRank = ((Card)aiFocus.getCards().get(0)).getRank()+1;
        if (liRank == 10) {
            // Handle the easy case.
            aiPiles.clear();
            return;
        }

        for (int i=aiPiles.size()-1; i>=0; i--) {
            Widget lWidget = (Widget) aiPiles.get(i);
            boolean lbValid= false;
            Card lcCard = null;
            if (lWidget instanceof Card) {
                lcCard = (Card)lWidget;
            } else {
                lcCard = ((Pile)lWidget).getLastCard();
            }

            if (lcCard != null) {
                // Pairs sum to 10, or are both above 10.
                int liDest = lcCard.getRank()+1;
                if (liDest != 10) {
                    if (liRank + liDest == 10) {
                        lbValid= true;
                    } else
                        if (liRank > 10 && liDest > 10) {
                            lbValid= true;
                        }
                }
            }

            if (!lbValid) {
                aiPiles.remove(i);
            }
        }
    }

    /**
     * Pairs sum to 11 points, such as 5 and 6, or are equal cards above 10, such as two 12-point
     * cards.
     */
    private void checkPairs5(Suit aiFocus, List aiPiles) {
        int liRank = ((Card)aiFocus.getCards().get(0)).getRank()+1;
        for (int i=aiPiles.size()-1; i>=0; i--) {
            Widget lWidget = (Widget) aiPiles.get(i);
            boolean lbValid= false;
            Card lcCard = null;
            if (lWidget instanceof Card) {
                lcCard = (Card)lWidget;
            } else {
                lcCard = ((Pile)lWidget).getLastCard();
            }

            if (lcCard != null) {
                int liDest = lcCard.getRank()+1;
                if (liRank + liDest == 11) {
                    lbValid= true;
                } else
                    if (liRank > 10 && liDest > 10 && liRank == liDest) {
                        lbValid= true;
                    }
            }

            if (!lbValid) {
                aiPiles.remove(i);
            }
        }
    }

    /**
     * A 1-point card goes straight to the first Foundation; others pair to 15 points, such as 7
     * and 8.
     */
    private void checkPairs6(Suit aiFocus, List aiPiles) {
        int liRank = ((Card)aiFocus.getCards().get(0)).getRank()+1;
        if (liRank == 1) {
            // Handle the easy case.
            aiPiles.clear();
            Foundation lcFound = (Foundation) ivFoundations.get(0);
            if (lcFound.getCards().isEmpty()) {
                aiPiles.add(lcFound);
            } else {
                aiPiles.add(lcFound.getLastCard());
            }

            return;
        }

        for (int i=aiPiles.size()-1; i>=0; i--) {
            Widget lWidget = (Widget) aiPiles.get(i);
            boolean lbValid= false;
            Card lcCard = null;
            if (lWidget instanceof Card) {
                lcCard = (Card)lWidget;
            } else {
                lcCard = ((Pile)lWidget).getLastCard();
            }

            if (lcCard != null) {
                if (liRank + (lcCard.getRank()+1) == 15) {
                    lbValid= true;
                }
            }

            if (!lbValid) {
                aiPiles.remove(i);
            }
        }
    }

    /**
     * A 13-point card goes straight to the first Foundation; others pair to 13 points or with a
     * card of equal points.
     */
    private void checkPairs7(Suit aiFocus, List aiPiles) {
        int liRank = ((Card)aiFocus.getCards().get(0)).getRank()+1;
        if (liRank == 13) {
            // Handle the easy case.
            aiPiles.clear();
            Foundation lcFound = (Foundation) ivFoundations.get(0);
            if (lcFound.getCards().isEmpty()) {
                aiPiles.add(lcFound);
            } else {
                aiPiles.add(lcFound.getLastCard());
            }

            return;
        }

        for (int i=aiPiles.size()-1; i>=0; i--) {
            Widget lWidget = (Widget) aiPiles.get(i);
            boolean lbValid= false;
            Card lcCard = null;
            if (lWidget instanceof Card) {
                lcCard = (Card)lWidget;
            } else {
                lcCard = ((Pile)lWidget).getLastCard();
            }

            if (lcCard != null) {
                int liDest = lcCard.getRank()+1;
                if (liRank + liDest == 13) {
                    lbValid= true;
                } else
                    if (liRank == liDest) {
                        lbValid= true;
                    }
            }

            if (!lbValid) {
                aiPiles.remove(i);
            }
        }
    }

    /**
     * Ranks must differ by exactly one, with a difference of 12 also counting, so the lowest and
     * highest of the 13 ranks pair. Ranks 0 and 12 qualify; ranks 4 and 4 do not.
     */
    private void checkPairs8(Suit aiFocus, List aiPiles) {
        int liRank = ((Card)aiFocus.getCards().get(0)).getRank();
        for (int i=aiPiles.size()-1; i>=0; i--) {
            Widget lWidget = (Widget) aiPiles.get(i);
            boolean lbValid= false;
            if (lWidget instanceof Card) {
                int liResult = ((Card)lWidget).getRank();
                if (liResult != liRank) {
                    if (liResult - liRank == 1 || liResult - liRank == 12) {
                        // Adjacent ranks, wrapping between King and Ace.
                        lbValid= true;
                    } else if (liRank - liResult == 1 || liRank - liResult == 12) {
                        lbValid= true;
                    }
                }
            }

            if (!lbValid) {
                aiPiles.remove(i);
            }
        }
    }

    /**
     * Like rule 2, pairs sum to 14 points, but an empty target pile accepts any card.
     */
    private void checkPairs9(Suit aiFocus, List aiPiles) {
        int liRank = ((Card)aiFocus.getCards().get(0)).getRank()+1;

        for (int i=aiPiles.size()-1; i>=0; i--) {
            Widget lWidget = (Widget) aiPiles.get(i);
            boolean lbValid= false;
            Card lcCard = null;
            if (lWidget instanceof Card) {
                lcCard = (Card)lWidget;
            } else {
                lcCard = ((Pile)lWidget).getLastCard();
            }

            if (lcCard != null) {
                if (liRank + (lcCard.getRank()+1) == 14) {
                    lbValid= true;
                }
            } else {
                lbValid= true;
            }

            if (!lbValid) {
                aiPiles.remove(i);
            }
        }
    }

    /**
     * Runs after every batch of moves and only switches Foundations active or inactive. Example
     * with mode 1 and Foundation sizes 3, 0 and 5: the first two are activated, the loop stops at
     * the empty second one, and the third is deactivated. Other modes stop at the first Foundation
     * holding fewer than its maximum cards.
     */
    private void checkSynchro() {
        if (ivSynchro == 0) {
            return;
        }

        if (ivFoundations.isEmpty()) {
            return;
        }

        // Activate Foundations in order up to the first one that is not yet filled.
        int liCount = 0;
        int i = 0;
        for (i=liCount; i<ivFoundations.size(); i++) {
            Pile lcTemp = (Pile) ivFoundations.get(i);
            lcTemp.setActive(true);
            liCount++;
            if (ivSynchro == 1) {
                if (lcTemp.getCards().isEmpty()) {
                    break;
                }
            } else {
                if (lcTemp.getCards().size() <
                    lcTemp.getMaxCards()) {
                    break;
                }
            }
        }
        for (i=liCount; i<ivFoundations.size(); i++) {
            Pile lcTemp = (Pile) ivFoundations.get(i);
            lcTemp.setActive(false);
        }
    }

    /**
     * Cradle is won as soon as the Stock is empty.
     */
    private boolean checkVictoryWithCradle() {
        return ivStock.getCards().isEmpty();
    }

    /**
     * The Tableaux form four rows of equal length: 52 Tableaux give 13 per row. Each row's first
     * pile must show its base rank, and piles 1 through span minus 2 must each continue one rank
     * up in the same family.
     */
    private boolean checkVictoryWithGaps() {
        int liSpan = ivTableaux.size()/4;

        // Each of the four rows must start with its base rank and continue in sequence by family.
        Card lcLastCard = null;
        for (int i=0; i<4; i++) {
            Tableau lcFirst = (Tableau) ivTableaux.get(i*liSpan);

            if ((lcLastCard = lcFirst.getLastCard()) == null) {
                return false;
            } else
                if (lcLastCard.getRank() != lcFirst.getBaseRank()) {
                    return false;
                }

            Card lcTemp = lcLastCard;
            for (int j=1; j<liSpan-1; j++) {
                Tableau lcTableau = (Tableau) ivTableaux.get(i*liSpan+j);
                lcLastCard = lcTableau.getLastCard();

                if (lcLastCard == null) {
                    return false;
                } else
                    if (lcTemp.getRank() != lcLastCard.getRank() - 1 ||
                        lcTemp.getFamily() != lcLastCard.getFamily()) {
                        return false;
                    }
                lcTemp = lcLastCard;
            }
        }

        return true;
    }

    /**
     * For group rules 10 and up, moves any cards on the first Discard to the first Foundation as
     * MOVE_DUMMY, so they join the open undo step.
     */
    public void concludePairs() {
        if (ivPairs < 10) {
            return;
        }

        Pile lcTemp = (Pile) ivDiscards.get(0);
        List lpWidgets = lcTemp.getCards();

        if (lpWidgets.isEmpty()) {
            return;
        }

        Pile lcBase = (Pile) ivFoundations.get(0);
        moveBegin(MOVE_DUMMY, -1, lcBase);
        moveCards(lpWidgets, lcTemp, lcBase);
        moveEnd(MOVE_DUMMY, -1, lcTemp);
    }

    /**
     * Main deal routine, including the refresh of the "initial" state of all piles.
     * @param aiSeed passed to the rules
     * @param aiRandom the random source used to shuffle the cards
     */
    public void eventStart(int aiSeed, Random aiRandom) {
        // The rules configure the game before anything reads the pile or card lists, and
        // orderPiles must run before any target search.
        ivRule.applyRules(this, aiSeed);
        orderPiles();

        // More than 52 cards means two decks. The deck count sets the victory target and scales
        // the Foundation points.
        if (ivCards.size() > 52) {
            ivDecks = 2;
        } else {
            ivDecks = 1;
        }
        ivWon = false;
        // The undo lists must exist before the setup moves, since moveBegin reads ivUndos even
        // when nothing is recorded.
        ivUndos = new ArrayList(1000);
        ivUndoMarkers = new ArrayList(100);
        ivUndoRecordMarker = -9;
        ivScore = new Score(ivDecks);
        ivDoneUndos = 0;
        ivDoneBackMoves = 0;
        ivDoneFalseAutoMoves = 0;

        // Games with no Foundations, other than Gaps, are fan games and are judged on the
        // Tableaux.
        ivFan = ivFoundations.isEmpty() && !isGaps();

        // Separate the locked cards from the cards to shuffle.
        List lpLockCards = new ArrayList();
        if (!ivLockCards.equals("X")) {
            StringTokenizer lsTokens = new StringTokenizer(ivLockCards, "|");
            while (lsTokens.hasMoreTokens()) {
                lpLockCards.add(lsTokens.nextToken());
            }
        }
        List lpFixedCards = new ArrayList();
        List lpShufflingCards = new ArrayList();
        for (Iterator iter = ivCards.iterator(); iter.hasNext();) {
            Card lcCard = (Card) iter.next();
            // Each locked id is consumed by its first matching card, so an id listed twice locks
            // two cards that share it.
            int liLockIndex = lpLockCards.indexOf(lcCard.getId());
            if (liLockIndex == -1) {
                lpShufflingCards.add(lcCard);
            } else {
                lpFixedCards.add(lcCard);
                lpLockCards.remove(liLockIndex);
            }
        }
        // The caller's Random fixes the deal: a Random built from the same seed reproduces the
        // same order.
        Collections.shuffle(lpShufflingCards, aiRandom);
        Iterator lcIterator = lpShufflingCards.iterator();

        // MOVE_SETUP records nothing, and with ivRunning still false no victory is judged;
        // autoplay and auto fill are skipped too.
        moveBegin(MOVE_SETUP, ivCards.size(), null);

        // Deal each pile's setup.  "*-*" takes the next shuffled card, any other id a locked card.
        Card lcCard = null;
        for (Iterator iter = ivPiles.iterator(); iter.hasNext();) {
            Pile lcBase = (Pile) iter.next();
            if (lcBase.getSetup().equals("X")) {
                continue;
            }

            String lsSetupRule = lcBase.getSetupRule();
            StringTokenizer lsTokens = new StringTokenizer(lcBase.getSetup(), "|");
            while (lsTokens.hasMoreTokens()) {
                // The last character is the face flag and the rest is the id: *-*V gives id *-*
                // face up, and any flag other than V means face down.
                String lsPipe = lsTokens.nextToken();
                String lsId = lsPipe.substring(0, lsPipe.length() - 1);
                boolean lbFaceUp = lsPipe.substring(lsPipe.length() - 1).equals("V");

                lcCard = null;
                if (!lsId.equals("*-*")) {
                    for (int i=0; i<lpFixedCards.size(); i++) {
                        Card lcTemp = (Card) lpFixedCards.get(i);
                        if (lcTemp.getId().equals(lsId)) {
                            lcCard = lcTemp;
                            lpFixedCards.remove(i);
                            break;
                        }
                    }
                } else {
                    lcCard = (Card) lcIterator.next();
                }

                setup(lcCard, null, lcBase, lbFaceUp, lsSetupRule);
            }
        }
        moveEnd(MOVE_SETUP, ivCards.size(), null);

        // Each Tableau computes its reachable grid targets from its index and the parsed grid
        // rule.
        if (!ivGrid.equals("X")) {
            for (int i=0; i<ivTableaux.size(); i++) {
                ((Tableau) ivTableaux.get(i)).updateGrid(i,
                ivGridCols,
                ivGridRows,
                ivGridVertical,
                ivGridHorizontal,
                ivGridDiagonal,
                ivGridDistance);
            }
        }

        // The first deal to the Waste runs as MOVE_DEAL and records undo entries, which is why the
        // undo lists are recreated right after it.
        tryFirstDeal();

        // The initial deal is not undoable.
        ivUndos = new ArrayList(1000);
        ivUndoMarkers = new ArrayList(100);
        ivUndoRecordMarker = -9;

        ivTimerPauseTime = 0;
        ivTimerPauseTotalTime = 0;
        // The score clock starts here, and the timer's zero initial delay shows the first score at
        // once.
        ivTimerStartTime = System.currentTimeMillis();
        ivTimer.start();

        // Setting ivRunning last enables the event methods only once the deal is complete.
        ivRunning = true;
    }

    /**
     * Stock mode -1 ignores clicks, mode 1 always redeals, and any other mode deals while cards
     * remain and redeals when the Stock is empty.
     */
    public boolean eventStock() {
        if (!ivRunning) {
            return false;
        }

        if (ivStock.getMode() == -1) {
            return false;
        }

        if (ivStock.getMode() == 1) {
            return stockRedeal();
        }

        // An empty Stock redeals, otherwise it deals.
        if (ivStock.getCards().isEmpty()) {
            return stockRedeal();
        } else {
            return stockDeal();
        }
    }

    /**
     * Needed when a pile's list is changed directly, as in the BAKERS setup, since no move
     * notification describes that change.
     */
    private void fireRefreshPile(Pile aiWidget) {
        if (cvAIControlled) {
            return;
        }

        if (ivListener == null) {
            return;
        }
        ivListener.gameRefreshPile(aiWidget);
    }

    /**
     * Getter for the lock cards.
     * @return the piped set of locked Card ids, or X
     */
    public String getLockCards() {
        return ivLockCards;
    }

    public int getPairs() {
        return ivPairs;
    }

    public Rule getRule() {
        return ivRule;
    }

    public int getSynchro() {
        return ivSynchro;
    }

    /**
     * Stops the game, sets the parameters and clears all Cards and Piles.
     * @param asName the game name
     * @param aiVictory the number of cards needed to win, or -1 for all
     * @param asLockCards the piped set of locked Card ids, or X
     * @param aiSynchro the synchro rule
     * @param aiOsmosis the osmosis rule
     * @param aiPairs the pairs rule
     * @param asGrid the grid rule, or X
     * @param asRule the rule definition
     */
    public void initialize(String asName,
      int aiVictory,
      String asLockCards,
      int aiSynchro,
      int aiOsmosis,
      int aiPairs,
      String asGrid,
      String asRule) {
        // Stops any running game first, so the timer halts and the score is final before the state
        // is replaced.
        eventStop();

        // Some variants are recognized by their name.
        ivName = asName;
        // Variant flags come from the end of the name, so any prefix works: a name ending in Salic
        // Law turns on the Faery Queen rules.
        ivGaps = ivName.endsWith("Gaps");
        ivCradle = ivName.endsWith("Cradle");
        ivFaeryQueen = ivName.endsWith("Faery Queen") ||
          ivName.endsWith("Eight Mighty Monarchs") ||
          ivName.endsWith("Glencoe") ||
          ivName.endsWith("Intrigue") ||
          ivName.endsWith("Laggard Lady") ||
          ivName.endsWith("Salic Law");

        ivVictory = aiVictory;
        ivLockCards = asLockCards;
        ivSynchro = aiSynchro;
        ivOsmosis = aiOsmosis;
        ivPairs = aiPairs;
        ivGrid = asGrid;
        if (!ivGrid.equals("X")) {
            // The grid rule reads dimensions|flags|distance: 5x4|VH|1 gives 5 columns, 4 rows,
            // vertical and horizontal moves, no diagonals, and a distance of 1.
            StringTokenizer lsDimensions = new StringTokenizer(ivGrid, "|");
            String asDimensions = lsDimensions.nextToken();
            String asFlags = lsDimensions.nextToken();
            ivGridDistance = new Integer(lsDimensions.nextToken()).intValue();
            StringTokenizer lsTokens = new StringTokenizer(asDimensions, "x");

            ivGridCols = new Integer(lsTokens.nextToken()).intValue();
            ivGridRows = new Integer(lsTokens.nextToken()).intValue();
            ivGridVertical = asFlags.indexOf("V") > -1;
            ivGridHorizontal = asFlags.indexOf("H") > -1;
            ivGridDiagonal = asFlags.indexOf("D") > -1;
        }
        ivRule = new Rule(asRule);

        // Old cards are detached from their listener and pile before the lists are replaced, so
        // they keep no link to the previous layout; new widgets must then be added.
        for (int i=0; i<ivCards.size(); i++) {
            ((Card) ivCards.get(i)).setListener(null);
            ((Card) ivCards.get(i)).move(null);
        }
        ivCards = new ArrayList(104);
        ivPiles = new ArrayList(40);
        ivStock = null;
        ivWaste = null;
        ivFoundations = new ArrayList(8);
        ivTableaux = new ArrayList(30);
        ivReserves = new ArrayList(8);
        ivDiscards = new ArrayList(4);
    }

    public boolean isCradle() {
        return ivCradle;
    }

    public boolean isFaeryQueen() {
        return ivFaeryQueen;
    }

    public boolean isGaps() {
        return ivGaps;
    }

    /**
     * Asks every pile except the home pile, in target order, which widget would accept the suit,
     * skipping blocked piles. The variant filters then remove entries in place in a fixed order,
     * so a pairing rule that swaps the list for the first Foundation does so before the grid and
     * osmosis filters run.
     */
    private List searchSuitTargets(Suit aiWidget, Pile aiHome) {
        // First, we get a list of possible target Widgets.
        List lpWidgets = new ArrayList(10);
        for (int i=0,il=ivOrderedTargetPiles.size(); i<il; i++) {
            Pile lcPile = (Pile) ivOrderedTargetPiles.get(i);

            // The pile can't be the origin of the suit!
            if (lcPile == aiHome) {
                continue;
            }

            if (!checkFreePile(lcPile)) {
                continue;
            }
            Widget lcWidget = lcPile.buildStackingWidget(aiWidget);

            if (lcWidget != null) {
                lpWidgets.add(lcWidget);
            }
        }

        // Apply Gaps rules.
        checkGaps(aiWidget, lpWidgets);

        // Apply Faery Queen rules.
        checkFaeryQueen(aiWidget, lpWidgets);

        // Apply pairing rules.
        checkPairs(aiWidget, lpWidgets);

        // Apply grid rules.
        checkGrid(aiWidget, lpWidgets);

        // Apply osmosis rules.
        checkOsmosis(aiWidget, lpWidgets);

        return lpWidgets;
    }

    /**
     * Specifies whether you (or the AI) are playing.
     */
    public void setAIControlled(boolean abAIControlled) {
        // Nothing to do if unchanged.
        if (abAIControlled == cvAIControlled) {
            return;
        }

        cvAIControlled = abAIControlled;

        // The clock runs only while a person plays.
        if (cvAIControlled) {
            eventPause();
        } else {
            eventRestart();
        }
    }

    /**
     * Specifies whether cards automatically move to the Foundations.
     */
    public static void setAutoplay(boolean abAutoplay) {
        cvAutoplay = abAutoplay;
    }

    public void setListener(GameListener aiListener) {
        ivListener = aiListener;
    }

    /**
     * Places one card during a deal or redeal by the pile's setup rule. X is plain placement,
     * except that Gaps Aces go unflipped to the first Discard. ARCHWAY sends the card to the
     * Reserve indexed by its rank, BAKERS puts Kings at the bottom, and FOUNDATIONS+N moves cards
     * of rank N or lower (or all, with ALL) on to a Foundation. Returns false when the card went
     * to a Foundation or the rule is unknown.
     */
    private boolean setup(Card aiWidget, Pile aiFrom, Pile aiTo, boolean abFaceUp, String asRule) {
        if (asRule.equals("X")) {
            if (isGaps() && aiWidget.getRank() == Card.CARD_RANK_ACE) {
                moveCard(aiWidget, aiFrom, ((Discard) ivDiscards.get(0)));
                return true;
            }

            moveCard(aiWidget, aiFrom, aiTo);
            flipCard(aiWidget, abFaceUp);
            return true;
        }

        // Rules other than X have the form name+data, and both parts are read.
        StringTokenizer stkTemp = new StringTokenizer(asRule, "+");
        String lsMaster = stkTemp.nextToken();
        String lsData = stkTemp.nextToken();

        if (lsMaster.equals("ARCHWAY")) {
            moveCard(aiWidget, aiFrom, (Reserve) ivReserves.get(aiWidget.getRank()));
            flipCard(aiWidget, abFaceUp);
            return true;
        } else
            if (lsMaster.equals("BAKERS")) {
                moveCard(aiWidget, aiFrom, aiTo);
                flipCard(aiWidget, abFaceUp);
                // Kings go to the bottom of the pile.
                if (aiWidget.getRank() == Card.CARD_RANK_KING) {
                    // The King is taken off the top and reinserted at index 0 directly in the
                    // pile's list, and the listener is told to redraw the pile.
                    aiTo.getCards().remove(aiTo.getCards().size() - 1);
                    aiTo.getCards().add(0, aiWidget);
                    fireRefreshPile(aiTo);
                }
                return true;
            } else
                if (lsMaster.equals("FOUNDATIONS")) {
                    moveCard(aiWidget, aiFrom, aiTo);
                    flipCard(aiWidget, abFaceUp);
                    if (lsData.equals("ALL") || aiWidget.getRank() <= new Integer(lsData).intValue()) {
                        // Move the card on to a Foundation right away if one accepts it.
                        List lpTargets = searchSuitTargets(new Suit(aiWidget), aiTo);
                        for (int i=0; i<lpTargets.size(); i++) {
                            Pile lcFound = ((Widget) lpTargets.get(i)).getPile();
                            if (lcFound instanceof Foundation) {
                                moveCard(aiWidget, aiTo, lcFound);
                                return false;
                            }
                        }
                    }
                    return true;
                }

        return false;
    }

    private boolean stockDeal() {
        return stockDeal(false);
    }

    /**
     * abRedeal marks the deal that follows a redeal, so it is reported as MOVE_DUMMY and undone
     * together with the redeal. A deal rule starting with Option deals nothing; one starting with
     * Waste deals one card per character after the first six, so a nine-character rule deals
     * three.
     */
    private boolean stockDeal(boolean abRedeal) {
        String lsFlips = ivStock.getPilesToDeal();

        if (lsFlips.startsWith("Option")) {
            return false;
        }

        if (lsFlips.startsWith("Waste")) {
            return stockDealWaste(abRedeal, lsFlips.length() - 6);
        }

        return stockDealPiles(abRedeal);
    }

    private boolean stockDealPiles(boolean abRedeal) {
        List lpWidgets = new ArrayList(10);

        // The rule lists fill sets as type+flips separated by pipes, such as Tableau+VV|Reserve+V;
        // each set's flips give the cards per pile.
        StringTokenizer stkTemp = new StringTokenizer(ivStock.getPilesToDeal(), "|");
        String lsFlips = "";
        while (stkTemp.hasMoreTokens()) {
            String lsFill = stkTemp.nextToken();

            StringTokenizer stkFill = new StringTokenizer(lsFill, "+");
            String lsBase = stkFill.nextToken();
            lsFlips = stkFill.nextToken();

            if (lsBase.equals("Tableau")) {
                lpWidgets.addAll(ivTableaux);
            } else
                if (lsBase.equals("Discard")) {
                    lpWidgets.addAll(ivDiscards);
                } else
                    if (lsBase.equals("Reserve")) {
                        lpWidgets.addAll(ivReserves);
                    } else
                        if (lsBase.equals("Foundation")) {
                            lpWidgets.addAll(ivFoundations);
                        }

            // Fall back to the next fill set if the Stock can't cover this one.
            if (lpWidgets.size() * lsFlips.length() > ivStock.getCards().size() &&
                stkTemp.hasMoreTokens()) {
                lpWidgets.clear();
                continue;
            } else {
                break;
            }
        }

        // The Stock hands out the cards to deal; a null result ends the deal with no move.
        List lpDeal = ivStock.deal(lpWidgets.size() * lsFlips.length());
        if (lpDeal == null) {
            return false;
        }
        int liResponse = MOVE_DEAL;
        if (abRedeal) {
            liResponse = MOVE_DUMMY;
        }
        moveBegin(liResponse, lpDeal.size(), null);

        int liDealt = 0;
        boolean lbCycle = false;
        Card lcTemp = null;

        for (int i=0,il=lpWidgets.size(); i<il; i++) {
            Pile lcPile = (Pile) lpWidgets.get(i);
            for (int j=0; j<lsFlips.length(); j++) {
                lcTemp = (Card) lpDeal.get(liDealt);
                moveCard(lcTemp, ivStock, lcPile);
                flipCard(lcTemp, lsFlips.substring(j, j + 1).equals("V"));

                liDealt++;
                // Stops once every dealt card is placed, which can leave later piles without a
                // card.
                if (liDealt == lpDeal.size()) {
                    lbCycle = true;
                    break;
                }
            }

            // The last card placed on each pile is always turned face up.
            if (!lcTemp.isFlipped()) {
                flipCard(lcTemp, true);
            }

            if (lbCycle) {
                break;
            }
        }
        // Passing the Stock lets moveEnd turn its new top card up and run auto fill on it.
        moveEnd(liResponse, lpDeal.size(), ivStock);

        return true;
    }

    /**
     * Deals aiFlips cards from the Stock to the Waste, all face up, after first pushing the
     * current Waste into its push pile.
     */
    private boolean stockDealWaste(boolean abRedeal, int aiFlips) {
        List lpDeal = ivStock.deal(aiFlips);
        if (lpDeal == null) {
            return false;
        }
        int liTemp = lpDeal.size();

        int liResponse = MOVE_DEAL;
        if (abRedeal) {
            liResponse = MOVE_DUMMY;
        }
        moveBegin(liResponse, liTemp, null);

        wastePush();        // Clear the Waste into its push pile before dealing.

        Card lcTemp = null;
        for (int i=0; i<liTemp; i++) {
            lcTemp = (Card) lpDeal.get(i);
            moveCard(lcTemp, ivStock, ivWaste);
            flipCard(lcTemp, true);
        }
        moveEnd(liResponse, liTemp, ivStock);
        return true;
    }

    /**
     * Stops once the redeal count reaches the maximum. The pile type names the redeal routine, and
     * an unknown name redeals nothing. A successful redeal raises the count, records it for undo,
     * and costs -20 points in updateScore.
     */
    private boolean stockRedeal() {
        if (ivStock.getRedealsCount() >= ivStock.getMaxRedeals()) {
            return false;
        }

        String lsRedeals = ivStock.getPilesToRedeal();
        boolean lbRedeal = false;
        if (lsRedeals.equals("Waste")) {
            lbRedeal = stockRedealWaste();
        } else if (lsRedeals.equals("Tableau")) {
            lbRedeal = stockRedealPiles(lsRedeals);
        } else if (lsRedeals.equals("Reserve")) {
            lbRedeal = stockRedealPiles(lsRedeals);
        } else if (lsRedeals.equals("Discard")) {
            lbRedeal = stockRedealPiles(lsRedeals);
        } else if (lsRedeals.equals("Option0")) {
            lbRedeal = stockRedealOption0();
        } else if (lsRedeals.equals("Option1")) {
            lbRedeal = stockRedealOption1();
        } else if (lsRedeals.equals("Option2")) {
            lbRedeal = stockRedealOption2();
        } else if (lsRedeals.equals("Option10")) {
            lbRedeal = stockRedealOption10();
        } else if (lsRedeals.equals("Option11")) {
            lbRedeal = stockRedealOption11();
        } else if (lsRedeals.equals("Option50")) {
            lbRedeal = stockRedealOption50();
        } else if (lsRedeals.equals("Option60")) {
            lbRedeal = stockRedealOption60();
        }
        if (lbRedeal == false) {
            return false;
        }

        ivStock.setRedealsCount(ivStock.getRedealsCount() + 1);
        markUndo(new UndoState(ivStock, "Redeal", String.valueOf(ivStock.getRedealsCount() - 1), String.valueOf(ivStock.getRedealsCount())));

        return true;
    }

    private boolean stockRedealOption0() {
        // Deal the Stock out to the Tableaux, gather all cards back into the Stock
        // taking the piles in shuffled order, then deal them out again.
        int liSize = ivStock.getCards().size();
        for (int i=0; i<ivTableaux.size(); i++) {
            liSize += ((Tableau)ivTableaux.get(i)).getCards().size();
        }
        if (liSize == 0) {
            return false;
        }

        // The pile order is shuffled with the redeal count as seed.
        List lpPiles = new ArrayList(ivTableaux);
        // Seeding with the redeal count makes a given redeal gather the piles in the same order
        // every time.
        Collections.shuffle(lpPiles, new Random(ivStock.getRedealsCount()));

        Card lcCard = null;
        Pile lcPile = null;
        moveBegin(MOVE_SHUFFLE, liSize, null);
        boolean lbContinue = true;
        while (lbContinue) {
            // First the remaining Stock is dealt round the Tableaux face up, one card each per
            // pass.
            for (int i=0; i<ivTableaux.size(); i++) {
                lcCard = ivStock.getLastCard();
                if (lcCard == null) {
                    lbContinue = false;
                    break;
                }
                lcPile = (Tableau) ivTableaux.get(i);
                moveCard(lcCard, ivStock, lcPile);
                flipCard(lcCard, true);
            }
        }

        int liX = 0;
        // Then passes over the shuffled piles take one top card from each non-empty pile until
        // liSize cards are back in the Stock.
        while (liX < liSize) {
            for (int i=0; i<lpPiles.size(); i++) {
                lcPile = (Tableau) lpPiles.get(i);
                if (lcPile.getCards().size() == 0) {
                    continue;
                }
                moveCard(lcPile.getLastCard(), lcPile, ivStock);
                liX++;
            }
        }

        lbContinue = true;
        // Finally the Stock is dealt round the Tableaux again through setup with the plain rule,
        // so in Gaps the Aces still go to the Discard.
        while (lbContinue) {
            for (int i=0; i<ivTableaux.size(); i++) {
                lcCard = ivStock.getLastCard();
                if (lcCard == null) {
                    lbContinue = false;
                    break;
                }
                lcPile = (Tableau) ivTableaux.get(i);
                setup(lcCard, ivStock, lcPile, true, "X");
            }
        }

        moveEnd(MOVE_SHUFFLE, liSize, null);
        return true;
    }

    private boolean stockRedealOption1() {
        // Like Option0, but the cards are dealt out again following each Tableau's setup.
        int liSize = ivStock.getCards().size();
        for (int i=0; i<ivTableaux.size(); i++) {
            liSize += ((Tableau)ivTableaux.get(i)).getCards().size();
        }
        if (liSize == 0) {
            return false;
        }

        List lpPiles = new ArrayList(ivTableaux);
        Collections.shuffle(lpPiles, new Random(ivStock.getRedealsCount()));

        Card lcCard = null;
        Pile lcPile = null;
        moveBegin(MOVE_SHUFFLE, liSize, null);
        boolean lbContinue = true;
        while (lbContinue) {
            for (int i=0; i<ivTableaux.size(); i++) {
                lcCard = ivStock.getLastCard();
                if (lcCard == null) {
                    lbContinue = false;
                    break;
                }
                lcPile = (Tableau) ivTableaux.get(i);
                moveCard(lcCard, ivStock, lcPile);
                flipCard(lcCard, true);
            }
        }

        int liX = 0;
        while (liX < liSize) {
            for (int i=0; i<lpPiles.size(); i++) {
                lcPile = (Tableau) lpPiles.get(i);
                if (lcPile.getCards().size() == 0) {
                    continue;
                }
                lcCard = lcPile.getLastCard();
                moveCard(lcCard, lcPile, ivStock);
                // Gathered cards are turned face down here, unlike in Option0.
                flipCard(lcCard, false);
                liX++;
            }
        }

        Pile lcHomeBase;
        for (int i=0; i<ivTableaux.size(); i++) {
            lcHomeBase = (Tableau) ivTableaux.get(i);

            // Do nothing if there is no setup!
            if (lcHomeBase.getSetup().equals("X")) {
                continue;
            }

            String lsSetupRule = lcHomeBase.getSetupRule();
            StringTokenizer lsTokens = new StringTokenizer(lcHomeBase.getSetup(), "|");

            // Each Tableau takes as many cards as its setup has tokens, each token's V choosing
            // face up, until the Stock runs out.
            while (lsTokens.hasMoreTokens() && ivStock.getCards().size() != 0) {
                String lsPipe = lsTokens.nextToken();
                boolean lbFaceUp = lsPipe.endsWith("V");

                lcCard = ivStock.getLastCard();
                setup(lcCard, ivStock, lcHomeBase, lbFaceUp, lsSetupRule);
            }

            // The top card is always face up.
            if (lcHomeBase.getLastCard() != null) {
                flipCard(lcHomeBase.getLastCard(), true);
            }
        }
        moveEnd(MOVE_SHUFFLE, liSize, null);

        return true;
    }

    /**
     * Deals the Stock out face up, gathers every Tableau back starting from the last one and each
     * pile from its top card, then deals round the Tableaux again. Nothing is shuffled, so the
     * result follows from the layout alone.
     */
    private boolean stockRedealOption10() {
        int liSet = ivTableaux.size();

        // First, count the cards to redeal.
        int liSize = ivStock.getCards().size();
        for (int i=0; i<liSet; i++) {
            liSize += ((Tableau)ivTableaux.get(i)).getCards().size();
        }
        if (liSize == 0) {
            return false;
        }

        moveBegin(MOVE_SHUFFLE, liSize, null);
        Card lcCard = null;
        Pile lcPile = null;
        boolean lbContinue = true;

        // Deal the Stock out, then gather all Tableaux back into the Stock from the last pile.
        while (lbContinue) {
            for (int i=0; i<liSet; i++) {
                lcCard = ivStock.getLastCard();
                if (lcCard == null) {
                    lbContinue = false;
                    break;
                }
                lcPile = (Tableau) ivTableaux.get(i);
                moveCard(lcCard, ivStock, lcPile);
                flipCard(lcCard, true);
            }
        }
        for (int i=liSet-1; i>=0; i--) {
            lcPile = (Tableau) ivTableaux.get(i);
            for (int j=lcPile.getCards().size()-1; j>=0; j--) {
                lcCard = (Card) lcPile.getCards().get(j);
                moveCard(lcCard, lcPile, ivStock);
            }
        }

        // Deal the cards out again, one per Tableau in turn.
        lbContinue = true;
        while (lbContinue) {
            for (int i=0; i<ivTableaux.size(); i++) {
                lcCard = ivStock.getLastCard();
                if (lcCard == null) {
                    lbContinue = false;
                    break;
                }
                lcPile = (Tableau) ivTableaux.get(i);
                setup(lcCard, ivStock, lcPile, true, "X");
            }
        }
        moveEnd(MOVE_SHUFFLE, liSize, null);

        return true;
    }

    /**
     * Gathers like Option10, but deals back following each Tableau's setup tokens, as Option1
     * does.
     */
    private boolean stockRedealOption11() {
        int liSet = ivTableaux.size();

        // First, count the cards to redeal.
        int liSize = ivStock.getCards().size();
        for (int i=0; i<liSet; i++) {
            liSize += ((Tableau)ivTableaux.get(i)).getCards().size();
        }
        if (liSize == 0) {
            return false;
        }

        moveBegin(MOVE_SHUFFLE, liSize, null);
        Card lcCard = null;
        Pile lcPile = null;
        boolean lbContinue = true;

        while (lbContinue) {
            for (int i=0; i<liSet; i++) {
                lcCard = ivStock.getLastCard();
                if (lcCard == null) {
                    lbContinue = false;
                    break;
                }
                lcPile = (Tableau) ivTableaux.get(i);
                moveCard(lcCard, ivStock, lcPile);
                flipCard(lcCard, true);
            }
        }
        for (int i=liSet-1; i>=0; i--) {
            lcPile = (Tableau) ivTableaux.get(i);
            for (int j=lcPile.getCards().size()-1; j>=0; j--) {
                lcCard = (Card) lcPile.getCards().get(j);
                moveCard(lcCard, lcPile, ivStock);
            }
        }

        Pile lcHomeBase;
        for (int i=0; i<ivTableaux.size(); i++) {
            lcHomeBase = (Tableau) ivTableaux.get(i);

            // Do nothing if there is no setup!
            if (lcHomeBase.getSetup().equals("X")) {
                continue;
            }

            String lsSetupRule = lcHomeBase.getSetupRule();
            StringTokenizer lsTokens = new StringTokenizer(lcHomeBase.getSetup(), "|");

            while (lsTokens.hasMoreTokens() && ivStock.getCards().size() != 0) {
                String lsPipe = lsTokens.nextToken();
                boolean lbFaceUp = lsPipe.endsWith("V");

                lcCard = ivStock.getLastCard();
                setup(lcCard, ivStock, lcHomeBase, lbFaceUp, lsSetupRule);
            }

            // The top card is always face up.
            if (lcHomeBase.getLastCard() != null) {
                flipCard(lcHomeBase.getLastCard(), true);
            }
        }
        moveEnd(MOVE_SHUFFLE, liSize, null);

        return true;
    }

    private boolean stockRedealOption2() {
        // Move the top card of every Tableau pile with two or more cards to the bottom of that pile.
        int liSize = ivTableaux.size();
        int liCount = 0;
        Pile lcPile;

        // The reported count is the total size of the piles that will change.
        for (int i=0; i<liSize; i++) {
            if (((Tableau) ivTableaux.get(i)).getCards().size() > 1) {
                liCount += ((Tableau) ivTableaux.get(i)).getCards().size();
            }
        }
        if (liCount == 0) {
            return false;
        }

        moveBegin(MOVE_SHUFFLE, liCount, null);

        for (int i=0; i<liSize; i++) {
            lcPile = (Pile) ivTableaux.get(i);
            int liCountInner = lcPile.getCards().size();

            if (liCountInner >= 2) {
                // Example: a pile A, B, C with C on top sends B, A, then C to the Stock. Taking
                // them back one by one from the Stock's top gives C, A, B, so C moves to the
                // bottom and B becomes the top.
                for (int j=liCountInner-2; j>=0; j--) {
                    moveCard((Card) lcPile.getCards().get(j), lcPile, ivStock);
                }
                moveCard(lcPile.getLastCard(), lcPile, ivStock);
                for (int j=0; j<liCountInner; j++) {
                    moveCard(ivStock.getLastCard(), ivStock, lcPile);
                }
            }
        }
        moveEnd(MOVE_SHUFFLE, liCount, null);

        return true;
    }

    /**
     * Gathers every Tableau into the Stock from the last pile and deals by each setup, without
     * first dealing the Stock out. The reported move count is capped at the number of Tableaux.
     */
    private boolean stockRedealOption50() {
        int liSet = ivTableaux.size();

        // First, count the cards to redeal.
        int liSize = ivStock.getCards().size();
        for (int i=0; i<liSet; i++) {
            liSize += ((Tableau)ivTableaux.get(i)).getCards().size();
        }
        liSize = Math.min(liSize, liSet);
        if (liSize == 0) {
            return false;
        }

        moveBegin(MOVE_SHUFFLE, liSize, null);
        Card lcCard = null;
        Pile lcPile = null;

        // Gather all Tableaux back into the Stock from the last pile.
        for (int i=liSet-1; i>=0; i--) {
            lcPile = (Tableau) ivTableaux.get(i);
            for (int j=lcPile.getCards().size()-1; j>=0; j--) {
                lcCard = (Card) lcPile.getCards().get(j);
                moveCard(lcCard, lcPile, ivStock);
            }
        }

        Pile lcHomeBase;
        for (int i=0; i<ivTableaux.size(); i++) {
            lcHomeBase = (Tableau) ivTableaux.get(i);

            // Do nothing if there is no setup!
            if (lcHomeBase.getSetup().equals("X")) {
                continue;
            }

            String lsSetupRule = lcHomeBase.getSetupRule();
            StringTokenizer lsTokens = new StringTokenizer(lcHomeBase.getSetup(), "|");

            while (lsTokens.hasMoreTokens() && ivStock.getCards().size() != 0) {
                String lsPipe = lsTokens.nextToken();
                boolean lbFaceUp = lsPipe.endsWith("V");

                lcCard = ivStock.getLastCard();
                setup(lcCard, ivStock, lcHomeBase, lbFaceUp, lsSetupRule);
            }
        }
        moveEnd(MOVE_SHUFFLE, liSize, null);

        return true;
    }

    private boolean stockRedealOption60() {
        // Gaps redeal:  in each of the four rows, every pile after the row's correct sequence
        // is redealt.  The first pile breaking the sequence is left empty as the gap.
        int liSpan = ivTableaux.size() / 4;
        List lpSearch = new ArrayList(52);       // All piles to redeal.
        List lpGaps = new ArrayList(4);     // Piles left empty.
        Pile lcPile = null;
        Card lcCard = null;

        // Each row is walked from its first pile; once the sequence breaks, every later pile in
        // that row is redealt.
        for (int i=0; i<4; i++) {
            lcPile = (Tableau)ivTableaux.get(i*liSpan);
            lcCard = lcPile.getLastCard();
            if (lcCard == null) {
                lpSearch.add(lcPile);
                lpGaps.add(lcPile);
                lcCard = null;
            } else
                if (lcCard.getRank() != lcPile.getBaseRank()) {
                    lpSearch.add(lcPile);
                    lpGaps.add(lcPile);
                    lcCard = null;
                }
            Card lcPrevious = lcCard;
            for (int j=1; j<liSpan; j++) {
                lcPile = (Tableau) ivTableaux.get(i*liSpan+j);
                lcCard = lcPile.getLastCard();
                if (lcPrevious == null) {
                    // The sequence is already broken.
                    lpSearch.add(lcPile);
                } else
                    if (lcCard == null) {
                        // An empty pile breaks the sequence.
                        lpSearch.add(lcPile);
                        lpGaps.add(lcPile);
                        lcPrevious = null;
                    } else
                        if (lcPrevious.getRank() != lcCard.getRank() - 1 ||
                            lcPrevious.getFamily() != lcCard.getFamily()) {
                            lpSearch.add(lcPile);
                            lpGaps.add(lcPile);
                            lcPrevious = null;
                        } else {
                            // The sequence continues.
                            lcPrevious = lcCard;
                        }
            }
        }

        // The cards are gathered in shuffled pile order, with the redeal count as seed.
        List lpShuffle = new ArrayList(lpSearch);
        Collections.shuffle(lpShuffle, new Random(ivStock.getRedealsCount()));

        int limit = lpShuffle.size();
        int liSize = limit - 4;

        moveBegin(MOVE_SHUFFLE, liSize, null);
        // Only top cards are gathered, taking the piles in shuffled order.
        for (int i=0; i<limit; i++) {
            lcPile = (Tableau) lpShuffle.get(i);
            lcCard = lcPile.getLastCard();
            if (lcCard != null) {
                moveCard(lcCard, lcPile, ivStock);
            }
        }
        // Cards are then dealt back in row order, one to each searched pile that is not a gap,
        // through setup with the plain rule.
        for (int i=0; i<limit; i++) {
            lcPile = (Tableau) lpSearch.get(i);
            if (lpGaps.contains(lcPile)) {
                continue;
            }

            setup(ivStock.getLastCard(), ivStock, lcPile, true, "X");
        }
        moveEnd(MOVE_SHUFFLE, liSize, null);

        return true;
    }

    /**
     * Gathers every pile of one type into the Stock, last pile first and each from its top, facing
     * them up only when the Stock's visibility is 1, then deals again. That deal is MOVE_DUMMY, so
     * one undo reverts the redeal and the new deal together.
     */
    private boolean stockRedealPiles(String asPileType) {
        List lpPiles = null;
        if (asPileType.equals("Tableau")) {
            lpPiles = ivTableaux;
        } else if (asPileType.equals("Reserve")) {
            lpPiles = ivReserves;
        } else if (asPileType.equals("Discard")) {
            lpPiles = ivDiscards;
        } else {
            return false;
        }

        int liCount = 0;
        for (int i=0; i<lpPiles.size(); i++) {
            liCount += ((Pile) lpPiles.get(i)).getCards().size();
        }

        if (liCount == 0) {
            return false;
        }

        moveBegin(MOVE_REDEAL, liCount, null);

        for (int i=lpPiles.size()-1; i>=0; i--) {
            Pile lcPile = (Pile) lpPiles.get(i);
            for (int j=lcPile.getCards().size()-1; j>=0; j--) {
                Card lcCard = (Card) lcPile.getCards().get(j);
                moveCard(lcCard, lcPile, ivStock);
                flipCard(lcCard, ivStock.getVisibility() == 1);
            }
        }
        moveEnd(MOVE_REDEAL, liCount, null);

        stockDeal(true);
        return true;
    }

    private boolean stockRedealWaste() {
        // Cards are taken back from the Waste, or from its push pile when one is set.
        int liCount = 0;
        boolean lbLoss = false;
        Pile pile = ivWaste;
        // Only the push pile names X and Discard are handled; any other name cancels the redeal.
        if (ivWaste.getPushToPile().equals("X")) {
            // No push pile.
        } else if (ivWaste.getPushToPile().equals("Discard")) {
            pile = (Pile) ivDiscards.get(0);
            lbLoss = true;
        } else {
            pile = null;    // Unknown push pile.
        }
        if (pile == null) {
            return false;
        }

        liCount = pile.getCards().size();
        // With a Discard push pile the Waste cards are pushed there first, so the count covers
        // both.
        if (lbLoss) {
            liCount += ivWaste.getCards().size();
        }
        if (liCount == 0) {
            return false;
        }
        moveBegin(MOVE_REDEAL, liCount, null);

        // Empty the Waste into its push pile first.
        if (lbLoss) {
            wastePush();
        }

        // Cards are taken from the top down, which reverses their order: a Waste of a, b, c with c
        // on top leaves a on top of the Stock.
        for (int i=liCount-1; i>-1; i--) {
            Card lcCard = (Card) pile.getCards().get(i);
            moveCard(lcCard, pile, ivStock);
            flipCard(lcCard, ivStock.getVisibility() == 1);
        }
        moveEnd(MOVE_REDEAL, liCount, null);

        stockDeal(true);
        return true;
    }

    /**
     * Deals to the Waste at start only when a Stock exists, deals at setup, deals to the Waste,
     * and the Waste is still empty after setup.
     */
    private void tryFirstDeal() {
        if (ivStock == null) {
            return;
        }

        if (!ivStock.isDealAtSetup()) {
            return;
        }

        if (!ivStock.getPilesToDeal().startsWith("Waste")) {
            return;
        }

        if (!ivWaste.getCards().isEmpty()) {
            return;
        }

        stockDealWaste(false, ivStock.getPilesToDeal().length() - 6);
    }

    /**
     * Moves the recorded cards back from the to-pile to the from-pile under MOVE_UNDO. Recording
     * is off, so the flip piles passed in cause no flips; face changes are restored by their own
     * UndoState entries.
     */
    private void undoMove(UndoMove aiMove) {
        moveBegin(MOVE_UNDO, -1, aiMove.getFromPile());
        moveCards(aiMove.getCards(), aiMove.getToPile(), aiMove.getFromPile());
        moveEnd(MOVE_UNDO, -1, aiMove.getToPile());
    }

    /**
     * Restores the old value saved in the entry, parsed from its string. Card entries handle
     * Flipped, and pile entries handle Active, Redeal and BaseRank; a Redeal entry always sets the
     * Stock's count.
     */
    private void undoState(UndoState aiState) {
        Widget lcWidget = aiState.getWidget();

        if (lcWidget instanceof Card) {
            Card lcCard = (Card) lcWidget;

            if (aiState.getProperty().equals("Flipped")) {
                lcCard.setFlipped(new Boolean(aiState.getOldValue()).booleanValue());
            }
        } else {
            Pile lcPile = (Pile) lcWidget;

            if (aiState.getProperty().equals("Active")) {
                lcPile.setActive(new Boolean(aiState.getOldValue()).booleanValue());
            }

            if (aiState.getProperty().equals("Redeal")) {
                ivStock.setRedealsCount(new Integer(aiState.getOldValue()).intValue());
            }

            if (aiState.getProperty().equals("BaseRank")) {
                lcPile.setBaseRank(new Integer(aiState.getOldValue()).intValue());
            }
        }
    }

    /**
     * Example for two decks with 30 cards on the Foundations: 30 × 100 / 2 = 1500 points, while
     * reaching the target gives 5200. Penalties are 40 per undo and 20 per back move, failed auto
     * move and redeal.
     */
    private void updateScore() {
        // Elapsed time minus all paused spans, in whole seconds.
        int liSeconds = (int) ((System.currentTimeMillis() - ivTimerStartTime - ivTimerPauseTotalTime) / 1000);

        int liSum = ivVictory == -1 ? ivDecks * 52 : ivVictory;
        int liCards = 0;
        for (Iterator iter = ivFoundations.iterator(); iter.hasNext();) {
            liCards += ((Foundation) iter.next()).getCards().size();
        }
        int liFPoints = liCards == liSum ? 5200 : liCards * 100 / ivDecks;

        liCards = 0;
        for (Iterator iter = ivTableaux.iterator(); iter.hasNext();) {
            liCards += ((Tableau) iter.next()).getGoodCards();
        }
        int liTPoints = liCards == liSum ? 5200 : liCards * 100 / ivDecks;

        if (isGaps()) {
            // Gaps scores the Tableaux only on a win.
            if (ivWon) {
                liTPoints = 5200;
            } else {
                liTPoints = 0;
            }
        }
        if (isCradle()) {
            // Cradle scores the Tableaux only on a win.
            if (ivWon) {
                liTPoints = 5200;
            } else {
                liTPoints = 0;
            }
        }

        int liPoints1 = ivDoneUndos * -40;
        int liPoints2 = ivDoneBackMoves * -20;
        int liPoints3 = ivDoneFalseAutoMoves * -20;
        int liPoints4 = 0;
        if (ivStock != null) {
            liPoints4 = ivStock.getRedealsCount() * -20;
        }

        ivScore.setTime(liSeconds);
        ivScore.setFoundation(liFPoints);
        ivScore.setTableau(liTPoints);
        ivScore.setBackMove(liPoints2);
        ivScore.setUndo(liPoints1);
        ivScore.setAutoMove(liPoints3);
        ivScore.setRedeal(liPoints4);
    }

    private void wastePush() {
        // Called during a Deal or Redeal to empty the Waste into its push pile.
        Pile pile = null;
        if (ivWaste.getPushToPile().equals("X")) {
            // No push pile.
            return;
        } else if (ivWaste.getPushToPile().equals("Discard")) {
            // Only a Discard push pile is handled. The first Discard receives the whole Waste as
            // MOVE_DUMMY, so the push belongs to the deal or redeal that called it.
            pile = (Pile) ivDiscards.get(0);
        }
        if (pile == null) {
            return;
        }

        if (ivWaste.getCards().size() == 0) {
            return;
        }

        // moveBegin may turn the Discard's top card face down before the Waste lands on it.
        moveBegin(MOVE_DUMMY, -1, pile);
        moveCards(ivWaste.getCards(), ivWaste, pile);
        moveEnd(MOVE_DUMMY, -1, ivWaste);
    }
}
