package kgd.card.player.gui;

import kgd.card.player.data.Game;

/**
 * Play counters for one game and rule, identified by the game name joined with the rule.
 */
public final class Stat
{

	private String			ivGame;
	private String			ivRule;
	private long			ivLost;
	private long			ivLostScore;
	private long			ivPlayed;
	private long			ivWon;
	private long			ivWonScore;

	/**
	 * 
	 * Constructs an empty stat.
	 * 
	 */
	public Stat()
	{
		
		ivPlayed = 0;
		ivWon = 0;
		ivWonScore = 0;
		ivLost = 0;
		ivLostScore = 0;
		// Rule "0" matches Header's default rules.
		ivRule = "0";
		
	}

	/**
	 * 
	 * Adds a lost play.
	 * 
	 */
	protected void addLost( 
			int			pScore )
	{
		
		// Each add also counts a play, so played equals won plus lost unless the setters assign
		// other values.
		ivPlayed++;
		ivLost++;
		ivLostScore += pScore;
		
	}

	/**
	 * 
	 * Adds a won play.
	 * 
	 */
	protected void addWon( 
			int			pScore )
	{
		
		ivPlayed++;
		ivWon++;
		ivWonScore += pScore;
		
	}

	/**
	 * 
	 * Gets the average lost score.
	 * 
	 * @return						The average lost score.
	 * 
	 */
	public long getAverageLostScore()
	{
		
		if( ivLost == 0 )
		{
			return 0;
		}
		// Integer division truncates: a score of 7 over 2 losses gives 3.
		return ivLostScore / ivLost;
		
	}

	/**
	 * 
	 * Gets the average score.
	 * 
	 * @return						The average score.
	 * 
	 */
	public long getAverageScore()
	{
		
		if( ivPlayed == 0 )
		{
			return 0;
		}
		// Averages over all plays: 300 won over 2 wins plus 40 lost over 1 loss gives 340 / 3 =
		// 113.
		return ( ivLostScore + ivWonScore ) / ivPlayed;
		
	}

	/**
	 * 
	 * Gets the average winner score.
	 * 
	 * @return						The average winner score.
	 * 
	 */
	public long getAverageWonScore()
	{
		
		if( ivWon == 0 )
		{
			return 0;
		}
		return ivWonScore / ivWon;
		
	}

	/**
	 * 
	 * Gets the game name.
	 * 
	 * @return						The game name.
	 * 
	 */
	public String getGame()
	{
		return ivGame;
	}

	/**
	 * 
	 * Gets the id.
	 * 
	 * @return						The id.
	 * 
	 */
	public String getId()
	{
		// Plain concatenation: game "Klondike" with rule "0" gives "Klondike0". A game left null
		// yields "null0".
		return ( ivGame + ivRule );
	}

	/**
	 * 
	 * Gets the number of lost plays.
	 * 
	 * @return						The number of lost plays.
	 * 
	 */
	public long getLost()
	{
		return ivLost;
	}

	/**
	 * 
	 * Gets the score for all lost plays.
	 * 
	 * @return						The score for all lost plays.
	 * 
	 */
	public long getLostScore()
	{
		return ivLostScore;
	}

	/**
	 * 
	 * Gets the number of plays.
	 * 
	 * @return						The number of plays.
	 * 
	 */
	public long getPlayed()
	{
		return ivPlayed;
	}

	/**
	 * 
	 * Gets the rule.
	 * 
	 * @return						The rule.
	 * 
	 */
	public String getRule()
	{
		
		return ivRule;
		
	}

	/**
	 * 
	 * Gets the success rate.
	 * 
	 * @return						The success rate.
	 * 
	 */
	public long getSuccessRate()
	{

		if( ivPlayed == 0 )
		{
			return 0;
		}
		// Truncated percentage: 2 wins in 3 plays gives 66.
		return ( long ) ( ( ( ( double ) ivWon / ( double )ivPlayed  ) * 100 ) );
		
	}

	/**
	 * 
	 * Gets the number of won plays.
	 * 
	 * @return						The number of won plays.
	 * 
	 */
	public long getWon()
	{
		return ivWon;
	}

	/**
	 * 
	 * Gets the score for all won plays.
	 * 
	 * @return						The score for all won plays.
	 * 
	 */
	public long getWonScore()
	{
		return ivWonScore;
	}

	/**
	 * 
	 * Resets.
	 * 
	 */
	public void reset()
	{

		ivPlayed = 0;
		ivWon = 0;
		ivWonScore = 0;
		ivLost = 0;
		// Game and rule are kept; only the counts are cleared.
		ivLostScore = 0;

	}

	/**
	 * 
	 * Sets the game name.
	 * 
	 * @param		pGame			The game name.
	 * 
	 */
	public void setGame( 
			String		pGame )
	{
		
		ivGame = pGame;
		
	}

	/**
	 * 
	 * Sets the number of lost plays.
	 * 
	 * @param		pLost			The number of lost plays.
	 * 
	 */
	public void setLost
	( 
			long		pLost
	)
	{
		
		ivLost = pLost;
		
	}

	/**
	 * 
	 * Sets the score for all lost plays.
	 * 
	 * @param		pLostScore		The score for all lost plays.
	 * 
	 */
	public void setLostScore( 
			long		pLostScore )
	{
		
		ivLostScore = pLostScore;
		
	}

	/**
	 * 
	 * Sets the number of plays.
	 * 
	 * @param		pPlayed			The number of plays.
	 * 
	 */
	public void setPlayed( 
			long		pPlayed )
	{
		
		ivPlayed = pPlayed;
		
	}

	/**
	 * 
	 * Sets the rule.
	 * 
	 * @param		pRule			The rule.
	 * 
	 */
	public void setRule( 
			String		pRule )
	{
		
		ivRule = pRule;
		
	}

	/**
	 * 
	 * Sets the number of won plays.
	 * 
	 * @param		pWon			The number of won plays.
	 * 
	 */
	public void setWon( 
			long		pWon )
	{
		
		ivWon = pWon;
		
	}

	/**
	 * 
	 * Sets the score for all won plays.
	 * 
	 * @param		pWonScore		The score for all won plays.
	 * 
	 */
	public void setWonScore( 
			long		pWonScore )
	{
		
		ivWonScore = pWonScore;
		
	}

	/**
	 * 
	 * Constructs the stat of a game and its active rule.
	 * 
	 * @param	pGame		The associated {@link Game}.
	 * 
	 */
	public Stat( Game pGame )
	{
		
		// The counters keep Java's default of zero. The rule is the game's active rule at
		// construction.
		ivGame = pGame.getName();
		ivRule = pGame.getRule().getActiveRule();
		
	}

	/**
	 * 
	 * Gets the game name.
	 * 
	 * @return						The game name.
	 * 
	 */
	public String toString()
	{
		return ivGame;
	}

}
