package kgd.card.player.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Listener for mouse events.
 */
class FrmMainGlassPaneListener extends MouseAdapter {
    /** Parent. */
    private final FrmMain frmMain;

    /**
     * Constructor.
     * @param frmMain Parent.
     */
    FrmMainGlassPaneListener(FrmMain frmMain) {
        this.frmMain = frmMain;
    }

    /**
     * Pressed: stop victory display.
     * @param event Event.
     */
    public void mousePressed(MouseEvent event) {
        // A press only ends a running victory display and refreshes toolbar and score.
        if (this.frmMain.ivGameUI.isPlayingVictory()) {
            this.frmMain.ivGameUI.setPlayingVictory(false);
            this.frmMain.updateToolbar("");
            this.frmMain.updateScore();
        }
    }
}
