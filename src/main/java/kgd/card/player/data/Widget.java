package kgd.card.player.data;

/**
 * Base of the game's widgets (Card and Pile): holds the listener that shows it.
 */
public abstract class Widget
{
  // The listener told of each state change, or null
  private WidgetListener ivListener = null;

  public WidgetListener getListener()
  {
    return ivListener;
  }

  public void setListener(final WidgetListener p_listener)
  {
    ivListener = p_listener;
  }

  // A Pile is its own pile; Card overrides this
  public Pile getPile()
  {
    // Any subclass that is not a Pile must override this, or the cast throws ClassCastException.
    return (Pile)this;
  }

  protected void fireStateChanged(final String p_state)
  {
    // No view updates while the AI plays, and a widget without a listener is skipped.
    if (Game.isAIControlled())
    {
      return;
    }
    if (ivListener == null)
    {
      return;
    }
    ivListener.widgetStateChanged(p_state);
  }
}
