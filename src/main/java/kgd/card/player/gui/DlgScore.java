/*
 * Shows a modal results dialog with a game title, a ten-row ranking table (rank, player, total,
 * time), three lines of win/loss statistics and a button that closes it. Each public constructor
 * stores the GameScore, the highlighted row index and the Stat, then calls initialize. initialize
 * builds every component through initializeComponents before initializeValues writes text into
 * those same labels, so that order must be kept. It then centres and sizes the window and shows
 * it. Because the dialog is modal, the constructor returns only after the dialog is disposed.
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

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import kgd.card.player.data.Score;

/**
 * The score dialog.
 */
public final class DlgScore extends JDialog {
	// >>>>>>>>>>>>>>>>>> PRIVATE ZONE

	// ----------------------------------------
	// Objects
	// ----------------------------------------
	private JLabel ivLblTitle;
	private JLabel ivLblRank;
	private JLabel ivLblPlayer;
	private JLabel ivLblScore;
	private JLabel ivLblTime;
	/**
	 * The four arrays are parallel: index i in each holds one cell of table row i, which is shown
	 * with rank i + 1. They are created with ten slots, and the labels are filled in
	 * initializeComponents.
	 */
	private JLabel[] ivLblRanks = new JLabel[10];
	private JLabel[] ivLblPlayers = new JLabel[10];
	private JLabel[] ivLblScores = new JLabel[10];
	private JLabel[] ivLblTimes = new JLabel[10];
	private JLabel ivLblWon;
	private JLabel ivLblLost;
	private JLabel ivLblLevel;
	private JButton ivBttContinue;

	private GameScore ivGameScore; // The scores
	/**
	 * The value -1 means no row is highlighted. Any other value is used directly as an index into
	 * the ten-slot label arrays, so it must be 0 to 9.
	 */
	private int ivHighlightedScore; // The highlighted score
	private Stat ivStat; // The stats

	// ----------------------------------------
	// Events management
	// ----------------------------------------

	/**
	 * Action on button clicked.
	 * 
	 * @param event
	 *            <code>ActionEvent</code> the source action event
	 * @return none
	 */
	private void eventButtonClicked(final ActionEvent event) {

		// The continue button is the only component wired to this handler, so checking its source
		// is enough to close the dialog.
		if (event.getSource() == ivBttContinue) {
			dispose();
		}

	}

	// ----------------------------------------
	// Methods
	// ----------------------------------------

