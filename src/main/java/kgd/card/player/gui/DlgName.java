/*
 * Shows a modal dialog with the breakdown of a finished game's score and, when the game earned a
 * ranking of 1 or more, lets the player type a name. The constructor stores the score and rank and
 * then calls initialize, which builds the components, fills them from the score, centres the
 * window and shows it. Because the dialog is modal, showing it blocks the constructor until the
 * dialog is disposed. After that the caller reads the chosen name through getPlayer.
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
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import kgd.card.player.data.Score;

/**
 * Dialog to enter player name, and to confirm score.
 */
public final class DlgName extends JDialog {
	private JLabel ivLblTitle;		// Title
	private JLabel ivLblTime;		// Time (label)
	private JLabel ivLblTimeValue;	// Time (value)
	private JLabel ivLblBonus;		// Bonus
	private JLabel ivLblBonusValue;	// Bonus
	private JLabel ivLblBuilding;	// Building (see Score)
	private JLabel ivLblBuildingValue;	// Building
	private JLabel ivLblUndo;		// Undo
	private JLabel ivLblUndoValue;	// Undo
	private JLabel ivLblAutoMove;	// Wrong moves
	private JLabel ivLblAutoMoveValue;	// Wrong moves
	private JLabel ivLblRedeal;		// Re-deals
	private JLabel ivLblRedealValue;	// Re-deals
	private JLabel ivLblTotal;		// Total (label)
	private JLabel ivLblTotalValue;	// Total (value)
	private JLabel ivLblRank;		// Rank
	private JLabel ivLblRankValue;
	private JLabel ivLblBackMove;	// Number of back-moves
	private JLabel ivLblBackMoveValue;	// Number of back-moves
	private JLabel ivLblPlayer;		// Player
	private JTextField ivTxtPlayer;	// Player, name of player, defaulted to "Quid".
	private JButton ivBttContinue;	// Ok.

	private Score ivScore;			// Score to record.
	private int ivRank;				// Ranking (below 1 => player name is not asked).
	private String ivPlayer;		// Player (cares of default, when the player left blank his name).

 	/**
	 * Call may be done using some information :
	 * <ul><li>f = parent frame</li>
	 * <li>sc = score.</li>
	 * <li>iRank = ranking in HoF.</li>
	 * </ul>
	 * @param f			Parent frame
	 * @param sc		Score
	 * @param iRank		Ranking.
 	 */
 	public DlgName (Frame f, Score sc, int iRank) {
 		super (f, true);		// Modal dialog box
		ivScore = sc;
		ivRank = iRank;
		// The score's own player name is the starting result, so closing the window with its close
		// button keeps this name: that path disposes without calling checkPlayer.
		ivPlayer = ivScore.getPlayer();
		initialize ();
 	}

	/**
	 * Inhibit de-fault call.
 	 */
 	private DlgName () {
		// Being private, this constructor cannot be called from outside, so callers must use the
		// one that supplies a score.
		initialize ();
 	}

 	/**
 	 * After the dialog had been confirmed, check if a name had been entered.
 	 */
 	private void checkPlayer () {
 		String sPlayer;

 		// Only an exactly empty field falls back to "Quid"; a name made only of spaces is kept as
 		// typed.
 		if (ivTxtPlayer.getText ().equals ("")) {
 			sPlayer = "Quid";
		} else {
			sPlayer = ivTxtPlayer.getText ();
		}

		ivPlayer = sPlayer;
 	}

 	/**
 	 * Analyse buttons pressed.
 	 */
 	private void eventButtonClicked (ActionEvent e) {
		// The source is compared by identity with the one continue button, and only that button
		// reads the typed name before closing the dialog.
		if (e.getSource () == ivBttContinue) {
			checkPlayer ();
			dispose ();
		}
 	}

 	/** @return		Value of Player (with care of non-provided value).
 	 */
 	public String getPlayer () {
		return ivPlayer;
	}

