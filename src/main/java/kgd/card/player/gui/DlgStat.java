/*
 * Shows the saved statistics of each game in a list, and for the selected game and rule variant
 * shows counts, averages and a success rate, with buttons to reset them or open a score popup. The
 * constructors store or decode a StatCodec and a ScoreCodec, then initialize builds the list and
 * detail panels, preselects the current game, centres the dialog and shows it. Picking a list
 * entry rebuilds ivRule and the rule combo box; selecting a combo entry fills the labels from the
 * matching Stat. Reset and Score read the same list and combo selection and look up game scores
 * under the game name followed by the rule parms.
 */
package kgd.card.player.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import kgd.card.player.data.Game;
import kgd.card.player.data.Rule;
import kgd.card.player.io.ScoreCodec;
import kgd.card.player.io.StatCodec;

/**
 * This class is the game statistics and scores display. It is a modal dialog box.
 */
public final class DlgStat extends JDialog {

   //list
   JList                            ivStatList;
   /**
    * Backs ivStatList and is also queried for each Stat by game name and parms, for a game's rule
    * parms, and for a game's list index.
    */
   private StatListModel         ivStatListModel;

   //components
   private JComboBox                ivCbxRule;
   /**
    * Left package-visible; a double-click on the list fires it through doClick.
    */
   JButton                          ivBttScore;
   private JButton                  ivBttOK, ivBttCancel, ivBttHelp, ivBttReset;
   /**
    * Each value label shows "X" while no game is selected, "0" right after a reset, and the Stat
    * values otherwise.
    */
   private JLabel                   ivLblPlayed, ivLblAverageScore, ivLblWon, ivLblAverageWonScore, ivLblLost, ivLblAverageLostScore, ivLblSuccessRate;

   //codec
   private StatCodec             ivStatCodec;
   /**
    * Its game scores map is keyed by game name concatenated with the rule parms string.
    */
   private ScoreCodec            ivScoreCodec;

   //currently selected rule
   private Rule                     ivRule;

