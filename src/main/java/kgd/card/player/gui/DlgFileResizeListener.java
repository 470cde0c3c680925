/*
 * Keeps the selected row of the owner's header list in view whenever the watched component is
 * resized; when nothing is selected the index is -1 and nothing scrolls.
 */
package kgd.card.player.gui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class DlgFileResizeListener extends ComponentAdapter
{
  private final DlgFile owner;

  DlgFileResizeListener(DlgFile pDlgFile)
  {
    owner = pDlgFile;
  }
  
  /**
   * Invoked when the component's size changes.
   */
  public void componentResized(ComponentEvent pEvent)
  {
    if (owner.ivHeaderList.getSelectedIndex() > -1)
      owner.ivHeaderList.ensureIndexIsVisible(owner.ivHeaderList.getSelectedIndex());
  }
}