 	/**
 	 * Initialize the dialog box.
 	 */
 	private void initialize () {
 		// 218 is the 210-pixel component width plus a 4-pixel FlowLayout gap on each side. 336 is
 		// 84 + 168 + 32 + 32 for the four stacked rows plus five 4-pixel vertical gaps. The frame
 		// insets are added for the window border.
 		int iDialogWidth = 218 + FrmMain.getFrameInsetsDimension ().width;
 		int iDialogHeight = 336 + FrmMain.getFrameInsetsDimension ().height;
 		// Default position is the centre of the screen, for example (1024 - 218) / 2 = 403 on a
 		// 1024-pixel-wide screen with zero insets.
 		int iX = (Toolkit.getDefaultToolkit ().getScreenSize ().width - iDialogWidth) / 2; 
 		int iY = (Toolkit.getDefaultToolkit ().getScreenSize ().height - iDialogHeight) / 2;

 		setTitle (Tools.translate ("Name-Title"));
 		setName ("DlgName");

 		getContentPane ().setLayout (new FlowLayout (FlowLayout.CENTER, 4, 4));

		addWindowListener (new WindowAdapter () {
			public void windowClosing (WindowEvent e) {dispose ();}
		});

		// Components must exist before initializeValues runs, because it writes into the labels
		// and the text field created there.
		initializeComponents ();
		initializeValues ();

 		// With a parent window, the dialog is centred over that window instead of the screen.
 		if (getParent () != null) {
 			iX = getParent ().getX () + (getParent ().getWidth () - iDialogWidth) / 2;
 			iY = getParent ().getY () + (getParent ().getHeight () - iDialogHeight) / 2;
 		}

 		setBounds (iX, iY, iDialogWidth, iDialogHeight);
 		// For this modal dialog the call blocks until dispose is called by the continue button or
 		// by the close handler.
 		setVisible (true);
 	}

