/*
 * Shows a settings dialog with three tabs and a bar of OK, Help and Cancel buttons, filled from a
 * Config object that the main frame passes in. The tabs cover general behaviour, the table
 * background, and card images with screen scale. The constructor builds every widget, loads the
 * current values, centers the window, and then shows it. Button and 640x480 radio events go
 * through eventButtonClicked, and thumbnail clicks go through eventLabelMouseClicked, which copies
 * the chosen image into a large preview label. On OK, preview copies all widget state into that
 * same Config and hands it to the owner frame through updateConfig, and exit writes it again
 * before closing; Cancel only closes, so the Config is left as it was.
 */
package kgd.card.player.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.io.File;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import kgd.card.player.bean.KImageFilter;

/**
 * Keeps every widget in a field so the shared handlers can tell event sources apart by reference,
 * and so exit and preview can read the widget state once the user is done.
 */
public final class DlgConfig extends javax.swing.JDialog {

  /**
   * Owner frame whose shareware object decides whether restricted card and pile images may be
   * chosen.
   */
  private FrmMain ivFrmMain;

  private javax.swing.JTabbedPane ivTabPane;
  private javax.swing.JCheckBox ivChkAutoEnd, ivChkSounds;
  private javax.swing.JSlider ivSldAnims, ivSldAITime;
  private javax.swing.JTextField ivTxtBrowser;
  private javax.swing.JButton ivBttBrowserBrowse;
  private javax.swing.JRadioButton ivRadBackColorOption0, ivRadBackColorOption1, ivRadBackColorOption2;
  private javax.swing.JButton ivBttBackColor1, ivBttBackColor2;
  private javax.swing.JRadioButton ivRadBackImageOption0, ivRadBackImageOption1;
  private javax.swing.JTextField ivTxtBackImage;
  private javax.swing.JButton ivBttBackImageBrowse, ivBttBackImageCancel;
  private javax.swing.JRadioButton ivRadScale1, ivRadScale2, ivRadScale3;
  /**
   * Large preview of the chosen card back. The description of its ImageIcon, not the image itself,
   * is what gets saved to Config.
   */
  private javax.swing.JLabel ivLblCardback;
  /**
   * One thumbnail per entry of Tools.getBacksPreviews, in list order. Each is named Cardbacks so
   * the click handler knows which preview to update.
   */
  private javax.swing.JLabel[] ivLblCardbacks;
  private javax.swing.JLabel ivLblCardset;
  private javax.swing.JLabel[] ivLblCardsets;
  private javax.swing.JLabel ivLblPileset;
  private javax.swing.JLabel[] ivLblPilesets;
  private javax.swing.JButton ivBttCancel;
  private javax.swing.JButton ivBttHelp;
  private javax.swing.JButton ivBttOK;

  /**
   * Settings object given by the caller. The same instance fills the widgets, is written in place
   * on OK, and is what getConfig returns.
   */
  private Config ivConfig;

  /**
   * Builds the dialog with no owner and no Config. initializeValues returns early, no thumbnail is
   * preselected, and the window is centered on the screen. The JDialog default leaves this dialog
   * non-modal.
   */
  private DlgConfig() {
    initialize();
  } // Constructor

  /**
   * Modal over the main frame. Because initialize ends with setVisible(true), this constructor
   * returns only after the dialog has been disposed, so a caller can read getConfig right after
   * new.
   */
  public DlgConfig(FrmMain aFrmMain, Config aConfig) {
    super(aFrmMain, true);
    ivFrmMain = aFrmMain;
    ivConfig = aConfig;
    initialize();
  } // Constructor

  /**
   * Each branch compares the event source with a stored widget reference. The checks are separate
   * ifs, but any given source matches at most one of them.
   */
  private void eventButtonClicked(java.awt.event.ActionEvent event) {

    if (event.getSource() == ivBttOK) {
      // preview has to run before exit(0). It pushes the settings to the owner frame, and exit
      // then writes them again and disposes the window.
      preview();
      exit(0);
    }

    if (event.getSource() == ivBttHelp) {
      DlgHelp d = new DlgHelp(this);
      d.showPage("Config.htm");
    }

    if (event.getSource() == ivBttCancel) {
      // A code of -1 makes exit skip the commit and only dispose.
      exit(-1);
    }

    if (event.getSource() == ivBttBackColor1) {
      // showDialog returns null when the chooser is cancelled, so the button background, which is
      // the value saved later, keeps its old colour.
      Color col = JColorChooser.showDialog(this,
              Tools.translate("Config-Color1"), ivBttBackColor1.getBackground());
      if (col != null) {
        ivBttBackColor1.setBackground(col);
      }
    }

    if (event.getSource() == ivBttBackColor2) {
      Color col = JColorChooser.showDialog(this,
              Tools.translate("Config-Color2"), ivBttBackColor2.getBackground());
      if (col != null) {
        ivBttBackColor2.setBackground(col);
      }
    }

    if (event.getSource() == ivBttBackImageBrowse) {
      JFileChooser fc = new JFileChooser();
      fc.setDialogTitle(Tools.translate("Config-BackImage"));
      fc.setCurrentDirectory(new File(Tools.DIR_TEXTURES));
      fc.setFileFilter(new KImageFilter());
      if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
        // Only the text field changes here; nothing reaches Config until OK.
        this.ivTxtBackImage.setText(fc.getSelectedFile().getAbsolutePath());
      }
    }

