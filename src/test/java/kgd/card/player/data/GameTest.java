/*
 * Drives the game model directly on Boards dealt from game files with fixed seeds: drags targeted
 * and dropped through DragUI, undo and recorded undo, the Klondike stock, auto-moves and autoplay,
 * and the move rules of several games and of Pair. Whether a step changed the board is told by
 * comparing getId before and after it. Autoplay is a static switch, so it is turned off after each
 * test.
 */
package kgd.card.player.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import kgd.card.player.Board;
import kgd.card.player.gui.DragUI;
import kgd.card.player.gui.WidgetUI;

public class GameTest {

    /**
     * Game.setAutoplay is static and would carry over into the next test; turning it off after
     * every test keeps each one starting from manual play.
     */
    @After
    public void autoplayOff() {
        Game.setAutoplay(false);
    }

    /** The first top card of a Tableau or the Waste that the rules let move somewhere. */
    private static Drag legalDrag(Game game) {
        // Piles are tried in the game's source order; the Stock, the Foundations and empty piles,
        // whose top card is null, are skipped. eventStartMove may give null or a drag with no
        // targets, both meaning the card cannot move now; returns null when no pile offers a move.
        for (int i = 0; i < game.getOrderedSourcePiles().size(); i++) {
            Pile pile = (Pile) game.getOrderedSourcePiles().get(i);
            if (pile instanceof Stock || pile instanceof Foundation || pile.getLastCard() == null) {
                continue;
            }
            Drag drag = game.eventStartMove(pile.getLastCard());
            if (drag != null && !drag.getTargetWidgets().isEmpty()) {
                return drag;
            }
        }
        return null;
    }

    private static Pile targetPile(Drag drag, int index) {
        // A target may be a card or a pile; getPile turns the target widget into the pile the drop
        // would reach (a Pile returns itself).
        return ((Widget) drag.getTargetWidgets().get(index)).getPile();
    }

    /** Drags the lead card over the component and drops it there, as GameUI's mouse events do. */
    private static DragUI dragOnto(Drag drag, Component over) {
        // The lead card's view is placed 3 px right and 5 px below the component's corner, so it
        // overlaps mostly that component; searchTarget then chooses the target with the largest
        // overlap, or -1 when none overlaps.
        DragUI dragUI = new DragUI(drag);
        dragUI.getSourceCardUIs()[0].setLocation(over.getX() + 3, over.getY() + 5);
        dragUI.searchTarget();
        return dragUI;
    }

    @Test
    public void dragLandsOnTheTargetByTheRules() throws Exception {
        // Klondike, rule index 0, seed 3: the first legal move is dropped on its first target
        // through the same DragUI steps the mouse uses.
        Board board = new Board(Board.shipped("Klondike"), 0, 3);
        Drag drag = legalDrag(board.game);
        assertNotNull(drag);
        Card card = (Card) drag.getSourceCards().get(0);
        Pile target = targetPile(drag, 0);
        WidgetUI targetUI = (WidgetUI) ((Widget) drag.getTargetWidgets().get(0)).getListener();

        DragUI dragUI = dragOnto(drag, targetUI);
        // Over the target, index 0 is chosen and its view highlighted; end() settles the target
        // once more and removes the highlight before the model takes the drop.
        assertEquals(0, drag.getTargetIndex());
        assertTrue(targetUI.isDraggedOver());
        dragUI.end();
        assertFalse(targetUI.isDraggedOver());
        board.game.eventStopMove(dragUI.getDrag());

        // The card now belongs to the target pile and lies on its top.
        assertSame(target, card.getPile());
        assertSame(card, target.getLastCard());
    }