 	/**
 	 * Initialize buttons etc. of the dialog-box.
 	 */
 	private void initializeComponents () {
		JPanel pnlValue;
		JPanel pNPlayer;
		JSeparator sep;

		ivLblTitle = new JLabel ();
 		// The title label is 210 by 84 pixels with a 40-point bold font; it shows an icon next to
 		// the rank text set in initializeValues.
 		ivLblTitle.setPreferredSize (new Dimension (0x00D2, 0x0054));
 		ivLblTitle.setFont (new Font ("dialog", Font.BOLD, 0x0028));
 		ivLblTitle.setForeground (Color.black);
 		ivLblTitle.setHorizontalAlignment (SwingConstants.CENTER);
 		ivLblTitle.setHorizontalTextPosition (SwingConstants.CENTER);
 		ivLblTitle.setVerticalAlignment (SwingConstants.CENTER);
 		ivLblTitle.setVerticalTextPosition (SwingConstants.CENTER);
 		ivLblTitle.setIcon (Tools.getIcon ("DlgNameIcon.gif"));
		getContentPane ().add (ivLblTitle);

		// The panel has no gaps, so each 142-pixel label plus its 52-pixel value makes a 194-pixel
		// row. The next label no longer fits in 210 pixels and wraps, giving a two-column table.
		// The 168-pixel height holds eight 20-pixel rows plus two 2-pixel separators, which is 164
		// pixels.
		pnlValue = new JPanel (new FlowLayout (FlowLayout.CENTER, 0, 0), false);
		pnlValue.setPreferredSize (new Dimension (0x00D2, 0x00A8));
		getContentPane ().add (pnlValue);

		ivLblTime = new JLabel ();
		ivLblTime.setPreferredSize (new Dimension (0x008E, 0x0014));
		ivLblTime.setHorizontalAlignment (SwingConstants.LEFT);
		ivLblTime.setText (Tools.translate ("Name-Time"));
		pnlValue.add (ivLblTime);

		ivLblTimeValue = new JLabel ();
		ivLblTimeValue.setPreferredSize (new Dimension (0x0034, 0x0014));
		ivLblTimeValue.setHorizontalAlignment (SwingConstants.RIGHT);
		pnlValue.add (ivLblTimeValue);

		sep = new JSeparator (SwingConstants.HORIZONTAL);
		// At 194 pixels, the separator spans the same width as a label-value row and takes a row
		// of its own.
		sep.setPreferredSize (new Dimension (0x00C2, 0x0002));
		pnlValue.add (sep);

		ivLblBuilding = new JLabel ();
		ivLblBuilding.setPreferredSize (new Dimension (0x008E, 0x0014));
		ivLblBuilding.setHorizontalAlignment (SwingConstants.LEFT);
		ivLblBuilding.setText (Tools.translate ("Name-Building"));
		pnlValue.add (ivLblBuilding);

		ivLblBuildingValue = new JLabel ();
		ivLblBuildingValue.setPreferredSize (new Dimension (0x0034, 0x0014));
		ivLblBuildingValue.setHorizontalAlignment (SwingConstants.RIGHT);
		pnlValue.add (ivLblBuildingValue);

		ivLblUndo = new JLabel ();
		ivLblUndo.setPreferredSize (new Dimension (0x008E, 0x0014));
		ivLblUndo.setHorizontalAlignment (SwingConstants.LEFT);
		ivLblUndo.setText (Tools.translate ("Name-Undo"));
		pnlValue.add (ivLblUndo);

		ivLblUndoValue = new JLabel ();
		ivLblUndoValue.setPreferredSize (new Dimension (0x0034, 0x0014));
		ivLblUndoValue.setHorizontalAlignment (SwingConstants.RIGHT);
		pnlValue.add (ivLblUndoValue);

		ivLblBackMove = new JLabel ();
		ivLblBackMove.setPreferredSize (new Dimension (0x008E, 0x0014));
		ivLblBackMove.setHorizontalAlignment (SwingConstants.LEFT);
		ivLblBackMove.setText (Tools.translate ("Name-BackMove"));
		pnlValue.add (ivLblBackMove);

		ivLblBackMoveValue = new JLabel ();
		ivLblBackMoveValue.setPreferredSize (new Dimension (0x0034, 0x0014));
		ivLblBackMoveValue.setHorizontalAlignment (SwingConstants.RIGHT);
		pnlValue.add (ivLblBackMoveValue);

		ivLblAutoMove = new JLabel ();
		ivLblAutoMove.setPreferredSize (new Dimension (0x008E, 0x0014));
		ivLblAutoMove.setHorizontalAlignment (SwingConstants.LEFT);
		ivLblAutoMove.setText (Tools.translate ("Name-WrongMove"));
		pnlValue.add (ivLblAutoMove);

		ivLblAutoMoveValue = new JLabel ();
		ivLblAutoMoveValue.setPreferredSize (new Dimension (0x0034, 0x0014));
		ivLblAutoMoveValue.setHorizontalAlignment (SwingConstants.RIGHT);
		pnlValue.add (ivLblAutoMoveValue);

		ivLblRedeal = new JLabel ();
		ivLblRedeal.setPreferredSize (new Dimension (0x008E, 0x0014));
		ivLblRedeal.setHorizontalAlignment (SwingConstants.LEFT);
		ivLblRedeal.setText (Tools.translate ("Name-Redeals"));
		pnlValue.add (ivLblRedeal);

		ivLblRedealValue = new JLabel ();
		ivLblRedealValue.setPreferredSize (new Dimension (0x0034, 0x0014));
		ivLblRedealValue.setHorizontalAlignment (SwingConstants.RIGHT);
		pnlValue.add (ivLblRedealValue);

		ivLblBonus = new JLabel ();
		ivLblBonus.setPreferredSize (new Dimension (0x008E, 0x0014));
		ivLblBonus.setHorizontalAlignment (SwingConstants.LEFT);
		ivLblBonus.setText (Tools.translate ("Name-Bonus"));
		pnlValue.add (ivLblBonus);

		ivLblBonusValue = new JLabel ();
		ivLblBonusValue.setPreferredSize (new Dimension (0x0034, 0x0014));
		ivLblBonusValue.setHorizontalAlignment (SwingConstants.RIGHT);
		pnlValue.add (ivLblBonusValue);

		sep = new JSeparator (SwingConstants.HORIZONTAL);
		sep.setPreferredSize (new Dimension (0x00C2, 0x0002));
		pnlValue.add (sep);

		ivLblTotal = new JLabel ();
		ivLblTotal.setPreferredSize (new Dimension (0x008E, 0x0014));
		ivLblTotal.setFont (new Font ("dialog", Font.BOLD, 0x000E));
		ivLblTotal.setHorizontalAlignment (SwingConstants.LEFT);
		ivLblTotal.setText (Tools.translate ("Name-Total"));
		pnlValue.add (ivLblTotal);

		ivLblTotalValue = new JLabel ();
		ivLblTotalValue.setPreferredSize (new Dimension (0x0034, 0x0014));
		ivLblTotalValue.setFont (new Font ("dialog", Font.BOLD, 0x000E));
		ivLblTotalValue.setForeground (Color.orange);
		ivLblTotalValue.setHorizontalAlignment (SwingConstants.RIGHT);
		pnlValue.add (ivLblTotalValue);

		// Label (92) plus text field (102) is 194 pixels, which fits on one row inside the
		// 210-pixel bordered panel.
		pNPlayer = new JPanel (new FlowLayout (FlowLayout.CENTER, 0, 4), false);
		pNPlayer.setPreferredSize (new Dimension (0x00D2, 0x0020));
		pNPlayer.setBorder (new EtchedBorder ());
		getContentPane ().add (pNPlayer);

		ivLblPlayer = new JLabel ();
		ivLblPlayer.setPreferredSize (new Dimension (0x005C, 0x0014));
		ivLblPlayer.setHorizontalAlignment (SwingConstants.LEFT);
		ivLblPlayer.setText (Tools.translate ("Name-Player"));
		pNPlayer.add (ivLblPlayer);

		ivTxtPlayer = new JTextField ();
		ivTxtPlayer.setPreferredSize (new Dimension (0x0066, 0x0014));
		ivTxtPlayer.setFont (new Font ("dialog", Font.BOLD, 0x000C));
		ivTxtPlayer.setForeground (Color.orange);
		pNPlayer.add (ivTxtPlayer);

		// A rank below 1 hides the name entry. The field is still filled, and on continue its text
		// still becomes the result.
		if (ivRank < 1) {
			ivLblPlayer.setVisible (false);
			ivTxtPlayer.setVisible (false);
		}

		ivBttContinue = new JButton ();
		ivBttContinue.setPreferredSize (new Dimension (0x00D2, 0x0020));
		ivBttContinue.setIcon (Tools.getIcon ("OK.gif"));
		ivBttContinue.setRolloverIcon (Tools.getIcon ("OKSelected.gif"));
		ivBttContinue.setPressedIcon (Tools.getIcon ("OKSelected.gif"));
		ivBttContinue.setToolTipText (Tools.translate ("Name-OK"));
		ivBttContinue.setFocusPainted (false);
		ivBttContinue.addActionListener (new ActionListener () {
			public void actionPerformed (ActionEvent e) {eventButtonClicked (e);}
		});
		getContentPane ().add (ivBttContinue);
 	}

