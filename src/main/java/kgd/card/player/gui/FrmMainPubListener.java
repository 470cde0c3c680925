package kgd.card.player.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Listener for mouse events.
 */
class FrmMainPubListener extends MouseAdapter {
    /** Parent. */
    private final FrmMain frmMain;

    /**
     * Constructor.
     * @param frmMain Parent.
     */
    FrmMainPubListener(FrmMain frmMain) {
        this.frmMain = frmMain;
    }

    /**
     * Pressed: pass to frmMain.
     * @param event Event.
     */
    public void mousePressed(MouseEvent event) {
        // Any button counts; the event itself is not passed on.
        this.frmMain.eventPubClicked();
    }
}
