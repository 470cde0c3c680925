package kgd.card.player.gui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Descriptive settings of one game file. Constructor defaults stand until a setter overwrites
 * them. Each setter returns early when the value is unchanged.
 */
public final class Header
{

	private boolean						ivFavorite;
	private boolean						ivFP;
	private boolean						ivKGD;
	private boolean						ivOpen;
	private int							ivChance;
	private int							ivCols;
	private int							ivDecks;
	private int							ivDifficulty;
	private int							ivOsmosis;
	private int							ivPairs;
	private int							ivRows;
	private int							ivSkill;
	private int							ivSynchro;
	private int							ivVictory;
	private String						ivGrid;
	private String						ivLockCards;
	private String						ivName;
	private String						ivRules;
	private String						ivType;
	private File						ivFile;
	private List						ivLines;

	/**
	 * 
	 * @param	pFile								The file of the game.
	 * 
	 */
	public Header( File pFile )  
	{
		
		// Pairs and victory start at -1, unlike the other counts. This lets them differ from any
		// value a setter stores as zero.
		ivName = "UNKNOWN !!!";
		ivType = "Other";
		ivDecks = 1;
		ivOpen = false;
		ivFavorite = false;
		ivLockCards = "X";
		ivGrid = "X";
		ivRows = 1;
		ivLines = new ArrayList( 20 );
		ivFile = pFile;
		ivChance = 1;
		ivCols = 1;
		ivDifficulty = 1;
		ivFP = false;
		ivKGD = false;
		ivOsmosis = 0;
		ivPairs = -1;
		// The default "0" is also what setRules stores for "X", so an untouched header and one set
		// to "X" compare equal.
		ivRules = "0";
		ivSkill = 1;
		ivSynchro = 0;
		ivVictory = -1;

	}

	/**
	 *
	 * Gets the chance for the game.
	 *
	 * @return						The chance.
	 *
	 */
	public int getChance()
	{

		return ivChance;

	}

	/**
	 *
	 * Gets the number of columns.
	 *
	 * @return						The number of columns.
	 *
	 */
	public int getCols()
	{

		return ivCols;

	}

	/**
	 * 
	 * Gets the condensed name.
	 * 
	 * @return						The condensed name.
	 * 
	 */
	public String getCondensedName()
	{
		
		// Only the space character is dropped; tabs and other whitespace stay. "La Belle Lucie"
		// gives "LaBelleLucie", and an empty name gives "".
		StringBuffer result = new StringBuffer();
		
		for( int i = 0; i < ivName.length(); i++ )
		{
			if( ! ivName.substring( i, i + 1).equals( " " ) )
			{
				result.append( ivName.substring( i, i + 1 ) );
			}
		}
		
		return result.toString();
		
	}

	/**
	 *
	 * Gets the difficulty.
	 *
	 * @return						The difficulty flag.
	 *
	 */
	public int getDifficulty()
	{

		return ivDifficulty;

	}

	/**
	 * 
	 * Gets the number of decks.
	 * 
	 * @return						The number of decks.
	 * 
	 */
	public int getDecks()
	{
		return ivDecks;
	}

	/**
	 * 
	 * Gets the file.
	 * 
	 * @return						The file.
	 * 
	 */
	public File getFile()
	{

		return ivFile;

	}

	/**
	 *
	 * Gets the grid.
	 *
	 * @return						The grid.
	 *
	 */
	public String getGrid()
	{

		return ivGrid;

	}

	/**
	 * 
	 * Gets the lines.
	 * 
	 * @return						The lines.
	 * 
	 */
	public List getLines()
	{
		// Returns the live list, not a copy, so callers that add to it change this header.
		return ivLines;
	}

	/**
	 * 
	 * Gets the locked cards flags.
	 * 
	 * @return						The locked cards.
	 * 
	 */
	public String getLockCards()
	{
		return ivLockCards;
	}

	/**
	 * 
	 * Gets the name.
	 * 
	 * @return						The name.
	 * 
	 */
	public String getName()
	{
		return ivName;
	}

	/**
	 * 
	 * Gets the number of osmosis runs.
	 * 
	 * @return						The number of osmosis runs.
	 * 
	 */
	public int getOsmosis()
	{
		
		return ivOsmosis;
		
	}

