/*
 * Rule parses a parameter string of alternative rules, separated by '|', into ivRules at
 * construction; each alternative is a '+'-joined list of integer option codes. applyRules takes
 * one alternative by index, records it as active, and sends each code by its numeric band to a
 * helper. Each helper rewrites settings of the Game's stock, discard piles, tableaux or single
 * reserve. The accessors return the active index, the raw text of an alternative, and a display
 * name built from translated labels.
 */
package kgd.card.player.data;

import java.util.StringTokenizer;

import kgd.card.player.gui.Tools;

/**
 * Contains rules for a non-standard game.
 *
 */
public final class Rule
  {
    /**
     * Each category owns a band that starts at its base (10, 20, 30, 40, 50, 100). applyRules acts
     * only on values strictly between a base and its MAX, so a base or MAX code has no effect.
     */
    public static final int OPTION_NONE = 0;
    
    /* fill options */
    public static final int OPTION_FILL = 10;
    /**
     * checkFill maps these three codes to tableau fill values 1, 2 and 0.
     */
    public static final int OPTION_FILL_KINGS = OPTION_FILL + 1;
    public static final int OPTION_FILL_ANY = OPTION_FILL + 2;
    public static final int OPTION_FILL_NONE = OPTION_FILL + 3;
    public static final int OPTION_FILL_MAX = OPTION_FILL + 9;
    
    /* stock deal options */
    public static final int OPTION_DEAL_1 = 20;
    /**
     * The suffix becomes the redeal limit set by checkDeal. DEAL_1 codes put a single V after the
     * '+' of the piles-to-deal string, and DEAL_3 codes put VVV.
     */
    public static final int OPTION_DEAL_1_0 = OPTION_DEAL_1 + 1;
    public static final int OPTION_DEAL_1_1 = OPTION_DEAL_1 + 2;
    public static final int OPTION_DEAL_1_2 = OPTION_DEAL_1 + 3;
    public static final int OPTION_DEAL_1_3 = OPTION_DEAL_1 + 4;
    public static final int OPTION_DEAL_1_999 = OPTION_DEAL_1 + 5;
    public static final int OPTION_DEAL_1_MAX = OPTION_DEAL_1 + 9;
    public static final int OPTION_DEAL_3 = 30;
    public static final int OPTION_DEAL_3_0 = OPTION_DEAL_3 + 1;
    public static final int OPTION_DEAL_3_1 = OPTION_DEAL_3 + 2;
    public static final int OPTION_DEAL_3_2 = OPTION_DEAL_3 + 3;
    public static final int OPTION_DEAL_3_3 = OPTION_DEAL_3 + 4;
    public static final int OPTION_DEAL_3_999 = OPTION_DEAL_3 + 5;
    public static final int OPTION_DEAL_3_MAX = OPTION_DEAL_3 + 9;
    
    /* discard options */
    public static final int OPTION_DISCARD = 40;
    /**
     * checkDiscard keeps this many discard piles active.
     */
    public static final int OPTION_DISCARD_1 = OPTION_DISCARD + 1;
    public static final int OPTION_DISCARD_2 = OPTION_DISCARD + 2;
    public static final int OPTION_DISCARD_3 = OPTION_DISCARD + 3;
    public static final int OPTION_DISCARD_MAX = OPTION_DISCARD + 9;
    
    /* redeal options */
    public static final int OPTION_REDEAL = 50;
    /**
     * Unlike the deal codes, redeal codes change only the stock's redeal limit and leave
     * piles-to-deal alone.
     */
    public static final int OPTION_REDEAL_0 = OPTION_REDEAL + 1;
    public static final int OPTION_REDEAL_1 = OPTION_REDEAL + 2;
    public static final int OPTION_REDEAL_2 = OPTION_REDEAL + 3;
    public static final int OPTION_REDEAL_3 = OPTION_REDEAL + 4;
    public static final int OPTION_REDEAL_999 = OPTION_REDEAL + 5;
    public static final int OPTION_REDEAL_MAX = OPTION_REDEAL + 9;
    
    /* reserve options */
    public static final int OPTION_RESERVE = 100;
    /**
     * A reserve code carries its card count as the offset from 100, so 107 asks for 7 reserve
     * cards. The exclusive bounds allow counts 1 to 98.
     */
    public static final int OPTION_RESERVE_MAX = OPTION_RESERVE + 99;
    
    /* parms synonym for option string */
    private String ivParms;
    
    /* index of active option */
    private int ivIndex;
    
    /* rule parameters (an entry of one or more rules in conjunction separated by '|') */
    private int[][] ivRules;

  /********************************************************************************************************************/
  /* constructors *****************************************************************************************************/
  /********************************************************************************************************************/

    /**
     * Instantiate rules.
     *
     * @param the parameters to define the rules
     */
    public Rule(String parms)
      {
        // The raw text is kept so getParms can re-split it and return an alternative as written.
        ivParms = parms;
        // -1 marks that no alternative has been applied yet, so getActiveRule returns null until
        // applyRules runs.
        ivIndex = -1;
        // Parsing happens once, here; a non-numeric code makes new Integer throw
        // NumberFormatException from the constructor.
        convertParms();
      }

  /********************************************************************************************************************/
  /* actions **********************************************************************************************************/
  /********************************************************************************************************************/

    /**
     * Applies rules to pile properties.
     *
     * @param the game to work on
     */
    public void applyRules(Game game, int index)
      {
        // The index is stored even when it is out of range, so getIndex reports it although
        // nothing was applied.
        ivIndex = index;
        if (ivIndex < 0 || ivIndex >= ivRules.length)
          return;
        
        // Codes apply left to right, so a later code can override an earlier one. With "21+52",
        // checkDeal sets the limit to 0, then checkRedeal sets it to 1.
        for (int i = 0 ; i < ivRules[ivIndex].length ; i++)
          {
            int option = ivRules[ivIndex][i];

            if (option > OPTION_FILL && option < OPTION_FILL_MAX)
              checkFill(game, option);
            else if (option > OPTION_DEAL_1 && option < OPTION_DEAL_3_MAX)
              checkDeal(game, option);
            else if (option > OPTION_DISCARD && option < OPTION_DISCARD_MAX)
              checkDiscard(game, option);
            else if (option > OPTION_REDEAL && option < OPTION_REDEAL_MAX)
              checkRedeal(game, option);
            else if (option > OPTION_RESERVE && option < OPTION_RESERVE_MAX)
              checkReserve(game, option);
          }
      }

    /**
     * Sets the redeal limit and replaces everything after the first '+' of piles-to-deal with the
     * deal letters; an "X" string keeps its value. Unknown codes such as 29 or 30 return before
     * touching the stock.
     */
    private void checkDeal(Game game, int option)
      {
        int maxRedeals;
        String dealLetters;
        switch (option)
          {
            case OPTION_DEAL_1_0 :
              maxRedeals = 0;
              dealLetters = "V";
              break;
            case OPTION_DEAL_1_1 :
              maxRedeals = 1;
              dealLetters = "V";
              break;
            case OPTION_DEAL_1_2 :
              maxRedeals = 2;
              dealLetters = "V";
              break;
            case OPTION_DEAL_1_3 :
              maxRedeals = 3;
              dealLetters = "V";
              break;
            case OPTION_DEAL_1_999 :
              maxRedeals = 999;
              dealLetters = "V";
              break;
            case OPTION_DEAL_3_0 :
              maxRedeals = 0;
              dealLetters = "VVV";
              break;
            case OPTION_DEAL_3_1 :
              maxRedeals = 1;
              dealLetters = "VVV";
              break;
            case OPTION_DEAL_3_2 :
              maxRedeals = 2;
              dealLetters = "VVV";
              break;
            case OPTION_DEAL_3_3 :
              maxRedeals = 3;
              dealLetters = "VVV";
              break;
            case OPTION_DEAL_3_999 :
              maxRedeals = 999;
              dealLetters = "VVV";
              break;
            default :
              return;
          }
        String pilesToDeal = game.getStock().getPilesToDeal();
        // With no '+', marker is -1 and the prefix is empty, so "T" becomes just "V". "AB+VVV"
        // with OPTION_DEAL_1_2 becomes "AB+V".
        int marker = pilesToDeal.indexOf("+");
        if (!pilesToDeal.equals("X"))
          pilesToDeal = pilesToDeal.substring(0, marker+1) + dealLetters;
        Stock stock = game.getStock();
        // setMaxRedeals also makes the stock active only while its redeals count is below the new
        // limit, so a _0 code deactivates a fresh stock.
        stock.setMaxRedeals(maxRedeals);
        stock.setPilesToDeal(pilesToDeal);
      }

    /**
     * Deactivates discard piles from the end of the list until only keep remain. With 5 discards
     * and OPTION_DISCARD_2, indexes 4, 3 and 2 go inactive; piles inside keep are not reactivated.
     */
    private void checkDiscard(Game game, int option)
      {
        int keep;
        switch (option)
          {
            case OPTION_DISCARD_1 :
              keep = 1;
              break;
            case OPTION_DISCARD_2 :
              keep = 2;
              break;
            case OPTION_DISCARD_3 :
              keep = 3;
              break;
            default :
              return;
          }
        int discarded = game.getDiscards().size();
        while (discarded > 0 && discarded > keep)
          {
            ((Pile)game.getDiscards().get(discarded-1)).setActive(false);
            discarded--;
          }
      }

    /**
     * Every tableau gets the same fill value.
     */
    private void checkFill(Game game, int option)
      {
        int fillRule;
        switch (option)
          {
            case OPTION_FILL_KINGS :
              fillRule = 1;
              break;
            case OPTION_FILL_ANY :
              fillRule = 2;
              break;
            case OPTION_FILL_NONE :
              fillRule = 0;
              break;
            default :
              return;
          }
        for (int i = 0 ; i < game.getTableaux().size() ; i++)
          {
            Tableau tableau = (Tableau)game.getTableaux().get(i);
            tableau.setFill(fillRule);
          }
      }

    /**
     * Only the limit changes, and setMaxRedeals recomputes the stock's active flag.
     */
    private void checkRedeal(Game game, int option)
      {
        int maxRedeals;
        switch (option)
          {
            case OPTION_REDEAL_0 :
              maxRedeals = 0;
              break;
            case OPTION_REDEAL_1 :
              maxRedeals = 1;
              break;
            case OPTION_REDEAL_2 :
              maxRedeals = 2;
              break;
            case OPTION_REDEAL_3 :
              maxRedeals = 3;
              break;
            case OPTION_REDEAL_999 :
              maxRedeals = 999;
              break;
            default :
              return;
          }
        Stock stock = game.getStock();
        stock.setMaxRedeals(maxRedeals);
      }

    /**
     * Moves card tokens between the stock and reserve setup strings so the reserve holds maxCards,
     * capped by the cards both hold together. Setups are '|'-separated tokens, and "X" means
     * empty. The method returns silently unless there is a stock and exactly one reserve.
     */
    private void checkReserve(Game game, int option)
      {
        // For example, option 105 gives 5.
        int maxCards = option - OPTION_RESERVE;
        
        Stock stock = game.getStock();
        if (stock == null) return; /* no stock */
        if (game.getReserves().size() != 1) return; /* no or multiple reserves */
        
        /* get data */
        Pile stockPile = stock;
        Pile reservePile = (Pile)game.getReserves().get(0);
        String stockContent = stockPile.getSetup();
        String reserveContent = reservePile.getSetup();
        int stockCards, reserveCards;
        String rank;
        if (stockContent.equals("X"))
          stockCards = 0;
        else
          stockCards = new StringTokenizer(stockContent, "|").countTokens();
        if (reserveContent.equals("X"))
          {
            reserveCards = 0;
            // With an empty reserve, added placeholders use "H"; otherwise they reuse the last
            // character of the first reserve token.
            rank = "H";
          }
        else
          {
            StringTokenizer t = new StringTokenizer(reserveContent, "|");
            reserveCards = t.countTokens();
            String card = t.nextToken();
            rank = card.substring(card.length()-1);
          }
        
        /* check amount of stock cards against max cards in reserve */
        int actualCards = maxCards;
        // Example: maxCards 10, stock 4, reserve 3 gives actualCards 7 and change 4, which equals
        // stockCards, so the stock becomes "X".
        if (stockCards + reserveCards < actualCards)
          actualCards = stockCards + reserveCards;
        // A positive change moves cards from stock to reserve; a negative one moves them back.
        int change = actualCards - reserveCards;
        if (change == 0) return; /* no change */
        
        /* adjust stock setup */
        if (change <= 0)
          {
            // Shrinking the reserve puts -change "*-*H" tokens in front of the stock. If the stock
            // was "X", the trailing '|' is deleted instead, so change -2 gives "*-*H|*-*H".
            StringBuffer pile = new StringBuffer();
            for (int i = 0 ; i > change ; i--)
              pile.append("*-*H|");
            if (!stockPile.getSetup().equals("X"))
              pile.append(stockPile.getSetup());
            else
              pile.deleteCharAt(pile.length()-1);
            stockPile.setSetup(pile.toString());
          }
        else if (change != stockCards) /* drop some stock cards */
          {
            // Scanning to the change-th '|' lets the substring drop the first change tokens. For
            // "a|b|c|d" with change 2, i goes 1 then 3, leaving "c|d".
            int i = 0;
            for (int j = 0 ; j < change ; j++)
              i = stockContent.indexOf("|", i+1);
            stockContent = stockPile.getSetup();
            stockPile.setSetup(stockContent.substring(i+1));
          }
        else /* use all stock cards */
          {
            // The reserve takes every stock card, so the stock is marked empty.
            stockPile.setSetup("X");
          }
        
        /* adjust reserve setup */
        if (change >= 0)
          {
            // The new reserve placeholders carry the reserve's rank character and go in front of
            // the existing tokens. Change 0 never reaches here because of the early return.
            StringBuffer pile = new StringBuffer();
            for (int i = 0 ; i < change ; i++)
              pile.append("*-*"+rank+"|");
            if (!reservePile.getSetup().equals("X"))
              pile.append(reservePile.getSetup());
            else
              pile.deleteCharAt(pile.length()-1);
            reservePile.setSetup(pile.toString());
          }
        else if (change != reserveCards) /* drop some reserve cards */
          {
            // This uses the same separator scan as for the stock, counting -change separators to
            // drop that many leading reserve tokens.
            int i = 0;
            for (int j = 0 ; j > change ; j--)
              i = reserveContent.indexOf("|", i+1);
            reservePile.setSetup(reservePile.getSetup().substring(i+1));
          }
        else /* use all reserve cards */
          {
            // Every reserve card went back to the stock.
            reservePile.setSetup("X");
          }
      }

    /**
     * Builds one ivRules row per '|' alternative and one int per '+' code. StringTokenizer skips
     * empty tokens, so "11||21" yields two rows and an empty string yields none.
     */
    private void convertParms()
      {
        StringTokenizer t = new StringTokenizer(ivParms, "|");
        // The row count comes from countTokens, so i ends exactly at the array length.
        ivRules = new int[t.countTokens()][];
        int i = 0;
        /* for each rule */
        while (t.hasMoreTokens())
          {
            String conjunction = t.nextToken();
            StringTokenizer ct = new StringTokenizer(conjunction, "+");
            ivRules[i] = new int[ct.countTokens()];
            int j = 0;
            /* for each operator */
            while (ct.hasMoreTokens())
              {
                ivRules[i][j] = new Integer(ct.nextToken()).intValue();
                j++;
              }
            i++;
          }
      }

    /**
     * Gets the active rule.
     *
     * @return the active rule
     */
    public String getActiveRule()
      {
        // Returns null while ivIndex is -1.
        return getParms(ivIndex);
      }

    /**
     * Gets the index of active rule.
     *
     * @return the index
     */
    public int getIndex()
      {
        return ivIndex;
      }

    /**
     * Gets parms defining all rules.
     *
     * @return the rule parameters
     */
    public String getParms()
      {
        return ivParms;
      }

    /**
     * Gets parms defining specified rule.
     *
     * @param the index of the alternative rule to get
     * @return the parms
     */
    public String getParms(int index)
      {
        // An index equal to the count passes this check but finds no token, so it also ends in
        // null.
        if (index < 0 || index > ivRules.length)
          return null;
        int i = 0;
        // Splits the stored text rather than rebuilding from ivRules, so the alternative comes
        // back as originally written, e.g. "11+52".
        StringTokenizer t = new StringTokenizer(ivParms, "|");
        while (t.hasMoreTokens())
          {
            String parms = t.nextToken();
            if (i == index)
              return parms;
            i++;
          }
        return null;
      }

    /**
     * Gets the number of alternative rules.
     *
     * @return the count
     */
    public int getRulesCount()
      {
        return ivRules.length;
      }

    /**
     * Gets the name of specified rule.
     *
     * @param the index of alternative rule to name
     * @return the name
     */
    public String getRulesName(int index)
      {
        // An out-of-range index yields the fixed text "???" rather than null.
        if (index < 0 || index >= ivRules.length)
          return "???";
        StringBuffer name = new StringBuffer();
        for (int i = 0 ; i < ivRules[index].length ; i++)
          {
            int operator = ivRules[index][i];
            if (name.length() > 0)
              name.append(" / ");
            // Codes below 100 use the key "Rule-"+code, e.g. "Rule-52". Reserve codes up to 198
            // show the count before the "Rule-100" text, so 105 starts with "5 ".
            if (operator < 100)
              name.append(Tools.translate("Rule-"+operator));
            else if (operator < 199)
              name.append((operator-100)+" "+Tools.translate("Rule-100"));
          }
        return name.toString();
      }
  }