   //game on display
   private Game                     ivGame;


/**
 * DlgStat default constructor
 */
private DlgStat() {
   // No owner and no modal flag are passed, so this dialog is not modal, and it loads both codecs
   // itself instead of receiving them.
   super();

   // initialize codec
   ivStatCodec = new StatCodec();
   try {
      // A decode failure prints the trace and ends the process with status -1, so initialize never
      // runs on a codec that failed to load.
      ivStatCodec.decode();
   }
   catch (Exception e) {
      handleException(e);
      System.exit(-1);
   }
   // initialize codec
   ivScoreCodec = new ScoreCodec();
   try {
      ivScoreCodec.decode();
   }
   catch (Exception e) {
      handleException(e);
      System.exit(-1);
   }

   //initialize current game
   ivGame = null;


   // The dialog is made visible at the end of initialize.
   initialize();

}
/**
 * DlgStat constructor, creates and shows the modal dialog.
 * @param owner java.awt.Frame
 * @param pStatCodec StatCodec
 * @param pScoreCodec ScoreCodec
 * @param pGame Game the currently played game
 */
public DlgStat(Frame owner, StatCodec pStatCodec, ScoreCodec pScoreCodec, Game pGame) {
   // Modal, so the setVisible call at the end of initialize blocks this constructor until the
   // dialog is disposed.
   super(owner, true);

   // initialize codec
   ivStatCodec = pStatCodec;

   // initialize codec
   ivScoreCodec = pScoreCodec;

   // initialize current game
   ivGame = pGame;

   // Must run after the fields are set: the list model is built from ivStatCodec and the
   // preselection reads ivGame.
   initialize();

}
/**
 * Handle events on Button components
 */
private void eventButtonClicked(ActionEvent event) {

   // process OK button event
   if (event.getSource() == ivBttOK) {
      // OK and Cancel both only dispose; nothing is written on close, because Reset stores its
      // changes at once.
      dispose();
   }

   // process Cancel button event
   if (event.getSource() == ivBttCancel) {
      dispose();
   }

   // process Help button event
   if (event.getSource() == ivBttHelp) {
      new DlgHelp(this).showPage("Stat.htm");
   }

   // process Score button event
   if (event.getSource() == ivBttScore) {
      //no item selected on the stat list
      if (ivStatList.getSelectedIndex() == -1) return;
      //no rule parm selected
      if (ivCbxRule.getSelectedIndex() == -1) return;

      //get selected item
      String gameName = (String)ivStatList.getSelectedValue();
      // ivRule was rebuilt for the selected game in eventValueChanged and the combo items were
      // added in rule order, so the combo index is also the rule index.
      String parms = ivRule.getParms(ivCbxRule.getSelectedIndex());

      //get stat on selected item
      Stat stat = ivStatListModel.getStat(gameName, parms);

      //get score on selected item
      GameScore gs = (GameScore)ivScoreCodec.getGameScores().get(gameName + parms);
      // No stored scores for this game and parms means no popup; for example name "G" with parms
      // "p1" is looked up as "Gp1".
      if (gs == null) return;

      //display Score popup
      new DlgScore(this, gs, -1, stat);
   }

   // process Reset button event
   if (event.getSource() == ivBttReset) {
      //no item selected on the stat list
      if (ivStatList.getSelectedIndex() == -1) return;
      //no rule parm selected
      if (ivCbxRule.getSelectedIndex() == -1) return;

      //get selected item
      String gameName = (String)ivStatList.getSelectedValue();
      String parms = ivRule.getParms(ivCbxRule.getSelectedIndex());

      //get stat on selected item
      Stat stat = ivStatListModel.getStat(gameName, parms);

      //display warning
      int answer = DlgMessage.display(this, 3, Tools.translate("Stat-ConfirmReset"));
      // Only an answer of 1 goes on; any other answer returns before the stat or scores are
      // touched.
      if (answer != 1) return;

      //reset stat
      stat.reset();
      // The stat is reset in memory first; a failed write is only logged, so the display stays
      // reset even if the store was not updated.
      try {
         ivStatCodec.updateStats(stat);
      }
      catch (Exception e) {
         handleException(e);
      }

      //get score on selected item
      GameScore gs = (GameScore)ivScoreCodec.getGameScores().get(gameName + parms);
      // Game scores are reset and stored only when an entry exists for this game and parms; the
      // stat reset above happens either way.
      if (gs != null) {
         //reset game score
         gs.reset();
         try {
            ivScoreCodec.updateGameScores(gs);
         }
         catch (Exception e) {
            handleException(e);
         }
      }

      //reset labels
      ivLblPlayed.setText("0");
      // The labels are set straight to zero values rather than read back from the reset stat.
      ivLblAverageScore.setText("0");
      ivLblWon.setText("0");
      ivLblAverageWonScore.setText("0");
      ivLblLost.setText("0");
      ivLblAverageLostScore.setText("0");
      ivLblSuccessRate.setText("0%");
   }

}
/**
 * Handle all uncaught exceptions
 */
private void handleException(Throwable e) {
   // Only prints the trace to standard output and does not rethrow, so callers carry on after it
   // returns.
   System.out.println("--------- UNCAUGHT EXCEPTION ---------");
   e.printStackTrace(System.out);
}
/**
 * Initialize the class.
 */
private void initialize() {

   setTitle(Tools.translate("Stat-Title"));
   setName("DlgStat");
   // The list scroll pane is added before the detail panel, so FlowLayout places the list on the
   // left.
   getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER, 4, 4));

   //event listeners
   addWindowListener(new WindowAdapter() {

      public void windowClosing(WindowEvent e) {
         // Closing the window disposes it just as OK and Cancel do.
         dispose();
      }
   });

   // initialize list
   initializeList();

   // initialize detail
   initializeDetail();

   // initialize variables
   initializeValues();

   // compute position of dialog box on screen
   int width = 492+(int)FrmMain.getFrameInsetsDimension().getWidth();
   // The 492 by 368 client size is the list (148) plus the detail panel (332) plus three 4-pixel
   // FlowLayout gaps, and 360 high plus top and bottom gaps; the frame insets from FrmMain are
   // added for border and title.
   int height = 368+(int)FrmMain.getFrameInsetsDimension().getHeight();
   // Centres on screen, e.g. a 1280-wide screen and a 500-wide dialog give left = 390.
   int left = (Toolkit.getDefaultToolkit().getScreenSize().width-width)/2;
   int top  = (Toolkit.getDefaultToolkit().getScreenSize().height-height)/2;
   // With a parent window the dialog is centred over that window instead, overriding the screen
   // position.
   if (getParent() != null) {
      left = getParent().getX() + (getParent().getWidth()-width)/2;
      top  = getParent().getY() + (getParent().getHeight()-height)/2;
   }
   setBounds(left, top, width, height);

   // Called last so every component and the preselection exist before showing; for the modal
   // dialog this call blocks until dispose.
   setVisible(true);
}
/**
 * Handle events on ItemSelectable components
 */
