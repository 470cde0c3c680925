package kgd.card.player.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Drives the program's windows as a user does, under a (virtual) display.
 */
final class Screen {

    private Screen() {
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

    /** The button whose tool tip is the translation of the key. */
    static AbstractButton button(Container container, String key) {
        String tip = Tools.translate(key);
        for (Component component : container.getComponents()) {
            if (component instanceof AbstractButton && tip.equals(((JComponent) component).getToolTipText())) {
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

    /** Runs the action on the event thread and waits for it. */
    static void onEdt(Runnable action) throws Exception {
        SwingUtilities.invokeAndWait(action);
    }
}
