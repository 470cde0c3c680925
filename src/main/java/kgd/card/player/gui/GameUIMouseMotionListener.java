package kgd.card.player.gui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class GameUIMouseMotionListener
extends MouseMotionAdapter 
{

	private final GameUI				gameUI;

	/**
	 * 
	 * @param	pGameUI								The related game ui.
	 * 
	 */
	GameUIMouseMotionListener( GameUI pGameUI )
	{
		gameUI = pGameUI;
	}

	/**
	 * 
	 * Invoked when a mouse button is pressed on a component and then dragged. Mouse drag events will continue to be delivered to the component where the drag originated until the mouse button is released (regardless of whether the mouse position is within the bounds of the component).
	 * 
	 * @param	pMouseEvent							The mouse event.
	 * 
	 */	
	public void mouseDragged( MouseEvent pMouseEvent )
	{
		
		// Only drags are forwarded; moves with no button held never reach GameUI.
		gameUI.eventMouseDragged( pMouseEvent );
		
	}
	
}
