/*
 * Shows a private copy of Stat objects as a read-only Swing table with five columns: game name,
 * played, won, average score and success rate. The constructor copies the given collection into a
 * list. getValueAt reads one field of the Stat at a row, and getColumnClass takes each column's
 * type from row 0. sort and deleteRow reorder or shrink that list and fire the matching table
 * event so attached views refresh.
 */
package kgd.card.player.gui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Tabelmodel voor statistieken.
 */
public final class StatTableModel extends AbstractTableModel
{

	private List data;




	public StatTableModel(Collection aData)
	{
		// Copying means later changes to the caller's collection never reach the table, and rows
		// removed here stay in the caller's collection.
		data = new ArrayList(aData);
	}




	public void deleteRow(int row)
	{
		// A row at or past the end is ignored instead of throwing; with three rows, row 3 returns
		// without firing an event.
		if (row >= data.size())
		{
			return;
		}

		data.remove(row);
		fireTableRowsDeleted(row, row);
	}




	/**
	 * Geeft de klasse terug die intern voor deze column gebruikt wordt.
	 * 
	 * @param columnIndex Index van te behandelen column in het model, te beginnen met nul
	 */
	public Class getColumnClass(int columnIndex)
	{
		// With no rows there is no Stat to inspect, so Object is reported; otherwise the value in
		// row 0 decides, for example Long for columns 1 to 4.
		return data.isEmpty() ? Object.class : getValueAt(0, columnIndex).getClass();
	}




	public int getColumnCount()
	{
		// 0=games
		// 1=played
		// 2=won
		// 3=averageScore
		// 4=successRate
		return 5;
	}




	public String getColumnName(int columnIndex)
	{
		switch (columnIndex)
		{
			case 0:
				return Tools.translate("StatModel-Game");
			case 1:
				return Tools.translate("StatModel-Played");
			case 2:
				return Tools.translate("StatModel-Won");
			case 3:
				return Tools.translate("StatModel-AvgScore");
			case 4:
				return Tools.translate("StatModel-Success");
			default:
				return "";
		}
	}




	public int getRowCount()
	{
		return data.size();
	}




	public Object getValueAt(int row, int column)
	{
		Stat stat = (Stat) data.get(row);

		switch (column)
		{
			case 0:
				return stat.getGame();
			case 1:
				// Boxing as Long keeps columns 1 to 4 typed as Long, which getColumnClass passes
				// on to the table.
				return new Long(stat.getPlayed());
			case 2:
				return new Long(stat.getWon());
			case 3:
				return new Long(stat.getAverageScore());
			case 4:
				return new Long(stat.getSuccessRate());
			default:
				return "";
		}
	}




	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}




	public void sort(int aKolom, boolean aStijgend)
	{
		Comparator comparator = null;

		// Maak een Comparator aan die het werk voor je gaat opknappen.
		switch (aKolom)
		{
			case 0:
				comparator = new Comparator()
				{
					public int compare(Object obj1, Object obj2)
					{
						// Every comparator orders obj2 before obj1, so the sort is descending; for
						// played counts 5, 9, 2 it gives 9, 5, 2, and with aStijgend true the
						// reverse turns that into 2, 5, 9.
						return ((Stat) obj2).getGame().compareTo(((Stat) obj1).getGame());
					}
				};
				break;
			case 1:
				comparator = new Comparator()
				{
					public int compare(Object obj1, Object obj2)
					{
						return (int) (((Stat) obj2).getPlayed() - ((Stat) obj1).getPlayed());
					}
				};
				break;
			case 2:
				comparator = new Comparator()
				{
					public int compare(Object obj1, Object obj2)
					{
						return (int) (((Stat) obj2).getWon() - ((Stat) obj1).getWon());
					}
				};
				break;
			case 3:
				comparator = new Comparator()
				{
					public int compare(Object obj1, Object obj2)
					{
						return (int) (((Stat) obj2).getAverageScore() - ((Stat) obj1)
								.getAverageScore());
					}
				};
				break;
			case 4:
				comparator = new Comparator()
				{
					public int compare(Object obj1, Object obj2)
					{
						return (int) (((Stat) obj2).getSuccessRate() - ((Stat) obj1)
								.getSuccessRate());
					}
				};
				break;
		}

		// A column outside 0 to 4 leaves comparator null, so the data is neither sorted nor
		// announced as changed.
		if (comparator != null)
		{
			Collections.sort(data, comparator);
			if (aStijgend)
				Collections.reverse(data);
			fireTableDataChanged();
		}
	}
}