    if (event.getSource() == ivBttBackImageCancel) {
      // Writes the same NULL text that exit and preview put in place of an empty field, which
      // clears the background image choice.
      this.ivTxtBackImage.setText("NULL");
    }

    if (event.getSource() == ivBttBrowserBrowse) {
      JFileChooser fc = new JFileChooser();
      fc.setDialogTitle(Tools.translate("Config-BrowserBrowse"));
      // No file filter is set here, so any file can be picked; its absolute path becomes the field
      // text.
      fc.setCurrentDirectory(new File(Tools.DIR_HOME));
      if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
        this.ivTxtBrowser.setText(fc.getSelectedFile().getAbsolutePath());
      }
    }

    // The loop does not stop at the first match. With several descriptions ending in Classic the
    // last one in the list wins, and with none the current cardset stays.
    if (event.getSource() == ivRadScale1) {
      // 640 x 480
      // Selects a classic cardset if available
      for (int i = 0; i < ivLblCardsets.length; i++) {
        ImageIcon ii = (ImageIcon) ivLblCardsets[i].getIcon();
        if (ii.getDescription().endsWith("Classic")) {
          ivLblCardset.setIcon(ii);
        }
      }
    }

  } // eventButtonClicked

  /**
   * Only a click count of exactly 1 acts, so the second press of a double click is ignored. The
   * label name given in initializeCard selects which of the three previews changes, and only the
   * icon reference is copied.
   */
  final void eventLabelMouseClicked(java.awt.event.MouseEvent event) {
    if (event.getClickCount() == 1) {
      JLabel source = (JLabel) event.getSource();
      if (source.getName().equals("Cardbacks")) {
        ivLblCardback.setIcon(source.getIcon());
      }
      if (source.getName().equals("Cardsets")) {
        // Checks if user has rights
        ImageIcon ii = (ImageIcon) source.getIcon();
        // A description starting with R* is blocked when the shareware object is not registered or
        // its title equals the specific free title. For example, R*Deck on an unregistered copy
        // sets oops, and the preview stays unchanged.
        boolean oops = ii.getDescription().startsWith("R*") &&
                (!ivFrmMain.getShareware().isRegistered() || ivFrmMain.getShareware().getTitle().equals("30+ Free Patience"));
        if (oops) {
          // The free title gets a DlgFreeware and any other case gets a DlgShareware. The preview
          // is not changed in either case.
          if (ivFrmMain.getShareware().getTitle().equals("30+ Free Patience")) {
            DlgFreeware d = new DlgFreeware(this, 0L);
          } else {
            DlgShareware sf = new DlgShareware(this, ivFrmMain.getShareware());
          }
        } else {
          // Scaling :)
          if (ivRadScale1.isSelected()) {
            // 640x480
            if (!ii.getDescription().endsWith("Classic")) {
              DlgMessage.display(this, 2, Tools.translate("Config-BadScaleCardSet"));
            } else {
              ivLblCardset.setIcon(source.getIcon());
            }
          } else {
            ivLblCardset.setIcon(source.getIcon());
          }
        }
      }
      // Same rights check as for cardsets, but pilesets have no scale restriction.
      if (source.getName().equals("Pilesets")) {
        // Checks if user has rights
        ImageIcon ii = (ImageIcon) source.getIcon();
        boolean oops = ii.getDescription().startsWith("R*") &&
                (!ivFrmMain.getShareware().isRegistered() || ivFrmMain.getShareware().getTitle().equals("30+ Free Patience"));
        if (oops) {
          if (ivFrmMain.getShareware().getTitle().equals("30+ Free Patience")) {
            DlgFreeware d = new DlgFreeware(this, 0L);
          } else {
            DlgShareware sf = new DlgShareware(this, ivFrmMain.getShareware());
          }
        } else {
          ivLblPileset.setIcon(source.getIcon());
        }
      }
    }
  }

  /**
   * Commits the widgets into ivConfig unless aType is -1, and disposes in every case. A radio
   * group with nothing selected skips its setter, so Config keeps its old value for that option.
   * The casts below expect each large preview to hold an ImageIcon, set either from a stored
   * description that matched or by a thumbnail click.
   */
  final void exit(int aType) {
    // -1 = Cancel
    if (aType != -1) {
      // Empty fields become the text NULL, so Config never receives an empty string for the
      // browser or the background image.
      if (ivTxtBrowser.getText().equals("")) {
        ivTxtBrowser.setText("NULL");
      }
      if (ivTxtBackImage.getText().equals("")) {
        ivTxtBackImage.setText("NULL");
      }
      ivConfig.setAutoEndGame(ivChkAutoEnd.isSelected());
      ivConfig.setSounds(ivChkSounds.isSelected());
      ivConfig.setAnims(ivSldAnims.getValue());
      ivConfig.setAITime(ivSldAITime.getValue());
      ivConfig.setBrowser(ivTxtBrowser.getText());
      if (ivRadBackColorOption0.isSelected()) {
        ivConfig.setBackColorOption(GameUI.GRADIENT_NONE);
      }
      if (ivRadBackColorOption1.isSelected()) {
        ivConfig.setBackColorOption(GameUI.GRADIENT_HORIZONTAL);
      }
      if (ivRadBackColorOption2.isSelected()) {
        ivConfig.setBackColorOption(GameUI.GRADIENT_VERTICAL);
      }
      ivConfig.setBackColor1(ivBttBackColor1.getBackground());
      ivConfig.setBackColor2(ivBttBackColor2.getBackground());
      if (ivRadBackImageOption0.isSelected()) {
        ivConfig.setBackImageOption(GameUI.IMAGE_CENTERED);
      }
      if (ivRadBackImageOption1.isSelected()) {
        ivConfig.setBackImageOption(GameUI.IMAGE_MOZAIC);
      }
      ivConfig.setBackImage(ivTxtBackImage.getText());
      // Saving the description lets initializeCard find the same thumbnail next time by string
      // equality.
      ivConfig.setCardBack(((ImageIcon) ivLblCardback.getIcon()).getDescription());
      ivConfig.setCardSet(((ImageIcon) ivLblCardset.getIcon()).getDescription());
      ivConfig.setPileSet(((ImageIcon) ivLblPileset.getIcon()).getDescription());
      if (ivRadScale1.isSelected()) {
        ivConfig.setScale(GameUI.SCALE_640);
      }
      if (ivRadScale2.isSelected()) {
        ivConfig.setScale(GameUI.SCALE_800);
      }
      if (ivRadScale3.isSelected()) {
        ivConfig.setScale(GameUI.SCALE_1024);
      }
    }
    this.dispose();
  } // exit

  /**
   * Returns the instance passed to the constructor, changed in place if OK was pressed.
   */
  public Config getConfig() {
    return ivConfig;
  } // getConfig

  /**
   * The call order matters. Tabs are inserted at indexes 0, 1 and 2, and JTabbedPane.insertTab
   * rejects an index above the current tab count, so General must come before Board, and Board
   * before Card. initializeValues needs all widgets built, and setVisible comes last because on a
   * modal dialog it blocks.
   */
  private void initialize() {

    setTitle(Tools.translate("Config-Title"));
    setName("DlgConfig");
    // The flow layout places the tab pane and then the toolbar panel. The toolbar is too wide to
    // share a row with the tabs, so it wraps below them.
    getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER, 4, 4));

    // Window listener
    addWindowListener(new DlgConfigWindowListener(this));

    ivTabPane = new JTabbedPane();
    getContentPane().add(ivTabPane);
    initializeGeneral();
    initializeBoard();
    initializeCard();
    initializeToolbar();
    initializeValues();

    // The size is the 565x370 content area plus the frame insets from FrmMain. The dialog is
    // centered on the screen, or on the parent when there is one. For example, a parent at x=100
    // with width 800 and a dialog width of 573 gives x = 100 + (800 - 573) / 2 = 213 with integer
    // division.
    int width = 565 + FrmMain.getFrameInsetsDimension().width;
    int height = 370 + FrmMain.getFrameInsetsDimension().height;
    int x = (Toolkit.getDefaultToolkit().getScreenSize().width - width) / 2;
    int y = (Toolkit.getDefaultToolkit().getScreenSize().height - height) / 2;
    if (getParent() != null) {
      x = getParent().getX() + (getParent().getWidth() - width) / 2;
      y = getParent().getY() + (getParent().getHeight() - height) / 2;
    }
    setBounds(x, y, width, height);
    setVisible(true);
  } // initialize

  /**
   * Builds the Background tab from two groups. The Colors group has three gradient radios beside
   * the two colour buttons. The Images group has two placement radios beside the path field and
   * its Browse and Reset buttons.
   */
  private void initializeBoard() {

    JPanel jpl1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 4), false);
    jpl1.setPreferredSize(new Dimension(552, 187));

    JPanel jpl2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), false);
    jpl2.setPreferredSize(new Dimension(544, 99));
    jpl2.setBorder(new TitledBorder(Tools.translate("Config-Colors")));
    jpl1.add(jpl2);

    JPanel jpl3 = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 4), false);
    jpl3.setPreferredSize(new Dimension(200, 73));
    jpl2.add(jpl3);

    // A single ButtonGroup keeps only one gradient choice selected. exit maps that choice to the
    // GameUI gradient constant.
    javax.swing.ButtonGroup jbg1 = new javax.swing.ButtonGroup();
    ivRadBackColorOption0 = new JRadioButton(Tools.translate("Config-Gradient0"));
    ivRadBackColorOption0.setPreferredSize(new Dimension(192, 19));
    ivRadBackColorOption0.setFocusPainted(false);
    jbg1.add(ivRadBackColorOption0);
    jpl3.add(ivRadBackColorOption0);
    ivRadBackColorOption1 = new JRadioButton(Tools.translate("Config-Gradient1"));
    ivRadBackColorOption1.setPreferredSize(new Dimension(192, 19));
    ivRadBackColorOption1.setFocusPainted(false);
    jbg1.add(ivRadBackColorOption1);
    jpl3.add(ivRadBackColorOption1);
    ivRadBackColorOption2 = new JRadioButton(Tools.translate("Config-Gradient2"));
    ivRadBackColorOption2.setPreferredSize(new Dimension(192, 19));
    ivRadBackColorOption2.setFocusPainted(false);
    jbg1.add(ivRadBackColorOption2);
    jpl3.add(ivRadBackColorOption2);

    JPanel jpl4 = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 4), false);
    jpl4.setPreferredSize(new Dimension(334, 73));
    jpl2.add(jpl4);

    // The button background itself holds the chosen colour, and exit reads it back with
    // getBackground.
    ivBttBackColor1 = new JButton(Tools.translate("Config-Color1"));
    ivBttBackColor1.setPreferredSize(new Dimension(326, 30));
    ivBttBackColor1.setFocusPainted(false);
    ivBttBackColor1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent event) {
        eventButtonClicked(event);
      }
    });
    jpl4.add(ivBttBackColor1);
    ivBttBackColor2 = new JButton(Tools.translate("Config-Color2"));
    ivBttBackColor2.setPreferredSize(new Dimension(326, 30));
    ivBttBackColor2.setFocusPainted(false);
    ivBttBackColor2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent event) {
        eventButtonClicked(event);
      }
    });
    jpl4.add(ivBttBackColor2);

    JPanel jpl5 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), false);
    jpl5.setPreferredSize(new Dimension(544, 76));
    jpl5.setBorder(new TitledBorder(Tools.translate("Config-Images")));
    jpl1.add(jpl5);

    JPanel jpl6 = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 4), false);
    jpl6.setPreferredSize(new Dimension(200, 50));
    jpl5.add(jpl6);

    // Same single-choice group for the two image placements, which map to IMAGE_CENTERED and
    // IMAGE_MOZAIC.
    javax.swing.ButtonGroup jbg2 = new javax.swing.ButtonGroup();
    ivRadBackImageOption0 = new JRadioButton(Tools.translate("Config-Image0"));
    ivRadBackImageOption0.setPreferredSize(new Dimension(192, 19));
    ivRadBackImageOption0.setFocusPainted(false);
    jbg2.add(ivRadBackImageOption0);
    jpl6.add(ivRadBackImageOption0);
    ivRadBackImageOption1 = new JRadioButton(Tools.translate("Config-Image1"));
    ivRadBackImageOption1.setPreferredSize(new Dimension(192, 19));
    ivRadBackImageOption1.setFocusPainted(false);
    jbg2.add(ivRadBackImageOption1);
    jpl6.add(ivRadBackImageOption1);

    JPanel jpl7 = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 4), false);
    jpl7.setPreferredSize(new Dimension(334, 50));
    jpl5.add(jpl7);

    ivTxtBackImage = new JTextField();
    ivTxtBackImage.setPreferredSize(new Dimension(326, 19));
    ivTxtBackImage.setForeground(Color.orange);
    jpl7.add(ivTxtBackImage);
    ivBttBackImageBrowse = new JButton(Tools.translate("Config-Browse"));
    ivBttBackImageBrowse.setPreferredSize(new Dimension(161, 19));
    ivBttBackImageBrowse.setFocusPainted(false);
    ivBttBackImageBrowse.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent event) {
        eventButtonClicked(event);
      }
    });
    jpl7.add(ivBttBackImageBrowse);
    // Reset sets the path to NULL through eventButtonClicked.
    ivBttBackImageCancel = new JButton(Tools.translate("Config-Reset"));
    ivBttBackImageCancel.setPreferredSize(new Dimension(161, 19));
    ivBttBackImageCancel.setFocusPainted(false);
    ivBttBackImageCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent event) {
        eventButtonClicked(event);
      }
    });
    jpl7.add(ivBttBackImageCancel);

    // Index 1 places this tab after General.
    ivTabPane.insertTab(Tools.translate("Config-Background"), null, jpl1, null, 1);

  } // initializeBoard

  /**
   * Builds the Card tab: three groups for backs, fronts and piles, built the same way, plus a
   * scaling group. Each of the three has a large preview label and a sideways-scrolling strip of
   * 57x81 thumbnails. The preview starts on the thumbnail whose description equals the name stored
   * in Config.
   */
  private void initializeCard() {

    JPanel jpl1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 4), false);
    jpl1.setPreferredSize(new Dimension(552, 286));

    // Picks the cardbacks and adds them into the dialog
    JPanel jpl2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 4), false);
    jpl2.setPreferredSize(new Dimension(270, 137));
    jpl2.setBorder(new TitledBorder(Tools.translate("Config-BackImage")));
    jpl1.add(jpl2);

    List backs = Tools.getBacksPreviews();
    ivLblCardback = new JLabel();
    // 65x89 is a 57x81 thumbnail plus the 4-pixel white border on each side.
    ivLblCardback.setPreferredSize(new Dimension(65, 89));
    ivLblCardback.setBorder(new LineBorder(Color.white, 4));
    ivLblCardback.setVerticalAlignment(javax.swing.SwingConstants.TOP);
    jpl2.add(ivLblCardback);

    JPanel jpb1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2), false);
    // width = (57+2)*(n) + 2
    int w = 57 * backs.size() + 2 * (backs.size() + 1);
    // The height of 85 is the 81-pixel label plus the 2-pixel vertical gap above and below it.
    jpb1.setPreferredSize(new Dimension(w, 85));
    jpb1.setSize(jpb1.getPreferredSize());
    jpb1.setOpaque(true);

    ivLblCardbacks = new JLabel[backs.size()];
    for (int i = 0; i < ivLblCardbacks.length; i++) {
      ImageIcon ii = (ImageIcon) backs.get(i);
      ivLblCardbacks[i] = new JLabel();
      // eventLabelMouseClicked tests this name to pick the back preview.
      ivLblCardbacks[i].setName("Cardbacks");
      ivLblCardbacks[i].setPreferredSize(new Dimension(57, 81));
      ivLblCardbacks[i].setIcon(ii);
      ivLblCardbacks[i].addMouseListener(new DlgConfigLabelListener(this));
      jpb1.add(ivLblCardbacks[i]);
      // Checks if current image is this one
      if (ivConfig != null) {
        // This is plain string equality. With no match the preview label stays without an icon
        // until a thumbnail is clicked, and with repeated descriptions the last match wins.
        if (ii.getDescription().equals(ivConfig.getCardBack())) {
          ivLblCardback.setIcon(ii);
        }
      }
    }

    // Puts this panel into a scroller
    JScrollPane jsc = new JScrollPane();
    jsc.setPreferredSize(new Dimension(182, 103));
    // The strip scrolls sideways only. The 103-pixel-high pane leaves room for the 85-pixel strip
    // plus the horizontal bar.
    jsc.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
    jsc.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
    // One arrow click moves about one thumbnail. For 5 backs that is 297 / 5 = 59 pixels, the
    // 57-pixel label plus its 2-pixel gap.
    jsc.getHorizontalScrollBar().setUnitIncrement(w / backs.size());
    jsc.setViewportView(jpb1);
    jpl2.add(jsc);

    // Picks the cardsets and adds them
    JPanel jpl3 = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 4), false);
    jpl3.setPreferredSize(new Dimension(270, 137));
    jpl3.setBorder(new TitledBorder(Tools.translate("Config-FrontImage")));
    jpl1.add(jpl3);

    List sets = Tools.getCardsPreviews();
    ivLblCardset = new JLabel();
    ivLblCardset.setPreferredSize(new Dimension(65, 89));
    ivLblCardset.setBorder(new LineBorder(Color.white, 4));
    ivLblCardset.setVerticalAlignment(javax.swing.SwingConstants.TOP);
    jpl3.add(ivLblCardset);

    JPanel jpb2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2), false);
    // width = (57+2)*(n) + 2
    w = 57 * sets.size() + 2 * (sets.size() + 1);
    jpb2.setPreferredSize(new Dimension(w, 85));
    jpb2.setSize(jpb2.getPreferredSize());
    jpb2.setOpaque(true);

    ivLblCardsets = new JLabel[sets.size()];
    for (int i = 0; i < ivLblCardsets.length; i++) {
      ImageIcon ii = (ImageIcon) sets.get(i);
      ivLblCardsets[i] = new JLabel();
      // The 640x480 radio handler also reads these labels through ivLblCardsets.
      ivLblCardsets[i].setName("Cardsets");
      ivLblCardsets[i].setPreferredSize(new Dimension(57, 81));
      ivLblCardsets[i].setIcon(ii);
      ivLblCardsets[i].addMouseListener(new DlgConfigLabelListener(this));
      jpb2.add(ivLblCardsets[i]);
      // Checks if current image is this one
      if (ivConfig != null) {
        if (ii.getDescription().equals(ivConfig.getCardSet())) {
          ivLblCardset.setIcon(ii);
        }
      }
    }

    jsc = new JScrollPane();
    jsc.setPreferredSize(new Dimension(182, 103));
    jsc.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
    jsc.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
    jsc.getHorizontalScrollBar().setUnitIncrement(w / sets.size());
    jsc.setViewportView(jpb2);
    jpl3.add(jsc);

    // Picks the pilesets and adds them
    JPanel jpl4 = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 4), false);
    jpl4.setPreferredSize(new Dimension(270, 137));
    jpl4.setBorder(new TitledBorder(Tools.translate("Config-PileImage")));
    jpl1.add(jpl4);

    List piles = Tools.getPilesPreviews();
    ivLblPileset = new JLabel();
    ivLblPileset.setPreferredSize(new Dimension(65, 89));
    ivLblPileset.setBorder(new LineBorder(Color.white, 4));
    ivLblPileset.setVerticalAlignment(javax.swing.SwingConstants.TOP);
    jpl4.add(ivLblPileset);

    JPanel jpb3 = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2), false);
    // width = (57+2)*(n) + 2
    w = 57 * piles.size() + 2 * (piles.size() + 1);
    jpb3.setPreferredSize(new Dimension(w, 85));
    jpb3.setSize(jpb3.getPreferredSize());
    jpb3.setOpaque(true);

    ivLblPilesets = new JLabel[piles.size()];
    for (int i = 0; i < ivLblPilesets.length; i++) {
      ImageIcon ii = (ImageIcon) piles.get(i);
      ivLblPilesets[i] = new JLabel();
      // This name routes clicks on these labels to the pile preview.
      ivLblPilesets[i].setName("Pilesets");
      ivLblPilesets[i].setPreferredSize(new Dimension(57, 81));
      ivLblPilesets[i].setIcon(ii);
      ivLblPilesets[i].addMouseListener(new DlgConfigLabelListener(this));
      jpb3.add(ivLblPilesets[i]);
      // Checks if current image is this one
      if (ivConfig != null) {
        if (ii.getDescription().equals(ivConfig.getPileSet())) {
          ivLblPileset.setIcon(ii);
        }
      }
    }

    jsc = new JScrollPane();
    jsc.setPreferredSize(new Dimension(182, 103));
    jsc.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
    jsc.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
    jsc.getHorizontalScrollBar().setUnitIncrement(w / piles.size());
    jsc.setViewportView(jpb3);
    jpl4.add(jsc);

    // Screen Scaling
    JPanel jpl5 = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 4), false);
    jpl5.setPreferredSize(new Dimension(270, 137));
    jpl5.setBorder(new TitledBorder(Tools.translate("Config-Scaling")));
    jpl1.add(jpl5);

    // 640x480
    javax.swing.ButtonGroup jbg = new javax.swing.ButtonGroup();
    ivRadScale1 = new JRadioButton("640x480");
    ivRadScale1.setPreferredSize(new Dimension(200, 19));
    ivRadScale1.setFocusPainted(false);
    ivRadScale1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent event) {
        eventButtonClicked(event);
      }
    });
    jbg.add(ivRadScale1);
    jpl5.add(ivRadScale1);
    // 800x600
    ivRadScale2 = new JRadioButton("800x600");
    ivRadScale2.setPreferredSize(new Dimension(200, 19));
    ivRadScale2.setFocusPainted(false);
    jbg.add(ivRadScale2);
    jpl5.add(ivRadScale2);
    // 1024x768
    ivRadScale3 = new JRadioButton("1024x768");
    ivRadScale3.setPreferredSize(new Dimension(200, 19));
    ivRadScale3.setFocusPainted(false);
    jbg.add(ivRadScale3);
    jpl5.add(ivRadScale3);

    // Index 2 makes Card the last tab.
    ivTabPane.insertTab(Tools.translate("Config-Card"), null, jpl1, null, 2);

  } // initializeCard

  /**
   * Builds the General tab: two behaviour checkboxes, two sliders, and the browser path field with
   * its Browse button.
   */
  private void initializeGeneral() {

    JPanel jpl1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 4), false);
    jpl1.setPreferredSize(new Dimension(552, 196));

    JPanel jpl2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 4), false);
    jpl2.setPreferredSize(new Dimension(544, 53));
    jpl2.setBorder(new TitledBorder(Tools.translate("Config-Behavior")));
    jpl1.add(jpl2);

    ivChkAutoEnd = new JCheckBox(Tools.translate("Config-AutoEnd"));
    ivChkAutoEnd.setPreferredSize(new Dimension(300, 19));
    ivChkAutoEnd.setFocusPainted(false);
    jpl2.add(ivChkAutoEnd);

    ivChkSounds = new JCheckBox(Tools.translate("Config-Sounds"));
    ivChkSounds.setPreferredSize(new Dimension(160, 19));
    ivChkSounds.setFocusPainted(false);
    jpl2.add(ivChkSounds);

    JPanel jpl3 = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 4), false);
    jpl3.setPreferredSize(new Dimension(544, 80));
    jpl3.setBorder(new TitledBorder(Tools.translate("Config-Frames")));
    jpl1.add(jpl3);

    // 1 to 31
    ivSldAnims = new JSlider(1, 31, 5);
    ivSldAnims.setPreferredSize(new Dimension(526, 46));
    ivSldAnims.setMajorTickSpacing(5);
    ivSldAnims.setMinorTickSpacing(1);
    ivSldAnims.setPaintLabels(true);
    ivSldAnims.setPaintTicks(true);
    ivSldAnims.setPaintTrack(true);
    ivSldAnims.setSnapToTicks(true);
    jpl3.add(ivSldAnims);

    JPanel jpl4 = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 4), false);
    jpl4.setPreferredSize(new Dimension(544, 80));
    jpl4.setBorder(new TitledBorder(Tools.translate("Config-WiseMan")));
    jpl1.add(jpl4);

    // 1 to 9
    ivSldAITime = new JSlider(1, 9, 3);
    ivSldAITime.setPreferredSize(new Dimension(526, 46));
    ivSldAITime.setMajorTickSpacing(1);
    ivSldAITime.setMinorTickSpacing(1);
    ivSldAITime.setPaintLabels(true);
    ivSldAITime.setPaintTicks(true);
    ivSldAITime.setPaintTrack(true);
    ivSldAITime.setSnapToTicks(true);
    jpl4.add(ivSldAITime);

    JPanel jpl5 = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 4), false);
    jpl5.setPreferredSize(new Dimension(544, 53));
    jpl5.setBorder(new TitledBorder(Tools.translate("Config-Browser")));
    jpl1.add(jpl5);

    ivTxtBrowser = new JTextField();
    ivTxtBrowser.setPreferredSize(new Dimension(434, 19));
    ivTxtBrowser.setForeground(Color.orange);
    jpl5.add(ivTxtBrowser);
    ivBttBrowserBrowse = new JButton(Tools.translate("Config-Browse"));
    ivBttBrowserBrowse.setPreferredSize(new Dimension(88, 19));
    ivBttBrowserBrowse.setFocusPainted(false);
    ivBttBrowserBrowse.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent event) {
        eventButtonClicked(event);
      }
    });
    jpl5.add(ivBttBrowserBrowse);

    // Index 0 makes this the first tab. This call must run first because the pane starts empty.
    ivTabPane.insertTab(Tools.translate("Config-General"), null, jpl1, null, 0);

  } // initializeGeneral

  /**
   * Builds the OK, Help and Cancel image buttons in an etched bar added to the content pane after
   * the tabs. Each button uses its Selected image for both rollover and pressed states and
   * forwards clicks to eventButtonClicked.
   */
  private void initializeToolbar() {

    JPanel jpl1 = new JPanel(new FlowLayout(FlowLayout.CENTER, 8, 2), false);
    jpl1.setPreferredSize(new Dimension(557, 40));
    jpl1.setBorder(new javax.swing.border.EtchedBorder());
    getContentPane().add(jpl1);

    ivBttOK = new JButton();
    ivBttOK.setPreferredSize(new Dimension(128, 32));
    ivBttOK.setIcon(Tools.getIcon("OK.gif"));
    ivBttOK.setRolloverIcon(Tools.getIcon("OKSelected.gif"));
    ivBttOK.setPressedIcon(Tools.getIcon("OKSelected.gif"));
    ivBttOK.setToolTipText(Tools.translate("Config-OK"));
    ivBttOK.setFocusPainted(false);
    ivBttOK.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(java.awt.event.ActionEvent event) {
        eventButtonClicked(event);
      }

    });
    jpl1.add(ivBttOK);

    ivBttHelp = new JButton();
    ivBttHelp.setPreferredSize(new Dimension(128, 32));
    ivBttHelp.setIcon(Tools.getIcon("Help.gif"));
    ivBttHelp.setRolloverIcon(Tools.getIcon("HelpSelected.gif"));
    ivBttHelp.setPressedIcon(Tools.getIcon("HelpSelected.gif"));
    ivBttHelp.setToolTipText(Tools.translate("Config-Help"));
    ivBttHelp.setFocusPainted(false);
    ivBttHelp.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(java.awt.event.ActionEvent event) {
        eventButtonClicked(event);
      }

    });
    jpl1.add(ivBttHelp);

    ivBttCancel = new JButton();
    ivBttCancel.setPreferredSize(new Dimension(128, 32));
    ivBttCancel.setIcon(Tools.getIcon("Cancel.gif"));
    ivBttCancel.setRolloverIcon(Tools.getIcon("CancelSelected.gif"));
    ivBttCancel.setPressedIcon(Tools.getIcon("CancelSelected.gif"));
    ivBttCancel.setToolTipText(Tools.translate("Config-Cancel"));
    ivBttCancel.setFocusPainted(false);
    ivBttCancel.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(java.awt.event.ActionEvent event) {
        eventButtonClicked(event);
      }

    });
    jpl1.add(ivBttCancel);

  } // initializeToolbar

  /**
   * Copies Config into the widgets and does nothing without a Config. Card images are not handled
   * here because initializeCard already preselects them.
   */
  private void initializeValues() {

    if (ivConfig == null) {
      return;
    }

    ivChkAutoEnd.setSelected(ivConfig.isAutoEndGame());
    ivChkSounds.setSelected(ivConfig.isSounds());
    ivSldAnims.setValue(ivConfig.getAnims());
    ivSldAITime.setValue(ivConfig.getAITime());
    ivTxtBrowser.setText(ivConfig.getBrowser());

    // If the stored option equals none of the three constants, no radio is selected, and exit then
    // leaves the option unchanged.
    if (ivConfig.getBackColorOption() == GameUI.GRADIENT_NONE) {
      ivRadBackColorOption0.setSelected(true);
    }
    if (ivConfig.getBackColorOption() == GameUI.GRADIENT_HORIZONTAL) {
      ivRadBackColorOption1.setSelected(true);
    }
    if (ivConfig.getBackColorOption() == GameUI.GRADIENT_VERTICAL) {
      ivRadBackColorOption2.setSelected(true);
    }

    ivBttBackColor1.setBackground(ivConfig.getBackColor1());
    ivBttBackColor2.setBackground(ivConfig.getBackColor2());
    // The caption colour shifts each RGB channel by half the range and wraps at 256, so it differs
    // strongly from the background. For example, red 200 becomes (200 + 128) % 256 = 72, and red 0
    // becomes 128.
    int r = (ivBttBackColor1.getBackground().getRed() + 128) % 256;
    int g = (ivBttBackColor1.getBackground().getGreen() + 128) % 256;
    int b = (ivBttBackColor1.getBackground().getBlue() + 128) % 256;
    ivBttBackColor1.setForeground(new Color(r, g, b));
    r = (ivBttBackColor2.getBackground().getRed() + 128) % 256;
    g = (ivBttBackColor2.getBackground().getGreen() + 128) % 256;
    b = (ivBttBackColor2.getBackground().getBlue() + 128) % 256;
    ivBttBackColor2.setForeground(new Color(r, g, b));

    if (ivConfig.getBackImageOption() == GameUI.IMAGE_CENTERED) {
      ivRadBackImageOption0.setSelected(true);
    }
    if (ivConfig.getBackImageOption() == GameUI.IMAGE_MOZAIC) {
      ivRadBackImageOption1.setSelected(true);
    }
    ivTxtBackImage.setText(ivConfig.getBackImage());

    // Same rule as for the other radio groups: a stored scale that matches none of the constants
    // leaves all three unselected.
    if (ivConfig.getScale() == GameUI.SCALE_640) {
      ivRadScale1.setSelected(true);
    }
    if (ivConfig.getScale() == GameUI.SCALE_800) {
      ivRadScale2.setSelected(true);
    }
    if (ivConfig.getScale() == GameUI.SCALE_1024) {
      ivRadScale3.setSelected(true);
    }

  } // initializeValues

  /**
   * Does the same copy as the commit step of exit, then passes the Config to updateConfig on the
   * owner, which is the FrmMain given to the public constructor. OK runs this just before exit(0).
   */
  private void preview() {

    if (ivTxtBrowser.getText().equals("")) {
      ivTxtBrowser.setText("NULL");
    }
    // The NULL replacement happens here as well, so the owner never receives an empty path.
    if (ivTxtBackImage.getText().equals("")) {
      ivTxtBackImage.setText("NULL");
    }
    ivConfig.setAutoEndGame(ivChkAutoEnd.isSelected());
    ivConfig.setSounds(ivChkSounds.isSelected());
    ivConfig.setAnims(ivSldAnims.getValue());
    ivConfig.setAITime(ivSldAITime.getValue());
    ivConfig.setBrowser(ivTxtBrowser.getText());

    if (ivRadBackColorOption0.isSelected()) {
      ivConfig.setBackColorOption(GameUI.GRADIENT_NONE);
    }
    if (ivRadBackColorOption1.isSelected()) {
      ivConfig.setBackColorOption(GameUI.GRADIENT_HORIZONTAL);
    }
    if (ivRadBackColorOption2.isSelected()) {
      ivConfig.setBackColorOption(GameUI.GRADIENT_VERTICAL);
    }
    ivConfig.setBackColor1(ivBttBackColor1.getBackground());
    ivConfig.setBackColor2(ivBttBackColor2.getBackground());
    if (ivRadBackImageOption0.isSelected()) {
      ivConfig.setBackImageOption(GameUI.IMAGE_CENTERED);
    }
    if (ivRadBackImageOption1.isSelected()) {
      ivConfig.setBackImageOption(GameUI.IMAGE_MOZAIC);
    }
    ivConfig.setBackImage(ivTxtBackImage.getText());

    ivConfig.setCardBack(((ImageIcon) ivLblCardback.getIcon()).getDescription());
    ivConfig.setCardSet(((ImageIcon) ivLblCardset.getIcon()).getDescription());
    ivConfig.setPileSet(((ImageIcon) ivLblPileset.getIcon()).getDescription());

    if (ivRadScale1.isSelected()) {
      ivConfig.setScale(GameUI.SCALE_640);
    }
    if (ivRadScale2.isSelected()) {
      ivConfig.setScale(GameUI.SCALE_800);
    }
    if (ivRadScale3.isSelected()) {
      ivConfig.setScale(GameUI.SCALE_1024);
    }

    ((FrmMain) getOwner()).updateConfig(ivConfig);

  } // preview

} // DlgConfig