	/**
	 * 
	 * Gets the number of pairs.
	 * 
	 * @return						The number of pairs.
	 * 
	 */
	public int getPairs()
	{
		
		return ivPairs;
		
	}

	/**
	 * 
	 * Gets the number of rows.
	 * 
	 * @return						The number of rows.
	 * 
	 */
	public int getRows()
	{
		
		return ivRows;
		
	}

	/**
	 * 
	 * Gets the rules.
	 * 
	 * @return						The rules.
	 * 
	 */
	public String getRules()
	{
		
		return ivRules;
		
	}

	/**
	 *
	 * Gets the skill requested for the game.
	 *
	 * @return						The skill flag.
	 *
	 */
	public int getSkill()
	{

		return ivSkill;

	}

	/**
	 * 
	 * Gets the number of synchro runs.
	 * 
	 * @return						The number of synchro runs.
	 * 
	 */
	public int getSynchro()
	{
		
		return ivSynchro;
		
	}

	/**
	 * 
	 * Gets the number of victory runs.
	 * 
	 * @return						The number of victory runs.
	 * 
	 */
	public int getVictory()
	{
		
		return ivVictory;
		
	}

	/**
	 * 
	 * Returns true if the game is a favorite game.
	 * 
	 * @return						True if the game is a favorite game.
	 * 
	 */
	public boolean isFavorite()
	{
		return ivFavorite;
	}

	/**
	 * 
	 * Checks if the game is a FreePatience game.
	 * 
	 * @return						True if the game is a FreePatience game.
	 * 
	 */
	public boolean isFP()
	{
		
		return ivFP;
		
	}

	/**
	 * 
	 * Returns true if the game is open.
	 * 
	 * @return						True if the game is open.
	 * 
	 */
	public boolean isOpen()
	{
		return ivOpen;
	}

	/**
	 *
	 * Checks if the game is a KGD game.
	 *
	 * @return						True if the game is a KGD game.
	 *
	 */
	public boolean isKGD()
	{

		return ivKGD;

	}

	/**
	 * 
	 * Sets the chance.
	 * 
	 * @param		pChance			The chance.
	 * 
	 */
	public void setChance( int pChance )
	{

		if( pChance == ivChance )
		{
			return;
		}
		ivChance = pChance;

	}

	/**
	 *
	 * Sets the number of cols.
	 *
	 * @param		pCols			The number of columns.
	 *
	 */
	public void setCols( int pCols )
	{

		if( pCols == ivCols )
		{
			return;
		}
		ivCols = pCols;

	}

	/**
	 * 
	 * Sets the number of decks.
	 * 
	 * @param		pDecks			The number of decks.
	 * 
	 */
	public void setDecks( int pDecks )
	{
		if( pDecks == ivDecks )
		{
			return;
		}
		ivDecks = pDecks;
		
	}

	/**
	 * 
	 * Sets the difficulty.
	 * 
	 * @param		pDifficulty		The difficulty.
	 * 
	 */
	public void setDifficulty( int pDifficulty )
	{

		if( pDifficulty == ivDifficulty )
		{
			return;
		}
		ivDifficulty = pDifficulty;

	}

	/**
	 * 
	 * Sets the favorite flag.
	 * 
	 * @param	pFFavorite							True if a favorite game.
	 * 
	 */
	public void setFavorite( boolean pFFavorite )
	{
		if( pFFavorite == ivFavorite )
		{
			return;
		}
		ivFavorite = pFFavorite;
		
	}

	/**
	 * 
	 * Sets the FP flag.
	 * 
	 * @param	pFP									Flag.
	 * 
	 */
	public void setFP( boolean pFP )
	{

		if( pFP == ivFP )
		{
			return;
		}
		ivFP = pFP;

	}

	/**
	 * 
	 * Sets the grid.
	 * 
	 * @param		pGrid			The grid.
	 * 
	 */
	public void setGrid( String pGrid )
	{

		// The argument's equals is called first, so a null argument throws NullPointerException.
		// The same holds for setLockCards, setName, setRules and setType.
		if( pGrid.equals( ivGrid ) )
		{
			return;
		}
		ivGrid = pGrid;

	}

