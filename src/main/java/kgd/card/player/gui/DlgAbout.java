/*
 * Builds and shows a modal dialog with program information, filled from a Shareware object that
 * supplies the title, version and registration state. The constructor lays out the content, sizes
 * and centres the window, then shows it; because the dialog is modal, construction does not return
 * until the user dismisses it. Clicking the splash image or the address label opens the address
 * shown in that label. The Register button opens a registration dialog for the same Shareware
 * instance, and OK or the window close box disposes the dialog.
 */
package kgd.card.player.gui;

import java.awt.Color;
import java.awt.Cursor;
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
import javax.swing.JSeparator;

import kgd.card.player.io.Shareware;

/*******************************************************************************
* The about dialog.
******************************************************************************/
public final class DlgAbout extends JDialog {

    /**
    * Defines the Ok button.
    */
    private JButton ivBttOK;

    /**
    * Defines the Register button.
    */
    private JButton ivBttRegister;

    /**
    * Defines the shareware.
    */
    private Shareware ivShareware;

    /**
    * Defines the label address displayed.
    */
    private JLabel ivLblAddress;

    /***************************************************************************
    * Creates a new about box.
    **************************************************************************/
    private DlgAbout() {
        // Unlike the public constructor, this one makes its own Shareware and passes no owner
        // frame, so the dialog is not tied to a parent window.
        ivShareware = new Shareware();
        initialize();
    }

    /***************************************************************************
    * Creates a new about box.
    *
    * @param aFrame The frame.
    * @param aShareware The shareware.
    **************************************************************************/
    public DlgAbout(Frame aFrame, Shareware aShareware) {
        // The true flag makes the dialog modal, so the setVisible(true) call at the end of
        // initialize blocks this constructor until the dialog is disposed.
        super(aFrame, true);
        ivShareware = aShareware;
        initialize();
    }

    /***************************************************************************
    * Fired when a button is clicked.
    *
    * @param aEvent The event data.
    **************************************************************************/
    private void eventButtonClicked(ActionEvent aEvent) {

        // The OK button
        if (aEvent.getSource() == ivBttOK) {
            // Disposing the modal dialog ends the blocking setVisible call made during
            // construction.
            dispose();
        }

        // The Register button
        if (aEvent.getSource() == ivBttRegister) {
            // The registration dialog is owned by this dialog and shares its Shareware instance.
            new DlgShareware(this, ivShareware);
        }
    }

