/*
 * Shows a modal dialog in which the user filters a list of games, looks at the selected game's
 * details, picks one of its rule variants and confirms with OK. Construction builds three columns
 * (filter toolbar, game list, detail panel), restores the last filters and game from the owner's
 * config, and then shows the dialog, which blocks until it is disposed. Each toolbar click runs
 * through eventButtonClicked into filterList, which refilters the HeaderListModel and reselects a
 * game. The resulting selection event reaches eventValueChanged, which refreshes the detail panel
 * and records the game name in ivSelectedGame. On OK, exit stores the file and rule index and
 * updateValues writes the filters and game back to the config; on Cancel, getFile stays null.
 */
package kgd.card.player.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import kgd.card.player.bean.KBorder;
import kgd.card.player.data.Rule;

/**
 * Open Game Dialog
 * 
 */
public final class DlgFile extends JDialog {

    /**
     * Program title handed to HeaderListModel in initializeList; the public constructor replaces
     * this default with the shareware title before initialize runs.
     */
    String             ivProgram           = "Absolute Patience";
    /**
     * Single-selection list of Header entries backed by ivHeaderListModel; its selected index is
     * what OK, the favorite toggle, exit and updateValues act on.
     */
    JList              ivHeaderList;
    /**
     * Holds the game headers and applies the filter criteria passed by filterList; it also stores
     * favorite flags and maps a game name back to its current index for reselection.
     */
    private HeaderListModel ivHeaderListModel;
    /**
     * Detail labels that eventValueChanged fills from the selected Header; with no selection they
     * show "X" placeholders.
     */
    private JLabel     ivLblTitle;
    private JLabel     ivLblIcon;
    private JLabel     ivLblType;
    private JLabel     ivLblDecks;
    /**
     * Checkbox that mirrors Header.isOpen for the selected game.
     */
    private JCheckBox  ivChkOpen;
    private JLabel     ivLblDifficulty;
    private JLabel     ivLblSkill;
    private JLabel     ivLblChance;
    /**
     * Toggle in the detail panel that writes the favorite flag of the selected game into the
     * model; its caption switches between the translated YES and NO texts.
     */
    private JToggleButton ivBttFavorite;
    /**
     * Line above the rule radios saying whether the selected game offers rule options.
     */
    private JLabel     ivLblOption;
    /**
     * Four radio buttons in one ButtonGroup, one per rule variant; eventValueChanged shows only
     * the first getRulesCount of them, so a game can offer at most four rules here.
     */
    private JRadioButton[] ivRadRules          = new JRadioButton[4];
    /**
     * Index of the rule confirmed on OK and returned by getRule; it stays 0 for a single-rule game
     * or when the dialog is cancelled.
     */
    private int        ivRule              = 0;
    /**
     * Name of the game to keep selected across refilters. The initial "X" is replaced by the saved
     * game in initializeValues before the first filterList, and afterwards eventValueChanged keeps
     * it equal to the selected header's name, or null with no selection.
     */
    private String     ivSelectedGame      = "X";
    private JButton    ivBttCancel;
    private JButton    ivBttHelp;
    /**
     * OK button; it only closes the dialog when a list entry is selected.
     */
    JButton            ivBttOK;
    /**
     * File of the chosen game, set only by exit for a non-negative index; it remains null on
     * Cancel.
     */
    private File       ivFile              = null;
    /**
     * The sixteen game-type toggles from here through Others share one ButtonGroup, so selecting
     * one deselects the previous one; All adds no type name in filterList.
     */
    private JToggleButton ivBttGameAll;
    private JToggleButton ivBttGameKlondike;
    private JToggleButton ivBttGameFreecell;
    private JToggleButton ivBttGameSpider;
    private JToggleButton ivBttGameCanfield;
    private JToggleButton ivBttGameFan;
    private JToggleButton ivBttGameArizona;
    private JToggleButton ivBttGameBakersDozen;
    private JToggleButton ivBttGameCarlton;
    private JToggleButton ivBttGameFortyThieves;
    private JToggleButton ivBttGameFourSeasons;
    private JToggleButton ivBttGameGolf;
    private JToggleButton ivBttGamePairs;
    private JToggleButton ivBttGameSirTommy;
    private JToggleButton ivBttGameYukon;
    private JToggleButton ivBttGameOthers;
    /**
     * Difficulty, skill and chance toggles form three rows of three. They are not in a
     * ButtonGroup, so eventButtonClicked clears the rest of a row by hand, and a row with nothing
     * selected becomes 0 in filterList.
     */
    private JToggleButton ivBttGameDifficulty1;
    private JToggleButton ivBttGameDifficulty2;
    private JToggleButton ivBttGameDifficulty3;
    private JToggleButton ivBttGameSkill1;
    private JToggleButton ivBttGameSkill2;
    private JToggleButton ivBttGameSkill3;
    private JToggleButton ivBttGameSuccess1;
    private JToggleButton ivBttGameSuccess2;
    private JToggleButton ivBttGameSuccess3;
    /**
     * Open/non-open and one/two-deck toggles work as two pairs in which at most one is on after a
     * click; with both off, false is passed for both to the model's filter.
     */
    private JToggleButton ivBttGameOpen;
    private JToggleButton ivBttGameNonOpen;
    private JToggleButton ivBttGameOneDeck;
    private JToggleButton ivBttGameTwoDecks;
    /**
     * KGD and Favorite are independent flags passed straight to the model's filter.
     */
    private JToggleButton ivBttGameKGD;
    private JToggleButton ivBttGameFavorite;
    
    /**
     * Create the dialog.
     */
    private DlgFile() {
        initialize();
    }
    
    /**
     * Create the dialog
     * @param parent Reference to parent frame
     */
    public DlgFile(FrmMain parent) {
        // Modal: setVisible(true) at the end of initialize blocks this constructor until the
        // dialog is disposed, so the caller can read getFile and getRule as soon as construction
        // returns.
        super(parent, true);
        // Must come before initialize, because initializeList passes ivProgram to the new
        // HeaderListModel.
        ivProgram  = parent.getShareware().getTitle();
        initialize();
    }

