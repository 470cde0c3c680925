/*
 * Undo step for a move: keeps the list of moved cards and the piles they left and joined, each set
 * once by the constructor and read back through getters.
 */
package kgd.card.player.data;

import java.util.List;

/**
 * Cards moved from one pile to another.
 */
public final class UndoMove extends Undo
{
  private final List ivCards;
  private final Pile ivFromPile;
  private final Pile ivToPile;

  public UndoMove(final List p_cards, final Pile p_from, final Pile p_to)
  {
    ivCards = p_cards;
    ivFromPile = p_from;
    ivToPile = p_to;
  }

  public List getCards()
  {
    return ivCards;
  }

  public Pile getFromPile()
  {
    return ivFromPile;
  }

  public Pile getToPile()
  {
    return ivToPile;
  }
}
