package kgd.card.player.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines a stock pile.
 *
 */
public final class Stock extends Pile
  {
    /* options for use with setMode() */
    public static final int STOCK_NOTHING = -1;
    /**
     * Any mode value is accepted by setMode. These constants are the ones named for it.
     */
    public static final int STOCK_DEAL = 0;
    public static final int STOCK_SHUFFLE = 1;

    /* stock parameters */
    private int ivMode = STOCK_DEAL;
    /**
     * Both setMaxRedeals and setRedealsCount recompute the active flag as count < max. A max of 0
     * deactivates the stock at once, and Rule uses 999 for a limit that is never reached in
     * practice.
     */
    private int ivMaxRedeals = -1;
    private int ivRedealsCount = 0;
    /**
     * "X" stands for no setup cards. Rule keeps this value unchanged when it applies a deal
     * option.
     */
    private String ivPilesToDeal = "X";
    /**
     * Cards per deal during play. ivRedeal is the separate count used after recycling.
     */
    private int ivDeal = 0;
    private boolean ivDealAtSetup = true;

    /* recycle parameters */
    private String ivPilesToRedeal = "X";
    private int ivRedeal = 0;

  /********************************************************************************************************************/
  /* actions **********************************************************************************************************/
  /********************************************************************************************************************/

    /**
     * Gets cards from stock pile.
     *
     * @param the amount to get
     * @return the cards to be dealt without actually removing them from stock
     */
    public List deal(int amount)
      {
        /* if empty */
        if (this.getCards().isEmpty())
          return null;
        
        /* deal max requested or whatever is left */
        int counter = Math.min(amount, this.getCards().size());
        // A negative amount makes the ArrayList constructor throw. An empty stock returns null,
        // never an empty list.
        List deal = new ArrayList(counter);
        for (int i = 0 ; i < counter ; i++)
          {
            // Takes cards from the end of the list, last card first, and leaves the stock's own
            // list unchanged.
            deal.add(this.getCards().get(this.getCards().size()-1-i));
          }
        return deal;
      }

  /********************************************************************************************************************/
  /* getters **********************************************************************************************************/
  /********************************************************************************************************************/

    /**
     * Gets max amount of redeals when stock pile runs out.
     *
     * @return the property
     */
    public int getMaxRedeals()
      {
        // -1 until set.
        return ivMaxRedeals;
      }

    /**
     * Gets setup mode.
     *
     * @return the property
     */
    public int getMode()
      {
        return ivMode;
      }

    /**
     * Gets number of piles and how many cards fly to each pile when dealing from stock.
     * "X" triggers no setup cards.
     *
     * @return the property
     */
    public String getPilesToDeal()
      {
        return ivPilesToDeal;
      }

    /**
     * Gets number of redeals done so far in a game.
     *
     * @return the property
     */
    public int getRedealsCount()
      {
        return ivRedealsCount;
      }

    /**
     * Gets number of cards to deal at a time.
     *
     * @return the property
     */
    public int getDeal()
      {
        return ivDeal;
      }

    /**
     * Gets name.
     *
     * @return the name
     */
    public String getName()
      {
        // Fixed name, independent of the pile's setup.
        return "Stock";
      }

    /**
     * Gets pile filter for recycling cards back into stock.
     *
     * @return the property
     */
    public String getPilesToRedeal()
      {
        return ivPilesToRedeal;
      }

    /**
     * Gets number of cards per deal after recycling.
     *
     * @return the property
     */
    public int getRedeal()
      {
        return ivRedeal;
      }

    /**
     * Tests if should deal at setup.
     *
     * @return yes/no
     */
    public boolean isDealAtSetup()
      {
        // True unless setDealAtSetup(false) has been called.
        return ivDealAtSetup;
      }

  /********************************************************************************************************************/
  /* setters **********************************************************************************************************/
  /********************************************************************************************************************/

    /**
     * Sets number of cards to deal at a time.
     *
     * @param the property
     */
    public void setDeal(int deal)
      {
        /* ignore unchanged */
        if (deal == ivDeal)
          return;
        
        /* save state */
        int backup = ivDeal;
        
        /* change effective deal */
        ivDeal = deal;
        /* warn */
        this.fireStateChanged("Deal");
      }

    /**
     * Sets whether we should deal the stock at setup.
     *
     * @param the property
     */
    public void setDealAtSetup(boolean dealAtSetup)
      {
        /* ignore unchanged */
        if (dealAtSetup == ivDealAtSetup)
          return;
        
        /* save state */
        boolean backup = ivDealAtSetup;
        
        /* change effective isDealAtSetup */
        ivDealAtSetup = dealAtSetup;
        /* warn */
        this.fireStateChanged("DealAtSetup");
      }

    /**
     * Sets max amount of redeals when stock pile runs out.
     *
     * @param the property
     */
    public void setMaxRedeals(int maxRedeals)
      {
        /* ignore unchanged */
        if (maxRedeals == ivMaxRedeals)
          return;
        
        /* save state */
        int backup = ivMaxRedeals;
        
        /* change effective maxRedeals */
        ivMaxRedeals = maxRedeals;
        /* warn */
        this.fireStateChanged("MaxRedeals");
        /* active only while redeals remain */
        this.setActive(ivRedealsCount < ivMaxRedeals);
      }

    /**
     * Sets stock mode.
     *
     * @param the property
     */
    public void setMode(int mode)
      {
        /* ignore unchanged */
        if (mode == ivMode)
          return;
        
        /* save state */
        int backup = ivMode;
        
        /* change effective mode */
        ivMode = mode;
        /* warn */
        this.fireStateChanged("Mode");
      }

    /**
     * Sets number of piles and how many cards fly to each pile when dealing from stock.
     *
     * @param the property
     */
    public void setPilesToDeal(String list)
      {
        /* ignore unchanged */
        if (list.equals(ivPilesToDeal))
          return;
        
        /* save state */
        String backup = ivPilesToDeal;
        
        /* change effective list */
        ivPilesToDeal = list;
        /* warn */
        this.fireStateChanged("PilesToDeal");
      }

    /**
     * Sets pile filter for recycling cards back into stock.
     *
     * @param the property
     */
    public void setPilesToRedeal(String list)
      {
        /* ignore unchanged */
        if (list.equals(ivPilesToRedeal))
          return;
        
        /* save state */
        String backup = ivPilesToRedeal;
        
        /* change effective list */
        ivPilesToRedeal = list;
        /* warn */
        this.fireStateChanged("PilesToRedeal");
      }

    /**
     * Sets number of cards per recycle.
     *
     * @param the property
     */
    public void setRedeal(int redeal)
      {
        /* ignore unchanged */
        if (redeal == ivRedeal)
          return;
        
        /* save state */
        int backup = ivRedeal;
        
        /* change effective redeal */
        ivRedeal = redeal;
        /* warn */
        this.fireStateChanged("Redeal");
      }

    /**
     * Sets number of redeals done so far in a game.
     *
     * @param the property
     */
    public void setRedealsCount(int redealsCount)
      {
        /* ignore unchanged */
        if (redealsCount == ivRedealsCount)
          return;
        
        /* save state */
        int backup = ivRedealsCount;
        
        /* change effective redealsCount */
        ivRedealsCount = redealsCount;
        /* warn */
        this.fireStateChanged("RedealsCount");
        /* active only while redeals remain */
        this.setActive(ivRedealsCount < ivMaxRedeals);
      }
  }
