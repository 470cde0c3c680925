/*
 * Checks the solver on two small test deals: on one it must find a win whose recorded states,
 * replayed on the same board, win the game; on the other it must report the deal blocked, not won,
 * with the board's id unchanged.
 */
package kgd.card.player.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import kgd.card.player.Board;
import kgd.card.player.data.Drag;

public class AITest {

    @Test
    public void searchFindsTheWinAndItsReplayWins() throws Exception {
        Board board = new Board(Board.testData("Ladder"), 0, 1);
        AI ai = new AI();

        // The replay below walks the returned list from its end to its start; each state holds
        // either a drag whose target index is set before the drop or, when the drag is null, a
        // stock deal.
        List states = ai.searchStates(board.game, 10000, board.game.getCards().size());
        assertTrue(ai.isWon());
        assertNotNull(states);

        // Replay as FrmMain.checkAutoMove does
        for (int i = states.size() - 1; i > -1; i--) {
            State state = (State) states.get(i);
            if (state.getDrag() != null) {
                Drag drag = state.getDrag();
                drag.setTargetIndex(state.getDragIndex());
                board.game.eventStopMove(drag);
            } else {
                board.game.eventStock();
            }
        }
        assertTrue(board.game.isWon());
    }

    @Test
    public void aDealWithoutWayOutIsBlocked() throws Exception {
        // Each pair leaves for good, and the face-down reserve never moves
        Board board = new Board(Board.testData("Pairs"), 0, 1);
        String dealt = board.game.getId();
        AI ai = new AI();

        ai.searchStates(board.game, 10000, board.game.getCards().size());
        assertTrue(ai.isBlocked());
        assertFalse(ai.isWon());
        // The search leaves the board as it found it
        assertEquals(dealt, board.game.getId());
    }
}