	/**
	 * Dialog build.
	 * 
	 * @param none
	 * @return none
	 */
	private void initialize() {

		// Constants
		final int FH = 348; // Frame width
		final int FV = 426; // Frame height

		// Variables
		int x = 0;
		int y = 0;

		// Init
		setTitle(Tools.translate("Score-Title"));
		setName("DlgScore");
		// With 4-pixel gaps, each 340-wide block takes its own row in the 348-wide pane. The
		// heights add up as 4 + 84 + 4 + 226 + 4 + 64 + 4 + 32 + 4 = 426, which is exactly FV.
		getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER, 4, 4));

		// Window close management
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent event) {
				// Closing the window disposes the dialog instead of only hiding it, which releases
				// the modal block in the caller.
				dispose();
			}
		});

		// Components
		initializeComponents();

		// Values
		initializeValues();

		// Display
		x = ((Toolkit.getDefaultToolkit().getScreenSize()).width - (FH
				+ FrmMain.getFrameInsetsDimension().width)) / 2;
		// By default the dialog is centred on the screen, using the content size plus the frame
		// insets. For example, a 1920-wide screen with 8 pixels of insets gives x = (1920 - 356) /
		// 2 = 782.
		y = ((Toolkit.getDefaultToolkit().getScreenSize()).height - (FV
				+ FrmMain.getFrameInsetsDimension().height)) / 2;
		// When a parent exists, it overrides the screen centring. For example, a parent at x = 100
		// with width 800 gives x = 100 + (800 - 356) / 2 = 322.
		if (getParent() != null) {
			x = getParent().getX()
					+ (getParent().getWidth() - (FH + FrmMain
							.getFrameInsetsDimension().width)) / 2;
			y = getParent().getY()
					+ (getParent().getHeight() - (FV + FrmMain
							.getFrameInsetsDimension().height)) / 2;
		}
		// The insets are added so that the content area itself keeps the full 348 × 426 size the
		// layout was computed for.
		setBounds(x, y, FH + FrmMain.getFrameInsetsDimension().width, FV
				+ FrmMain.getFrameInsetsDimension().height);
		// For this modal dialog, this call blocks until dispose runs, either from the button or
		// from closing the window.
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
		JPanel lvPnlTitle;
		JLabel lvLblIcon;
		JPanel lvPnlRank;
		JSeparator lvSeparator;
		// All forty row labels are created up front, because the layout loop below and
		// initializeValues both index into these arrays.
		for (int i = 0; i < 10; i++) {
			ivLblRanks[i] = new JLabel();
			ivLblPlayers[i] = new JLabel();
			ivLblScores[i] = new JLabel();
			ivLblTimes[i] = new JLabel();
		}
		JPanel lvPnlStat;

		// Title panel
		lvPnlTitle = new JPanel(null, false);
		lvPnlTitle.setPreferredSize(new Dimension(340, 84));
		getContentPane().add(lvPnlTitle);
		lvLblIcon = new JLabel();
		lvLblIcon.setBounds(2, 2, 336, 80);
		lvLblIcon.setIcon(Tools.getIcon("DlgScoreIcon.gif"));
		lvPnlTitle.add(lvLblIcon);
		ivLblTitle = new JLabel();
		ivLblTitle.setBounds(2, 26, 336, 22);
		ivLblTitle.setFont(new Font("dialog", Font.BOLD, 20));
		ivLblTitle.setForeground(Color.black);
		ivLblTitle.setHorizontalAlignment(SwingConstants.CENTER);
		ivLblTitle.setVerticalAlignment(SwingConstants.CENTER);
		// Adding the title at index 0 makes Swing paint it above the icon that was added earlier.
		lvPnlTitle.add(ivLblTitle, 0);

		// Rank panel
		lvPnlRank = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0), false);
		// The height fits eleven 20-pixel rows (the header plus ten scores) and two 2-pixel
		// separators: 220 + 4 = 224.
		lvPnlRank.setPreferredSize(new Dimension(340, 226));
		getContentPane().add(lvPnlRank);
		ivLblRank = new JLabel();
		// The column widths 80 + 124 + 60 + 60 add up to 324, so with no gaps exactly four labels
		// fit per 340-wide row, and the separators match that 324 width.
		ivLblRank.setPreferredSize(new Dimension(80, 20));
		ivLblRank.setFont(new Font("dialog", Font.BOLD, 14));
		ivLblRank.setHorizontalAlignment(SwingConstants.CENTER);
		ivLblRank.setText(Tools.translate("Score-Rank"));
		lvPnlRank.add(ivLblRank);
		ivLblPlayer = new JLabel();
		ivLblPlayer.setPreferredSize(new Dimension(124, 20));
		ivLblPlayer.setFont(new Font("dialog", Font.BOLD, 14));
		ivLblPlayer.setHorizontalAlignment(SwingConstants.LEFT);
		ivLblPlayer.setText(Tools.translate("Score-Player"));
		lvPnlRank.add(ivLblPlayer);
		ivLblScore = new JLabel();
		ivLblScore.setPreferredSize(new Dimension(60, 20));
		ivLblScore.setFont(new Font("dialog", Font.BOLD, 14));
		ivLblScore.setHorizontalAlignment(SwingConstants.CENTER);
		ivLblScore.setText(Tools.translate("Score-Score"));
		lvPnlRank.add(ivLblScore);
		ivLblTime = new JLabel();
		ivLblTime.setPreferredSize(new Dimension(60, 20));
		ivLblTime.setFont(new Font("dialog", Font.BOLD, 14));
		ivLblTime.setHorizontalAlignment(SwingConstants.CENTER);
		ivLblTime.setText(Tools.translate("Score-Time"));
		lvPnlRank.add(ivLblTime);
		lvSeparator = new JSeparator();
		lvSeparator.setOrientation(SwingConstants.HORIZONTAL);
		lvSeparator.setPreferredSize(new Dimension(324, 2));
		lvPnlRank.add(lvSeparator);
		// The cells are added in row order, so the FlowLayout wraps after every fourth label and
		// rebuilds the table grid.
		for (int i = 0; i < 10; i++) {
			ivLblRanks[i].setPreferredSize(new Dimension(80, 20));
			ivLblRanks[i].setHorizontalAlignment(SwingConstants.CENTER);
			lvPnlRank.add(ivLblRanks[i]);
			ivLblPlayers[i].setPreferredSize(new Dimension(124, 20));
			ivLblPlayers[i].setHorizontalAlignment(SwingConstants.LEFT);
			lvPnlRank.add(ivLblPlayers[i]);
			ivLblScores[i].setPreferredSize(new Dimension(60, 20));
			ivLblScores[i].setHorizontalAlignment(SwingConstants.CENTER);
			lvPnlRank.add(ivLblScores[i]);
			ivLblTimes[i].setPreferredSize(new Dimension(60, 20));
			ivLblTimes[i].setHorizontalAlignment(SwingConstants.CENTER);
			lvPnlRank.add(ivLblTimes[i]);
		}
		lvSeparator = new JSeparator();
		lvSeparator.setOrientation(SwingConstants.HORIZONTAL);
		lvSeparator.setPreferredSize(new Dimension(324, 2));
		lvPnlRank.add(lvSeparator);

		// Stat panel
		lvPnlStat = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0), false);
		// The three 20-pixel statistics lines fill 60 of the 64 pixels.
		lvPnlStat.setPreferredSize(new Dimension(340, 64));
		getContentPane().add(lvPnlStat);
		ivLblWon = new JLabel();
		ivLblWon.setPreferredSize(new Dimension(324, 20));
		ivLblWon.setHorizontalAlignment(SwingConstants.CENTER);
		lvPnlStat.add(ivLblWon);
		ivLblLost = new JLabel();
		ivLblLost.setPreferredSize(new Dimension(324, 20));
		ivLblLost.setHorizontalAlignment(SwingConstants.CENTER);
		lvPnlStat.add(ivLblLost);
		ivLblLevel = new JLabel();
		ivLblLevel.setPreferredSize(new Dimension(324, 20));
		ivLblLevel.setHorizontalAlignment(SwingConstants.CENTER);
		lvPnlStat.add(ivLblLevel);

		// Button continue
		ivBttContinue = new JButton();
		// The button spans the full 340-pixel content width and sits on its own last row.
		ivBttContinue.setPreferredSize(new Dimension(340, 32));
		ivBttContinue.setIcon(Tools.getIcon("OK.gif"));
		ivBttContinue.setRolloverIcon(Tools.getIcon("OKSelected.gif"));
		ivBttContinue.setPressedIcon(Tools.getIcon("OKSelected.gif"));
		ivBttContinue.setToolTipText(Tools.translate("Score-OK"));
		ivBttContinue.setFocusPainted(false);
		ivBttContinue.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				eventButtonClicked(event);
			}
		});
		getContentPane().add(ivBttContinue);

	}

	/**
	 * Values fill.
	 * 
	 * @param none
	 * @return none
	 */
	private void initializeValues() {

		// Variables
		Score lvScore;

		// Title
		ivLblTitle.setText(ivGameScore.getGame());

		// Scores
		for (int i = 0; i < ivGameScore.getScores().size(); i++) {
			// Each list entry is written into the row with the same index, so the list must hold
			// at most ten scores. Rows beyond the list's size keep empty text.
			lvScore = (Score) ivGameScore.getScores().get(i);
			ivLblRanks[i].setText(String.valueOf(i + 1));
			ivLblPlayers[i].setText(lvScore.getPlayer());
			ivLblScores[i].setText(String.valueOf(lvScore.getTotal()));
			ivLblTimes[i].setText(String.valueOf(lvScore.getTime()));
		}

		// Highlighted score
		if (ivHighlightedScore > -1) {
			ivLblRanks[ivHighlightedScore].setBackground(Color.orange);
			ivLblPlayers[ivHighlightedScore].setBackground(Color.orange);
			ivLblScores[ivHighlightedScore].setBackground(Color.orange);
			ivLblTimes[ivHighlightedScore].setBackground(Color.orange);
			// A JLabel does not paint its background unless it is opaque, so without these calls
			// the orange colour set above would not show.
			ivLblRanks[ivHighlightedScore].setOpaque(true);
			ivLblPlayers[ivHighlightedScore].setOpaque(true);
			ivLblScores[ivHighlightedScore].setOpaque(true);
			ivLblTimes[ivHighlightedScore].setOpaque(true);
		}

		// Stats
		ivLblWon.setText(Tools.translate("Score-Stat1") + " "
				+ ivStat.getWon() + "      ...      "
				+ Tools.translate("Score-Stat2") + " "
				+ ivStat.getAverageWonScore());
		// Each of these lines joins a translated caption with a Stat value. The win and loss lines
		// put a spaced "..." between the count and the average score.
		ivLblLost.setText(Tools.translate("Score-Stat3") + " "
				+ ivStat.getLost() + "      ...      "
				+ Tools.translate("Score-Stat4") + " "
				+ ivStat.getAverageLostScore());
		ivLblLevel.setText(Tools.translate("Score-Stat5") + " "
				+ ivStat.getSuccessRate() + " %");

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
	private DlgScore() {
		super();
		initialize();
	}

	/**
	 * Creates a modal dialog with the specified parent dialog.
	 * 
	 * @param pvParent
	 *            <code>Dialog</code> the parent dialog
	 * @param pvGameScore
	 *            <code>GameScore</code> the scores
	 * @param pvHighlightScore
	 *            <code>int</code> the highlighted score
	 * @param pvStat
	 *            <code>Stat</code> the stats
	 */
	public DlgScore(final Dialog pvParent, final GameScore pvGameScore,
			final int pvHighlightScore, final Stat pvStat) {
		// The true flag makes the dialog modal. The fields are assigned before initialize, because
		// initializeValues reads them.
		super(pvParent, true);
		ivGameScore = pvGameScore;
		ivHighlightedScore = pvHighlightScore;
		ivStat = pvStat;
		initialize();
	}

	/**
	 * Creates a modal dialog with the specified parent frame.
	 * 
	 * @param pvParent
	 *            <code>Frame</code> the parent frame
	 * @param pvGameScore
	 *            <code>GameScore</code> the scores
	 * @param pvHighlightScore
	 *            <code>int</code> the highlighted score
	 * @param pvStat
	 *            <code>Stat</code> the stats
	 */
	public DlgScore(final Frame pvParent, final GameScore pvGameScore,
			final int pvHighlightScore, final Stat pvStat) {
		// This mirrors the Dialog-parent constructor for a Frame parent, with the same modal flag
		// and the same ordering requirement.
		super(pvParent, true);
		ivGameScore = pvGameScore;
		ivHighlightedScore = pvHighlightScore;
		ivStat = pvStat;
		initialize();
	}

}