    /***************************************************************************
    * Initializes the window.
    **************************************************************************/
    private void initialize() {

        // Initializes the window properties
        setTitle(Tools.translate("About-Title") + " " + ivShareware.getTitle());
        setName("DlgAbout");
        getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER, 4, 4));
        // JDialog only hides on close by default, so this listener disposes the dialog instead, as
        // the OK button does.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent aE) {
                dispose();
            }
        });

        // Creates the window components
        initializeInfo();
        // The call order sets the FlowLayout order: the splash image, then the info panel, then
        // the buttons, so each lands on its own row.
        initializeToolbar();

        // Defines the window size and display it
        int kvWidth = 468 + 8 + FrmMain.getFrameInsetsDimension().width;
        // The sizes match the layout with 4-pixel gaps: width 468 + 8 is the 468 row plus a
        // 4-pixel margin each side, and height 228 is 4 + 60 + 4 + 120 + 4 + 32 + 4 for the three
        // rows. Frame insets are added so the content area still fits.
        int kvHeight = 228 + FrmMain.getFrameInsetsDimension().height;
        int kvX = (Toolkit.getDefaultToolkit().getScreenSize().width
            - kvWidth) / 2;
        int kvY = (Toolkit.getDefaultToolkit().getScreenSize().height
            - kvHeight) / 2;
        // With a parent, the dialog is centred over it rather than the screen; for example, a
        // 1000-wide parent at x 100 and a 484-wide dialog give x = 100 + (1000 - 484) / 2 = 358.
        if (getParent() != null) {
            kvX = getParent().getX() + (getParent().getWidth() - kvWidth) / 2;
            kvY = getParent().getY() + (getParent().getHeight() - kvHeight) / 2;
        }
        setBounds(kvX, kvY, kvWidth, kvHeight);
        setVisible(true);
    }

    /***************************************************************************
    * Initializes the information zone.
    **************************************************************************/
    private void initializeInfo() {

        // Retrieves the splash screen image
        String kvImage;
        // This comparison ignores case, while the title checks for the web label below are
        // case-sensitive.
        if (ivShareware.getTitle().
                equalsIgnoreCase("30+ Free Patience")) {
            kvImage = "SplashFP.gif";
        } else {
            kvImage = "SplashAP.gif";
        }

        // Creates the label to display the splash screen
        JLabel kvLabelImage = new JLabel();
        kvLabelImage.setPreferredSize(new Dimension(468, 60));
        kvLabelImage.setIcon(Tools.getIcon(kvImage));
        kvLabelImage.setCursor(new Cursor(Cursor.HAND_CURSOR));
        // The click handler reads ivLblAddress, which is only assigned later in this method; this
        // works because clicks can only arrive once the dialog is shown.
        kvLabelImage.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent aE) {
                eventAddressClicked();
            }
        });
        getContentPane().add(kvLabelImage);

        // Creates the information panel
        JPanel kvPanelInfo = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0),
            false);
        // The panel has zero gaps, and its 344-pixel children sit one per row: six 19-pixel labels
        // plus the 2-pixel separator take 116 of its 120 pixels.
        kvPanelInfo.setPreferredSize(new Dimension(344, 120));
        getContentPane().add(kvPanelInfo);

        // Displays the program information
        JLabel kvLabelInfo = new JLabel(
            ivShareware.getTitle() + " "
            + ivShareware.getVersion());
        kvLabelInfo.setPreferredSize(new Dimension(344, 19));
        kvLabelInfo.setHorizontalAlignment(JLabel.CENTER);
        kvPanelInfo.add(kvLabelInfo);

        // Defines the program status
        String kvStatus = "";
        // The commercial check comes first, so a commercial build shows that status whatever its
        // registration state.
        if (ivShareware.isCommercial()) {
            kvStatus = Tools.translate("About-Commercial");
        } else {
            if (ivShareware.isRegistered()) {
                kvStatus = Tools.translate("About-Registered");
            } else {
                kvStatus = Tools.translate("About-Unregistered");
            }
        }
        kvLabelInfo = new JLabel(kvStatus);
        kvLabelInfo.setPreferredSize(new Dimension(344, 19));
        kvLabelInfo.setHorizontalAlignment(JLabel.CENTER);
        kvPanelInfo.add(kvLabelInfo);

        // Adds a separator
        JSeparator kvSeparator = new JSeparator(JSeparator.HORIZONTAL);
        kvSeparator.setPreferredSize(new Dimension(344, 2));
        kvPanelInfo.add(kvSeparator);

        // Adds the copyright label
        kvLabelInfo = new JLabel(Tools.translate("About-Copyright1"));
        kvLabelInfo.setPreferredSize(new Dimension(344, 19));
        kvLabelInfo.setHorizontalAlignment(JLabel.CENTER);
        kvPanelInfo.add(kvLabelInfo);

        // Adds the copyright label
        kvLabelInfo = new JLabel(Tools.translate("About-Copyright2"));
        kvLabelInfo.setPreferredSize(new Dimension(344, 19));
        kvLabelInfo.setHorizontalAlignment(JLabel.CENTER);
        kvPanelInfo.add(kvLabelInfo);

        // Adds the email label
        kvLabelInfo = new JLabel(Tools.translate("About-Email"));
        kvLabelInfo.setPreferredSize(new Dimension(344, 19));
        kvLabelInfo.setHorizontalAlignment(JLabel.CENTER);
        kvPanelInfo.add(kvLabelInfo);

        // Adds the web site label
        if (ivShareware.getTitle().equals("Absolute Patience")) {
            kvStatus = Tools.translate("About-Web-AP");
        } else if (ivShareware.getTitle().equals("30+ Free Patience")) {
            kvStatus = Tools.translate("About-Web-FP");
        } else if (ivShareware.getTitle().equals("Paraben's deck of cards")) {
            kvStatus = Tools.translate("About-Web-Paraben");
        } else {
            kvStatus = Tools.translate("About-Web-AP");
        }
        ivLblAddress = new JLabel(kvStatus);
        ivLblAddress.setPreferredSize(new Dimension(344, 19));
        ivLblAddress.setHorizontalAlignment(JLabel.CENTER);
        ivLblAddress.setForeground(Color.orange);
        ivLblAddress.setCursor(new Cursor(Cursor.HAND_CURSOR));
        // This label is the one element kept in a field, because eventAddressClicked reads its
        // text when either clickable item is pressed.
        ivLblAddress.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent aE) {
                eventAddressClicked();
            }
        });
        kvPanelInfo.add(ivLblAddress);
    }

    /***************************************************************************
    * Initializes the toolbar.
    **************************************************************************/
    private void initializeToolbar() {

        // Creates the Ok button
        ivBttOK = new JButton();
        ivBttOK.setPreferredSize(new Dimension(232, 32));
        ivBttOK.setIcon(Tools.getIcon("OK.gif"));
        ivBttOK.setRolloverIcon(Tools.getIcon("OKSelected.gif"));
        ivBttOK.setPressedIcon(Tools.getIcon("OKSelected.gif"));
        ivBttOK.setToolTipText(Tools.translate("About-OK"));
        ivBttOK.setFocusPainted(false);
        ivBttOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent aE) {
                eventButtonClicked(aE);
            }
        });
        getContentPane().add(ivBttOK);

        // Creates the Register button
        ivBttRegister = new JButton();
        ivBttRegister.setPreferredSize(new Dimension(232, 32));
        ivBttRegister.setIcon(Tools.getIcon("Register.gif"));
        ivBttRegister.setRolloverIcon(Tools.getIcon("RegisterSelected.gif"));
        ivBttRegister.setPressedIcon(Tools.getIcon("RegisterSelected.gif"));
        ivBttRegister.setToolTipText(
            Tools.translate("About-Register") + " "
            + ivShareware.getTitle());
        ivBttRegister.setFocusPainted(false);
        ivBttRegister.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent aE) {
                eventButtonClicked(aE);
            }
        });
        getContentPane().add(ivBttRegister);

        // Is the program already registered?
        if (ivShareware.isRegistered()) {
            // When registered, the hidden Register button leaves the OK button alone on its row,
            // so OK is widened to the full 468-pixel row.
            ivBttOK.setPreferredSize(new Dimension(468, 32));
            ivBttRegister.setVisible(false);
        } else {
            ivBttRegister.setVisible(true);
        }
    }

    /***************************************************************************
    * Fired when an Internet address is clicked.
    **************************************************************************/
    final void eventAddressClicked() {
        // The address opened is the label's displayed text, which comes from the translation
        // entries, so changing those entries changes what is opened.
        BrowserControl.displayURL(ivLblAddress.getText());
    }
}
