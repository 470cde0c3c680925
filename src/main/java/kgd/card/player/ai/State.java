package kgd.card.player.ai;

import kgd.card.player.data.Drag;

/**
 * One searched position: its game id, the moves taken from the root (root is 0), and the move that
 * led here from ivPrevState.
 */
public final class State {
	private String ivId;
	private int ivDepth; // Number of moves taken to reach this state.
	// Drag used to get to current state from current state -1 (prev)
	private Drag ivDrag;
	private int ivDragIndex;
	// State this one was reached from.
	private State ivPrevState;
	public int getDepth() {
		return ivDepth;
	}
	public int getDragIndex() {
		return ivDragIndex;
	}

	public String getId() {
		return ivId;
	}

	public State getPrevState() {
		return ivPrevState;
	}

	/**
	 * The root and stock moves pass a null drag and index -1.
	 */
	public State(String pm_Id, int pm_Depth, Drag pa_Drag, int drag_Index, State pa_PrevState) {
		ivId = pm_Id;
		ivDepth = pm_Depth;
		ivDrag = pa_Drag;
		ivDragIndex = drag_Index;
		ivPrevState = pa_PrevState;
	}
	public Drag getDrag() {
		return ivDrag;
	}

	/**
	 * Used by AI when a position already stored is reached in fewer moves.
	 */
	protected void update(State pa_PrevState, int pm_Depth) {
		// ** Replace previous state with a better (shallower) one.
		ivPrevState = pa_PrevState;
		ivDepth = pm_Depth;
	}
}
