package kgd.card.player.data;

/**
 * Holds score information.
 *
 */
public final class Score
  {
    /**
     * Player name used until setPlayer is called.
     */
    public static final String DEFAULT_PLAYER = "Quid";

    private String ivPlayer = DEFAULT_PLAYER;
    /**
     * Divisor in getBonus. Zero decks, from either constructor or setDecks, makes getBonus throw
     * ArithmeticException.
     */
    private int ivDecks = 1;
    private int ivFoundation = 0;
    private int ivTableau = 0;
    private int ivUndo = 0;
    private int ivAutoMove = 0;
    private int ivRedeal = 0;
    private int ivTime = 0;
    private int ivBackMove = 0;

  /********************************************************************************************************************/
  /* constructors *****************************************************************************************************/
  /********************************************************************************************************************/

    /**
     * Instantiate empty scores with decks 1.
     */
    public Score()
      {
      }

    /**
     * Instantiate empty scores with specified decks.
     */
    public Score(int decks)
      {
        ivDecks = decks;
      }

  /********************************************************************************************************************/
  /* getters **********************************************************************************************************/
  /********************************************************************************************************************/

    /**
     * Gets count of auto move (foundation) points.
     *
     * @return the score
     */
    public int getAutoMove()
      {
        return ivAutoMove;
      }

    /**
     * Gets count of time bonus points. The bonus decreases with time spent, less steeply with more decks.
     *
     * @return the score
     */
    public int getBonus()
      {
        // Integer math, multiplied before dividing. Example: 600 s with 1 deck gives 5200 - 2400 =
        // 2800, and with 2 decks 5200 - 1200 = 4000. The bonus reaches 0 at 1300 s per deck and
        // never goes below it.
        return Math.max(0, 5200 - ivTime * 4 / ivDecks);
      }

    /**
     * Gets count of points for building tableaux and foundations.
     *
     * @return the score
     */
    public int getBuilding()
      {
        return ivTableau + ivFoundation;
      }

    /**
     * Gets count of decks.
     *
     * @return the score
     */
    public int getDecks()
      {
        return ivDecks;
      }

    /**
     * Gets count of foundation points.
     *
     * @return the score
     */
    public int getFoundation()
      {
        return ivFoundation;
      }

    /**
     * Gets redeal penalty.
     *
     * @return the score
     */
    public int getRedeal()
      {
        return ivRedeal;
      }

    /**
     * Gets count of tableau points.
     *
     * @return the score
     */
    public int getTableau()
      {
        return ivTableau;
      }

    /**
     * Gets game time in seconds.
     *
     * @return the score
     */
    public int getTime()
      {
        return ivTime;
      }

    /**
     * Gets total score, which is the sum of foundation, tableau, backmove, undo, auto move and redeal,
     * plus the bonus if the game is complete.
     *
     * @return the score
     */
    public int getTotal()
      {
        // Penalty fields are added as stored, so they lower the total only when held as negative
        // values.
        int total = ivFoundation + ivTableau + ivBackMove + ivUndo + ivAutoMove + ivRedeal;
        if (this.isComplete())
          total += getBonus();
        return total;
      }

    /**
     * Gets undo count.
     *
     * @return the score
     */
    public int getUndo()
      {
        return ivUndo;
      }

    /**
     * Tests if game is complete.
     *
     * @return yes/no
     */
    public boolean isComplete()
      {
        // Exact equality: building points must total precisely 5200, the same figure as the
        // maximum time bonus.
        return ivFoundation + ivTableau == 5200;
      }

  /********************************************************************************************************************/
  /* setters **********************************************************************************************************/
  /********************************************************************************************************************/

    /**
     * Sets auto move score.
     *
     * @param the score
     */
    public void setAutoMove(int value)
      {
        ivAutoMove = value;
      }

    /**
     * Sets decks.
     *
     * @param the score
     */
    public void setDecks(int value)
      {
        ivDecks = value;
      }

    /**
     * Sets foundation score.
     *
     * @param the score
     */
    public void setFoundation(int value)
      {
        ivFoundation = value;
      }

    /**
     * Sets player.
     *
     * @param the name
     */
    public void setPlayer(String player)
      {
        ivPlayer = player;
      }

    /**
     * Sets redeal penalty.
     *
     * @param the score
     */
    public void setRedeal(int value)
      {
        ivRedeal = value;
      }

    /**
     * Sets tableau score.
     *
     * @param the score
     */
    public void setTableau(int value)
      {
        ivTableau = value;
      }

    /**
     * Sets game time in seconds.
     *
     * @param the time
     */
    public void setTime(int value)
      {
        ivTime = value;
      }

    /**
     * Sets undo penalty.
     *
     * @param the score
     */
    public void setUndo(int value)
      {
        ivUndo = value;
      }

    /**
     * Gets back move penalty.
     *
     * @return the score
     */
    public int getBackMove()
      {
        return ivBackMove;
      }

    /**
     * Gets player.
     *
     * @return the name
     */
    public String getPlayer()
      {
        return ivPlayer;
      }

    /**
     * Sets back move penalty.
     *
     * @param the score
     */
    public void setBackMove(int value)
      {
        ivBackMove = value;
      }

  }