	/**
	 *
	 * Sets the KGD flag.
	 *
	 * @param		pKGD			The KGD flag.
	 *
	 */
	public void setKGD( boolean pKGD )
	{

		if( pKGD == ivKGD )
		{
			return;
		}
		ivKGD = pKGD;

	}

	/**
	 * 
	 * Sets the locked cards.
	 * 
	 * @param		pLockCards		The locked cards.
	 * 
	 */
	public void setLockCards( String pLockCards )
	{
		
		if( pLockCards.equals( ivLockCards ) )
		{
			return;
		}
		ivLockCards = pLockCards;
		
	}

	/**
	 * 
	 * Sets the name.
	 * 
	 * @param		pName			The name.
	 * 
	 */
	public void setName( String pName )
	{

		if( pName.equals( ivName ) )
		{
			return;
		}
		ivName = pName;

	}

	/**
	 *
	 * Sets the open flag.
	 *
	 * @param		pOpen			The open flag.
	 *
	 */
	public void setOpen( boolean pOpen )
	{

		if( pOpen == ivOpen )
		{
			return;
		}
		ivOpen = pOpen;

	}

	/**
	 * 
	 * Sets the number of osmosis runs.
	 * 
	 * @param		pOsmosis		The number of osmosis runs.
	 * 
	 */
	public void setOsmosis( int pOsmosis )
	{
		
		if( pOsmosis == ivOsmosis )
		{
			return;
		}
		ivOsmosis = pOsmosis;
		
	}

	/**
	 * 
	 * Sets the number of pairs.
	 * 
	 * @param		pPairs			The number of pairs.
	 * 
	 */
	public void setPairs( int pPairs )
	{
		
		if( pPairs == ivPairs )
		{
			return;
		}
		ivPairs = pPairs;
		
	}

	/**
	 * 
	 * Sets the number of rows.
	 * 
	 * @param		pRows			The number of rows.
	 * 
	 */
	public void setRows( int pRows )
	{
		
		if( pRows == ivRows )
		{
			return;
		}
		ivRows = pRows;
		
	}

	/** 
	 * 
	 * Sets the rules; "X" is stored as "0".
	 * 
	 * @param		pRules			The rules.
	 * 
	 */
	public void setRules( String pRules )
	{
		
		// The "X" mapping runs before the equality check. Setting "X" on a header that already
		// holds "0" is therefore a no-op.
		if( pRules.equals( "X" ) )
		{
			pRules = "0";
		}
		if( pRules.equals( ivRules ) )
		{
			return;
		}
		ivRules = pRules;
		
	}

	/**
	 *
	 * Sets the skill.
	 *
	 * @param		pSkill			The skill.
	 *
	 */
	public void setSkill( int pSkill )
	{

		if( pSkill == ivSkill )
		{
			return;
		}
		ivSkill = pSkill;

	}

	/**
	 * 
	 * Sets the number of synchro runs.
	 * 
	 * @param		pSynchro		The number of synchro runs.
	 * 
	 */
	public void setSynchro( int pSynchro )
	{
		
		if( pSynchro == ivSynchro )
		{
			return;
		}
		ivSynchro = pSynchro;
		
	}

	/**
	 * 
	 * Sets the type.
	 * 
	 * @param		pType			The type.
	 * 
	 */
	public void setType( String pType )
	{
		
		if( pType.equals( ivType ) )
		{
			return;
		}
		ivType = pType;
		
	}

	/**
	 * 
	 * Sets the number of victory runs.
	 * 
	 * @param		pVictory		The number of victory runs.
	 * 
	 */
	public void setVictory( int pVictory )
	{
		
		if( pVictory == ivVictory )
		{
			return;
		}
		ivVictory = pVictory;
		
	}

	/**
	 * 
	 * Gets the type.
	 * 
	 * @return						The type.
	 * 
	 */
	public String getType()
	{
		return ivType;
	}

	/**
	 * 
	 * Gets the name.
	 * 
	 * @return						The name.
	 * 
	 */
	public String toString()
	{
		// Returns the name so that list and combo renderers, which use toString, show the game
		// name.
		return ivName;
	}

}
