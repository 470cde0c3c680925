package kgd.card.player.data;

import java.util.List;

/**
 * The cards lifted by a move and the widgets they may be dropped on.
 * The target index is -1 until a target is chosen: an aborted drag.
 */
public final class Drag
{
  private final List ivSourceCards;
  private final List ivTargetWidgets;
  private int ivTargetIndex = -1;

  public Drag(final List p_sourceCards, final List p_targetWidgets)
  {
    ivSourceCards = p_sourceCards;
    ivTargetWidgets = p_targetWidgets;
  }

  public List getSourceCards()
  {
    return ivSourceCards;
  }

  public List getTargetWidgets()
  {
    return ivTargetWidgets;
  }

  public int getTargetIndex()
  {
    return ivTargetIndex;
  }

  /**
   * DragUI.searchTarget overwrites this on every search and sets it back to -1 when no target
   * overlaps.
   */
  public void setTargetIndex(final int p_targetIndex)
  {
    ivTargetIndex = p_targetIndex;
  }
}
