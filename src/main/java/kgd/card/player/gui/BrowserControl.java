/*
 * Opens a URL by running the configured browser program with the URL as its argument. With no
 * browser set it first asks through DlgBrowser and saves the answer; still without one it shows an
 * error and returns. Launch failures are logged.
 */
package kgd.card.player.gui;

import java.awt.KeyboardFocusManager;
import java.awt.Window;

/**
 * Shows a URL in the browser of the settings, in its own process.
 */
public final class BrowserControl
{
  private BrowserControl()
  {
  }

  public static void displayURL(String pURL)
  {
    Window lWindow = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    if (Tools.getBrowser() == null)
    {
      String lBrowser = DlgBrowser.display(lWindow);
      if (lBrowser != null)
        Tools.setBrowser(lBrowser);
    }
    if (Tools.getBrowser() == null)
    {
      DlgMessage.display(lWindow, 1, Tools.translate("Various-ErrorBrowser"));
      return;
    }
    try
    {
      Runtime.getRuntime().exec(new String[] {Tools.getBrowser(), pURL});
    }
    catch (Exception e)
    {
      Tools.logError(e);
    }
  }
}
