/*
 * Shows local help pages in an embedded HTML pane, with browser-style Back, Next and Home buttons,
 * and hands other URLs to BrowserControl. Every navigation path ends in loadPage: showPage builds
 * a file URL and resets the history, clicked links add to it, and backPage or nextPage pop a URL
 * from one history list and push the current page onto the other. The back list, the current URL
 * and the next list are shared state, and each successful or failed load re-derives which buttons
 * are enabled from them. If a page fails to load, the previous document is restored and the popped
 * URL is put back.
 */
package kgd.card.player.gui;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;

/**
 * Form with online help.
 *
 * <p>Local help pages are shown in the form, other pages are
 * passed to the OS browser.</p>
 *
 */
public final class FrmHelp extends JFrame {
    /* Buttons */
    /** Help, go back: JButton. */
    private JButton ivBttBack;
    /** Help, go next: JButton. */
    private JButton ivBttNext;
    /** Help, go to index: JButton. */
    private JButton ivBttHome;

    /* Display */
    /** Help with URL: JEditorPane. */
    private JEditorPane ivPanHelp = null;

    /* History */
    /** List of previous help URLs: List(URL). */
    private List ivBackURLs = new ArrayList();
    /** Current help URL: URL. */
    private URL ivCurrURL = null;
    /** List of following help URLs: List(URL). */
    private List ivNextURLs = new ArrayList();

    /**
     * Default constructor.
     */
    public FrmHelp() {
        super();

        // Builds the pane and buttons, which loadPage relies on, so no page can be shown before
        // this runs.
        this.initialize();
    }

    /**
     * Help form, go to previous page.
     */
    private void backPage() {
        // The last element is the most recent page, so the back list must not be empty. Example:
        // back [A, B] with current C gives back [A], then loadPage with -1 shows B and pushes C
        // onto the next list.
        URL url = (URL) this.ivBackURLs.remove(this.ivBackURLs.size() - 1);
        this.loadPage(url, -1);
    }

    /**
     * Help form, button clicked.
     * @param event Event.
     */
    private void eventButtonClicked(ActionEvent event) {
        // Matches the event source by identity against the three buttons, so one listener serves
        // them all.
        if (event.getSource() == this.ivBttBack) {
            this.backPage();
        }
        if (event.getSource() == this.ivBttNext) {
            this.nextPage();
        }
        if (event.getSource() == this.ivBttHome) {
            // Home goes through showPage, so it also clears both history lists. The index file
            // name carries the main form's code.
            this.showPage("Index" + FrmMain.Code + ".htm");
        }
    }

    /**
     * Log exception for trace.
     * @param exception Exception.
     */
    private void handleException(Throwable exception) {
        // Writes the trace to standard output and does not rethrow, so help failures never
        // interrupt the caller.
        System.out.println("--------- UNCAUGHT EXCEPTION ---------");
        exception.printStackTrace(System.out);
    }

    /**
     * Initialize form.  This is called once in the constructor.
     */
    private void initialize() {
        /* Form */
        this.setTitle(Tools.translate("Help-Title"));
        this.setName("FrmHelp");
        this.setIconImage(Tools.getProgramIconImage());
        // Opens the window at the screen origin with a fixed 640 by 480 size.
        this.setBounds(0, 0, 640, 480);

        /* Content pane */
        this.getContentPane().setLayout(new BorderLayout());

        /* Help pane, buttons */
        this.initializePane();
        this.initializeToolbar();

        /* Close form without closing other application forms. */
        this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    }

