package kgd.card.player.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Help window of the modal dialogs, which block the FrmHelp frame.
 *
 * <p>Local help pages are shown in the dialog, other pages are
 * passed to the OS browser.</p>
 */
public final class DlgHelp extends JDialog {
    /** Help with URL: JEditorPane. */
    private JEditorPane ivPanHelp = null;

    /**
     * @param owner Dialog that asks for help.
     */
    public DlgHelp(Dialog owner) {
        // Not modal, so it stays usable beside the modal dialog that owns it and would block other
        // frames.
        super(owner, false);

        this.initialize();
    }

    /**
     * Initialize dialog.  This is called once in the constructor.
     */
    private void initialize() {
        this.setTitle(Tools.translate("Help-Title"));
        this.setName("DlgHelp");
        this.setBounds(0, 0, 640, 480);

        this.ivPanHelp = new JEditorPane();
        this.ivPanHelp.setName("PanHelp");
        this.ivPanHelp.setEditable(false);
        this.ivPanHelp.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent event) {
                // Only a click follows a link; hover events are ignored.
                if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    DlgHelp.this.loadPage(event.getURL());
                }
            }
        });
        this.getContentPane().add(new JScrollPane(this.ivPanHelp), BorderLayout.CENTER);

        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }

    /**
     * Load help page: local pages here, other ones in the browser.
     * @param url URL.
     */
    private void loadPage(URL url) {
        // AboutRegistration.htm goes to the browser even though it is a local file.
        if (url.getProtocol().equals("file") &&
            !url.toString().endsWith("AboutRegistration.htm")) {
            try {
                // A page that fails to load is only logged; the user gets no message.
                this.ivPanHelp.setPage(url);
            } catch (Exception ex) {
                Tools.logError(ex);
            }
        } else {
            BrowserControl.displayURL(url.toString());
        }
    }

    /**
     * Show help page.
     * @param page Help page name.
     */
    public void showPage(String page) {
        try {
            // Tools.DIR_DOC must end with a separator, because the page name is appended directly.
            this.loadPage(new URL("file:" + Tools.DIR_DOC + page));
        } catch (Exception ex) {
            Tools.logError(ex);
        }
        // Shown even when loading failed, so the window always opens.
        this.setVisible(true);
    }
}
