package kgd.card.player.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listener for window events.
 */
class FrmMainWindowListener extends WindowAdapter {
    /** Parent. */
    private final FrmMain frmMain;

    /**
     * Constructor.
     * @param frmMain Parent.
     */
    FrmMainWindowListener(FrmMain frmMain) {
        this.frmMain = frmMain;
    }

    /**
     * Window closing: ask to close.
     * @param event Event.
     */
    public void windowClosing(WindowEvent event) {
        // Exits only when confirmExit returns true; otherwise nothing happens here.
        if (this.frmMain.confirmExit()) {
            this.frmMain.exit();
        }
    }
}