    /**
     * Initialize Help form help panel.
     */
    private void initializePane() {
        /* Pane */
        this.ivPanHelp = new JEditorPane();
        this.ivPanHelp.setName("PanHelp");
        // A JEditorPane fires hyperlink events only while it is not editable, so link navigation
        // depends on this.
        this.ivPanHelp.setEditable(false);
        this.ivPanHelp.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent event) {
                // Every hyperlink event is forwarded, and updateLink filters it down to clicks.
                FrmHelp.this.updateLink(event);
            }
        });

        /* Scroll pane */
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setName("ScrollHelp");
        scrollPane.setViewportView(this.ivPanHelp);

        /* Constraints */
        this.getContentPane().add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * Initialize Help form toolbar.
     */
    private void initializeToolbar() {
        /* Panel */
        JPanel panToolbar =
            new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2), false);
        // Under BorderLayout.NORTH only the preferred height of 27 counts, and the width is
        // stretched to fit the frame.
        panToolbar.setPreferredSize(new Dimension(0, 27));
        this.getContentPane().add(panToolbar, BorderLayout.NORTH);

        /* Back */
        this.ivBttBack = new JButton();
        this.ivBttBack.setPreferredSize(new Dimension(46, 23));
        this.ivBttBack.setIcon(Tools.getIcon("HelpBack.gif"));
        this.ivBttBack.setToolTipText(Tools.translate("Help-Previous"));
        this.ivBttBack.setFocusPainted(false);
        this.ivBttBack.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                FrmHelp.this.eventButtonClicked(event);
            }
        });
        panToolbar.add(this.ivBttBack);

        /* Next */
        this.ivBttNext = new JButton();
        this.ivBttNext.setPreferredSize(new Dimension(46, 23));
        this.ivBttNext.setIcon(Tools.getIcon("HelpNext.gif"));
        this.ivBttNext.setToolTipText(Tools.translate("Help-Next"));
        this.ivBttNext.setFocusPainted(false);
        this.ivBttNext.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                FrmHelp.this.eventButtonClicked(event);
            }
        });
        panToolbar.add(this.ivBttNext);

        /* separator */
        JComponent separator = new JLabel();
        // This empty label only takes up one button's width, so Home sits apart from Back and
        // Next.
        separator.setPreferredSize(new Dimension(46, 23));
        panToolbar.add(separator);

        /* Home */
        this.ivBttHome = new JButton();
        this.ivBttHome.setPreferredSize(new Dimension(46, 23));
        this.ivBttHome.setIcon(Tools.getIcon("HelpHome.gif"));
        this.ivBttHome.setToolTipText(Tools.translate("Help-Home"));
        this.ivBttHome.setFocusPainted(false);
        this.ivBttHome.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                FrmHelp.this.eventButtonClicked(event);
            }
        });
        panToolbar.add(this.ivBttHome);
    }

    /**
     * Load help page for local URL.
     * <br>Only if this URL is new.
     * @param url URL.
     * @param move 1=forward, 0=move, -1=backward, -9=reset.
     */
    private void loadPage(URL url, int move) {
        if (url == null) {
            // A null URL, such as from a failed URL build in showPage, is silently ignored.
            return;
        }
        // Reopening the current page does nothing, so history gets no duplicate entries.
        if (this.ivCurrURL != null && url.equals(this.ivCurrURL)) {
            /* Already at this URL */
            return;
        }

        /* Show wait */
        this.ivPanHelp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        String strProtocol = url.getProtocol();
        // The shown document is kept so the pane can return to it if setPage throws.
        Document docCurr = this.ivPanHelp.getDocument();

        // Only file URLs load in the pane. The registration page and every non-file URL go to the
        // external browser.
        if (strProtocol.equals("file") &&
            !url.toString().endsWith("AboutRegistration.htm")) {
            try {
                // setPage runs before any history change, so if it throws, the lists are still as
                // they were.
                this.ivPanHelp.setPage(url);
                if (move == -1) {
                    // Going back saves the page being left on the next list. Going forward saves
                    // it on the back list.
                    this.ivNextURLs.add(this.ivCurrURL);
                } else if (move == 1) {
                    this.ivBackURLs.add(this.ivCurrURL);
                } else if (move == -9) {
                    // A reset starts a fresh history, so neither button stays enabled after
                    // showPage.
                    this.ivBackURLs.clear();
                    this.ivNextURLs.clear();
                } else {
                    // A link click saves the current page, if there is one, and drops the forward
                    // history, as a browser does.
                    if (this.ivCurrURL != null) {
                        this.ivBackURLs.add(this.ivCurrURL);
                    }
                    this.ivNextURLs.clear();
                }
                this.ivCurrURL = url;
                // Button states always mirror whether each list still has entries.
                this.ivBttBack.setEnabled(!this.ivBackURLs.isEmpty());
                this.ivBttNext.setEnabled(!this.ivNextURLs.isEmpty());
            } catch (Exception ex) {
                this.ivPanHelp.setDocument(docCurr);
                if (move == -1) {
                    // The URL that backPage or nextPage removed goes back on its own list, so a
                    // failed step loses no history.
                    this.ivBackURLs.add(url);
                } else if (move == 1) {
                    this.ivNextURLs.add(url);
                }
                this.ivBttBack.setEnabled(!this.ivBackURLs.isEmpty());
                this.ivBttNext.setEnabled(!this.ivNextURLs.isEmpty());
                this.handleException(ex);
            } finally {
                this.ivPanHelp.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        } else {
            // External pages leave the history and the current URL unchanged.
            BrowserControl.displayURL(url.toString());
            this.ivPanHelp.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Help form, go to next page.
     */
    private void nextPage() {
        // This mirrors backPage. It takes the most recent forward entry, and loadPage with 1
        // pushes the current page onto the back list.
        URL url = (URL) this.ivNextURLs.remove(this.ivNextURLs.size() - 1);
        this.loadPage(url, 1);
    }

    /**
     * Show help page for page url.
     * @param page Help page with URL.
     */
    public void showPage(String page) {
        URL url = null;
        try {
            // The page name is added to the documentation directory with a "file:" prefix. If
            // building the URL fails, url stays null and loadPage ignores it.
            url = new URL("file:" + Tools.DIR_DOC + page);
        } catch (Exception ex) {
            this.handleException(ex);
        }
        // A move of -9 clears both history lists, so each call starts a new navigation session.
        this.loadPage(url, -9);

        this.toFront();
        if (!this.isVisible()) {
            // The frame is raised, then made visible only if it is hidden, so an open help window
            // keeps its place and size.
            this.setVisible(true);
        }
    }

    /**
     * Follow hyper link when clicked.
     * @param event Event.
     */
    private void updateLink(HyperlinkEvent event) {
        // Only ACTIVATED events, which are clicks, navigate. ENTERED and EXITED hover events are
        // ignored.
        if (event.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
            return;
        }
        // A move of 0 is an ordinary forward step that saves the current page and discards the
        // next list.
        this.loadPage(event.getURL(), 0);
    }

    /**
     * Load web page with external browser.
     * @param url URL.
     */
    private void loadBrowser(URL url) {
        String os = java.lang.System.getProperty("os.name");

        try {
            if (os == null) {
                throw new Exception("Unknown OS");
            }
            if (!os.startsWith("Windows")) {
                throw new Exception("Other OS");
            }
            Runtime.getRuntime().exec("start " + url);
        } catch (Exception ex) {
            if (!Tools.getBrowser().equals("NULL")) {
                try {
                    Runtime.getRuntime().exec(
                        Tools.getBrowser() + " " + url.toString());
                } catch (Exception ex2) {
                    this.handleException(ex2);
                } finally {
                    this.ivPanHelp.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            } else {
                this.ivPanHelp.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                DlgMessage.display(
                    this, 1,
                    Tools.translate("Various-ErrorBrowser"));
            }
        }
    }
}