    @Test
    public void dragOntoAPileTheRulesRefuseGoesBack() throws Exception {
        Board board = new Board(Board.shipped("Klondike"), 0, 3);
        Drag drag = legalDrag(board.game);
        Card card = (Card) drag.getSourceCards().get(0);
        Pile home = card.getPile();
        // Keeps the last tableau that is neither the card's own pile nor its first target, and the
        // drag is then dropped over that pile's top card.
        Pile refused = null;
        for (int i = 0; i < board.game.getTableaux().size(); i++) {
            Pile pile = (Pile) board.game.getTableaux().get(i);
            if (pile != home && pile != targetPile(drag, 0)) {
                refused = pile;
            }
        }
        String before = board.game.getId();

        DragUI dragUI = dragOnto(drag, (Component) refused.getLastCard().getListener());
        // That card is no target of the drag, so the index stays -1; eventStopMove with -1 moves
        // nothing, leaving the card at home and the id as before.
        assertEquals(-1, drag.getTargetIndex());
        dragUI.end();
        board.game.eventStopMove(drag);

        assertSame(home, card.getPile());
        assertEquals(before, board.game.getId());
    }

    @Test
    public void undoRestoresTheBoard() throws Exception {
        Board board = new Board(Board.shipped("Klondike"), 0, 3);
        String before = board.game.getId();
        Drag drag = legalDrag(board.game);
        // Index 0 is chosen without DragUI: the model needs only the target index to carry out the
        // drop.
        drag.setTargetIndex(0);
        board.game.eventStopMove(drag);
        assertNotEquals(before, board.game.getId());
        assertTrue(board.game.isPlayed());

        // One undo step returns the board to the id it had before the move.
        board.game.eventUndo();
        assertEquals(before, board.game.getId());
    }

    @Test
    public void undoRecordGoesBackToTheRecordedBoard() throws Exception {
        Board board = new Board(Board.shipped("Klondike"), 0, 3);
        board.game.eventStock();
        // eventRecordUndo marks the board after the first deal; after two more deals
        // eventUndoRecord goes back to that mark.
        board.game.eventRecordUndo();
        String recorded = board.game.getId();
        board.game.eventStock();
        board.game.eventStock();

        board.game.eventUndoRecord();
        assertEquals(recorded, board.game.getId());
        // One recording, one trip back
        board.game.eventStock();
        // After another deal a second eventUndoRecord no longer reaches the mark: a recording is
        // used up by its first return.
        board.game.eventUndoRecord();
        assertNotEquals(recorded, board.game.getId());
    }

    @Test
    public void klondikeStockDealsThreeAndRedealsTheWaste() throws Exception {
        // Klondike, rule index 0: 24 cards stay in the stock after the deal, and each click deals
        // three to the waste with the top one face up, so 24 - 3 = 21.
        Board board = new Board(Board.shipped("Klondike"), 0, 3);
        Stock stock = board.game.getStock();
        Waste waste = board.game.getWaste();
        assertEquals(24, stock.getCards().size());

        assertTrue(board.game.eventStock());
        assertEquals(21, stock.getCards().size());
        assertEquals(3, waste.getCards().size());
        assertTrue(waste.getLastCard().isFlipped());
        Card first = (Card) waste.getCards().get(0);

        // Dealing until the stock is empty puts all 24 cards on the waste; the next click counts
        // one redeal, turns the waste back into the stock in order and deals three again, so the
        // stock holds 21 and the waste starts with the same card as after the first deal.
        while (!stock.getCards().isEmpty()) {
            board.game.eventStock();
        }
        assertEquals(24, waste.getCards().size());
        assertTrue(board.game.eventStock());
        assertEquals(1, stock.getRedealsCount());
        // The waste went back in its order, then the first three were dealt again
        assertEquals(21, stock.getCards().size());
        assertSame(first, waste.getCards().get(0));
    }

    @Test
    public void autoMoveSendsACardToItsTarget() throws Exception {
        Board board = new Board(Board.shipped("Klondike"), 0, 3);
        Drag drag = legalDrag(board.game);
        Card card = (Card) drag.getSourceCards().get(0);
        Pile target = targetPile(drag, 0);

        // eventAutoMove sends the card to the same pile legalDrag found first as its target.
        assertTrue(board.game.eventAutoMove(card));
        assertSame(target, card.getPile());

        // A face-down card cannot move
        Pile tableau = (Pile) board.game.getTableaux().get(6);
        // Index 0 of the seventh tableau is that pile's bottom card, dealt face down, so the
        // auto-move is refused and the card stays.
        Card hidden = (Card) tableau.getCards().get(0);
        assertFalse(board.game.eventAutoMove(hidden));
        assertSame(tableau, hidden.getPile());
    }

