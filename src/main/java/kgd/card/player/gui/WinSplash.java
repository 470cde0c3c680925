package kgd.card.player.gui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;

import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * <b>WinSplash</b> is the swing Splash screen for the game. It draws the
 * screen centered in screen.
 */
public final class WinSplash extends JWindow
{
// Methods
	/**
	 * Constructor
	 *
	 * @param parent frame that is parent for this window.
	 * @param gameTitle title of the game, used to choose the splash image.
	 */
	public WinSplash(Frame parent, String gameTitle) {
		super(parent);
		initialize(gameTitle);
	}

	/**
	 * Set up the Splash window for the game.
	 */
	private void initialize(String gameTitle) {
		setName("WinSplash");
// Calculate left-top for a screen centered window
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		final	int	width	= 468;
		final	int	height	= 60;
		// Centres the window. On a 1024x768 screen: x = (1024-468)/2 = 278, y = (768-60)/2 = 354.
		setBounds((screen.width - width)/2, (screen.height  - height)/2, width, height);
// Display image(s)
		final String image;
        // A case-insensitive match on this one title selects SplashFP.gif; every other title gets
        // SplashAP.gif. A null title throws.
        if (gameTitle.equalsIgnoreCase("30+ Free Patience"))
          image = "SplashFP.gif";
      	else
      		image = "SplashAP.gif";
		JLabel label = new JLabel();
		label.setBounds(0, 0, width, height);
		label.setIcon(Tools.getIcon(image));
		getContentPane().add(label);
// Make visible and let display the splash screen for a while (without running out of AWT thread...)
		setVisible(true);
	    // yield is static and only hints the scheduler to let the event thread paint. It does not
	    // wait for the splash to show.
	    Thread.currentThread().yield();
	}
}
