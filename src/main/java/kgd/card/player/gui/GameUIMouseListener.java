package kgd.card.player.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards press and release to GameUI; the moves between them arrive through
 * GameUIMouseMotionListener.
 */
class GameUIMouseListener
extends MouseAdapter
{

	private final GameUI				gameUI;

	/**
	 * 
	 * @param	pGameUI								The related game ui.
	 * 
	 */
	GameUIMouseListener( GameUI pGameUI )
	{
		gameUI = pGameUI;
	}

	/**
	 * 
	 * Invoked when the mouse button has been pressed on a component.
	 * 
	 * @param	pMouseEvent							The mouse event.
	 * 
	 */
	public void mousePressed( MouseEvent pMouseEvent )
	{

		gameUI.eventMousePressed( pMouseEvent );

	}

	/**
	 * 
	 * Invoked when the mouse button has been released on a component.
	 * 
	 * @param	pMouseEvent							The mouse event.
	 * 
	 */
	public void mouseReleased( MouseEvent pMouseEvent )
	{

		gameUI.eventMouseReleased( pMouseEvent );

	}

}