 	/**
 	 * Initialize buttons, images, label etc. of the dialog-box.
 	 */
 	private void initializeValues () {
 		String sAlert = "- ";

 		// The title shows the rank number, or "X" when the rank is 0 or negative.
 		if (ivRank > 0) ivLblTitle.setText (String.valueOf (ivRank));
		else ivLblTitle.setText ("X");

		ivLblTimeValue.setText (String.valueOf (ivScore.getTime ()));

		ivLblBuildingValue.setText (String.valueOf (ivScore.getBuilding ()));

		// A negative count is shown as the "- " prefix followed by its absolute value, so an undo
		// count of -3 appears as "- 3". The same rule is used for back-moves, wrong moves and
		// re-deals.
		if (ivScore.getUndo () < 0)
			ivLblUndoValue.setText (sAlert + String.valueOf (Math.abs (ivScore.getUndo ())));
		else ivLblUndoValue.setText (String.valueOf (ivScore.getUndo ()));

		if (ivScore.getBackMove () < 0)
			ivLblBackMoveValue.setText (sAlert + String.valueOf (Math.abs (ivScore.getBackMove ())));
		else ivLblBackMoveValue.setText (String.valueOf (ivScore.getBackMove ()));

		if (ivScore.getAutoMove () < 0)
			ivLblAutoMoveValue.setText (sAlert + String.valueOf (Math.abs (ivScore.getAutoMove ())));
		else ivLblAutoMoveValue.setText (String.valueOf (ivScore.getAutoMove ()));

		if (ivScore.getRedeal () < 0)
			ivLblRedealValue.setText (sAlert + String.valueOf (Math.abs (ivScore.getRedeal ())));
		else ivLblRedealValue.setText (String.valueOf (ivScore.getRedeal ()));

		// The bonus value is displayed only for a complete game; otherwise "0" is shown whatever
		// getBonus returns.
		if (ivScore.isComplete ())
			ivLblBonusValue.setText (String.valueOf (ivScore.getBonus ()));
		else ivLblBonusValue.setText ("0");

		ivLblTotalValue.setText (String.valueOf (ivScore.getTotal ()));

		// The field is prefilled with the score's player, so confirming without editing keeps that
		// name.
		ivTxtPlayer.setText (ivScore.getPlayer ());
 	}
}
