package kgd.card.player.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Method;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import kgd.card.player.bean.KTitle;
import kgd.card.player.data.Game;
import kgd.card.player.data.Widget;

/**
 * Drives the program's windows as a user does, under a (virtual) display.
 */
final class Screen {

    private Screen() {
    }

    /** Removes the files the program wrote in its working directory. */
    static void clean() {
        for (String name : new String[] {"Config2.cfg", "Stats.dat", "Hiscores.dat"}) {
            new File(name).delete();
        }
    }

    /** Starts the program as a user does, behind the licence check, and dismisses the registration reminder. */
    static FrmMain start() throws Exception {
        new File(System.getProperty("user.home")).mkdirs();
        new Thread(() -> FrmMain.main(new String[0])).start();
        click(button(waitFor(DlgShareware.class), "Shareware-Cancel"));
        waitFor(DlgFile.class);
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof FrmMain && frame.isShowing()) {
                return (FrmMain) frame;
            }
        }
        throw new AssertionError("no main window");
    }

    /** The showing window of that class, once it shows. */
    static <T extends Window> T waitFor(Class<T> type) throws Exception {
        for (int i = 0; i < 400; i++) {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing()) {
                    Thread.sleep(200);
                    return type.cast(window);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " showing");
    }

    /** Waits until no window of that class shows. */
    static void waitGone(Class<? extends Window> type) throws Exception {
        for (int i = 0; i < 400; i++) {
            boolean showing = false;
            for (Window window : Window.getWindows()) {
                showing |= type.isInstance(window) && window.isShowing();
            }
            if (!showing) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(type.getSimpleName() + " still showing");
    }

    /** The component of that class, the first found in the container. */
    static <T extends Component> T find(Container container, Class<T> type) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The label showing the icon loaded from a file of that name. */
    static JLabel label(Container container, String iconFile) {
        for (Component component : container.getComponents()) {
            if (component instanceof JLabel && ((JLabel) component).getIcon() instanceof ImageIcon
                && String.valueOf(((ImageIcon) ((JLabel) component).getIcon()).getDescription()).endsWith(iconFile)) {
                return (JLabel) component;
            }
            if (component instanceof Container) {
                JLabel found = label((Container) component, iconFile);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The button whose tool tip or text is the translation of the key. */
    static AbstractButton button(Container container, String key) {
        String tip = Tools.translate(key);
        for (Component component : container.getComponents()) {
            if (component instanceof AbstractButton
                && (tip.equals(((JComponent) component).getToolTipText()) || tip.equals(((AbstractButton) component).getText()))) {
                return (AbstractButton) component;
            }
            if (component instanceof Container) {
                AbstractButton found = button((Container) component, key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the button on the event thread, without waiting for the dialog it may open. */
    static void click(AbstractButton button) {
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Chooses the game (and the rule, when a key is given) in the game chooser and waits for its deal. */
    static Game play(FrmMain frmMain, String name, String ruleKey) throws Exception {
        DlgFile dlgFile = waitFor(DlgFile.class);
        JList list = find(dlgFile, JList.class);
        onEdt(() -> {
            for (int i = 0; i < list.getModel().getSize(); i++) {
                if (((Header) list.getModel().getElementAt(i)).getName().equals(name)) {
                    list.setSelectedIndex(i);
                }
            }
        });
        if (ruleKey != null) {
            onEdt(button(dlgFile, ruleKey)::doClick);
        }
        click(dlgFile.ivBttOK);
        waitGone(DlgFile.class);
        Game game = frmMain.ivGameUI.getGame();
        for (int i = 0; i < 400 && !game.isRunning(); i++) {
            Thread.sleep(50);
        }
        onEdt(() -> { });
        return game;
    }

    /** Answers the message box (DlgMessage) that shows, and returns its text. */
    static String answer(int option) throws Exception {
        for (int i = 0; i < 400; i++) {
            for (Window window : Window.getWindows()) {
                JOptionPane pane = window instanceof JDialog && window.isShowing() ? find(window, JOptionPane.class) : null;
                if (pane != null) {
                    onEdt(() -> pane.setValue(option));
                    return String.valueOf(pane.getMessage());
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no message box showing");
    }

    /** Closes the game chooser the program opens at start. */
    static void cancelChooser() throws Exception {
        click(button(waitFor(DlgFile.class), "File-Cancel"));
        waitGone(DlgFile.class);
    }

    /** Deals the shipped game with the seed, as the game chooser and Restart do (FrmMain.startGame). */
    static Game deal(FrmMain frmMain, String name, int rule, long seed) throws Exception {
        return deal(frmMain, new File("games/" + name + ".dat"), rule, seed);
    }

    /** Deals the game file with the seed. */
    static Game deal(FrmMain frmMain, File file, int rule, long seed) throws Exception {
        Method startGame = FrmMain.class.getDeclaredMethod("startGame", File.class, int.class, long.class);
        startGame.setAccessible(true);
        onEdt(() -> {
            try {
                startGame.invoke(frmMain, file, rule, seed);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return frmMain.ivGameUI.getGame();
    }

    /** Sends a mouse event to the game board, at the middle of the widget's view. */
    static void mouse(GameUI gameUI, int id, Widget widget, int modifiers) throws Exception {
        Component view = (Component) widget.getListener();
        int button = (modifiers & InputEvent.BUTTON3_DOWN_MASK) != 0 ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
        onEdt(() -> gameUI.dispatchEvent(new MouseEvent(gameUI, id, System.currentTimeMillis(), modifiers,
            view.getX() + view.getWidth() / 2, view.getY() + view.getHeight() / 2, 1, false, button)));
    }

    /** The texts of the status bar, once it shows the expected one. */
    static String statusBar(FrmMain frmMain, String expected) throws Exception {
        String texts = "";
        for (int i = 0; i < 60 && !texts.contains(expected); i++) {
            Thread.sleep(50);
            texts = "";
            for (Component title = find(frmMain, KTitle.class); title != null; title = null) {
                for (Component each : title.getParent().getComponents()) {
                    texts += each instanceof KTitle ? ((KTitle) each).getText() + "|" : "";
                }
            }
        }
        return texts;
    }

    /** Runs the action on the event thread and waits for it. */
    static void onEdt(Runnable action) throws Exception {
        SwingUtilities.invokeAndWait(action);
    }
}
