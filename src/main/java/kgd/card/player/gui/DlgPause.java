/*
 * Shows a modal pause dialog with an icon and an OK button. Creating it blocks the caller until
 * the button or the window's close button disposes it.
 */
package kgd.card.player.gui;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Dialog to pause the game.
 */
public final class DlgPause extends JDialog {
	/**
	 * Inhibit de-fault call.
 	 */
 	private DlgPause () {
		// Being private, this constructor cannot be called from outside; callers must pass a
		// parent frame.
		initialize ();
 	}

 	/**
 	 * Call may be done using some information :
 	 * <li>f = parent frame</li>
 	 * @param f			Parent frame
 	 */
 	public DlgPause (Frame f) {
 		super (f, true);		// Modal dialog box
		initialize ();
 	}

 	/**
 	 * Initialize the Dialog-box.
 	 */
 	private void initialize () {
		JLabel iLbl;			// Label to show icon.
		JButton iBtt;			// Button
		// 0x00D2 is 210 = 40 + 130 + 40 for one component between two gaps. 0x0160 is 352 = 40 +
		// 200 + 40 + 32 + 40 for the icon and button stacked with gaps. Frame insets are added for
		// the border.
		int iDialogWidth = 0x00D2 + FrmMain.getFrameInsetsDimension ().width;
		int iDialogHeight = 0x0160 + FrmMain.getFrameInsetsDimension ().height;
		int iX = (Toolkit.getDefaultToolkit ().getScreenSize ().width - iDialogWidth) / 2; 
		int iY = (Toolkit.getDefaultToolkit ().getScreenSize ().height - iDialogHeight) / 2;

 		setTitle (Tools.translate ("Pause-Title"));
 		setName ("DlgPause");

 		// With 40-pixel gaps, only one 130-pixel component fits in each row, so the button wraps
 		// below the icon.
 		getContentPane ().setLayout (new FlowLayout (FlowLayout.CENTER, 0x0028, 0x0028));

		addWindowListener (new WindowAdapter () {
			public void windowClosing (WindowEvent e) {dispose ();}
		});

		iLbl = new JLabel ();
		iLbl.setPreferredSize (new Dimension (0x0082, 0x00C8));
		iLbl.setIcon (Tools.getIcon ("Pause.gif"));
		getContentPane ().add (iLbl);

		iBtt = new JButton ();
		iBtt.setPreferredSize (new Dimension (0x0082, 0x0020));
		iBtt.setIcon (Tools.getIcon ("OK.gif"));
		iBtt.setRolloverIcon (Tools.getIcon ("OKSelected.gif"));
		iBtt.setPressedIcon (Tools.getIcon ("OKSelected.gif"));
		iBtt.setToolTipText (Tools.translate ("Pause-OK"));
		iBtt.setFocusPainted (false);
		iBtt.addActionListener (new ActionListener () {
			// Disposing ends the modal wait started by setVisible in initialize.
			public void actionPerformed (ActionEvent e) {dispose ();}
		});
		getContentPane ().add (iBtt);

 		if (getParent () != null) {
 			iX = getParent ().getX () + (getParent ().getWidth () - iDialogWidth) / 2;
 			iY = getParent ().getY () + (getParent ().getHeight () - iDialogHeight) / 2;
 		}

 		setBounds (iX, iY, iDialogWidth, iDialogHeight);
 		setVisible (true);
 	}
}
