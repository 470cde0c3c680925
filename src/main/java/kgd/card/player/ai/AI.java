/*
 * Searches for a winning sequence of moves by trying moves on one shared Game depth first and
 * undoing each one afterwards, so the game is back in its starting position when the search ends.
 * searchStates resets the search state and runs analyse from a root State. analyse applies each
 * possible move, records the resulting position through updateStates, and recurses only into
 * positions not seen before. The search stops on a win, on a time limit, or where it passes the
 * depth limit. findBestMoves then turns the recorded State links into the list that is returned.
 */
package kgd.card.player.ai;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kgd.card.player.data.Card;
import kgd.card.player.data.Drag;
import kgd.card.player.data.Game;
import kgd.card.player.data.Pile;
import kgd.card.player.data.Stock;
import kgd.card.player.data.Tableau;
import kgd.card.player.gui.Tools;

public final class AI {
	/**
	 * Maps each game id string to the State first recorded for it, covering every distinct
	 * position reached in the current search, including the root.
	 */
	private Map ivStates;
	private long ivStartTime;
	// Max time in ms to run ai for.
	private long ivMaxTime;
	private int ivMaxDepth;
	/**
	 * Set on a win or a timeout; every loop in analyse checks it so the whole recursion unwinds at
	 * once.
	 */
	private boolean ivBreak;
	// Set when the depth limit cut the search short.
	private boolean ivCut;
	private Game ivGame;
	private List ivGamePiles;
	private State ivWonState;
	private boolean ivWon;
	private boolean ivBlocked;
	private int ivDuplicates;
	private int ivBestDuplicates;
	private int ivDepth;

	/**
	 * Expects the game to be positioned at pa_State; every move applied here is undone before the
	 * next is tried, so the game is back at pa_State on return.
	 */
	private void analyse(State pa_State) {
		if (System.currentTimeMillis() - ivStartTime > ivMaxTime) {
			ivBreak = true;
			return;
		}
		if (ivDepth > ivMaxDepth) {
			ivCut = true;
			return;
		}
		ivDepth++;

		Pile la_Pile;
		Card la_Card;
		int lm_NumWidgets;
		Drag la_Drag;
		State la_State;
		lm_NumWidgets = ivGame.getOrderedSourcePiles().size();
		for (int i = 0; i < lm_NumWidgets; i++) {
			la_Pile = (Pile)ivGame.getOrderedSourcePiles().get(i);
			if (la_Pile instanceof Stock) {
				if (ivGame.eventStock()) {
					// A stock move has no drag, so it is recorded with a null drag and index -1.
					la_State = new State(ivGame.getId(), ivDepth, null, -1, pa_State);
					if (ivGame.isWon()) {
						ivWonState = la_State;
						ivBreak = true;
					}
					// Undo still runs after a win or a duplicate, so the shared game is always
					// restored before this level unwinds.
					if (updateStates(la_State, ivDepth) && ! ivGame.isWon()) {
						analyse(la_State);
					}
					ivGame.eventUndo();
					if (ivBreak) {
						break;
					}
				}
			} else if (! ivGame.isFan() || ! (la_Pile instanceof Tableau) || ! ((Tableau)la_Pile).isComplete()) {
				// ** Completed tableaus in fan games are skipped.
				for (int w = la_Pile.getCards().size() - 1; w > -1; w--) {

					la_Card = (Card)la_Pile.getCards().get(w);

					la_Drag = ivGame.eventStartMove(la_Card);
					if (la_Drag != null) {
						int mm_Max = la_Drag.getTargetWidgets().size();
						for (int d = 0; d < mm_Max; d++) {
							// Each target in turn receives the dragged card; the index d is kept
							// in the State so the move can be replayed later.
							la_Drag.setTargetIndex(d);
							ivGame.eventStopMove(la_Drag);

							la_State = new State(ivGame.getId(), ivDepth, la_Drag, d, pa_State);
							if (ivGame.isWon()) {
								ivWonState = la_State;
								ivBreak = true;
							}
							if (updateStates(la_State, ivDepth) && ! ivGame.isWon()) {
								analyse(la_State);
							}
							ivGame.eventUndo();
							if (ivBreak) {
								break;
							}

						}
						if (ivBreak) {
							break;
						}
					}
				}
				if (ivBreak) {
					break;
				}
			}
		}
		// Restores the depth for the caller, which keeps ivDepth equal to the number of moves
		// applied to the game.
		ivDepth--;
	}