    /**
     * Shared action handler for every button in the dialog. It compares the event source with each
     * button field in turn; each source matches exactly one branch, so a click runs one action. OK
     * and Cancel close through exit, Help opens the help page, the favorite toggle updates the
     * model, and every toolbar toggle ends in filterList after any partner toggles have been
     * cleared.
     */
    private void eventButtonClicked(ActionEvent e) {

        // With no selection the index is -1 and the dialog stays open, so OK never returns a null
        // file.
        if (e.getSource() == ivBttOK) {            
            if (ivHeaderList.getSelectedIndex() > -1) {
                exit(ivHeaderList.getSelectedIndex());
            }
        }
        // The help dialog is created with this dialog as its parent; this dialog stays open behind
        // it.
        if (e.getSource() == ivBttHelp) {
            (new DlgHelp(this)).showPage("SelectGame.htm");
        }
        if (e.getSource() == ivBttCancel) {
            // Passing -1 makes exit skip the file, rule and config updates and only dispose.
            exit(-1);
        }
        // Swing has already flipped the toggle before this handler runs, so isSelected is the new
        // value written for the selected row. With no selection eventValueChanged disables the
        // toggle, so a click cannot reach this with index -1.
        if (e.getSource() == ivBttFavorite) {
            ivHeaderListModel.setFavorite(
                    ivHeaderList.getSelectedIndex(), 
                    ivBttFavorite.isSelected());
            if (ivBttFavorite.isSelected()) {
                ivBttFavorite.setText(Tools.translate("File-FavoriteYES"));
            } else {
                ivBttFavorite.setText(Tools.translate("File-FavoriteNO"));
            }
            // With the favorite filter on, unmarking a game must remove it from the list, so the
            // list is refiltered; with the filter off the list is left as is.
            if (ivBttGameFavorite.isSelected()) {
                this.filterList();
            }
        }
        // The type buttons share a ButtonGroup, so Swing has already deselected the previous type;
        // each branch only refilters.
        if (e.getSource() == ivBttGameAll) {
            this.filterList();
        }
        if (e.getSource() == ivBttGameKlondike) {
            this.filterList();
        }
        if (e.getSource() == ivBttGameFortyThieves) {
            this.filterList();
        }
        if (e.getSource() == ivBttGameFan) {
            this.filterList();
        }
        if (e.getSource() == ivBttGameBakersDozen) {
            this.filterList();
        }
        if (e.getSource() == ivBttGamePairs) {
            this.filterList();
        }
        if (e.getSource() == ivBttGameSpider) {
            this.filterList();
        }
        if (e.getSource() == ivBttGameSirTommy) {
            this.filterList();
        }
        if (e.getSource() == ivBttGameCarlton) {
            this.filterList();
        }
        if (e.getSource() == ivBttGameFreecell) {
            this.filterList();
        }
        if (e.getSource() == ivBttGameCanfield) {
            this.filterList();
        }
        if (e.getSource() == ivBttGameArizona) {
            this.filterList();
        }
        if (e.getSource() == ivBttGameFourSeasons) {
            this.filterList();
        }
        if (e.getSource() == ivBttGameYukon) {
            this.filterList();
        }
        if (e.getSource() == ivBttGameGolf) {
            this.filterList();
        }
        if (e.getSource() == ivBttGameOthers) {
            this.filterList();
        }
        if (e.getSource() == ivBttGameKGD) {
            this.filterList();
        }
        if (e.getSource() == ivBttGameFavorite) {
            this.filterList();
        }
        // The deck toggles exclude each other: turning one on clears its partner, while turning
        // one off leaves both off. The open/non-open pair below follows the same rule.
        if (e.getSource() == ivBttGameOneDeck) {
            if (ivBttGameOneDeck.isSelected()) {
                ivBttGameTwoDecks.setSelected(false);
            }
            this.filterList();
        }
        if (e.getSource() == ivBttGameTwoDecks) {
            if (ivBttGameTwoDecks.isSelected()) {
                ivBttGameOneDeck.setSelected(false);
            }
            this.filterList();
        }
        if (e.getSource() == ivBttGameOpen) {
            if (ivBttGameOpen.isSelected()) {
                ivBttGameNonOpen.setSelected(false);
            }
            this.filterList();
        }
        if (e.getSource() == ivBttGameNonOpen) {
            if (ivBttGameNonOpen.isSelected()) {
                ivBttGameOpen.setSelected(false);
            }
            this.filterList();
        }
        // The clicked toggle keeps the state Swing gave it and the other two in its row are
        // cleared. Clicking the active level again therefore turns the whole row off, and
        // filterList then passes 0 for that criterion. Skill and chance follow the same pattern.
        if (e.getSource() == ivBttGameDifficulty1) {
            ivBttGameDifficulty2.setSelected(false);
            ivBttGameDifficulty3.setSelected(false);
            this.filterList();
        }
        if (e.getSource() == ivBttGameDifficulty2) {
            ivBttGameDifficulty1.setSelected(false);
            ivBttGameDifficulty3.setSelected(false);
            this.filterList();
        }
        if (e.getSource() == ivBttGameDifficulty3) {
            ivBttGameDifficulty1.setSelected(false);
            ivBttGameDifficulty2.setSelected(false);
            this.filterList();
        }
        if (e.getSource() == ivBttGameSkill1) {
            ivBttGameSkill2.setSelected(false);
            ivBttGameSkill3.setSelected(false);
            this.filterList();
        }
        if (e.getSource() == ivBttGameSkill2) {
            ivBttGameSkill1.setSelected(false);
            ivBttGameSkill3.setSelected(false);
            this.filterList();
        }
        if (e.getSource() == ivBttGameSkill3) {
            ivBttGameSkill1.setSelected(false);
            ivBttGameSkill2.setSelected(false);
            this.filterList();
        }
        if (e.getSource() == ivBttGameSuccess1) {
            ivBttGameSuccess2.setSelected(false);
            ivBttGameSuccess3.setSelected(false);
            this.filterList();
        }
        if (e.getSource() == ivBttGameSuccess2) {
            ivBttGameSuccess1.setSelected(false);
            ivBttGameSuccess3.setSelected(false);
            this.filterList();
        }
        if (e.getSource() == ivBttGameSuccess3) {
            ivBttGameSuccess1.setSelected(false);
            ivBttGameSuccess2.setSelected(false);
            this.filterList();
        }
    }

    /**
     * Ends the dialog. For an index of 0 or more it stores the File of that entry, takes the rule
     * from the first radio that is both visible and selected, and saves filters and game through
     * updateValues. For -1 it only disposes. The visibility check matters because a hidden radio
     * can still hold the group's selection from a previous game. Example: a three-rule game where
     * the user picked the second radio yields ivRule 1.
     */
    final void exit(int index) {
        if (index > -1) {
            // The index refers to the filtered model, which is also what the JList displays, so it
            // matches the entry the user sees.
            ivFile = ((Header) ivHeaderListModel.getElementAt(index)).getFile();
            for (int i = 0; i < ivRadRules.length; i++) {
                if (ivRadRules[i].isVisible() && ivRadRules[i].isSelected()) {
                    ivRule = i;
                    break;
                }
            }
            // The config is saved only on confirmation; cancelling keeps the filters and game
            // saved earlier.
            updateValues();
        }
        // Disposing ends the modal wait started by setVisible(true) in initialize, which lets the
        // constructor return.
        dispose();
    }

    /**
     * Return the selected file
     * @return File
     */
    public File getFile() {
        // Null until exit runs with a valid index.
        return ivFile;
    }
    
