package kgd.card.player.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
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
        // The files the program writes in the working directory. A file that is missing is
        // skipped, as delete then just returns false.
        for (String name : new String[] {"Config2.cfg", "Stats.dat", "Hiscores.dat"}) {
            new File(name).delete();
        }
    }

    /** Starts the program as a user does, behind the licence check, and dismisses the registration reminder. */
    static FrmMain start() throws Exception {
        // Makes sure the home directory exists before the program writes there.
        new File(System.getProperty("user.home")).mkdirs();
        // main runs on its own thread so this one stays free to answer the dialogs it opens.
        new Thread(() -> FrmMain.main(new String[0])).start();
        click(button(waitFor(DlgShareware.class), "Shareware-Cancel"));
        waitFor(DlgFile.class);
        // The first showing FrmMain. Once the chooser shows, the main window does too.
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof FrmMain && frame.isShowing()) {
                return (FrmMain) frame;
            }
        }
        throw new AssertionError("no main window");
    }

    /** The showing window of that class, once it shows. */
    static <T extends Window> T waitFor(Class<T> type) throws Exception {
        // Up to 400 × 50 ms = 20 seconds.
        for (int i = 0; i < 400; i++) {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing()) {
                    // A pause after the window first shows, before the caller looks into it.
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
        // Only windows that exist now are waited for. With none of that class it returns at once.
        for (Window window : Window.getWindows()) {
            if (type.isInstance(window)) {
                waitGone(window);
            }
        }
    }

    /** Waits until the window no longer shows. */
    static void waitGone(Window window) throws Exception {
        // Up to 20 seconds.
        for (int i = 0; i < 400 && window.isShowing(); i++) {
            Thread.sleep(50);
        }
        if (window.isShowing()) {
            throw new AssertionError(window.getName() + " still showing");
        }
    }

    /** The component of that class, the first found in the container. */
    static <T extends Component> T find(Container container, Class<T> type) {
        return find(container, type, component -> true);
    }

    /** The first component of that class in the container that passes the test. */
    static <T extends Component> T find(Container container, Class<T> type, Predicate<T> test) {
        // Depth first, in component order. The container itself is not tested, and null means no
        // match.
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && test.test(type.cast(component))) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The label showing the icon loaded from a file of that name. */
    static JLabel label(Container container, String iconFile) {
        return find(container, JLabel.class, label -> label.getIcon() instanceof ImageIcon
            && String.valueOf(((ImageIcon) label.getIcon()).getDescription()).endsWith(iconFile));
    }

    /** The button whose text is the translation of the key, or whose tool tip begins with it. */
    static AbstractButton button(Container container, String key) {
        // Keys are translated, so lookups follow the language the program runs in.
        String tip = Tools.translate(key);
        return find(container, AbstractButton.class,
            button -> String.valueOf(button.getToolTipText()).startsWith(tip) || tip.equals(button.getText()));
    }

    /** Clicks the button on the event thread, without waiting for the dialog it may open. */
    static void click(AbstractButton button) {
        // invokeLater, not onEdt: a modal dialog opened by the click would block invokeAndWait
        // until it closed.
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Chooses the game (and the rule, when a key is given) in the game chooser and waits for its deal. */
    static Game play(FrmMain frmMain, String name, String ruleKey) throws Exception {
        DlgFile dlgFile = waitFor(DlgFile.class);
        JList list = find(dlgFile, JList.class);
        onEdt(() -> {
            // When several entries have the name, the last one is selected.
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
        // Up to 20 seconds for the game to start. The empty onEdt then lets events queued
        // meanwhile run.
        for (int i = 0; i < 400 && !game.isRunning(); i++) {
            Thread.sleep(50);
        }
        onEdt(() -> { });
        return game;
    }

    /** The component of that class in a dialog that shows, once one shows. */
    static <T extends Component> T inDialog(Class<T> type) throws Exception {
        for (int i = 0; i < 400; i++) {
            for (Window window : Window.getWindows()) {
                T found = window instanceof JDialog && window.isShowing() ? find(window, type) : null;
                if (found != null) {
                    return found;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog with a " + type.getSimpleName() + " showing");
    }

    /** Answers the message box (DlgMessage) that shows, and returns its text. */
    static String answer(int option) throws Exception {
        JOptionPane pane = inDialog(JOptionPane.class);
        // Setting the value closes the message box as if its button had been pressed.
        onEdt(() -> pane.setValue(option));
        return String.valueOf(pane.getMessage());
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
        // startGame is private, so reflection reaches it. A failure inside becomes an
        // AssertionError, which invokeAndWait hands back wrapped and so fails the test.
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
        // BUTTON3 in the modifiers means the right button. Every other mask, Ctrl included, means
        // the left.
        int button = (modifiers & InputEvent.BUTTON3_DOWN_MASK) != 0 ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
        // The middle of the view: at x 10 and width 57, x is 10 + 57 / 2 = 38.
        onEdt(() -> gameUI.dispatchEvent(new MouseEvent(gameUI, id, System.currentTimeMillis(), modifiers,
            view.getX() + view.getWidth() / 2, view.getY() + view.getHeight() / 2, 1, false, button)));
    }

    /** The texts of the status bar, once it shows the expected one. */
    static String statusBar(FrmMain frmMain, String expected) throws Exception {
        String texts = "";
        // Up to 60 × 50 ms = 3 seconds. The last texts are returned even when the expected one
        // never came, so the caller's message shows them.
        for (int i = 0; i < 60 && !texts.contains(expected); i++) {
            Thread.sleep(50);
            texts = "";
            for (Component each : find(frmMain, KTitle.class).getParent().getComponents()) {
                // Only the KTitle siblings count, each followed by "|".
                texts += each instanceof KTitle ? ((KTitle) each).getText() + "|" : "";
            }
        }
        return texts;
    }

    /** Whether the help pane shows the page ending so, once it has loaded. */
    static boolean shows(JEditorPane pane, String pageEnd) throws Exception {
        // Up to 5 seconds. A page not yet set reads as "null".
        for (int i = 0; i < 100 && !String.valueOf(pane.getPage()).endsWith(pageEnd); i++) {
            Thread.sleep(50);
        }
        return String.valueOf(pane.getPage()).endsWith(pageEnd);
    }

    /** The browser stand-in of the checkout (the tests run in target/work). */
    static String browserStub() throws Exception {
        // An old log would let browsed match a visit from before.
        new File("browser.log").delete();
        // Resolved against the working directory, two levels up.
        return new File("../../stubs/browser").getCanonicalPath();
    }

    /** Whether the browser stand-in was given the URL ending so, within a few seconds. */
    static boolean browsed(String urlEnd) throws Exception {
        File log = new File("browser.log");
        // Up to 200 × 50 ms = 10 seconds.
        for (int i = 0; i < 200; i++) {
            if (log.exists() && Files.readAllLines(log.toPath()).stream().anyMatch(line -> line.endsWith(urlEnd))) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Traps System.exit: the statuses it is called with are added to the list, and the exit is refused. */
    static List<Integer> trapExit() {
        // Exits come from other threads, so the list must take concurrent adds.
        List<Integer> statuses = new CopyOnWriteArrayList<>();
        System.setSecurityManager(new SecurityManager() {
            // Left empty so every other permission is granted, including closeMain removing this
            // manager.
            public void checkPermission(Permission permission) {
            }

            public void checkExit(int status) {
                statuses.add(status);
                // The exception stops the exit, so the test JVM runs on.
                throw new SecurityException("exit " + status);
            }
        });
        return statuses;
    }

    /** Runs the action on the event thread and waits for it. */
    static void onEdt(Runnable action) throws Exception {
        // Must not be called from the event thread itself. An empty action waits for everything
        // queued before it.
        SwingUtilities.invokeAndWait(action);
    }
}
