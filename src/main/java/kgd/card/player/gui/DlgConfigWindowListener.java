package kgd.card.player.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DlgConfigWindowListener extends WindowAdapter
{
  private final DlgConfig owner;

  DlgConfigWindowListener(DlgConfig pDlgConfig)
  {
    owner = pDlgConfig;
  }

  /**
   * Invoked when a window is in the process of being closed.
   * The close operation can be overridden at this point.
   */
  public void windowClosing(WindowEvent pEvent)
  {
    // Closing the window from its frame ends the dialog with the result -1.
    owner.exit(-1);
  }
}