    @Test
    public void autoplaySendsTheCardsToTheFoundations() throws Exception {
        Board board = new Board(Board.testData("Ladder"), 0, 1);
        // Ladder test deal: with autoplay on, auto-moving the first tableau's top card goes on
        // until the game is won and no longer running.
        Game.setAutoplay(true);
        Card ace = ((Pile) board.game.getTableaux().get(0)).getLastCard();

        assertTrue(board.game.eventAutoMove(ace));
        assertTrue(board.game.isWon());
        assertFalse(board.game.isRunning());
    }

    @Test
    public void fanGameIsWonOnceItsTableauxAreComplete() throws Exception {
        Board board = new Board(Board.testData("Fan"), 0, 1);
        // A fan game is won by complete tableaux: three auto-moves from the first reserve leave it
        // unwon, the fourth wins it.
        assertTrue(board.game.isFan());
        Pile reserve = (Pile) board.game.getReserves().get(0);

        for (int i = 0; i < 3; i++) {
            assertTrue(board.game.eventAutoMove(reserve.getLastCard()));
            assertFalse(board.game.isWon());
        }
        assertTrue(board.game.eventAutoMove(reserve.getLastCard()));
        assertTrue(board.game.isWon());
    }

    @Test
    public void klondikeWithoutRedealRefusesTheEmptyStock() throws Exception {
        // Rule index 2 has the active id 31, without redeal: 8 deals of 3 empty the 24-card stock,
        // a ninth is refused, and the waste keeps all 24.
        Board board = new Board(Board.shipped("Klondike"), 2, 3);
        assertEquals("31", board.game.getRule().getActiveRule());
        for (int i = 0; i < 8; i++) {
            assertTrue(board.game.eventStock());
        }
        assertTrue(board.game.getStock().getCards().isEmpty());
        assertFalse(board.game.eventStock());
        assertEquals(24, board.game.getWaste().getCards().size());
    }

    @Test
    public void baronessPairsThirteenAndSendsKingsAlone() throws Exception {
        // Baroness, seed 1: the first tableau shows a two (rank 1) and the fourth a jack (rank
        // 10). Ranks start at 0, so they count 2 and 11, summing to 13: the two is the jack's only
        // target, and the drop sends both cards to the first foundation.
        Board board = new Board(Board.shipped("Baroness"), 0, 1);
        Pile foundation = (Pile) board.game.getFoundations().get(0);
        Card two = ((Pile) board.game.getTableaux().get(0)).getLastCard();
        Card jack = ((Pile) board.game.getTableaux().get(3)).getLastCard();
        assertEquals(1, two.getRank());
        assertEquals(10, jack.getRank());

        Drag drag = board.game.eventStartMove(jack);
        assertEquals(1, drag.getTargetWidgets().size());
        assertSame(two, drag.getTargetWidgets().get(0));
        drag.setTargetIndex(0);
        board.game.eventStopMove(drag);
        assertSame(foundation, two.getPile());
        assertSame(foundation, jack.getPile());

        // Seed 2 puts a king (rank 12) on top of the fourth tableau; it counts 13 alone, so an
        // auto-move takes it to the first foundation.
        board = new Board(Board.shipped("Baroness"), 0, 2);
        Card king = ((Pile) board.game.getTableaux().get(3)).getLastCard();
        assertEquals(12, king.getRank());
        assertTrue(board.game.eventAutoMove(king));
        assertSame(board.game.getFoundations().get(0), king.getPile());
    }