    /**
     * Builds the window in a fixed order. The toolbar, list and detail panels are added left to
     * right in that order. initializeValues must come after all three, because it selects toolbar
     * buttons and calls filterList, whose selection event writes into the list and the detail
     * labels. The dialog is then sized, positioned and shown.
     */
    private void initialize() {
        //
        // Frame
        //
        setTitle(Tools.translate("File-Title"));
        setName("DlgFile");
        // Lays the three columns side by side: 100 + 148 + 320 = 568 pixels plus four horizontal
        // gaps of 4 gives the 584 width used below, and 440 plus two vertical gaps of 4 gives 448.
        getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER, 4, 4));
        addWindowListener(new DlgFileWindowListener(this));
        //
        // Initialize GUI
        //
        initializeToolbar();
        initializeList();
        initializeDetail();
        //
        // Initialize values
        //
        initializeValues();
        //
        // Initialize location of Dialog
        //
        int w = 584 + FrmMain.getFrameInsetsDimension().width;
        // The frame insets are added so the columns fit inside the decorations. Example: with
        // insets of 8 wide and 30 high, w is 592 and h is 478.
        int h = 448 + FrmMain.getFrameInsetsDimension().height;
        // The default is centered on the screen, used when there is no parent.
        int x = (Toolkit.getDefaultToolkit().getScreenSize().width  - w) / 2;
        int y = (Toolkit.getDefaultToolkit().getScreenSize().height - h) / 2;
        // With a parent, the dialog is centered over it instead: a parent at x 100, y 50, sized
        // 800 by 600, gives x = 100 + (800 - 592) / 2 = 204 and y = 50 + (600 - 478) / 2 = 111.
        if (getParent() != null) {
            x = getParent().getX() + (getParent().getWidth() - w) / 2;
            y = getParent().getY() + (getParent().getHeight()- h) / 2;
        }
        // The dialog is placed 12 pixels below the centered position, so y 111 from the example
        // becomes 123.
        setBounds(x, y + 12, w, h);

        // Because the public constructor makes the dialog modal, this call returns only after
        // dispose.
        setVisible(true);
    }
    
    /**
     * Builds the left filter column, 100 pixels wide. A FlowLayout with zero gaps puts each
     * 100-pixel button on its own row, and the narrow rows are sized to add up to exactly 100 so
     * they share a line. In height, sixteen type buttons at 19 (304), two 10-pixel spacers, five
     * criteria rows at 19 (95) and the KGD/Favorite row (19) total 438, within the 440-pixel
     * panel.
     */
    private void initializeToolbar() {
        JPanel pnl = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0), false);
        pnl.setPreferredSize(new Dimension(100, 440));
        getContentPane().add(pnl);

        JToggleButton tb;
        JLabel lbl;
        // Zero margins let the one-character captions fit inside 15-pixel-wide buttons.
        Insets insets = new Insets(0, 0, 0, 0);
        // Covers only the sixteen game-type buttons; the criteria toggles added later go into the
        // panel but not into this group.
        ButtonGroup grp = new ButtonGroup();
        
        // All adds nothing to the type list in filterList, so selecting it sends an empty list of
        // types to the model.
        tb = new JToggleButton();
        ivBttGameAll = tb;
        tb.setText("***");
        tb.setPreferredSize(new Dimension(100, 19));
        tb.setMargin(insets);
        tb.setToolTipText(Tools.translate("File-All"));
        tb.setFocusPainted(false);
        tb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                eventButtonClicked(e);
            }
        });
        grp.add(tb);
        pnl.add(tb);
        
        tb = new JToggleButton();
        ivBttGameKlondike = tb;
        tb.setText("Klondike");
        tb.setPreferredSize(new Dimension(100, 19));
        tb.setMargin(insets);
        tb.setToolTipText(Tools.translate("File-Klondike"));
        tb.setFocusPainted(false);
        tb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                eventButtonClicked(e);
            }
        });
        grp.add(tb);
        pnl.add(tb);
        
        tb = new JToggleButton();
        ivBttGameFortyThieves = tb;
        tb.setText("Forty Thieves");
        tb.setPreferredSize(new Dimension(100, 19));
        tb.setMargin(insets);
        tb.setToolTipText(Tools.translate("File-FortyThieves"));
        tb.setFocusPainted(false);
        tb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                eventButtonClicked(e);
            }
        });
        grp.add(tb);
        pnl.add(tb);
       
        tb = new JToggleButton();
        ivBttGameFan = tb;
        tb.setText("Fan");
        tb.setPreferredSize(new Dimension(100, 19));
        tb.setMargin(insets);
        tb.setToolTipText(Tools.translate("File-Fan"));
        tb.setFocusPainted(false);
        tb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                eventButtonClicked(e);
            }
        });
        grp.add(tb);
        pnl.add(tb);
         
        tb = new JToggleButton();
        ivBttGameBakersDozen = tb;
        tb.setText("Bakers Dozen");
        tb.setPreferredSize(new Dimension(100, 19));
        tb.setMargin(insets);
        tb.setToolTipText(Tools.translate("File-BakersDozen"));
        tb.setFocusPainted(false);
        tb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                eventButtonClicked(e);
            }
        });
        grp.add(tb);
        pnl.add(tb);

        tb = new JToggleButton();
        ivBttGamePairs = tb;
        tb.setText("Pairs");
        tb.setPreferredSize(new Dimension(100, 19));
        tb.setMargin(insets);
        tb.setToolTipText(Tools.translate("File-Pairs"));
        tb.setFocusPainted(false);
        tb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                eventButtonClicked(e);
            }
        });
        grp.add(tb);
        pnl.add(tb);

        tb = new JToggleButton();
        ivBttGameSpider = tb;
        tb.setText("Spider");
        tb.setPreferredSize(new Dimension(100, 19));
        tb.setMargin(insets);
        tb.setToolTipText(Tools.translate("File-Spider"));
        tb.setFocusPainted(false);
        tb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                eventButtonClicked(e);
            }
        });
        grp.add(tb);
        pnl.add(tb);

        tb = new JToggleButton();
        ivBttGameSirTommy = tb;
        tb.setText("Sir Tommy");
        tb.setPreferredSize(new Dimension(100, 19));
        tb.setMargin(insets);
        tb.setToolTipText(Tools.translate("File-SirTommy"));
        tb.setFocusPainted(false);
        tb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                eventButtonClicked(e);
            }
        });
        grp.add(tb);
        pnl.add(tb);        
        
        tb = new JToggleButton();
        ivBttGameCarlton = tb;
        tb.setText("Carlton");
        tb.setPreferredSize(new Dimension(100, 19));
        tb.setMargin(insets);
        tb.setToolTipText(Tools.translate("File-Carlton"));
        tb.setFocusPainted(false);
        tb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                eventButtonClicked(e);
            }
        });
        grp.add(tb);
        pnl.add(tb);        
        
        tb = new JToggleButton();
        ivBttGameFreecell = tb;
        tb.setText("Freecell");
        tb.setPreferredSize(new Dimension(100, 19));
        tb.setMargin(insets);
        tb.setToolTipText(Tools.translate("File-Freecell"));
        tb.setFocusPainted(false);
        tb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                eventButtonClicked(e);
            }
        });
        grp.add(tb);
        pnl.add(tb);

        tb = new JToggleButton();
        ivBttGameCanfield = tb;
        tb.setText("Canfield");
        tb.setPreferredSize(new Dimension(100, 19));
        tb.setMargin(insets);
        tb.setToolTipText(Tools.translate("File-Canfield"));
        tb.setFocusPainted(false);
        tb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                eventButtonClicked(e);
            }
        });
        grp.add(tb);
        pnl.add(tb);

        tb = new JToggleButton();
        ivBttGameArizona = tb;
        tb.setText("Arizona");
        tb.setPreferredSize(new Dimension(100, 19));
        tb.setMargin(insets);
        tb.setToolTipText(Tools.translate("File-Arizona"));
        tb.setFocusPainted(false);
        tb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                eventButtonClicked(e);
            }
        });
        grp.add(tb);
        pnl.add(tb);
        
        tb = new JToggleButton();
        ivBttGameFourSeasons = tb;
        tb.setText("Four Seasons");
        tb.setPreferredSize(new Dimension(100, 19));
        tb.setMargin(insets);
        tb.setToolTipText(Tools.translate("File-FourSeasons"));
        tb.setFocusPainted(false);
        tb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                eventButtonClicked(e);
            }
        });
        grp.add(tb);
        pnl.add(tb);
        
        tb = new JToggleButton();
        ivBttGameYukon = tb;
        tb.setText("Yukon");
        tb.setPreferredSize(new Dimension(100, 19));
        tb.setMargin(insets);
        tb.setToolTipText(Tools.translate("File-Yukon"));
        tb.setFocusPainted(false);
        tb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                eventButtonClicked(e);
            }
        });
        grp.add(tb);
        pnl.add(tb);

        tb = new JToggleButton();
        ivBttGameGolf = tb;
        tb.setText("Golf");
        tb.setPreferredSize(new Dimension(100, 19));
        tb.setMargin(insets);
        tb.setToolTipText(Tools.translate("File-Golf"));
        tb.setFocusPainted(false);
        tb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                eventButtonClicked(e);
            }
        });
        grp.add(tb);
        pnl.add(tb);

        tb = new JToggleButton();
        ivBttGameOthers = tb;
        tb.setText("???");
        tb.setPreferredSize(new Dimension(100, 19));
        tb.setMargin(insets);
        tb.setToolTipText(Tools.translate("File-Others"));
        tb.setFocusPainted(false);
        tb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                eventButtonClicked(e);
            }
        });
        grp.add(tb);
        pnl.add(tb);

        // An empty 100-by-10 label spans a full row and separates the type buttons from the
        // criteria rows.
        lbl = new JLabel();
        lbl.setPreferredSize(new Dimension(100, 10));
        pnl.add(lbl);

        // A 70-pixel caption plus two 15-pixel toggles is exactly 100, so the deck filter takes
        // one row; the open/non-open row below has the same widths.
        lbl = new JLabel();
        lbl.setText(Tools.translate("File-FilterDeckLabel"));
        lbl.setPreferredSize(new Dimension(70, 19));
        pnl.add(lbl);

        tb = new JToggleButton();
        ivBttGameOneDeck = tb;
        tb.setText("1"); 
        tb.setPreferredSize(new Dimension(15, 19));
        tb.setMargin(insets);
        tb.setToolTipText(Tools.translate("File-FilterOneDeck"));
        tb.setFocusPainted(false);
        tb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                eventButtonClicked(e);
            }
        });
        pnl.add(tb);

        tb = new JToggleButton();
        ivBttGameTwoDecks = tb;
        tb.setText("2"); 
        tb.setPreferredSize(new Dimension(15, 19));
        tb.setMargin(insets);
        tb.setToolTipText(Tools.translate("File-FilterTwoDecks"));
        tb.setFocusPainted(false);
        tb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                eventButtonClicked(e);
            }
        });
        pnl.add(tb);
        
        lbl = new JLabel();
        lbl.setText(Tools.translate("File-FilterOpenLabel"));
        lbl.setPreferredSize(new Dimension(70, 19));
        pnl.add(lbl);
        
        // The open and non-open captions are translated texts squeezed into 15 pixels with zero
        // margin.
        tb = new JToggleButton();
        ivBttGameOpen = tb;
        tb.setText(Tools.translate("File-FilterOpen"));
        tb.setPreferredSize(new Dimension(15, 19));
        tb.setMargin(insets);
        tb.setToolTipText(Tools.translate("File-FilterOpenTTT"));
        tb.setFocusPainted(false);
        tb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                eventButtonClicked(e);
            }
        });
        pnl.add(tb);

        tb = new JToggleButton();
        ivBttGameNonOpen = tb;
        tb.setText(Tools.translate("File-FilterNonOpen"));
        tb.setPreferredSize(new Dimension(15, 19));
        tb.setMargin(insets);
        tb.setToolTipText(Tools.translate("File-FilterNonOpenTTT"));
        tb.setFocusPainted(false);
        tb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                eventButtonClicked(e);
            }
        });
        pnl.add(tb);
        
        // A 55-pixel caption plus three 15-pixel toggles is 100, one row each for difficulty,
        // skill and chance.
        lbl = new JLabel();
        lbl.setText(Tools.translate("File-FilterDifficultyLabel"));
        lbl.setPreferredSize(new Dimension(55, 19));
        pnl.add(lbl);
        
        tb = new JToggleButton();
        ivBttGameDifficulty1 = tb;
        tb.setText("1"); 
        tb.setPreferredSize(new Dimension(15, 19));
        tb.setMargin(insets);
        tb.setToolTipText(Tools.translate("File-FilterDifficulty1"));
        tb.setFocusPainted(false);
        tb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                eventButtonClicked(e);
            }
        });
        pnl.add(tb);

        tb = new JToggleButton();
        ivBttGameDifficulty2 = tb;
        tb.setText("2"); 
        tb.setPreferredSize(new Dimension(15, 19));
        tb.setMargin(insets);
        tb.setToolTipText(Tools.translate("File-FilterDifficulty2"));
        tb.setFocusPainted(false);
        tb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                eventButtonClicked(e);
            }
        });
        pnl.add(tb);
        
        tb = new JToggleButton();
        ivBttGameDifficulty3 = tb;
        tb.setText("3"); 
        tb.setPreferredSize(new Dimension(15, 19));
        tb.setMargin(insets);
        tb.setToolTipText(Tools.translate("File-FilterDifficulty3"));
        tb.setFocusPainted(false);
        tb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                eventButtonClicked(e);
            }
        });
        pnl.add(tb);
        
        lbl = new JLabel();
        lbl.setText(Tools.translate("File-FilterSkillLabel"));
        lbl.setPreferredSize(new Dimension(55, 19));
        pnl.add(lbl);
        
        tb = new JToggleButton();
        ivBttGameSkill1 = tb;
        tb.setText("1"); 
        tb.setPreferredSize(new Dimension(15, 19));
        tb.setMargin(insets);
        tb.setToolTipText(Tools.translate("File-FilterSkill1"));
        tb.setFocusPainted(false);
        tb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                eventButtonClicked(e);
            }
        });
        pnl.add(tb);

        tb = new JToggleButton();
        ivBttGameSkill2 = tb;
        tb.setText("2"); 
        tb.setPreferredSize(new Dimension(15, 19));
        tb.setMargin(insets);
        tb.setToolTipText(Tools.translate("File-FilterSkill2"));
        tb.setFocusPainted(false);
        tb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                eventButtonClicked(e);
            }
        });
        pnl.add(tb);
        
        tb = new JToggleButton();
        ivBttGameSkill3 = tb;
        tb.setText("3"); 
        tb.setPreferredSize(new Dimension(15, 19));
        tb.setMargin(insets);
        tb.setToolTipText(Tools.translate("File-FilterSkill3"));
        tb.setFocusPainted(false);
        tb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                eventButtonClicked(e);
            }
        });
        pnl.add(tb);
        
        lbl = new JLabel();
        lbl.setText(Tools.translate("File-FilterChanceLabel"));
        lbl.setPreferredSize(new Dimension(55, 19));
        pnl.add(lbl);
        
        tb = new JToggleButton();
        ivBttGameSuccess1 = tb;
        tb.setText("1"); 
        tb.setPreferredSize(new Dimension(15, 19));
        tb.setMargin(insets);
        tb.setToolTipText(Tools.translate("File-FilterChance1"));
        tb.setFocusPainted(false);
        tb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                eventButtonClicked(e);
            }
        });
        pnl.add(tb);

        tb = new JToggleButton();
        ivBttGameSuccess2 = tb;
        tb.setText("2"); 
        tb.setPreferredSize(new Dimension(15, 19));
        tb.setMargin(insets);
        tb.setToolTipText(Tools.translate("File-FilterChance2"));
        tb.setFocusPainted(false);
        tb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                eventButtonClicked(e);
            }
        });
        pnl.add(tb);
        
        tb = new JToggleButton();
        ivBttGameSuccess3 = tb;
        tb.setText("3"); 
        tb.setPreferredSize(new Dimension(15, 19));
        tb.setMargin(insets);
        tb.setToolTipText(Tools.translate("File-FilterChance3"));
        tb.setFocusPainted(false);
        tb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                eventButtonClicked(e);
            }
        });
        pnl.add(tb);
        
        // A second spacer row separates the ratings from the KGD and Favorite flags.
        lbl = new JLabel();
        lbl.setPreferredSize(new Dimension(100, 10));
        pnl.add(lbl);

        // KGD at 36 pixels plus Favorite at 64 is 100, so both share the last row.
        tb = new JToggleButton();
        ivBttGameKGD = tb;
        tb.setText("KGD");
        tb.setPreferredSize(new Dimension(36, 19));
        tb.setMargin(insets);
        tb.setToolTipText(Tools.translate("File-KGD"));
        tb.setFocusPainted(false);
        tb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                eventButtonClicked(e);
            }
        });
        pnl.add(tb);
        
        tb = new JToggleButton();
        ivBttGameFavorite = tb;
        tb.setText(Tools.translate("File-FilterFavorite"));
        tb.setPreferredSize(new Dimension(64, 19));
        tb.setMargin(insets);
        tb.setToolTipText(Tools.translate("File-FilterFavoriteTTT"));
        tb.setFocusPainted(false);
        tb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                eventButtonClicked(e);
            }
        });
        pnl.add(tb);
}
    
    /**
     * Refreshes the detail panel for the list's current selection, including selections made in
     * code by filterList. It first hides all four rule radios so a game with fewer rules never
     * shows leftover ones, then fills every field from the Header or, with no selection, resets
     * the fields to "X" placeholders.
     */
    private void eventValueChanged(ListSelectionEvent e) {
        // Intermediate events are skipped while a mouse drag is still changing the selection; only
        // the final value updates the panel.
        if (e.getValueIsAdjusting()) {
            return;
        }
        int i = ivHeaderList.getSelectedIndex();
        for (int j = 0; j < ivRadRules.length; j++) {
            ivRadRules[j].setVisible(false);
        }
        if (i > -1) {
            Header header = (Header) ivHeaderListModel.getElementAt(i);
            ivLblTitle.setText("" + header.getName());
            ivLblIcon.setText(null);
            // The text is cleared first so the placeholder does not appear beside the picture. The
            // path is DIR_DOCIMAGES + "Layout" + condensed name + ".gif", so a condensed name
            // "Abc" loads "LayoutAbc.gif" from that folder.
            ivLblIcon.setIcon(
                    new ImageIcon(
                            Tools.DIR_DOCIMAGES
                            + "Layout"
                            + header.getCondensedName()
                            + ".gif"));
            ivLblDecks.setText(String.valueOf(header.getDecks()));
            ivLblType.setText(header.getType());
            ivChkOpen.setSelected(header.isOpen());
            ivLblDifficulty.setText(null);
            // Ratings 1 to 3 map to Level1.gif through Level3.gif; 0, negative values or anything
            // above 3 show no icon. Example: difficulty 2 shows Level2.gif. Skill and chance use
            // the same mapping.
            if (header.getDifficulty() > 0 && header.getDifficulty() < 4) {
                ivLblDifficulty.setIcon(
                        Tools.getIcon("Level" + header.getDifficulty() + ".gif"));
            } else {
                ivLblDifficulty.setIcon(null);
            }
            ivLblSkill.setText(null);
            if (header.getSkill() > 0 && header.getSkill() < 4) {
                ivLblSkill.setIcon(
                        Tools.getIcon("Level" + header.getSkill() + ".gif"));
            } else {
                ivLblSkill.setIcon(null);
            }
            ivLblChance.setText(null);
            if (header.getChance() > 0 && header.getChance() < 4) {
                ivLblChance.setIcon(
                        Tools.getIcon("Level" + header.getChance() + ".gif"));
            } else {
                ivLblChance.setIcon(null);
            }
            // setSelected fires no action event, so mirroring the stored flag here does not call
            // setFavorite back through eventButtonClicked.
            ivBttFavorite.setSelected(header.isFavorite());
            // Re-enabled here because the no-selection branch disables the toggle.
            ivBttFavorite.setEnabled(true);
            if (ivBttFavorite.isSelected()) {
                ivBttFavorite.setText(Tools.translate("File-FavoriteYES"));
            } else {
                ivBttFavorite.setText(Tools.translate("File-FavoriteNO"));
            }            
            // Rules are parsed from the header's rule data, and radios appear only for two or more
            // rules. The loop indexes ivRadRules directly, so getRulesCount must not exceed four.
            // Selecting radio 0 makes the first rule the default, which exit reports as 0 unless
            // the user picks another.
            Rule rule = new Rule(header.getRules());
            if (rule.getRulesCount() > 1) {
                for (int j = 0; j < rule.getRulesCount(); j++) {
                    ivRadRules[j].setText(rule.getRulesName(j));
                    ivRadRules[j].setVisible(true);
                }
                ivRadRules[0].setSelected(true);                
                ivLblOption.setText(" " + Tools.translate("File-RuleYES"));
            } else {
                ivLblOption.setText(" " + Tools.translate("File-RuleNO"));                
            }
            // Stored so filterList can find this game again after the list is refiltered.
            ivSelectedGame = header.getName();
        } else {
            // No selection: placeholders everywhere, and the favorite toggle is disabled so it
            // cannot write a flag for index -1.
            ivLblTitle.setText("X");
            ivLblIcon.setText("X");
            ivLblIcon.setIcon(null);
            ivLblType.setText("X");
            ivLblDecks.setText("X");
            ivChkOpen.setSelected(false);
            ivLblDifficulty.setText("X");
            ivLblDifficulty.setIcon(null);
            ivLblSkill.setText("X");
            ivLblSkill.setIcon(null);
            ivLblChance.setText("X");
            ivLblChance.setIcon(null);
            ivBttFavorite.setSelected(false);
            ivBttFavorite.setEnabled(false);
            ivBttFavorite.setText("X");
            ivLblOption.setText("");                        
            // Cleared so a later filterList does not try to restore a game that is no longer
            // selected.
            ivSelectedGame = null;
        }
    }
    
    /**
     * Rebuilds the list from the toolbar state and then restores a selection. Type buttons map to
     * the names the model filters on, which differ from the config keys in one place: Pairs
     * becomes "Pairing" here but stays "Pairs" in updateValues. Others expands to five names, and
     * each rating row reduces to 0 or its selected level.
     */
    private void filterList() {
        // The capacity of 14 is only a hint; the list grows if Others adds its five names.
        List<String> types = new ArrayList<String>(14);
        if (ivBttGameKlondike.isSelected())     types.add("Klondike");
        if (ivBttGameFortyThieves.isSelected()) types.add("Forty Thieves");
        if (ivBttGameFan.isSelected())          types.add("Fan");
        if (ivBttGameBakersDozen.isSelected())  types.add("Bakers Dozen");
        if (ivBttGamePairs.isSelected())        types.add("Pairing");
        if (ivBttGameSpider.isSelected())       types.add("Spider");
        if (ivBttGameSirTommy.isSelected())     types.add("Sir Tommy");
        if (ivBttGameCarlton.isSelected())      types.add("Carlton");
        if (ivBttGameFreecell.isSelected())     types.add("Freecell");
        if (ivBttGameCanfield.isSelected())     types.add("Canfield");
        if (ivBttGameArizona.isSelected())      types.add("Arizona");
        if (ivBttGameFourSeasons.isSelected())  types.add("Four Seasons");
        if (ivBttGameYukon.isSelected())        types.add("Yukon");
        if (ivBttGameGolf.isSelected())         types.add("Golf");
        // ??? covers several games at once: the literal "???" plus four named types.
        if (ivBttGameOthers.isSelected()) {
            types.add("???");
            types.add("Queen Of Italy");
            types.add("Clock");
            types.add("Osmosis");
            types.add("Faery Queen");
        }
        // The first selected toggle in a row wins: with Difficulty2 on, difficulty is 2, and with
        // none on it stays 0. Skill and success below follow the same rule.
        int difficulty = 0;
        if (ivBttGameDifficulty1.isSelected()) {
            difficulty = 1;
        } else {
            if (ivBttGameDifficulty2.isSelected()) {
                difficulty = 2;
            } else {
                if (ivBttGameDifficulty3.isSelected()) {
                    difficulty = 3;
                }
            }
        }
        int skill = 0;
        if (ivBttGameSkill1.isSelected()) {
            skill = 1;
        } else {
            if (ivBttGameSkill2.isSelected()) {
                skill = 2;
            } else {
                if (ivBttGameSkill3.isSelected()) {
                    skill = 3;
                }
            }
        }
        int success = 0;
        if (ivBttGameSuccess1.isSelected()) {
            success = 1;
        } else {
            if (ivBttGameSuccess2.isSelected()) {
                success = 2;
            } else {
                if (ivBttGameSuccess3.isSelected()) {
                    success = 3;
                }
            }
        }
        // Argument order matters: types, favorite, KGD, one deck, two decks, open, non-open, then
        // difficulty, skill and chance.
        ivHeaderListModel.filter(
                types, 
                ivBttGameFavorite.isSelected(),
                ivBttGameKGD.isSelected(),
                ivBttGameOneDeck.isSelected(),
                ivBttGameTwoDecks.isSelected(),
                ivBttGameOpen.isSelected(),
                ivBttGameNonOpen.isSelected(),
                difficulty,
                skill,
                success);
        // Keeps the previously shown game if it passed the filter; otherwise falls back to the
        // first entry, or to no selection for an empty list. A selection change fires
        // eventValueChanged, which refreshes the details and updates ivSelectedGame, so after a
        // fallback the new first entry becomes the game to keep on the next refilter.
        int index = ivHeaderListModel.getIndex(ivSelectedGame);
        if (index == -1) {
            if (ivHeaderListModel.getSize() == 0) {
                ivHeaderList.setSelectedIndex(-1);
            } else {
                ivHeaderList.setSelectedIndex(0);
            }
        } else {
            ivHeaderList.setSelectedIndex(index);
            // Scrolls so that the kept game is visible when it lies outside the scroll pane's
            // viewport.
            ivHeaderList.ensureIndexIsVisible(index);
        }
    }
    
    /**
     * Returns the selected rule
     * @return index of the selected rule option
     */
    public int getRule() {
        // Meaningful only after OK; it indexes the rule names of the chosen game's Rule in display
        // order.
        return ivRule;
    }
    
    /**
     * Builds the right column with a BorderLayout: the top holds the detail fields beside a joker
     * picture, the center holds the rule options, and the bottom holds OK, Help and Cancel.
     * Caption and value labels are 73 and 89 wide, so each pair fills one 162-pixel row of the
     * detail panel.
     */
    private void initializeDetail() {
        //
        // Panel Right - Main
        //
        JPanel pnlDetail = new JPanel(new BorderLayout(0, 0), false);
        pnlDetail.setPreferredSize(new Dimension(320, 440));
        getContentPane().add(pnlDetail);

        JLabel lbl;
        JPanel pnl;
        JPanel pnlTop = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        pnlDetail.add(pnlTop, BorderLayout.NORTH);
        pnlTop.setPreferredSize(new Dimension(320, 288));
        //
        // Panel Top Details.
        //
        pnl = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 4));
        // Detail panel 162 plus joker label 142 plus three 4-pixel gaps is 316, which fits the
        // 320-pixel top area.
        pnl.setPreferredSize(new Dimension(162, 280));
        pnlTop.add(pnl);

        lbl = new JLabel();
        lbl.setPreferredSize(new Dimension(142, 280));
        lbl.setIcon(Tools.getIcon("Joker.gif"));
        lbl.setHorizontalAlignment(SwingConstants.CENTER);
        lbl.setVerticalAlignment(SwingConstants.CENTER);
        // The joker label is added after the detail panel, so it sits to the right of the fields.
        pnlTop.add(lbl);

        lbl = new JLabel();
        ivLblTitle = lbl;
        lbl.setPreferredSize(new Dimension(162, 20));
        lbl.setFont(new Font("dialog", Font.BOLD, 16));
        lbl.setHorizontalAlignment(SwingConstants.LEFT);
        pnl.add(lbl);

        lbl = new JLabel();
        ivLblIcon = lbl;
        lbl.setPreferredSize(new Dimension(162, 108));
        lbl.setBorder(new KBorder(2, 1));
        // The large bold font sizes the "X" placeholder that shows when no game is selected.
        lbl.setFont(new Font("dialog", Font.BOLD, 72));
        lbl.setHorizontalAlignment(SwingConstants.CENTER);
        pnl.add(lbl);

        lbl = new JLabel(" " + Tools.translate("File-Type"));
        lbl.setPreferredSize(new Dimension(73, 16));
        pnl.add(lbl);
        lbl = new JLabel();
        ivLblType = lbl;
        lbl.setPreferredSize(new Dimension(89, 16));
        lbl.setHorizontalAlignment(SwingConstants.CENTER);
        pnl.add(lbl);

        lbl = new JLabel(" " + Tools.translate("File-Decks"));
        lbl.setPreferredSize(new Dimension(73, 16));
        pnl.add(lbl);
        lbl = new JLabel();
        ivLblDecks = lbl;
        lbl.setPreferredSize(new Dimension(89, 16));
        lbl.setHorizontalAlignment(SwingConstants.CENTER);
        pnl.add(lbl);

        lbl = new JLabel(" " + Tools.translate("File-Open"));
        lbl.setPreferredSize(new Dimension(73, 16));
        pnl.add(lbl);
        ivChkOpen = new JCheckBox();
        ivChkOpen.setPreferredSize(new Dimension(89, 16));
        ivChkOpen.setHorizontalAlignment(SwingConstants.CENTER);
        pnl.add(ivChkOpen);
        
        lbl = new JLabel(" " + Tools.translate("File-Difficulty"));
        lbl.setPreferredSize(new Dimension(73, 16));
        pnl.add(lbl);
        ivLblDifficulty = new JLabel();
        ivLblDifficulty.setPreferredSize(new Dimension(89, 11));
        ivLblDifficulty.setHorizontalAlignment(SwingConstants.CENTER);
        pnl.add(ivLblDifficulty);
        
        lbl = new JLabel(" " + Tools.translate("File-Skill"));
        lbl.setPreferredSize(new Dimension(73, 16));
        pnl.add(lbl);
        ivLblSkill = new JLabel();
        ivLblSkill.setPreferredSize(new Dimension(89, 11));
        ivLblSkill.setHorizontalAlignment(SwingConstants.CENTER);
        pnl.add(ivLblSkill);

        lbl = new JLabel(" " + Tools.translate("File-Chance"));
        lbl.setPreferredSize(new Dimension(73, 16));
        pnl.add(lbl);
        ivLblChance = new JLabel();
        ivLblChance.setPreferredSize(new Dimension(89, 11));
        ivLblChance.setHorizontalAlignment(SwingConstants.CENTER);
        pnl.add(ivLblChance);

        JToggleButton tb;
        tb = new JToggleButton();
        // Besides OK, Help and Cancel, this is the only detail-panel control routed to
        // eventButtonClicked.
        ivBttFavorite = tb;
        tb.setPreferredSize(new Dimension(162, 20));
        tb.setHorizontalAlignment(SwingConstants.CENTER);
        tb.setFocusPainted(false);
        tb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                eventButtonClicked(e);
            }
        });
        pnl.add(tb);
        //
        // Panel Main
        //
        pnl = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 3));
        // With pnlTop in NORTH and the buttons in SOUTH, this center panel receives the height
        // that remains.
        pnl.setPreferredSize(new Dimension(320, 290));
        pnlDetail.add(pnl, BorderLayout.CENTER);
        //
        // Optionally rules
        //
        JSeparator sep;
        sep = new JSeparator(SwingConstants.HORIZONTAL);
        sep.setPreferredSize(new Dimension(312, 2));
        pnl.add(sep);

        ivLblOption = new JLabel();
        ivLblOption.setPreferredSize(new Dimension(312, 16));
        ivLblOption.setHorizontalAlignment(SwingConstants.LEFT);
        pnl.add(ivLblOption);

        JRadioButton rb;
        // A separate group from the toolbar's, so exactly one rule can be selected at a time. All
        // four radios are created here and are shown or hidden per game by eventValueChanged.
        ButtonGroup grp = new ButtonGroup();
        for (int i = 0; i < ivRadRules.length; i++) {
            rb = new JRadioButton();
            ivRadRules[i] = rb;
            rb.setPreferredSize(new Dimension(312, 16));
            rb.setFocusPainted(false);
            grp.add(rb);
            pnl.add(rb);
        }

        sep = new JSeparator(SwingConstants.HORIZONTAL);
        sep.setPreferredSize(new Dimension(312, 2));
        pnl.add(sep);
        //
        // Panel Buttons
        //
        pnl = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 0));
        pnl.setPreferredSize(new Dimension(320, 36));
        pnlDetail.add(pnl, BorderLayout.SOUTH);

        JButton bt;
        bt = new JButton();
        ivBttOK = bt;
        // The bottom buttons carry only icons, with rollover and pressed variants; their meaning
        // appears in the tooltips.
        bt.setPreferredSize(new Dimension(52, 36));
        bt.setIcon(Tools.getIcon("OK.gif"));
        bt.setRolloverIcon(Tools.getIcon("OKSelected.gif"));
        bt.setPressedIcon(Tools.getIcon("OKSelected.gif"));
        bt.setToolTipText(Tools.translate("File-OK"));
        bt.setFocusPainted(false);
        bt.setDefaultCapable(true);        
        bt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                eventButtonClicked(e);
            }
        });
        pnl.add(bt);

        bt = new JButton();
        ivBttHelp = bt;
        bt.setPreferredSize(new Dimension(52, 36));
        bt.setIcon(Tools.getIcon("Help.gif"));
        bt.setRolloverIcon(Tools.getIcon("HelpSelected.gif"));
        bt.setPressedIcon(Tools.getIcon("HelpSelected.gif"));
        bt.setToolTipText(Tools.translate("File-Help"));
        bt.setFocusPainted(false);
        bt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                eventButtonClicked(e);
            }
        });
        pnl.add(bt);

        bt = new JButton();
        ivBttCancel = bt;
        bt.setPreferredSize(new Dimension(52, 36));
        bt.setIcon(Tools.getIcon("Cancel.gif"));
        bt.setRolloverIcon(Tools.getIcon("CancelSelected.gif"));
        bt.setPressedIcon(Tools.getIcon("CancelSelected.gif"));
        bt.setToolTipText(Tools.translate("File-Cancel"));
        bt.setFocusPainted(false);
        bt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                eventButtonClicked(e);
            }
        });
        pnl.add(bt);
    }
    
    private void initializeList() {
        // The model must exist before the JList is built on it; it is created from ivProgram.
        ivHeaderListModel = new HeaderListModel(ivProgram);

        ivHeaderList = new JList<>(ivHeaderListModel);
        // Single selection means getSelectedIndex identifies exactly one game for OK, the favorite
        // toggle and exit.
        ivHeaderList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ivHeaderList.setForeground(Color.orange);
        Font f = ivHeaderList.getFont();
        f = new Font(f.getName(), Font.BOLD, f.getSize());
        ivHeaderList.setFont(f);
        // This listener drives the detail panel; filterList relies on it to refresh the details
        // after refiltering.
        ivHeaderList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                eventValueChanged(e);
            }
        });
        // Double-click and resize events go to separate listener classes that receive this dialog.
        ivHeaderList.addMouseListener(new DlgFileDoubleClickListener(this));
        ivHeaderList.addComponentListener(new DlgFileResizeListener(this));

        //
        // scrollPane to hold the gamelist
        //
        JScrollPane scr = new JScrollPane();
        scr.setPreferredSize(new Dimension(148, 440));
        // No horizontal scrolling and an always-present vertical bar keep the column at its fixed
        // 148-pixel width whether or not the list overflows.
        scr.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scr.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scr.setViewportView(ivHeaderList);
        getContentPane().add(scr);
    }
    
    /**
     * Restores the last session from the owner's config: each saved filter key selects its toggle,
     * then the saved game name becomes ivSelectedGame and filterList builds the list and tries to
     * reselect that game. The owner must be a FrmMain, since the cast is unchecked.
     */
    private void initializeValues() {
        Config config = 
            ((FrmMain) getOwner()).getConfigCodec().getConfig();
        // A null filter list leaves every toggle off, so filterList sends no types, no flags and
        // all ratings as 0.
        if (config.getDlgFileFilters() != null) {
            String s;
            // Keys are matched exactly, case included, and unknown keys are ignored. They must
            // match the strings written by updateValues. Type keys select buttons in one
            // ButtonGroup, so if several type keys are saved only the last one stays selected.
            for (int i = 0; i < config.getDlgFileFilters().size(); i++) {
                s = (String) config.getDlgFileFilters().get(i);
                if (s.equals("All")) {
                    ivBttGameAll.setSelected(true);
                } else {
                    if (s.equals("Klondike")) {
                        ivBttGameKlondike.setSelected(true);
                    } else {
                        if (s.equals("Forty Thieves")) {
                            ivBttGameFortyThieves.setSelected(true);
                        } else {
                            if (s.equals("Fan")) {
                                ivBttGameFan.setSelected(true);
                            } else {
                                if (s.equals("Bakers Dozen")) {
                                    ivBttGameBakersDozen.setSelected(true);
                                } else {
                                    if (s.equals("Pairs")) {
                                        ivBttGamePairs.setSelected(true);
                                    } else {
                                        if (s.equals("Spider")) {
                                            ivBttGameSpider.setSelected(true);
                                        } else {
                                            if (s.equals("Sir Tommy")) {
                                                ivBttGameSirTommy.setSelected(true);
                                            } else {
                                                if (s.equals("Carlton")) {
                                                    ivBttGameCarlton.setSelected(true);
                                                } else {
                                                    if (s.equals("Freecell")) {
                                                        ivBttGameFreecell.setSelected(true);
                                                    } else {
                                                        if (s.equals("Canfield")) {
                                                            ivBttGameCanfield.setSelected(true);
                                                        } else {
                                                            if (s.equals("Arizona")) {
                                                                ivBttGameArizona.setSelected(true);
                                                            } else {
                                                                if (s.equals("Four Seasons")) {
                                                                    ivBttGameFourSeasons.setSelected(true);
                                                                } else {
                                                                    if (s.equals("Yukon")) {
                                                                        ivBttGameYukon.setSelected(true);
                                                                    } else {
                                                                        if (s.equals("Golf")) {
                                                                            ivBttGameGolf.setSelected(true);
                                                                        } else {
                                                                            if (s.equals("???")) {
                                                                                ivBttGameOthers.setSelected(true);
                                                                            } else {
                                                                                if (s.equals("KGD")) {
                                                                                    ivBttGameKGD.setSelected(true);
                                                                                } else {
                                                                                    if (s.equals("OneDeck")) {
                                                                                        ivBttGameOneDeck.setSelected(true);
                                                                                    } else {
                                                                                        if (s.equals("TwoDecks")) {
                                                                                            ivBttGameTwoDecks.setSelected(true);
                                                                                        } else {
                                                                                            if (s.equals("Open")) {
                                                                                                ivBttGameOpen.setSelected(true);
                                                                                            } else {
                                                                                                if (s.equals("NonOpen")) {
                                                                                                    ivBttGameNonOpen.setSelected(true);
                                                                                                } else {
                                                                                                    if (s.equals("Difficulty1")) {
                                                                                                        ivBttGameDifficulty1.setSelected(true);
                                                                                                    } else {
                                                                                                        if (s.equals("Difficulty2")) {
                                                                                                            ivBttGameDifficulty2.setSelected(true);
                                                                                                        } else {
                                                                                                            if (s.equals("Difficulty3")) {
                                                                                                                ivBttGameDifficulty3.setSelected(true);
                                                                                                            } else {
                                                                                                                if (s.equals("Skill1")) {
                                                                                                                    ivBttGameSkill1.setSelected(true);
                                                                                                                } else {
                                                                                                                    if (s.equals("Skill2")) {
                                                                                                                        ivBttGameSkill2.setSelected(true);
                                                                                                                    } else {
                                                                                                                        if (s.equals("Skill3")) {
                                                                                                                            ivBttGameSkill3.setSelected(true);
                                                                                                                        } else {
                                                                                                                            if (s.equals("Success1")) {
                                                                                                                                ivBttGameSuccess1.setSelected(true);
                                                                                                                            } else {
                                                                                                                                if (s.equals("Success2")) {
                                                                                                                                    ivBttGameSuccess2.setSelected(true);
                                                                                                                                } else {
                                                                                                                                    if (s.equals("Success3")) {
                                                                                                                                        ivBttGameSuccess3.setSelected(true);
                                                                                                                                    } else {
                                                                                                                                        if (s.equals("Favorite")) {
                                                                                                                                            ivBttGameFavorite.setSelected(true);
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Set before filterList so the restored game, rather than the first entry, is selected if
        // it survives filtering.
        ivSelectedGame = config.getDlgFileGame();
        filterList();
    }
    
    /**
     * Writes the toolbar state back as the list of keys that initializeValues reads, plus the
     * selected game's name. It is called only from exit for a non-negative index, so cancelled
     * sessions never overwrite the saved state.
     */
    private void updateValues() {
        Config config = 
            ((FrmMain) getOwner()).getConfigCodec().getConfig();
        // One key per selected toggle: with Klondike, OneDeck and Difficulty2 on, the list becomes
        // ["Klondike", "OneDeck", "Difficulty2"].
        List<String> types = new ArrayList<String>(14);
        if (ivBttGameAll.isSelected()) {
            types.add("All");
        }
        if (ivBttGameKlondike.isSelected()) {
            types.add("Klondike");
        }
        if (ivBttGameFortyThieves.isSelected()) {
            types.add("Forty Thieves");
        }
        if (ivBttGameFan.isSelected()) {
            types.add("Fan");
        }
        if (ivBttGameBakersDozen.isSelected()) {
            types.add("Bakers Dozen");
        }
        if (ivBttGamePairs.isSelected()) {
            // The config key is "Pairs", matching initializeValues, not the "Pairing" type that
            // filterList passes to the model.
            types.add("Pairs");
        }
        if (ivBttGameSpider.isSelected()) {
            types.add("Spider");
        }
        if (ivBttGameSirTommy.isSelected()) {
            types.add("Sir Tommy");
        }
        if (ivBttGameCarlton.isSelected()) {
            types.add("Carlton");
        }
        if (ivBttGameFreecell.isSelected()) {
            types.add("Freecell");
        }
        if (ivBttGameCanfield.isSelected()) {
            types.add("Canfield");
        }
        if (ivBttGameArizona.isSelected()) {
            types.add("Arizona");
        }
        if (ivBttGameFourSeasons.isSelected()) {
            types.add("Four Seasons");
        }
        if (ivBttGameYukon.isSelected()) {
            types.add("Yukon");
        }
        if (ivBttGameGolf.isSelected()) {
            types.add("Golf");
        }
        if (ivBttGameOthers.isSelected()) {
            types.add("???");
        }
        if (ivBttGameKGD.isSelected()) {
            types.add("KGD");
        }
        if (ivBttGameOneDeck.isSelected()) {
            types.add("OneDeck");
        }
        if (ivBttGameTwoDecks.isSelected()) {
            types.add("TwoDecks");
        }
        if (ivBttGameOpen.isSelected()) {
            types.add("Open");
        }
        if (ivBttGameNonOpen.isSelected()) {
            types.add("NonOpen");
        }
        if (ivBttGameDifficulty1.isSelected()) {
            types.add("Difficulty1");
        }
        if (ivBttGameDifficulty2.isSelected()) {
            types.add("Difficulty2");
        }
        if (ivBttGameDifficulty3.isSelected()) {
            types.add("Difficulty3");
        }
        if (ivBttGameSkill1.isSelected()) {
            types.add("Skill1");
        }
        if (ivBttGameSkill2.isSelected()) {
            types.add("Skill2");
        }
        if (ivBttGameSkill3.isSelected()) {
            types.add("Skill3");
        }
        if (ivBttGameSuccess1.isSelected()) {
            types.add("Success1");
        }
        if (ivBttGameSuccess2.isSelected()) {
            types.add("Success2");
        }
        if (ivBttGameSuccess3.isSelected()) {
            types.add("Success3");
        }
        if (ivBttGameFavorite.isSelected()) {
            types.add("Favorite");
        }
        // Replaces the whole saved list, so toggles that are now off disappear from the config.
        config.setDlgFileFilters(types);
        // The game is saved by name rather than by index, because indexes change with the filters;
        // with no selection the saved game is cleared.
        if (ivHeaderList.getSelectedIndex() != -1) {
            config.setDlgFileGame(
                ((Header) ivHeaderList.getSelectedValue()).getName());
        } else {
            config.setDlgFileGame(null);
        }
    }
}
