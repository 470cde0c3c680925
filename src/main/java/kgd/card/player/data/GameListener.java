/*
 * Declares callbacks for game events: a move's begin and end, cards moved between piles, state
 * changes, a win and a pile refresh.
 */
package kgd.card.player.data;

import java.util.List;

public interface GameListener
{
  void gameMoveBegin(final int p_gameType, final int p_withPair);
  void gameMoveCards(final List p_cards, final Pile p_from, final Pile p_to);
  void gameMoveEnd(final int p_gameType, final int p_gameState);
  void gameStateChanged();
  void gameWon();
  void gameRefreshPile(final Pile p_pile);
}
