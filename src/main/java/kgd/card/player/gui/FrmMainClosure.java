package kgd.card.player.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listener for window events.
 */
class FrmMainClosure extends WindowAdapter {
    /** Parent. */
    private final FrmMain frmMain;

    /**
     * Constructor.
     * @param frmMain Parent.
     */
    FrmMainClosure(FrmMain frmMain) {
        this.frmMain = frmMain;
    }

    /**
     * Window closing: ask to close.
     * @param event Event.
     */
    public void windowClosing(WindowEvent event) {
        if (this.frmMain.confirmExit()) {
            this.frmMain.exit();
        }
    }
}
