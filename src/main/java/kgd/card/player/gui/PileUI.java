package kgd.card.player.gui;

import java.awt.Graphics;
import java.awt.Image;

import kgd.card.player.data.Foundation;
import kgd.card.player.data.Pile;
import kgd.card.player.data.Stock;

/**
 * Widget for one pile. It holds the inactive image beside the inherited one, a column and row for
 * ordering, and a piling style.
 */
public final class PileUI
extends WidgetUI
{
	
	private Image					ivInactiveImage;
	private int						ivCol;
	private int						ivRow;
	private int						ivPiling;
	
	/**
	 * Piling styles are only stored and returned here.
	 */
	public static final int			PILING_NONE					= 0;
	public static final int			PILING_WASTE				= 1;
	public static final int			PILING_VERTICAL				= 2;
	public static final int			PILING_VERTICAL_HALF		= 3;
	public static final int			PILING_VERTICAL_TWO			= 4;
	public static final int			PILING_VERTICAL_TIGHT		= 5;
	public static final int			PILING_HORIZONTAL			= 6;
	public static final int			PILING_HORIZONTAL_HALF		= 7;
	public static final int			PILING_HORIZONTAL_TWO		= 8;
	public static final int			PILING_HORIZONTAL_TIGHT		= 9;

	/**
	 * 
	 * Constructs the pile ui.
	 * 
	 * @param	PILE				The pile.
	 * 
	 */
	public PileUI
	( 
			final Pile		PILE 
	)
	{
		
		super( PILE );
		ivInactiveImage = null;
		ivCol = 0;
		ivRow = 0;
		ivPiling = PILING_NONE;

	}

	/**
	 * 
	 * Gets the column.
	 * 
	 * @return				The column.
	 * 
	 */
	public int getCol()
	{
		return ivCol;
	}

	/**
	 * 
	 * Gets the inactive image.
	 * 
	 * @return				The inactive image.
	 * 
	 */
	public Image getInactiveImage()
	{
		return ivInactiveImage;
	}

	/**
	 * 
	 * Gets the pile.
	 * 
	 * @return				The pile.
	 * 
	 */
	public Pile getPile()
	{
		return ( Pile ) super.getWidget();
	}

	/**
	 *
	 * Gets the piling style.
	 *
	 * @return			The piling style.
	 *
	 */
	public int getPiling()
	{
		return ivPiling;
	}

	/**
	 * 
	 * Gets the row.
	 * 
	 * @return				The row.
	 * 
	 */
	public int getRow()
	{
		return ivRow;
	}

	/**
	 * 
	 * Paints.
	 * 
	 * @param	graphics	The graphics context.
	 * 
	 */
	public void paint( 
			Graphics graphics 
	)
	{

		Pile		tPile;
		Image		tImage;
		
		tPile = getPile();
		if( tPile.isActive() )
		{
			// Active piles draw ivImage and inactive piles the inactive image.
			tImage = ivImage;
		}
		else
		{
			tImage = ivInactiveImage;
		}
		if( tImage == null )
		{
			// With no image chosen, nothing is drawn, not even the drag-over highlight.
			return;
		}
		graphics.drawImage( tImage, 0, 0, this );
		paintDraggedOver( graphics );

	}

	/**
	 * 
	 * Sets the col for ordering.
	 * 
	 * @param	col				The col.
	 * 
	 */
	public void setCol( 
			int		col 
	)
	{
		ivCol = col;
	}

	/**
	 * 
	 * Sets the inactive image for this pile widget.
	 * 
	 * @param	INACTIVE_IMAGE	The inactive image.
	 * 
	 */
	public void setInactiveImage
	( 
			final Image		INACTIVE_IMAGE 
	)
	{
		ivInactiveImage = INACTIVE_IMAGE;
	}

	/**
	 *
	 * Sets the piling style.
	 *
	 * @param		pPiling			The piling style.
	 *
	 */
	public void setPiling( int pPiling )
	{
		ivPiling = pPiling;
	}

	/**
	 * 
	 * Sets the row for ordering.
	 * 
	 * @param	row				The row.
	 * 
	 */
	public void setRow( 
			int		row 
	)
	{
		ivRow = row;
	}

	/**
	 * 
	 * Updates the image.
	 * 
	 */
	protected void updateImage()
	{

		Pile	tPile;
		
		// The inactive image is reloaded on every update, as well as the active one.
		setInactiveImage( Tools.getPileImage( "Inactive" ) );
 		tPile = getPile();
		if( tPile instanceof Stock )
		{
			setImage( Tools.getPileImage( "Stock" ) );
		}
		else
		{
       	if ( tPile instanceof Foundation )
			{
				// The image name carries the base rank, e.g. "Foundation" followed by the rank.
				setImage(Tools.getPileImage("Foundation" + tPile.getActiveBaseRank()));
			}
			else
			{
				setImage(Tools.getPileImage("Active" + tPile.getActiveBaseRank()));
			}
		}
		// If no image exists for that name, the pile falls back to the inactive look, so an active
		// pile is still drawn.
		if( getImage() == null )
		{
			setImage( Tools.getPileImage( "Inactive" ) );
		}
		
	}
	
	/**
	 * 
	 * The widget state was changed.
	 * 
	 * @param	STATE_NAME	The name of the changed state.
	 * 
	 */
	public void widgetStateChanged( 
			final String		STATE_NAME 
	)
	{

		// Only "BaseRank" and "Fill" reload images, but every state change repaints.
		if( STATE_NAME.equals( "BaseRank" ) )
		{
			updateImage();
		}
		else
		{
			if( STATE_NAME.equals( "Fill" ) )
			{
				updateImage();
			}
		}
	
		repaint();
		
	}

}
