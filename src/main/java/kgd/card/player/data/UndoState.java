/*
 * Undo step for a widget property: keeps the widget, the property name and its old and new values
 * as strings, all set once by the constructor; of the two values only the old one has a getter.
 */
package kgd.card.player.data;

/**
 * A property of a widget that changed value.
 */
public final class UndoState extends Undo
{
  private final Widget ivWidget;
  private final String ivProperty;
  private final String ivOldValue;
  private final String ivNewValue;

  public UndoState(final Widget p_widget, final String p_property, final String p_oldValue, final String p_newValue)
  {
    ivWidget = p_widget;
    ivProperty = p_property;
    ivOldValue = p_oldValue;
    ivNewValue = p_newValue;
  }

  public Widget getWidget()
  {
    return ivWidget;
  }

  public String getProperty()
  {
    return ivProperty;
  }

  public String getOldValue()
  {
    return ivOldValue;
  }
}
