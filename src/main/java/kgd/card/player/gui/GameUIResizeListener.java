package kgd.card.player.gui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class GameUIResizeListener
extends ComponentAdapter
{

	private final GameUI				gameUI;

	/**
	 *
	 * @param	pGameUI								The related game ui.
	 *
	 */
	GameUIResizeListener( GameUI pGameUI )
	{
		gameUI = pGameUI;
	}

	/**
	 *
	 * Invoked when the component's size changes.
	 *
	 * @param	pComponentEvent						The component event.
	 *
	 */
	public void componentResized( ComponentEvent pComponentEvent )
	{

		// Board relies on this: a resize is what lays the cards on their piles.
		gameUI.eventResized();

	}

}
