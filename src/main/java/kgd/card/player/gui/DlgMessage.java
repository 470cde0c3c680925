package kgd.card.player.gui;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JOptionPane;

/**
 * Message box: 1 error, 2 warning, 3 yes/no question, 4 information.
 */
public final class DlgMessage
{
  /**
   * Indexed by pType: slot 0 is plain, 1-4 as listed above. Other values throw
   * ArrayIndexOutOfBoundsException.
   */
  private static final int[] cvTypes = {JOptionPane.PLAIN_MESSAGE, JOptionPane.ERROR_MESSAGE,
    JOptionPane.WARNING_MESSAGE, JOptionPane.QUESTION_MESSAGE, JOptionPane.INFORMATION_MESSAGE};

  private DlgMessage()
  {
  }

  /**
   * Shows the message and waits for the user.
   * @return 1 when a question is answered yes, 0 otherwise
   */
  public static int display(Window pWindow, int pType, String pText)
  {
    // The box takes its owner's title; without a Frame or Dialog owner it has none.
    String lTitle = "";
    if (pWindow instanceof Frame)
      lTitle = ((Frame)pWindow).getTitle();
    else if (pWindow instanceof Dialog)
      lTitle = ((Dialog)pWindow).getTitle();
    // Closing the question box counts as no.
    if (pType == 3)
      return JOptionPane.showConfirmDialog(pWindow, pText, lTitle, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION ? 1 : 0;
    JOptionPane.showMessageDialog(pWindow, pText, lTitle, cvTypes[pType]);
    return 0;
  }
}
