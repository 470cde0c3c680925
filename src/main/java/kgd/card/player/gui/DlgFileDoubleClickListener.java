package kgd.card.player.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A double click presses the OK button, so it runs exactly the button's action.
 */
class DlgFileDoubleClickListener extends MouseAdapter
{
  private final DlgFile owner;

  DlgFileDoubleClickListener(DlgFile pDlgFile)
  {
    owner = pDlgFile;
  }

  /**
   * Invoked when the mouse button has been clicked (pressed and released) on a component.
   */
  public void mouseClicked(MouseEvent event)
  { if (event.getClickCount() == 2) owner.ivBttOK.doClick(); }
}