private void eventStateChanged(ItemEvent event) {

   //DESELECT
   if (event.getStateChange() == ItemEvent.DESELECTED) return;

   //RULE LIST
   if (event.getSource() == ivCbxRule && ivCbxRule.getSelectedIndex() > -1) {
      //get selected item
      String gameName = (String)ivStatList.getSelectedValue();
      // Reached only for SELECTED events on the combo; the game name is the current list selection
      // and ivRule already belongs to it.
      String parms = ivRule.getParms(ivCbxRule.getSelectedIndex());
      //get stat on that item
      Stat stat = ivStatListModel.getStat(gameName, parms);
      //update components
      ivLblPlayed.setText(String.valueOf(stat.getPlayed()));
      ivLblAverageScore.setText(String.valueOf(stat.getAverageScore()));
      ivLblWon.setText(String.valueOf(stat.getWon()));
      ivLblAverageWonScore.setText(String.valueOf(stat.getAverageWonScore()));
      ivLblLost.setText(String.valueOf(stat.getLost()));
      ivLblAverageLostScore.setText(String.valueOf(stat.getAverageLostScore()));
      // The success rate gets a "%" suffix; the other values are shown as String.valueOf gives
      // them.
      ivLblSuccessRate.setText(String.valueOf(stat.getSuccessRate()) + "%");
   }

}
/**
 * Handle events on the list component
 */
private void eventValueChanged(ListSelectionEvent event) {
   // Skips intermediate events while the selection is still changing, so the combo is rebuilt once
   // per final selection.
   if (event.getValueIsAdjusting()) return;

   //get selected index
   int index = ivStatList.getSelectedIndex();

   //reset rule list
   ivCbxRule.removeAllItems();

   //no item selected => reset labels
   if (index == -1) {
      // With no selection every label goes back to the initial "X" placeholder and the combo stays
      // empty.
      ivLblPlayed.setText("X");
      ivLblAverageScore.setText("X");
      ivLblWon.setText("X");
      ivLblAverageWonScore.setText("X");
      ivLblLost.setText("X");
      ivLblAverageLostScore.setText("X");
      ivLblSuccessRate.setText("X");
      return;
   }

   //get game name on selected index
   String gameName = (String)ivStatList.getSelectedValue();

   //reset rule object based on game name
   ivRule = new Rule(ivStatListModel.getRuleParms(gameName));

   //fill rule list associated to selected item
   for (int i=0; i<ivRule.getRulesCount(); i++) {
      // ivRule is replaced before this loop because adding items can fire the combo's item
      // listener, which reads ivRule for the selected index.
      ivCbxRule.addItem(ivRule.getRulesName(i));
   }

   //preselect first item in rule list
   if (ivCbxRule.getItemCount() > 0) ivCbxRule.setSelectedIndex(0);

   // only one item, no need to enable rule selection box
   ivCbxRule.setEnabled(ivCbxRule.getItemCount() > 1);
}
/**
 * Initialize the detail panel
 */
