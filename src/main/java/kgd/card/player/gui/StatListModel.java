package kgd.card.player.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractListModel;

import kgd.card.player.io.StatCodec;

/**
 * Facade om de HashMap heen, die de Stat-objecten bevat.
 */
public final class StatListModel extends AbstractListModel
{


	/** Key is spelnaam + regels. */
	private StatCodec ivStatCodec;


	/** Final data bevat de lijst van games waarin spelers statistieken hebben. */
	private List ivFinalData;




	/**
	 * Builds the list as the distinct game names of all stats, sorted by String order, so several
	 * stats for one game give a single row.
	 */
	public StatListModel(StatCodec aStatCodec)
	{
		ivStatCodec = aStatCodec;

		// The map keys remove duplicate game names; each value is the same string as its key.
		Map<String, String> spelNamen = new HashMap<String, String>();
		Iterator<Stat> it = ivStatCodec.getStats().values().iterator();
		while (it.hasNext())
		{
			Stat stat = it.next();
			spelNamen.put(stat.getGame(), stat.getGame());
		}

		ivFinalData = new ArrayList<String>(spelNamen.values());

		Comparator sorteer = new Comparator()
		{
			public int compare(Object a, Object b)
			{
				return ((String) a).compareTo((String) b);
			}
		};

		Collections.sort(ivFinalData, sorteer);
	}




	/**
	 * Removes the stat stored under aGame + aParms and writes the stats with encode(). The game
	 * leaves the list only when no stat for it remains.
	 */
	public void deleteStat(String aGame, String aParms) throws Exception
	{
		ivStatCodec.getStats().remove(aGame + aParms);
		ivStatCodec.encode();
		// Check nu of de laatste stat van deze game verwijderd is.
		boolean verwijderd = true;
		Iterator<Stat> it = ivStatCodec.getStats().values().iterator();
		while (it.hasNext())
		{
			Stat gamestat = it.next();
			if (gamestat.getGame().equals(aGame))
			{
				verwijderd = false;
				break;
			}
		}

		// Verwijder deze game uit het model en informeer de GUI erover.
		if (verwijderd)
		{
			for (int i = 0; i < ivFinalData.size(); i++)
			{
				if (ivFinalData.get(i).equals(aGame))
				{
					ivFinalData.remove(i);
					fireIntervalRemoved(this, i, i);
				}
			}
		}
	}




	/**
	 * An index outside the list gives null instead of an exception.
	 */
	public Object getElementAt(int aRow)
	{
		try
		{
			return ivFinalData.get(aRow);
		}
		catch (Exception e)
		{
			return null;
		}
	}




	/**
	 * Geef index van gevraagde game terug.
	 */
	public int getIndex(String aGame)
	{
		return ivFinalData.indexOf(aGame);
	}




	/**
	 * Joins the rules of every stat for this game with "|", in the map's iteration order; gives an
	 * empty string when there are none.
	 */
	public String getRuleParms(String aGameName)
	{
		StringBuffer buf = new StringBuffer();
		Iterator<Stat> it = ivStatCodec.getStats().values().iterator();
		while (it.hasNext())
		{
			Stat gamestat = it.next();
			if (gamestat.getGame().equals(aGameName))
			{
				// Scheid de regels met een "|".
				if (buf.length() > 0)
				{
					buf.append("|");
				}
				buf.append(gamestat.getRule());
			}
		}

		return buf.toString();
	}




	public int getSize()
	{
		return ivFinalData.size();
	}




	public Stat getStat(String aGame, String aParms)
	{
		return (Stat) ivStatCodec.getStats().get(aGame + aParms);
	}
}
