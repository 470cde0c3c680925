/*
 * Shows a modal registration dialog built from a Shareware object. It displays the elapsed and
 * maximum trial days, a translated note, editable code and key fields prefilled from that object,
 * and OK, Help and Cancel buttons. OK cleans both fields, passes them to Shareware.updateData,
 * reports the outcome in a message dialog and closes only once Shareware reports registration.
 * Help opens a local document in a browser, and Cancel or closing the window disposes the dialog.
 * Because the dialog is modal, the constructor returns only after the dialog is disposed.
 */
package kgd.card.player.gui;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import kgd.card.player.io.Shareware;

/**
 * The shareware dialog.
 */
public final class DlgShareware extends JDialog {
	// >>>>>>>>>>>>>>>>>> PRIVATE ZONE

	// ----------------------------------------
	// Objects
	// ----------------------------------------
	private JButton ivBttCancel;
	private JButton ivBttHelp;
	private JButton ivBttOK;
	private JTextField ivTxtKey;
	/**
	 * The Shareware instance is supplied by the caller, so updates made in checkKey are visible to
	 * the caller after the dialog closes.
	 */
	private Shareware ivShareware;
	private JTextArea ivTxaArea;
	private JTextField ivTxtCode;

	// ----------------------------------------
	// Methods
	// ----------------------------------------

	/**
	 * Key check.
	 * 
	 * @param none
	 * @return none
	 */
	private void checkKey() {

		// Variables
		byte[] lvBuffer;
		String lvText = "";

		// Code: line feeds are replaced by spaces
		lvBuffer = ivTxtCode.getText().getBytes();
		// The text is turned into bytes with the platform default charset. Each line-feed byte
		// (10) is replaced by a space, so a pasted multi-line value becomes a single line before
		// trimming.
		for (int i = 0; i < lvBuffer.length; i++) {
			if (lvBuffer[i] == 10) {
				lvBuffer[i] = " ".getBytes()[0];
			}
		}
		// The cleaned text is written back into the field, so the user sees exactly the value that
		// was checked.
		ivTxtCode.setText(new String(lvBuffer).trim());
		lvBuffer = ivTxtKey.getText().getBytes();
		for (int i = 0; i < lvBuffer.length; i++) {
			if (lvBuffer[i] == 10) {
				lvBuffer[i] = " ".getBytes()[0];
			}
		}
		ivTxtKey.setText(new String(lvBuffer).trim());

		// Update
		if (ivShareware.updateData(ivTxtCode.getText(), ivTxtKey.getText())) {
			// The message reflects only the updateData result. The code and key are passed in that
			// order.
			lvText = Tools.translate("Shareware-GoodKey");
		} else {
			lvText = Tools.translate("Shareware-BadKey");
		}
		DlgMessage.display(this, 4, lvText);
		// The dialog closes only when the Shareware object now reports itself registered.
		// Otherwise it stays open so the user can correct the entries and retry.
		if (ivShareware.isRegistered()) {
			dispose();
		}

	}

	/**
	 * Action on button clicked.
	 * 
	 * @param event
	 *            <code>ActionEvent</code> the source action event
	 * @return none
	 */
	private void eventButtonClicked(final ActionEvent event) {

		// Each source is tested separately, and a given event matches at most one of the three
		// buttons.
		if (event.getSource() == ivBttOK) {
			checkKey();
		}
		if (event.getSource() == ivBttHelp) {
			help();
		}
		if (event.getSource() == ivBttCancel) {
			dispose();
		}

	}

	/**
	 * Help call.
	 * 
	 * @param none
	 * @return none
	 */
	private void help() {

		// Variables
		URL lvUrl = null;

		// File name building
		try {
			// The help page is looked up as a file under the documentation directory.
			lvUrl = new URL("file:" + Tools.DIR_DOC
					+ "AboutRegistration.htm");
		} catch (Exception e) {
			lvUrl = null;
		}

		// Display
		try {
			// Any exception while opening the browser is swallowed, so the dialog stays usable
			// whatever happens.
			BrowserControl.displayURL(lvUrl.toString());
		} catch (Exception ec) {
			// Help display failures are ignored
		}

	}