    @Test
    public void pairsEightTakesTheAdjacentRanksBothWays() throws Exception {
        // Pairs test deal: a five may pair with a four or a six, one rank either way, and
        // adjacency also joins King and Ace.
        Board board = new Board(Board.testData("Pairs"), 0, 1);
        List tableaux = board.game.getTableaux();
        Card five = ((Pile) tableaux.get(0)).getLastCard();
        Card four = ((Pile) tableaux.get(1)).getLastCard();
        Card six = ((Pile) tableaux.get(2)).getLastCard();

        Drag drag = board.game.eventStartMove(five);
        assertEquals(2, drag.getTargetWidgets().size());
        assertTrue(drag.getTargetWidgets().contains(four));
        assertTrue(drag.getTargetWidgets().contains(six));
        // A King goes onto an Ace
        Card king = ((Pile) tableaux.get(4)).getLastCard();
        assertTrue(board.game.eventStartMove(king).getTargetWidgets().contains(((Pile) tableaux.get(5)).getLastCard()));

        // The four is selected by its index in the target list; the pair then goes to the first
        // foundation.
        drag.setTargetIndex(drag.getTargetWidgets().indexOf(four));
        board.game.eventStopMove(drag);
        assertSame(board.game.getFoundations().get(0), five.getPile());
        assertSame(board.game.getFoundations().get(0), four.getPile());
    }

    @Test
    public void pairOfTenTakesTwoFaceCardsOnly() {
        // With ranks 8 then 11 the pair turns invalid; after reset, ranks 10 then 11 complete it.
        Pair pair = new Pair(4);
        assertEquals(Pair.PAIR_CONTINUE, pair.updateCard(new Card(0, 8)));
        assertEquals(Pair.PAIR_INVALID, pair.updateCard(new Card(1, 11)));
        pair.reset();
        assertEquals(Pair.PAIR_CONTINUE, pair.updateCard(new Card(0, 10)));
        assertEquals(Pair.PAIR_COMPLETE, pair.updateCard(new Card(1, 11)));
    }

    @Test
    public void canfieldFoundationsFollowTheFirstCard() throws Exception {
        // Canfield: each foundation's base rank is the rank of the card dealt to the first
        // foundation.
        Board board = new Board(Board.shipped("Canfield"), 0, 1);
        Pile first = (Pile) board.game.getFoundations().get(0);
        int rank = first.getLastCard().getRank();
        for (int i = 0; i < 4; i++) {
            assertEquals(rank, ((Pile) board.game.getFoundations().get(i)).getBaseRank());
        }
    }

    @Test
    public void gapsSetsTheAcesAsideAndFillsAGapWithTheNextCardOfItsRow() throws Exception {
        // Gaps: the four aces go to the first discard pile and leave gaps among the tableaux,
        // which the index modulo 13 below treats as rows of 13.
        Board board = new Board(Board.shipped("Gaps"), 0, 1);
        List tableaux = board.game.getTableaux();
        assertEquals(4, ((Pile) board.game.getDiscards().get(0)).getCards().size());

        int gap = 1;
        // Finds the first gap not at a row start whose left neighbour holds a card other than a
        // king (rank 12), as only such a gap can be filled.
        while (!((Pile) tableaux.get(gap)).getCards().isEmpty() || gap % 13 == 0
            || ((Pile) tableaux.get(gap - 1)).getCards().isEmpty() || ((Pile) tableaux.get(gap - 1)).getLastCard().getRank() == 12) {
            gap++;
        }
        Card left = ((Pile) tableaux.get(gap - 1)).getLastCard();
        // Each top card is started as a move: the gap must be among its targets exactly when the
        // card has the left neighbour's family and one rank more. Example: left neighbour a five
        // (rank 4), only the six (rank 5) of its family may fill the gap. The card id labels a
        // failing check.
        for (int i = 0; i < tableaux.size(); i++) {
            Card card = ((Pile) tableaux.get(i)).getLastCard();
            if (card == null) {
                continue;
            }
            boolean next = card.getFamily() == left.getFamily() && card.getRank() == left.getRank() + 1;
            assertEquals(card.getId(), next, board.game.eventStartMove(card).getTargetWidgets().contains(tableaux.get(gap)));
        }
    }
}