private void initializeDetail() {

   //main panel
   JPanel panel = new JPanel(new BorderLayout(0, 4), false);
   // The 332 by 360 detail panel sits to the right of the list; its centre holds rules and stats,
   // its south edge holds OK, Help and Cancel.
   panel.setPreferredSize(new Dimension(332, 360));
   getContentPane().add(panel);

   //rule/detail panel
   JPanel p1 = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 4), false);
   // Holds the rule combo across the top, then the stat column and the picture side by side below
   // it.
   p1.setPreferredSize(new Dimension(332, 270));
   p1.setBorder(new EtchedBorder());
   panel.add(p1, BorderLayout.CENTER);

   //initialize rule list
   ivCbxRule = new JComboBox();
   // 320 wide fills the row, so the stat column and icon wrap below it.
   ivCbxRule.setPreferredSize(new Dimension(320, 22));
   ivCbxRule.addItemListener(new ItemListener()
   {
      public void itemStateChanged(ItemEvent event)
      {
         eventStateChanged(event);
      }
   });
   p1.add(ivCbxRule);

   //stat panel
   JPanel p2 = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 1));
   // Within this 165-wide column with no horizontal gap, a 114-wide caption plus a 40-wide value
   // (154) leaves too little room for another caption, so each pair takes its own row.
   p2.setPreferredSize(new Dimension(165, 266));
   p1.add(p2);


   // Decorative picture to the right of the stat column; 165 + 151 plus gaps fits in the 332-wide
   // panel.
   JLabel icon = new JLabel();
   icon.setPreferredSize(new Dimension(151, 266));
   icon.setIcon(Tools.getIcon("Joker.gif"));
   icon.setHorizontalAlignment(SwingConstants.CENTER);
   icon.setVerticalAlignment(SwingConstants.CENTER);
   p1.add(icon);

   // Empty full-width label used only as vertical spacing above the first row.
   JLabel l1 = new JLabel();
   l1.setPreferredSize(new Dimension(165, 20));
   p2.add(l1);

   JLabel l2 = new JLabel(Tools.translate("Stat-Played"));
   l2.setPreferredSize(new Dimension(114, 20));
   p2.add(l2);

   // Starts as "X" until a game and rule are selected.
   ivLblPlayed = new JLabel("X");
   ivLblPlayed.setPreferredSize(new Dimension(40, 20));
   ivLblPlayed.setHorizontalAlignment(SwingConstants.CENTER);
   p2.add(ivLblPlayed);

   JLabel l3 = new JLabel(Tools.translate("Stat-AvgScore"));
   l3.setPreferredSize(new Dimension(114, 20));
   p2.add(l3);

   ivLblAverageScore = new JLabel("X");
   ivLblAverageScore.setPreferredSize(new Dimension(40, 20));
   ivLblAverageScore.setHorizontalAlignment(SwingConstants.CENTER);
   p2.add(ivLblAverageScore);

   JSeparator l4 = new JSeparator();
   // 162-wide separators fill their own rows and split played, won and lost groups.
   l4.setPreferredSize(new Dimension(162, 6));
   p2.add(l4);

   JLabel l5 = new JLabel(Tools.translate("Stat-Won"));
   l5.setPreferredSize(new Dimension(114, 20));
   p2.add(l5);

   ivLblWon = new JLabel("X");
   ivLblWon.setPreferredSize(new Dimension(40, 20));
   ivLblWon.setHorizontalAlignment(SwingConstants.CENTER);
   p2.add(ivLblWon);

   JLabel l6 = new JLabel(Tools.translate("Stat-AvgWonScore"));
   l6.setPreferredSize(new Dimension(114, 20));
   p2.add(l6);

   ivLblAverageWonScore = new JLabel("X");
   ivLblAverageWonScore.setPreferredSize(new Dimension(40, 20));
   ivLblAverageWonScore.setHorizontalAlignment(SwingConstants.CENTER);
   p2.add(ivLblAverageWonScore);

   JSeparator l7 = new JSeparator();
   l7.setPreferredSize(new Dimension(162, 6));
   p2.add(l7);

   JLabel l8 = new JLabel(Tools.translate("Stat-Lost"));
   l8.setPreferredSize(new Dimension(114, 20));
   p2.add(l8);

   ivLblLost = new JLabel("X");
   ivLblLost.setPreferredSize(new Dimension(40, 20));
   ivLblLost.setHorizontalAlignment(SwingConstants.CENTER);
   p2.add(ivLblLost);

   JLabel l9 = new JLabel(Tools.translate("Stat-AvgLostScore"));
   l9.setPreferredSize(new Dimension(114, 20));
   p2.add(l9);

   ivLblAverageLostScore = new JLabel("X");
   ivLblAverageLostScore.setPreferredSize(new Dimension(40, 20));
   ivLblAverageLostScore.setHorizontalAlignment(SwingConstants.CENTER);
   p2.add(ivLblAverageLostScore);

   JSeparator l10 = new JSeparator();
   l10.setPreferredSize(new Dimension(162, 6));
   p2.add(l10);

   JLabel l11 = new JLabel(Tools.translate("Stat-Success"));
   l11.setPreferredSize(new Dimension(114, 20));
   p2.add(l11);

   ivLblSuccessRate = new JLabel("X");
   ivLblSuccessRate.setPreferredSize(new Dimension(40, 20));
   ivLblSuccessRate.setHorizontalAlignment(SwingConstants.CENTER);
   p2.add(ivLblSuccessRate);

   // Empty full-width spacer below the success rate row, before the button panel.
   JLabel l12 = new JLabel();
   l12.setPreferredSize(new Dimension(165, 20));
   p2.add(l12);

   //button panel
   JPanel p3 = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 4), false);
   // Small bordered panel inside the stat column holding the Reset and Score buttons.
   p3.setPreferredSize(new Dimension(165, 48));
   p3.setBorder(new EtchedBorder());
   p2.add(p3);


   // Reset asks for confirmation before clearing the selected stat and scores.
   ivBttReset = new JButton();
   ivBttReset.setPreferredSize(new Dimension(36, 36));
   ivBttReset.setIcon(Tools.getIcon("StatReset.gif"));
   ivBttReset.setPressedIcon(Tools.getIcon("StatResetOver.gif"));
   ivBttReset.setRolloverIcon(Tools.getIcon("StatResetOver.gif"));
   ivBttReset.setToolTipText(Tools.translate("Stat-Reset"));
   ivBttReset.addActionListener(
      new ActionListener()
   {
      public void actionPerformed(ActionEvent event)
      {
         eventButtonClicked(event);
      }
   });
   p3.add(ivBttReset);

   // Score opens the score popup; the list's double-click handler fires this button.
   ivBttScore = new JButton();
   ivBttScore.setPreferredSize(new Dimension(36, 36));
   ivBttScore.setIcon(Tools.getIcon("StatScore.gif"));
   ivBttScore.setPressedIcon(Tools.getIcon("StatScoreOver.gif"));
   ivBttScore.setRolloverIcon(Tools.getIcon("StatScoreOver.gif"));
   ivBttScore.setToolTipText(Tools.translate("Stat-Score"));
   ivBttScore.addActionListener(
      new ActionListener()
   {
      public void actionPerformed(ActionEvent event)
      {
         eventButtonClicked(event);
      }
   });

   p3.add(ivBttScore);

   //button panel
   JPanel p4 = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 4), false);
   // Bottom bar of the detail panel for OK, Help and Cancel.
   p4.setPreferredSize(new Dimension(332, 48));
   p4.setBorder(new EtchedBorder());
   panel.add(p4, BorderLayout.SOUTH);

   ivBttOK = new JButton();
   ivBttOK.setPreferredSize(new Dimension(52, 36));
   ivBttOK.setIcon(Tools.getIcon("OK.gif"));
   ivBttOK.setRolloverIcon(Tools.getIcon("OKSelected.gif"));
   ivBttOK.setPressedIcon(Tools.getIcon("OKSelected.gif"));
   ivBttOK.setToolTipText(Tools.translate("Stat-OK"));
   // The focus outline is not drawn on these icon buttons.
   ivBttOK.setFocusPainted(false);
   ivBttOK.addActionListener(
      new ActionListener()
   {
      public void actionPerformed(ActionEvent event)
      {
         eventButtonClicked(event);
      }
   });
   p4.add(ivBttOK);

   ivBttHelp = new JButton();
   ivBttHelp.setPreferredSize(new Dimension(52, 36));
   ivBttHelp.setIcon(Tools.getIcon("Help.gif"));
   ivBttHelp.setRolloverIcon(Tools.getIcon("HelpSelected.gif"));
   ivBttHelp.setPressedIcon(Tools.getIcon("HelpSelected.gif"));
   ivBttHelp.setToolTipText(Tools.translate("Stat-Help"));
   ivBttHelp.setFocusPainted(false);
   ivBttHelp.addActionListener(
      new ActionListener()
   {
      public void actionPerformed(ActionEvent event)
      {
         eventButtonClicked(event);
      }
   });
   p4.add(ivBttHelp);

   ivBttCancel = new JButton();
   ivBttCancel.setPreferredSize(new Dimension(52, 36));
   ivBttCancel.setIcon(Tools.getIcon("Cancel.gif"));
   ivBttCancel.setRolloverIcon(Tools.getIcon("CancelSelected.gif"));
   ivBttCancel.setPressedIcon(Tools.getIcon("CancelSelected.gif"));
   ivBttCancel.setToolTipText(Tools.translate("Stat-Cancel"));
   ivBttCancel.setFocusPainted(false);
   ivBttCancel.addActionListener(
      new ActionListener()
   {
      public void actionPerformed(ActionEvent event)
      {
         eventButtonClicked(event);
      }
   });
   p4.add(ivBttCancel);

}
/**
 * Initialize list
 */
