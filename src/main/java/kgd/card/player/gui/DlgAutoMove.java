/*
 * Shows a modal notice whose text is chosen by a status code from 1 to 5 and records how the user
 * left it. The public constructor builds the info panel and button row, sizes and centres the
 * window, then shows it; since the dialog is modal, the constructor returns only after exit has
 * disposed it. getResult then gives 0 for OK or -1 for Cancel or the close box, and only status 5
 * offers OK.
 */
package kgd.card.player.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

public final class DlgAutoMove extends JDialog
{
  /**
   * Status code that picks the message key and whether OK shows; a value outside 1 to 5 leaves the
   * text area empty and hides OK.
   */
  private int ivStatus;
  private JButton ivBttCancel;
  private JButton ivBttOK;
  /**
   * Set only by exit: 0 after OK, -1 after Cancel or the close box.
   */
  private int ivResult;

  private DlgAutoMove()
  {
    ivStatus = 5;
    initialize();
  }
  
  public DlgAutoMove(Frame pFrame, int pStatus)
  {
    super(pFrame, true);
    ivStatus = pStatus;
    initialize();
  }
    
  /**
   * @param pEvent  ActionEvent
   */
  private void eventButtonClicked(ActionEvent pEvent)
  {
    if (pEvent.getSource() == ivBttCancel)
      exit(-1);
    if (pEvent.getSource() == ivBttOK)
      exit(0);
  }

  // Package-private so the window listener can call it.
  final void exit(int pResult)
  {
    // The result is stored before dispose so that code waiting on the modal dialog can read it
    // once control returns.
    ivResult = pResult;
    dispose();
  }
  
  public int getResult()
  {
    return ivResult;
  }

  private void initialize()
  {
    setTitle(Tools.translate("AutoMove-Title"));
    setName("DlgAutoMove");
    getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER, 4, 4));
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent pEvent)
      {
        exit(-1);
      }
    });
    initializeInfo();
    initializeToolbar();
    // 348 pixels plus the frame insets, which is the 340-pixel info panel plus a 4-pixel flow gap
    // on each side; with 8 pixels of insets the dialog is 356 wide.
    int lDialogWidth = 338+10+FrmMain.getFrameInsetsDimension().width;
    // 116 pixels plus insets, equal to the 72-pixel info panel, the 32-pixel button row and three
    // 4-pixel vertical gaps.
    int lDialogHeight = 60+50+6+FrmMain.getFrameInsetsDimension().height;
    int lDialogX = (Toolkit.getDefaultToolkit().getScreenSize().width-lDialogWidth)/2;
    int lDialogY = (Toolkit.getDefaultToolkit().getScreenSize().height-lDialogHeight)/2;
    // With an owner, the dialog is centred on it instead of the screen; for example, an owner at x
    // 100 that is 800 wide gives x = 100 + (800 - 356) / 2 = 322.
    if (getParent() != null)
    {
      lDialogX = getParent().getX()+(getParent().getWidth()-lDialogWidth)/2;
      lDialogY = getParent().getY()+(getParent().getHeight()-lDialogHeight)/2;
    }
    setBounds(lDialogX, lDialogY, lDialogWidth, lDialogHeight);
    setVisible(true);
  }

  private void initializeInfo()
  {
    JPanel lPanInfo = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 4), false);
    lPanInfo.setPreferredSize(new Dimension(340, 72));
    lPanInfo.setBorder(new EtchedBorder());
    getContentPane().add(lPanInfo);
    JLabel lLblImage = new JLabel();
    lLblImage.setPreferredSize(new Dimension(44, 60));
    lLblImage.setIcon(Tools.getIcon("ToolAuto.gif"));
    lLblImage.setHorizontalAlignment(SwingConstants.CENTER);
    lLblImage.setVerticalAlignment(SwingConstants.TOP);
    lPanInfo.add(lLblImage);
    JTextArea lTxaInfo = new JTextArea();
    lTxaInfo.setPreferredSize(new Dimension(280, 60));
    lTxaInfo.setBackground(lLblImage.getBackground());
    lTxaInfo.setForeground(Color.white);
    lTxaInfo.setFont(new Font("dialog", Font.BOLD, 12));
    lTxaInfo.setEditable(false);
    lPanInfo.add(lTxaInfo);
    if (ivStatus == 1)
      lTxaInfo.setText(Tools.translate("AutoMove-1"));
    else if (ivStatus == 2)
      lTxaInfo.setText(Tools.translate("AutoMove-2"));
    else if (ivStatus == 3)
      lTxaInfo.setText(Tools.translate("AutoMove-3"));
    else if (ivStatus == 4)
      lTxaInfo.setText(Tools.translate("AutoMove-4"));
    else if (ivStatus == 5)
      lTxaInfo.setText(Tools.translate("AutoMove-5"));
  }

  private void initializeToolbar()
  {
    ivBttOK = new JButton();
    ivBttOK.setPreferredSize(new Dimension(168, 32));
    ivBttOK.setIcon(Tools.getIcon("OK.gif"));
    ivBttOK.setRolloverIcon(Tools.getIcon("OKSelected.gif"));
    ivBttOK.setPressedIcon(Tools.getIcon("OKSelected.gif"));
    ivBttOK.setToolTipText(Tools.translate("AutoMove-OK"));
    ivBttOK.setFocusPainted(false);
    ivBttOK.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent pEvent)
      {
        eventButtonClicked(pEvent);
      }
    });
    getContentPane().add(ivBttOK);
    // Only status 5 asks for confirmation; for any other status OK is hidden, so Cancel or the
    // close box ends the dialog with -1.
    if (ivStatus != 5)
      ivBttOK.setVisible(false);
    ivBttCancel = new JButton();
    ivBttCancel.setPreferredSize(new Dimension(168, 32));
    ivBttCancel.setIcon(Tools.getIcon("Cancel.gif"));
    ivBttCancel.setRolloverIcon(Tools.getIcon("CancelSelected.gif"));
    ivBttCancel.setPressedIcon(Tools.getIcon("CancelSelected.gif"));
    ivBttCancel.setToolTipText(Tools.translate("AutoMove-Cancel"));
    ivBttCancel.setFocusPainted(false);
    ivBttCancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent pEvent)
      {
        eventButtonClicked(pEvent);
      }
    });
    getContentPane().add(ivBttCancel);
    // With OK hidden, Cancel widens to 340 so it fills the row the two 168-pixel buttons would
    // otherwise share.
    if (ivStatus != 5)
      ivBttCancel.setPreferredSize(new Dimension(340, 32));
  }
}