	/**
	 * With a win, the list runs from the winning state back to the root, leaving out the root, so
	 * the last element is the first move. Without a win, it holds at most one child of the root:
	 * the first one that HashMap iteration reaches.
	 */
	private List findBestMoves(State pa_State) {
		// ** Reconstruct winner.
		// ** or search for best option from current state.
		if (ivStates.isEmpty()) {
			return null;
		}
		List lv_Win = new ArrayList(101);
		if (ivWonState == null) {
			State la_State;
			Iterator i_States = ivStates.values().iterator();
			while (i_States.hasNext()) {
				la_State = (State)i_States.next();
				if (la_State.getPrevState() == pa_State) {
					lv_Win.add(la_State);
					break;
				}
			}
		} else {
			State la_State, la_PrevState;
			la_State = ivWonState;
			while((la_PrevState = la_State.getPrevState()) != null) {
				lv_Win.add(la_State);
				la_State = la_PrevState;
			}
		}
		return lv_Win;
	}

	public boolean isBlocked() {
		return ivBlocked;
	}

	public boolean isWon() {
		return ivWon;
	}

	/**
	 * 
	 * @param pa_Game
	 * @param pm_MaxTime Max time to run in milli seconds, -1 for the default.
	 * @param pm_MaxDepth Max depth to run to in moves, -1 for the default.
	 * @return
	 */
	public List searchStates(Game pa_Game, long pm_MaxTime, int pm_MaxDepth) {
		ivGame = pa_Game;
		ivGame.setAIControlled(true);

		// Example: passing -1 for both limits gives 3000 ms and 100 moves.
		if (pm_MaxTime == -1) {
			pm_MaxTime = 3000;
		}
		ivMaxTime = pm_MaxTime;
		ivStartTime = System.currentTimeMillis();

		if (pm_MaxDepth == -1) {
			pm_MaxDepth = 100;
		}
		ivMaxDepth = pm_MaxDepth;

		ivWonState = null;
		ivBreak = false;
		ivCut = false;
		ivStates = new HashMap(1000, 1);
		ivDepth = 0;
		ivDuplicates = 0;
		ivBestDuplicates = 0;

		State la_State = new State(ivGame.getId(), ivDepth, null, -1, null);
		ivStates.put(la_State.getId(), la_State);
		// Exceptions are logged and not rethrown, so AI control is still switched off and a result
		// is still returned.
		try {
			analyse(la_State);
		} catch (Exception l_Exception) {
			// ** Exception was thrown.
			Tools.logError(l_Exception);
		}

		if (ivWonState != null) {
			ivWon = true;
			ivBlocked = false;
		} else {
			ivWon = false;
			// Blocked only when the search ran to the end without a win, with no timeout and no
			// depth cut.
			ivBlocked = ! ivBreak && ! ivCut;
		}
		Tools.debug("AI completed. Found " + (ivStates.size() - 1) + " ... Duplicates = " + ivDuplicates + " Best = " + ivBestDuplicates + " Max Depth = " + ivMaxDepth);
		ivGame.setAIControlled(false);
		return findBestMoves(la_State);
	}

	private boolean updateStates(State pa_State, int pm_Depth) {
		// ** Return true if the state has not been seen before.
		// ** Otherwise return false.
		if (! ivStates.containsKey(pa_State.getId())) {
			ivStates.put(pa_State.getId(), pa_State);
			return true;
		} else {
			ivDuplicates++;
			// La_State is a twin state.
			// ** Better move or worse move to same state?
			State la_State = (State)ivStates.get(pa_State.getId());
			// Example: a position stored at depth 5 and reached again at depth 3 is relinked to
			// the new parent and given depth 3.
			if (la_State.getDepth() > ivDepth) {
				// ** Previous was a worse move, replace with better.
				la_State.update(pa_State.getPrevState(), pm_Depth);
				ivBestDuplicates++;
			}
			return false;
		}
	}

}
