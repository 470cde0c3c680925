package kgd.card.player.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JList;

import org.junit.After;
import org.junit.Test;

public class FrmMainTest {

    private FrmMain ivFrmMain;

    @After
    public void closeMain() throws Exception {
        if (ivFrmMain != null) {
            Screen.onEdt(ivFrmMain::dispose);
        }
    }

    @Test
    public void startShowsTheMainWindowAndTheGameChooser() throws Exception {
        ivFrmMain = Screen.start();
        assertEquals("Absolute Patience 2.1", ivFrmMain.getTitle());
        assertNotNull(Screen.button(ivFrmMain, "Main-BttStart"));

        DlgFile dlgFile = Screen.waitFor(DlgFile.class);
        JList list = Screen.find(dlgFile, JList.class);
        assertEquals(6, list.getModel().getSize());
        Screen.click(Screen.button(dlgFile, "File-Cancel"));
        Screen.waitGone(DlgFile.class);
        assertTrue(ivFrmMain.isShowing());
    }
}
