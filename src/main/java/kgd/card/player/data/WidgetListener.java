/*
 * Callback a Widget calls with the name of each changed state.
 */
package kgd.card.player.data;

public interface WidgetListener
{
  void widgetStateChanged(final String p_state);
}