private void initializeList() {

   // initialize list
   ivStatListModel = new StatListModel(ivStatCodec);
   // The list entries come from the stat codec's data through the model.
   ivStatList = new JList(ivStatListModel);
   // Single selection, since every handler reads only one selected game.
   ivStatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
   ivStatList.setForeground(Color.orange);
   // display font = bold
   Font font = ivStatList.getFont();
   // Same font name and size, only switched to bold.
   Font newFont = new Font(font.getName(), Font.BOLD, font.getSize());
   ivStatList.setFont(newFont);

   // add list event listeners
   ivStatList.addListSelectionListener(new ListSelectionListener()
   {
      public void valueChanged(ListSelectionEvent event)
      {
         eventValueChanged(event);
      }
   });
   ivStatList.addMouseListener(new MouseAdapter()
   {
      public void mouseClicked(MouseEvent event)
      {
         // A double-click runs the Score button's path, including its selection checks and its
         // missing-score return.
         if (event.getClickCount() == 2) ivBttScore.doClick();
      }
   });
   ivStatList.addComponentListener(new ComponentAdapter()
   {
      public void componentResized(ComponentEvent event)
      {
         // Keeps the selected game scrolled into view when the list is resized.
         if (ivStatList.getSelectedIndex() > -1) ivStatList.ensureIndexIsVisible(ivStatList.getSelectedIndex());
      }
	});

	JScrollPane p1 = new JScrollPane();
	p1.setPreferredSize(new Dimension(148,360));
	// No horizontal scrolling, so names wider than 148 pixels are clipped; the vertical bar is
	// always shown.
	p1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	p1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
	p1.setViewportView(ivStatList);
	getContentPane().add(p1);

}
/**
 * Initialize all variables
 */
private void initializeValues() {

   // no item on list, nothing to do
   if (ivStatListModel.getSize() == 0) return;

	//set Game selection...
	int index = -1;
	// Preselects the game currently being played, when one was given.
	if (ivGame != null) {
	   // An index of -1 is taken as the game having no entry in the list.
	   index = ivStatListModel.getIndex(ivGame.getName());
   }
   // no valid item found, leave the list unselected
   if (index == -1) return;
   // Setting the selection fires eventValueChanged, which fills the rule combo and labels before
   // the dialog is shown.
   ivStatList.setSelectedIndex(index);

}

}
