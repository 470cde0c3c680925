/*
 * Keeps every game header from HeaderCodec in allData and shows a filtered, sorted copy in data as
 * a six-column Swing table. sort orders allData, then calls filter with the last saved type and
 * favorite settings, so data always follows the current order. Editing the favorite column changes
 * the Header in place and saves it back through the codec. The constructor sorts by name, which
 * fills data with every header.
 */
package kgd.card.player.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import kgd.card.player.io.HeaderCodec;

public final class HeaderTableModel
extends AbstractTableModel
{

	private boolean					ivFilterFavorite;
	private HeaderCodec				ivHeaderCodec;
	/**
	 * Full header list, reordered by sort but never filtered.
	 */
	private List					allData;
	/**
	 * Headers that pass the current filter, in allData order; table rows index into this list.
	 */
	private List					data;
	private List					ivFilterTypes;

	/**
	 * 
	 * Constructs the game model.
	 * 
	 */
	public HeaderTableModel()
	{
		
		super();
		data = new ArrayList();
		ivHeaderCodec = new HeaderCodec();
		ivFilterTypes = new ArrayList( 1 );
		ivFilterFavorite = false;

		allData = new ArrayList( ivHeaderCodec.getHeaders() );
		// The filter settings are an empty type list and false at this point, so filter keeps
		// every header.
		sort( 0, false );

	}

	/**
	 * 
	 * Filters the list.
	 * 
	 * @param	pFTypes								The types filter.
	 * @param	pFavorite							True if favorite games only.
	 * 
	 */
	public void filter
	(
			List		pFTypes,
			boolean		pFavorite
	)
	{

		Header				tHeader;
		Iterator			tIterator;
		
		ivFilterFavorite = pFavorite;
		// The caller's list is kept, not copied, so later sorts reuse whatever it holds then.
		ivFilterTypes = pFTypes;
		data.clear();
		
		for( Iterator tIterator0 = allData.iterator(); tIterator0.hasNext(); )
		{

			tHeader = ( Header ) tIterator0.next();
			
			if( pFavorite && ! tHeader.isFavorite() )
			{
				continue;
			}
			// An empty type list means no type filter; otherwise a header is kept once if its type
			// equals any listed type.
			if( pFTypes.isEmpty() )
			{
				data.add( tHeader );
			}
			else
			{
				for( tIterator = pFTypes.iterator(); tIterator.hasNext(); )
				{
					if( ( ( String ) tIterator.next() ).equals( tHeader.getType() ) )
					{
						data.add( tHeader );
						break;
					}
				}
			}
			
		}

		fireTableDataChanged();
		
	}

	public Class getColumnClass(
			int		pColumn )
	{
		// The column class comes from row 0, for example Integer for the decks column; with no
		// rows it falls back to Object.
		return data.isEmpty() ? Object.class : getValueAt( 0, pColumn ).getClass();
	}

	public int getColumnCount()
	{
		return 6;
	}

	public String getColumnName(
			int		pColumn )
	{
		
		switch( pColumn )
		{
		case 0:
			return Tools.translate( "HeaderModel-Game" );
		case 1:
			return Tools.translate( "HeaderModel-Type" );
		case 2:
			return Tools.translate( "HeaderModel-Decks" );
		case 3:
			return Tools.translate( "HeaderModel-Open" );
		case 4:
			return Tools.translate( "HeaderModel-level" );
		case 5:
			return Tools.translate( "HeaderModel-Favorite" );
		}
		
		return "";
		
	}

	public int getRowCount()
	{
		return data.size();
	}

	public Object getValueAt(
			int		pRowIndex, 
			int		pColumnIndex )
	{
		
		Header		tHeader;
		
		tHeader = ( Header ) data.get( pRowIndex );
		
		switch( pColumnIndex )
		{
		case 0:
			return tHeader.getName();
		case 1:
			return tHeader.getType();
		case 2:
			return new Integer( tHeader.getDecks() );
		case 3:
			return new Boolean( tHeader.isOpen() );
		case 4:
			return new Integer( tHeader.getDifficulty() );
		case 5:
			return new Boolean( tHeader.isFavorite() );
		// Index 6 returns the game file, but getColumnCount reports columns 0 to 5, so a table
		// never asks for it.
		case 6:
			return tHeader.getFile();
		}

		return "";
		
	}

	public boolean isCellEditable(
			int		pRowIndex, 
			int		pColumnIndex )
	{
		// Only the favorite column accepts edits; setValueAt ignores every other column in the
		// same way.
		if( pColumnIndex != 5 )
		{
			return false;
		}
		return true;
	}

	public void setValueAt(
			Object		pValue, 
			int			pRowIndex, 
			int			pColumnIndex )
	{

		Header		tHeader;
		
		if( pColumnIndex != 5 )
		{
			return;
		}

		tHeader = ( Header ) data.get( pRowIndex );
		tHeader.setFavorite( ( ( Boolean ) pValue ).booleanValue() );
		fireTableCellUpdated( pRowIndex, pColumnIndex );
		
		// The cell is repainted first, then the changed header is written back through the codec.
		ivHeaderCodec.updateHeader( tHeader );
		
	}

	/**
	 * 
	 * Sorts.
	 * 
	 * @param		pColumn			The column index.
	 * @param		pReverse		True if reverse order.
	 * 
	 */
	public void sort
	(
			int			pColumn, 
			boolean		pReverse
	)
	{
		
		Comparator		tComparator; 

		tComparator = null;
		
		switch( pColumn )
		{
		case 0:
			tComparator = new Comparator()
			{
				public int compare( Object pObject1, Object pObject2 )
				{
					return( ( Header ) pObject1 ).getName().compareTo( ( ( Header ) pObject2 ).getName() );
				}			
			};
			break;
		case 1:
			tComparator = new Comparator()
			{
				public int compare( Object pObject1, Object pObject2 )
				{
					return( ( Header ) pObject1 ).getType().compareTo( ( ( Header ) pObject2 ).getType() );
				}			
			};
			break;
		case 2:
			tComparator = new Comparator()
			{
				public int compare( Object pObject1, Object pObject2 )
				{
					// Subtracting in reverse gives descending order: a 2-deck game comes before a
					// 1-deck game.
					return( ( Header ) pObject2 ).getDecks() - ( ( Header ) pObject1 ).getDecks();
				}			
			};
			break;
		case 3:
			tComparator = new Comparator()
			{
				public int compare( Object pObject1, Object pObject2 )
				{
					Boolean		tBoolean1;
					Boolean		tBoolean2;

					tBoolean1 = new Boolean( ( ( Header ) pObject1 ).isOpen() );
					tBoolean2 = new Boolean( ( ( Header ) pObject2 ).isOpen() );

					// Compares the strings "true" and "false" in reverse, so open games come first
					// because "true" sorts after "false".
					return( tBoolean2.toString().compareTo( tBoolean1.toString() ) );
				}			
			};
			break;
		case 4:
			tComparator = new Comparator()
			{
				public int compare( Object pObject1, Object pObject2 )
				{
					return( ( Header ) pObject2 ).getDifficulty() - ( ( Header ) pObject1 ).getDifficulty();
				}			
			};
			break;
			
		case 5:
			tComparator = new Comparator()
			{
				public int compare( Object pObject1, Object pObject2 )
				{
					Boolean		tBoolean1;
					Boolean		tBoolean2;

					tBoolean1 = new Boolean( ( ( Header ) pObject1 ).isFavorite() );
					tBoolean2 = new Boolean( ( ( Header ) pObject2 ).isFavorite() );

					return( tBoolean2.toString().compareTo( tBoolean1.toString() ) );
				}			
			};
			break;
	}

		// An unknown column leaves both the order and the filtered rows unchanged.
		if( tComparator == null )
		{
			return;
		}
		
		Collections.sort( allData, tComparator );
		if( pReverse )
		{
			Collections.reverse( allData );
		}
		// The filter runs again so the visible rows take on the new order of allData.
		filter( ivFilterTypes, ivFilterFavorite );
		
	}

}
