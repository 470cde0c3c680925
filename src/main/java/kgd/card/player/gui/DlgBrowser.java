/*
 * Asks the user for a file path, typed in or picked with a file chooser, and hands it back as a
 * string. display builds the modal dialog on a Frame or Dialog owner; the constructor shows it and
 * returns only after it is disposed, so the following getBrowser call sees the final choice. OK
 * with a non-empty field stores the text, while OK on an empty field, Cancel and the close box all
 * leave the result null.
 */
package kgd.card.player.gui;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

public final class DlgBrowser extends JDialog
{
  private JTextArea ivTxaBrowser;
  private JTextField ivTxtBrowser;
  private JButton ivBttBrowser;
  private JButton ivBttOK, ivBttCancel;
  /**
   * Chosen path, or null when the user cancelled, closed the window or confirmed an empty field.
   */
  private String ivBrowser;
  
  private DlgBrowser()
  {
    initialize();
  }
  
  public DlgBrowser(Dialog pDialog)
  {
    super(pDialog, true);
    initialize();
  }
  
  public DlgBrowser(Frame pFrame)
  {
    super(pFrame, true);
    initialize();
  }
  
  /**
   * pWindow must be a Frame or a Dialog, because any other window reaches the Dialog cast and
   * throws ClassCastException.
   */
  public static String display(Window pWindow)
  {
    DlgBrowser lBrowser;
    if (pWindow instanceof Frame)
      lBrowser = new DlgBrowser((Frame)pWindow);
    else
      lBrowser = new DlgBrowser((Dialog)pWindow);
    return lBrowser.getBrowser();
  }

  /**
   * @param pEvent  ActionEvent
   */
  private void eventButtonClicked(ActionEvent pEvent)
  {
    if (pEvent.getSource() == ivBttOK)
    {
      // An empty field counts as no choice, so OK then gives the same null as Cancel; text that is
      // only spaces is not trimmed and is returned as typed.
      if (! ivTxtBrowser.getText().equals(""))
        ivBrowser = ivTxtBrowser.getText();
      else
        ivBrowser = null;
      dispose();
    }
    if (pEvent.getSource() == ivBttCancel)
    {
      ivBrowser = null;
      dispose();
    }
    // Browsing only fills the text field, and the choice takes effect when OK is pressed; a
    // cancelled chooser leaves the field as it was.
    if (pEvent.getSource() == ivBttBrowser)
    {
      final JFileChooser lFileChooser = new JFileChooser();
      lFileChooser.setDialogTitle(Tools.translate("Config-BrowserBrowse"));
      lFileChooser.setCurrentDirectory(new File(Tools.DIR_HOME));
      if (lFileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
      {
        ivTxtBrowser.setText(lFileChooser.getSelectedFile().getAbsolutePath());
      }
    }
  }

  public String getBrowser()
  {
    return ivBrowser;
  }
    
  private void initialize()
  {
    setTitle(Tools.translate("Browser-Title"));
    setName("DlgBrowser");
    getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER, 0, 4));
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent pEvent)
      {
        // Closing the window disposes it without touching ivBrowser, which then keeps its initial
        // null.
        dispose();
      }
    });
    initializeInfo();
    initializeToolbar();
    // 520 plus insets leaves room for the 500-pixel intro text, and for the 400-pixel field and
    // 100-pixel Browse button on one row, since the flow gap is 0.
    int lDialogWidth = 520+FrmMain.getFrameInsetsDimension().width;
    // The terms add up to 133 pixels before the frame insets.
    int lDialogHeight = 50+22+31+22+2+6+FrmMain.getFrameInsetsDimension().height;
    int lDialogX = (Toolkit.getDefaultToolkit().getScreenSize().width-lDialogWidth)/2;
    int lDialogY = (Toolkit.getDefaultToolkit().getScreenSize().height-lDialogHeight)/2;
    if (getParent() != null)
    {
      lDialogX = getParent().getX()+(getParent().getWidth()-lDialogWidth)/2;
      lDialogY = getParent().getY()+(getParent().getHeight()-lDialogHeight)/2;
    }
    setBounds(lDialogX, lDialogY, lDialogWidth, lDialogHeight);
    // The fixed size keeps the field and Browse button on one row; a narrower window would let the
    // flow layout wrap them.
    setResizable(false);
    setVisible(true);
  }

  private void initializeInfo()
  {
    ivTxaBrowser = new JTextArea(Tools.translate("Browser-Intro"));
    ivTxaBrowser.setPreferredSize(new Dimension(500, 50));
    ivTxaBrowser.setFont(new Font("dialog", Font.BOLD, 12));
    ivTxaBrowser.setEditable(false);
    ivTxaBrowser.setOpaque(false);
    // Word wrapping lets the translated intro run over several lines inside its fixed 500 by 50
    // area.
    ivTxaBrowser.setLineWrap(true);
    ivTxaBrowser.setWrapStyleWord(true);
    getContentPane().add(ivTxaBrowser);
    ivTxtBrowser = new JTextField("");
    ivTxtBrowser.setPreferredSize(new Dimension(400, 19));
    ivTxtBrowser.setBorder(new EtchedBorder());
    getContentPane().add(ivTxtBrowser);
    ivBttBrowser = new JButton(Tools.translate("Browser-Browse"));
    ivBttBrowser.setPreferredSize(new Dimension(100, 19));
    ivBttBrowser.setToolTipText(Tools.translate("Browser-BrowseTTT"));
    ivBttBrowser.setFocusPainted(false);
    ivBttBrowser.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent pEvent)
      {
        eventButtonClicked(pEvent);
      }
    });
    getContentPane().add(ivBttBrowser);
  }

  private void initializeToolbar()
  {
    ivBttOK = new JButton();
    ivBttOK.setPreferredSize(new Dimension(96, 32));
    ivBttOK.setIcon(Tools.getIcon("OK.gif"));
    ivBttOK.setRolloverIcon(Tools.getIcon("OKSelected.gif"));
    ivBttOK.setPressedIcon(Tools.getIcon("OKSelected.gif"));
    ivBttOK.setToolTipText(Tools.translate("Browser-OK"));
    ivBttOK.setFocusPainted(false);
    ivBttOK.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent pEvent)
      {
        eventButtonClicked(pEvent);
      }
    });
    getContentPane().add(ivBttOK);
    ivBttCancel = new JButton();
    ivBttCancel.setPreferredSize(new Dimension(96, 32));
    ivBttCancel.setIcon(Tools.getIcon("Cancel.gif"));
    ivBttCancel.setRolloverIcon(Tools.getIcon("CancelSelected.gif"));
    ivBttCancel.setPressedIcon(Tools.getIcon("CancelSelected.gif"));
    ivBttCancel.setToolTipText(Tools.translate("Browser-Cancel"));
    ivBttCancel.setFocusPainted(false);
    ivBttCancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent pEvent)
      {
        eventButtonClicked(pEvent);
      }
    });
    getContentPane().add(ivBttCancel);
  }
}
