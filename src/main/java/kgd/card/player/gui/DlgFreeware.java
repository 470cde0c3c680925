/*
 * Shows a modal notice made of translated text lines, a clickable pub image, and OK and Help
 * buttons, with an optional pause before it closes. The public constructors build the components,
 * size and centre the window and show it, so they return only after the dialog is disposed. OK and
 * the close box both go through the overridden dispose, which first sleeps for ivDelay
 * milliseconds. Help opens a help page, and pressing the image opens the pub's URL through
 * BrowserControl.
 */
package kgd.card.player.gui;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class DlgFreeware extends JDialog
{
  /**
   * Pause in milliseconds applied by dispose: 0 from the one-argument constructors, so they close
   * at once, and 2000 from the no-argument one.
   */
  private long ivDelay = 0;
  private JButton ivBttOK;
  private JButton ivBttHelp;
  private JLabel ivLblText1, ivLblText2, ivLblText3, ivLblText4, ivLblText5;

  private DlgFreeware()
  {
    ivDelay = 2000;
    initialize();
  }
  
  public DlgFreeware(Dialog pDialog)
  {
    this(pDialog, 0);
  }
  
  public DlgFreeware(Dialog pDialog, long pDelay)
  {
    super(pDialog, true);
    ivDelay = pDelay;
    initialize();
  }
  
  public DlgFreeware(Frame pFrame)
  {
    this(pFrame, 0);
  }
  
  public DlgFreeware(Frame pFrame, long pDelay)
  {
    super(pFrame, true);
    ivDelay = pDelay;
    initialize();
  }
  
  /**
   * Waits ivDelay milliseconds before disposing the dialog.
   */
  public void dispose()
  {
    try
    {
      // An interrupt ends the pause early; the exception is dropped and the dialog is still
      // disposed.
      Thread.currentThread().sleep(ivDelay);
    }
    catch (Exception lE)
    {
      // ignored
    }
    super.dispose();
  }

  /**
   * @param pEvent  ActionEvent
   */
  private void eventButtonClicked(ActionEvent pEvent)
  {
    if (pEvent.getSource() == ivBttOK)
      dispose();
    // Help leaves this dialog open; only OK and the close box dispose it.
    if (pEvent.getSource() == ivBttHelp)
      new DlgHelp(this).showPage("AboutFreeware.htm");
  }

  /**
   * Package-private; called by the pub label's mouse listener.
   */
  final void eventPubClicked()
  {
    // Each press fetches the pub again from Pubs rather than reusing the one whose icon was shown.
    BrowserControl.displayURL(Pubs.getAbsolutePatiencePub().getUrl().toString());
  }

  private void initialize()
  {
    setTitle(Tools.translate("Freeware-Title"));
    setName("DlgFreeware");
    getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER, 4, 12));
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent pEvent)
      {
        dispose();
      }
    });
    initializeComponents();
    // 468 plus 8: the 468-pixel rows plus a 4-pixel flow gap on each side.
    int lDialogWidth = 468+8+FrmMain.getFrameInsetsDimension().width;
    // 233 pixels plus insets: the 85, 60 and 32 pixel rows plus four 12-pixel vertical gaps, one
    // above, one below and one between each pair of the three rows.
    int lDialogHeight = 85+60+32+4*12+8+FrmMain.getFrameInsetsDimension().height;
    int lDialogX = (Toolkit.getDefaultToolkit().getScreenSize().width-lDialogWidth)/2;
    int lDialogY = (Toolkit.getDefaultToolkit().getScreenSize().height-lDialogHeight)/2;
    if (getParent() != null)
    {
      // Centred on the owner when there is one, otherwise on the screen.
      lDialogX = getParent().getX()+(getParent().getWidth()-lDialogWidth)/2;
      lDialogY = getParent().getY()+(getParent().getHeight()-lDialogHeight)/2;
    }
    setBounds(lDialogX, lDialogY, lDialogWidth, lDialogHeight);
    setVisible(true);
  }

  private void initializeComponents()
  {
    JPanel lPanFirst = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0), false);
    // 85 pixels holds exactly the five 17-pixel labels, as this panel's flow layout has no
    // vertical gap.
    lPanFirst.setPreferredSize(new Dimension(468, 85));
    getContentPane().add(lPanFirst);
    ivLblText1 = new JLabel();
    ivLblText1.setPreferredSize(new Dimension(468, 17));
    ivLblText1.setHorizontalAlignment(SwingConstants.CENTER);
    ivLblText1.setText(Tools.translate("Freeware-Text1"));
    lPanFirst.add(ivLblText1);
    ivLblText2 = new JLabel();
    ivLblText2.setPreferredSize(new Dimension(468, 17));
    ivLblText2.setHorizontalAlignment(SwingConstants.CENTER);
    ivLblText2.setText(Tools.translate("Freeware-Text2"));
    lPanFirst.add(ivLblText2);
    ivLblText3 = new JLabel();
    ivLblText3.setPreferredSize(new Dimension(468, 17));
    ivLblText3.setHorizontalAlignment(SwingConstants.CENTER);
    ivLblText3.setText(Tools.translate("Freeware-Text3"));
    lPanFirst.add(ivLblText3);
    ivLblText4 = new JLabel();
    ivLblText4.setPreferredSize(new Dimension(468, 17));
    ivLblText4.setHorizontalAlignment(SwingConstants.CENTER);
    ivLblText4.setText(Tools.translate("Freeware-Text4"));
    lPanFirst.add(ivLblText4);
    ivLblText5 = new JLabel();
    ivLblText5.setPreferredSize(new Dimension(468, 17));
    ivLblText5.setHorizontalAlignment(SwingConstants.CENTER);
    ivLblText5.setText(Tools.translate("Freeware-Text5"));
    lPanFirst.add(ivLblText5);
    JLabel lLblPub = new JLabel();
    lLblPub.setPreferredSize(new Dimension(468, 60));
    lLblPub.setIcon(Pubs.getAbsolutePatiencePub().getIcon());
    // The hand cursor marks the image as clickable; the action is tied to mousePressed, so it
    // fires on press, not on release.
    lLblPub.setCursor(new Cursor(Cursor.HAND_CURSOR));
    lLblPub.addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent event)
      {
        eventPubClicked();
      }
    });
    getContentPane().add(lLblPub);
    // Both 100-pixel buttons sit centred in one 468-pixel row with a 2-pixel gap between them.
    JPanel lPanBtt = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 0), false);
    lPanBtt.setPreferredSize(new Dimension(468, 32));
    getContentPane().add(lPanBtt);
    ivBttOK = new JButton();
    ivBttOK.setPreferredSize(new Dimension(100, 32));
    ivBttOK.setIcon(Tools.getIcon("OK.gif"));
    ivBttOK.setRolloverIcon(Tools.getIcon("OKSelected.gif"));
    ivBttOK.setPressedIcon(Tools.getIcon("OKSelected.gif"));
    ivBttOK.setToolTipText(Tools.translate("Freeware-OK"));
    ivBttOK.setFocusPainted(false);
    ivBttOK.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent pEvent)
      {
        eventButtonClicked(pEvent);
      }
    });
    lPanBtt.add(ivBttOK);
    ivBttHelp = new JButton();
    ivBttHelp.setPreferredSize(new Dimension(100, 32));
    ivBttHelp.setIcon(Tools.getIcon("Help.gif"));
    ivBttHelp.setRolloverIcon(Tools.getIcon("HelpSelected.gif"));
    ivBttHelp.setPressedIcon(Tools.getIcon("HelpSelected.gif"));
    ivBttHelp.setToolTipText(Tools.translate("Freeware-Help"));
    ivBttHelp.setFocusPainted(false);
    ivBttHelp.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent pEvent)
      {
        eventButtonClicked(pEvent);
      }
    });
    lPanBtt.add(ivBttHelp);
  }
}
