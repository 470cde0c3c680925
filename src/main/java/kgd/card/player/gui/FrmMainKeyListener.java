package kgd.card.player.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Listener for keyboard events.
 */
class FrmMainKeyListener extends KeyAdapter {
    /** Parent. */
    private final FrmMain frmMain;

    /**
     * Constructor.
     * @param frmMain Parent.
     */
    FrmMainKeyListener(FrmMain frmMain) {
        this.frmMain = frmMain;
    }

    /**
     * Key pressed: event.
     * @param event Event.
     */
    public void keyPressed(KeyEvent event) {
        // All key handling lives in FrmMain; only presses are forwarded, not releases or typed
        // keys.
        this.frmMain.eventKeyPressed(event);
    }
}
