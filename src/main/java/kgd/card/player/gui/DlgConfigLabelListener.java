package kgd.card.player.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Acts on press rather than click, so a mouse moved before release still triggers.
 */
class DlgConfigLabelListener extends MouseAdapter
{
  private final DlgConfig owner;

  DlgConfigLabelListener(DlgConfig pDlgConfig)
  {
    owner = pDlgConfig;
  }

  /**
   * Invoked when a mouse button has been pressed on a component.
   */
  public void mousePressed(MouseEvent event)
  { owner.eventLabelMouseClicked(event); }
}
