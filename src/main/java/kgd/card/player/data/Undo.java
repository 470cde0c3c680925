package kgd.card.player.data;

/**
 * One step of the game's undo history: an UndoMove or an UndoState.
 */
public abstract class Undo
{
}
