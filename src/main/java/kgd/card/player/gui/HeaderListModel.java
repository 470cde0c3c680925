package kgd.card.player.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractListModel;

import kgd.card.player.io.HeaderCodec;

/**
 * List model over every known header. ivData holds all headers sorted by name; ivFinalData is the
 * filtered view the list shows.
 */
public final class HeaderListModel
extends AbstractListModel
{

	private boolean						ivFavorite;
	private boolean						ivFP;
	private boolean						ivKGD;
	private boolean						ivNonOpen;
	private boolean						ivOneDeck;
	private boolean						ivOpen;
	private boolean						ivTwoDecks;
	/**
	 * Shared by all instances; created by the first constructor call.
	 */
	private static HeaderCodec			cvHeaderCodec;
	private int							ivDifficulty;
	private int							ivSkill;
	private int							ivSuccess;
	private List						ivData;
	private List						ivFinalData;
	private List						ivTypes;
	
	public HeaderListModel( String pVariant )
	{
		
		super();
		ivFinalData = new ArrayList();
		ivFP = false;
		if( cvHeaderCodec == null )
		{
			cvHeaderCodec = new HeaderCodec();
		}
		// Only this exact variant string limits the list to FP games. filter never changes ivFP.
		if( pVariant.equals( "30+ Free Patience" ) )
		{
			ivFP = true;
		}
		else
		{
			ivFP = false;
		}
		ivTypes = new ArrayList( 10 );
		ivFavorite = false;
		ivOneDeck = false;
		ivTwoDecks = false;
		ivOpen = false;
		ivNonOpen = false;

		// A new list of the same Header objects, so sorting it leaves the codec's list order
		// alone. Changes made to a header are seen by both.
		ivData = new ArrayList( cvHeaderCodec.getHeaders() );
		// sort also runs the first filter with the field defaults: an empty type list and zero
		// levels, which show every header allowed by ivFP.
		sort();
		
	}

	/**
	 * 
	 * Filters the list.
	 * 
	 * @param	pFTypes								The types filter.
	 * @param	pFavorite							True if favorite games only.
	 * @param	pKGD								True if KGD games only.
	 * @param	pOneDeck							True if one deck games only.
	 * @param	pTwoDecks							True if two decks games only.
	 * @param	pOpen								True if open games only.
	 * @param	pNonOpen							True if NON open games only.
	 * @param	pDifficulty							The level filter, 0 or less for all levels.
	 * @param	pSkill								The skill filter, 0 or less for all skills.
	 * @param	pSuccess							The success filter, 0 or less for all.
	 * 
	 */
	public void filter
	(
			List		pFTypes,
			boolean		pFavorite,
			boolean		pKGD,
			boolean		pOneDeck,
			boolean		pTwoDecks,
			boolean		pOpen,
			boolean		pNonOpen,
			int			pDifficulty,
			int			pSkill,
			int			pSuccess
	)
	{

		boolean				tFilter;
		Header				tHeader;
		int					tOldSize;
		int					tNewSize;
		Iterator			tIterator;
		
		// Last index of the old view; -1 when it was empty, so no removal event is fired.
		tOldSize = ivFinalData.size() - 1;
		ivTypes = pFTypes;
		ivFavorite = pFavorite;
		ivKGD = pKGD;
		ivOneDeck = pOneDeck;
		ivTwoDecks = pTwoDecks;
		ivOpen = pOpen;
		ivNonOpen = pNonOpen;
		ivDifficulty = pDifficulty;
		ivSkill = pSkill;
		ivSuccess = pSuccess;
		ivFinalData.clear();
		
		for( Iterator tIterator0 = ivData.iterator(); tIterator0.hasNext(); )
		{

			tHeader = ( Header ) tIterator0.next();
			tFilter = false;
			
			// All filters must pass, and the first failing one drops the header. Setting both
			// one-deck and two-deck, or both open and non-open, empties the list.
			if( ivFP && ! tHeader.isFP() )
			{
				tFilter = true;
			}
			else
			{
				if( ivFavorite && ! tHeader.isFavorite() )
				{
					tFilter = true;
				}
				else
				{
					if( ivKGD && ! tHeader.isKGD() )
					{
						tFilter = true;
					}
					else
					{
						if( ivOneDeck && tHeader.getDecks() != 1 )
						{
							tFilter = true;
						}
						else
						{
							if( ivTwoDecks && tHeader.getDecks() != 2 )
							{
								tFilter = true;
							}
							else
							{
								if( ivOpen && ! tHeader.isOpen() )
								{
									tFilter = true;
								}
								else
								{
									if( ivNonOpen && tHeader.isOpen() )
									{
										tFilter = true;
									}
									else
									{
										if( ivDifficulty > 0 && ivDifficulty != tHeader.getDifficulty() )
										{
											tFilter = true;
										}
										else
										{
											if( ivSkill > 0 && ivSkill != tHeader.getSkill() )
											{
												tFilter = true;
											}
											else
											{
												if( ivSuccess > 0 && ivSuccess != tHeader.getChance() )
												{
													tFilter = true;
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
			
			if( tFilter )
			{
				continue;
			}
			// An empty type list keeps every header; otherwise the type must equal one entry
			// exactly.
			if( pFTypes.isEmpty() )
			{
				ivFinalData.add( tHeader );
			}
			else
			{
				for( tIterator = pFTypes.iterator(); tIterator.hasNext(); )
				{
					if( ( ( String ) tIterator.next() ).equals( tHeader.getType() ) )
					{
						ivFinalData.add( tHeader );
						break;
					}
				}
			}
			
		}

		// The whole old range is reported removed and the whole new range added, rather than a
		// per-row diff.
		if( tOldSize >= 0 )
		{
			fireIntervalRemoved( this, 0, tOldSize );
		}
		tNewSize = ivFinalData.size() - 1; 
		if( tNewSize >= 0 )
		{
			fireIntervalAdded( this, 0, tNewSize );
		}
		
	}

	public Object getElementAt( 
			int		pIndex )
	{
		try
		{
			return ivFinalData.get( pIndex );
		}
		catch( Exception e )
		{
			// An out-of-range index yields null instead of an exception.
			return null;
		}
	}

	/**
	 * 
	 * Gets the index of the specified game name.
	 * 
	 * @param		pName			The game name.
	 * 
	 * @return						The corresponding index.
	 * 
	 */
	public int getIndex( 
			String		pName )
	{
		
		Header		tRow;
		int			tRows;
		
		tRows = getSize();
		// Searches only the filtered rows, so a hidden game gives -1.
		for( int i = 0; i < tRows; i++ )
		{
			tRow = ( Header ) ivFinalData.get( i );
			if( tRow.getName().equals( pName ) )
			{
				return i;
			}
		}
		
		return -1;
		
	}

	public int getSize()
	{
		return ivFinalData.size();
	}

	/**
	 * 
	 * Sets the favorite flag for a game.
	 * 
	 * @param		pRow			The game line.
	 * @param		pFavorite		The favorite flag.
	 * 
	 */
	public void setFavorite( 
			int				pRow, 
			boolean			pFavorite )
	{

		Header				tHeader;

		if( pRow < 0 || pRow > getSize() - 1 )
		{
			return;
		}

		tHeader = ( Header ) ivFinalData.get( pRow );
		tHeader.setFavorite( pFavorite );

		// Stored through the codec after the change. The row stays in the view under a favorite
		// filter until filter runs again.
		cvHeaderCodec.updateHeader( tHeader );
		
	}

	/**
	 * 
	 * Sorts.
	 * 
	 */
	public void sort()
	{
		
		Comparator		tComparator; 

		tComparator = new Comparator()
		{
			public int compare( Object pObject1, Object pObject2 )
			{
				// String.compareTo is case sensitive, so uppercase names sort before lowercase
				// ones.
				return( ( Header ) pObject1 ).getName().compareTo( ( ( Header ) pObject2 ).getName() );
			}			
		};

		Collections.sort( ivData, tComparator );
		filter( ivTypes, ivFavorite, ivKGD, ivOneDeck, ivTwoDecks, ivOpen, ivNonOpen, ivDifficulty, ivSkill, ivSuccess );
		
	}

}