	/**
	 * Dialog build.
	 * 
	 * @param none
	 * @return none
	 */
	private void initialize() {

		// Constants
		final int FH = 420; // Frame width
		final int FV = 380; // Frame height

		// Variables
		int x = 0;
		int y = 0;

		// Init
		setTitle(Tools.translate("Shareware-Title"));
		setName("DlgShareware");
		// Each row is as wide as the content pane. The heights 22 + 2 + 240 + 2 + 44 + 2 + 36 =
		// 348 plus eight 4-pixel gaps give exactly FV = 380.
		getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER, 4, 4));

		// Window close management
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent event) {
				dispose();
			}
		});

		// Components
		initializeComponents();

		// Display
		x = ((Toolkit.getDefaultToolkit().getScreenSize()).width - (FH + FrmMain
				.getFrameInsetsDimension().width)) / 2;
		// The dialog is centred on the screen, using the content size plus the frame insets.
		y = ((Toolkit.getDefaultToolkit().getScreenSize()).height - (FV + FrmMain
				.getFrameInsetsDimension().height)) / 2;
		// When a parent exists, the dialog is centred over that parent instead.
		if (getParent() != null) {
			x = getParent().getX()
					+ (getParent().getWidth() - (FH + FrmMain
							.getFrameInsetsDimension().width)) / 2;
			y = getParent().getY()
					+ (getParent().getHeight() - (FV + FrmMain
							.getFrameInsetsDimension().height)) / 2;
		}
		// The insets are added so that the content area keeps the full 420 × 380 size.
		setBounds(x, y, FH + FrmMain.getFrameInsetsDimension().width, FV
				+ FrmMain.getFrameInsetsDimension().height);
		// For this modal dialog, this call blocks until dispose runs from OK, Cancel or closing
		// the window.
		setVisible(true);

	}

	/**
	 * Components build.
	 * 
	 * @param none
	 * @return none
	 */
	private void initializeComponents() {

		// Variables
		JLabel lvLabel;
		JSeparator lvSeparator;
		JPanel lvPnlKey;

		// Days
		lvLabel = new JLabel();
		lvLabel.setPreferredSize(new Dimension(408, 22));
		lvLabel.setFont(new Font("dialog", Font.BOLD, 14));
		lvLabel.setForeground(Color.orange);
		lvLabel.setHorizontalAlignment(SwingConstants.LEFT);
		// This label shows the translated caption followed by "elapsed / max" days, read once when
		// the dialog is built.
		lvLabel.setText(Tools.translate("Shareware-Days") + "  "
				+ ivShareware.getElapsedDays() + " / "
				+ ivShareware.getMaxDays());
		getContentPane().add(lvLabel);

		// Separator
		lvSeparator = new JSeparator(SwingConstants.HORIZONTAL);
		lvSeparator.setPreferredSize(new Dimension(412, 2));
		getContentPane().add(lvSeparator);

		// Text area
		ivTxaArea = new JTextArea();
		// The text area is read-only, transparent and word-wrapped, so it acts as a multi-line
		// label for the translated note.
		ivTxaArea.setPreferredSize(new Dimension(408, 240));
		ivTxaArea.setFont(new Font("dialog", Font.BOLD, 12));
		ivTxaArea.setForeground(Color.white);
		ivTxaArea.setEditable(false);
		ivTxaArea.setOpaque(false);
		ivTxaArea.setLineWrap(true);
		ivTxaArea.setWrapStyleWord(true);
		ivTxaArea.setText(Tools.translate("Shareware-Note"));
		getContentPane().add(ivTxaArea);

		// Separator
		lvSeparator = new JSeparator(SwingConstants.HORIZONTAL);
		lvSeparator.setPreferredSize(new Dimension(412, 2));
		getContentPane().add(lvSeparator);

		// Key panel
		lvPnlKey = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 2), false);
		// Each 140-pixel label and 266-pixel field pair, plus three 2-pixel gaps, fills the
		// 412-pixel width, so each pair wraps onto its own row. The two 19-pixel rows plus three
		// gaps give the 44-pixel height.
		lvPnlKey.setPreferredSize(new Dimension(412, 44));
		getContentPane().add(lvPnlKey);
		lvLabel = new JLabel();
		lvLabel.setPreferredSize(new Dimension(140, 19));
		lvLabel.setHorizontalAlignment(SwingConstants.LEFT);
		lvLabel.setText(Tools.translate("Shareware-Code"));
		lvPnlKey.add(lvLabel);
		ivTxtCode = new JTextField();
		ivTxtCode.setPreferredSize(new Dimension(266, 19));
		ivTxtCode.setFont(new Font("dialog", Font.BOLD, 14));
		ivTxtCode.setForeground(Color.orange);
		ivTxtCode.setHorizontalAlignment(SwingConstants.CENTER);
		// The fields start with the stored code and key, so the user edits the current values
		// rather than blank fields.
		ivTxtCode.setText(ivShareware.getCode());
		lvPnlKey.add(ivTxtCode);
		lvLabel = new JLabel();
		lvLabel.setPreferredSize(new Dimension(140, 19));
		lvLabel.setHorizontalAlignment(SwingConstants.LEFT);
		lvLabel.setText(Tools.translate("Shareware-Key"));
		lvPnlKey.add(lvLabel);
		ivTxtKey = new JTextField();
		ivTxtKey.setPreferredSize(new Dimension(266, 19));
		ivTxtKey.setFont(new Font("dialog", Font.BOLD, 14));
		ivTxtKey.setForeground(Color.orange);
		ivTxtKey.setHorizontalAlignment(SwingConstants.CENTER);
		ivTxtKey.setText(ivShareware.getKey());
		lvPnlKey.add(ivTxtKey);

		// Separator
		lvSeparator = new JSeparator(SwingConstants.HORIZONTAL);
		lvSeparator.setPreferredSize(new Dimension(412, 2));
		getContentPane().add(lvSeparator);

		// OK button
		JPanel lvPnlButton = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 2),
				false);
		// The three 100-wide buttons sit in one row, and 32 plus two 2-pixel gaps gives the
		// 36-pixel height.
		lvPnlButton.setPreferredSize(new Dimension(412, 36));
		getContentPane().add(lvPnlButton);
		ivBttOK = new JButton();
		ivBttOK.setPreferredSize(new Dimension(100, 32));
		ivBttOK.setIcon(Tools.getIcon("OK.gif"));
		ivBttOK.setRolloverIcon(Tools.getIcon("OKSelected.gif"));
		ivBttOK.setPressedIcon(Tools.getIcon("OKSelected.gif"));
		ivBttOK.setToolTipText(Tools.translate("Shareware-OK"));
		ivBttOK.setFocusPainted(false);
		ivBttOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				eventButtonClicked(event);
			}
		});
		lvPnlButton.add(ivBttOK);

		// Help button
		ivBttHelp = new JButton();
		ivBttHelp.setPreferredSize(new Dimension(100, 32));
		ivBttHelp.setIcon(Tools.getIcon("Help.gif"));
		ivBttHelp.setRolloverIcon(Tools.getIcon("HelpSelected.gif"));
		ivBttHelp.setPressedIcon(Tools.getIcon("HelpSelected.gif"));
		ivBttHelp.setToolTipText(Tools.translate("Shareware-Help"));
		ivBttHelp.setFocusPainted(false);
		ivBttHelp.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				eventButtonClicked(event);
			}
		});
		lvPnlButton.add(ivBttHelp);

		// Cancel button
		ivBttCancel = new JButton();
		ivBttCancel.setPreferredSize(new Dimension(100, 32));
		ivBttCancel.setIcon(Tools.getIcon("Cancel.gif"));
		ivBttCancel.setRolloverIcon(Tools.getIcon("CancelSelected.gif"));
		ivBttCancel.setPressedIcon(Tools.getIcon("CancelSelected.gif"));
		ivBttCancel.setToolTipText(Tools.translate("Shareware-Cancel"));
		ivBttCancel.setFocusPainted(false);
		ivBttCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				eventButtonClicked(event);
			}
		});
		lvPnlButton.add(ivBttCancel);

	}

	// ----------------------------------------
	// Constructors
	// ----------------------------------------
	/**
	 * Creates an empty dialog, should not be used!!
	 * 
	 * @param none
	 * 
	 */
	@SuppressWarnings("unused")
	private DlgShareware() {
		super();
		// This constructor builds its own Shareware instance instead of taking one from a caller.
		ivShareware = new Shareware();
		initialize();
	}

	/**
	 * Creates a modal dialog with the specified parent dialog.
	 * 
	 * @param pvParent
	 *            <code>Dialog</code> the parent dialog
	 * @param pvShareware
	 *            <code>Shareware</code> the shareware data
	 */
	public DlgShareware(final Dialog pvParent, final Shareware pvShareware) {
		// The true flag makes the dialog modal. ivShareware is set before initialize, because
		// initializeComponents reads it.
		super(pvParent, true);
		ivShareware = pvShareware;
		initialize();
	}

	/**
	 * Creates a modal dialog with the specified parent frame.
	 * 
	 * @param pvParent
	 *            <code>Frame</code> the parent frame
	 * @param pvShareware
	 *            <code>Shareware</code> the shareware data
	 */
	public DlgShareware(final Frame pvParent, final Shareware pvShareware) {
		// This mirrors the Dialog-parent constructor for a Frame parent.
		super(pvParent, true);
		ivShareware = pvShareware;
		initialize();
	}

}
