/*
 * Pair collects cards toward a match under one of several numbered rules chosen by the option.
 * updateCard toggles a card: a card already held is deselected and removed, and any other card
 * goes to the option's check, which decides whether to add and select it. Each call returns
 * PAIR_CONTINUE while more cards are needed, PAIR_COMPLETE once the rule is met, or PAIR_INVALID
 * when the card is refused and left out.
 */
package kgd.card.player.data;

import java.util.ArrayList;
import java.util.List;

final public class Pair
{
  final public static int PAIR_INVALID = -1;
  final public static int PAIR_CONTINUE = 0;
  final public static int PAIR_COMPLETE = 1;
  
  private int ivOption;
  private List ivCards = new ArrayList(4);
  
  public Pair(final int p_option)
  {
    ivOption = p_option;
  }
  
  /**
   * Every card added is also marked selected, and delCard clears that mark, so selection mirrors
   * membership in the list.
   */
  private void addCard(final Card p_card)
  {
    ivCards.add(p_card);
    p_card.setSelected(true);
  }
  
  /**
   * The first card is always accepted, and the second completes the pair only if it shares the
   * first card's family.
   */
  private int checkOption0(final Card p_card)
  {
    if (ivCards.isEmpty())
    {
      addCard(p_card);
      return PAIR_CONTINUE;
    }
    if (p_card.getFamily() == ((Card)ivCards.get(0)).getFamily())
    {
      addCard(p_card);
      return PAIR_COMPLETE;
    }
    return PAIR_INVALID;
  }
  
  private int checkOption1(final Card p_card)
  {
    if (ivCards.isEmpty())
    {
      addCard(p_card);
      return PAIR_CONTINUE;
    }
    if (p_card.getRank() == ((Card)ivCards.get(0)).getRank())
    {
      addCard(p_card);
      return PAIR_COMPLETE;
    }
    return PAIR_INVALID;
  }
  
  private int checkOption2(final Card p_card)
  {
    if (ivCards.isEmpty())
    {
      addCard(p_card);
      return PAIR_CONTINUE;
    }
    // Values are rank + 1, so ace is 1 and king is 13; a six and an eight give 6 + 8 = 14 and
    // complete.
    if (((p_card.getRank() + 1) + 
            (((Card)ivCards.get(0)).getRank() + 1)) == 14)
    {
      addCard(p_card);
      return PAIR_COMPLETE;
    }
    return PAIR_INVALID;
  }
  
  private int checkOption3(final Card p_card)
  {
    if (ivCards.isEmpty())
    {
      addCard(p_card);
      // A king alone completes because its value 13 already meets the target. Otherwise a second
      // card must bring the total to 13, such as queen 12 plus ace 1.
      if (p_card.getRank() == Card.CARD_RANK_KING)
      {
        return PAIR_COMPLETE;
      }
      else
      {
        return PAIR_CONTINUE;
      }
    }
    if (((p_card.getRank() + 1) + 
            (((Card)ivCards.get(0)).getRank() + 1)) == 13)
    {
      addCard(p_card);
      return PAIR_COMPLETE;
    }
    return PAIR_INVALID;
  }
  
  private int checkOption4(final Card p_card)
  {
    // Tens never take part in a pair
    if (p_card.getRank() == Card.CARD_RANK_TEN)
    {
      return PAIR_INVALID;
    }
    if (ivCards.isEmpty())
    {
      addCard(p_card);
      return PAIR_CONTINUE;
    }
    // Two cards summing to 10, or two face cards
    final int lvValue = p_card.getRank() + 1;
    final int lvFirstValue = ((Card)ivCards.get(0)).getRank() + 1;
    if ((lvValue + lvFirstValue) == 10)
    {
      addCard(p_card);
      return PAIR_COMPLETE;
    }

    // Values above 10 are jack, queen and king, so jack with king completes here.
    if ((lvValue > 10) && (lvFirstValue > 10))
    {
      addCard(p_card);
      return PAIR_COMPLETE;
    }
    return PAIR_INVALID;
  }
  
  private int checkOption5(final Card p_card)
  {
    if (ivCards.isEmpty())
    {
      addCard(p_card);
      return PAIR_CONTINUE;
    }
    // Two cards summing to 11, or two face cards of the same rank
    final int lvValue = p_card.getRank() + 1;
    final int lvFirstValue = ((Card)ivCards.get(0)).getRank() + 1;
    if ((lvValue + lvFirstValue) == 11)
    {
      addCard(p_card);
      return PAIR_COMPLETE;
    }

    // With equal values, a sum above 20 means both are 11 or more, so queen with queen completes
    // but ten with ten (20) does not.
    if ((lvValue + lvFirstValue) > 20)
    {
      if (lvValue == lvFirstValue)
      {
        addCard(p_card);
        return PAIR_COMPLETE;
      }
    }
    return PAIR_INVALID;
  }
  
  private int checkOption6(final Card p_card)
  {
    if (ivCards.isEmpty())
    {
      addCard(p_card);
      // An ace alone completes; otherwise the pair needs a total of 15, such as two (2) with king
      // (13).
      if (p_card.getRank() == Card.CARD_RANK_ACE)
      {
        return PAIR_COMPLETE;
      }
      else
      {
        return PAIR_CONTINUE;
      }
    }
    if (((p_card.getRank() + 1) + 
            (((Card)ivCards.get(0)).getRank() + 1)) == 15)
    {
      addCard(p_card);
      return PAIR_COMPLETE;
    }
    return PAIR_INVALID;
  }
  
  private int checkOption7(final Card p_card)
  {
    if (ivCards.isEmpty())
    {
      addCard(p_card);
      if (p_card.getRank() == Card.CARD_RANK_KING)
      {
        return PAIR_COMPLETE;
      }
      else
      {
        return PAIR_CONTINUE;
      }
    }
    // Two cards of the same rank, or summing to 13
    final int lvValue = p_card.getRank() + 1;
    final int lvFirstValue = ((Card)ivCards.get(0)).getRank() + 1;
    if (lvValue == lvFirstValue)
    {
      addCard(p_card);
      return PAIR_COMPLETE;
    }
    if ((lvValue + lvFirstValue) == 13)
    {
      addCard(p_card);
      return PAIR_COMPLETE;
    }
    return PAIR_INVALID;
  }
  
  private int checkOption8(final Card p_card)
  {
    // Option 8 prints a message and refuses every card.
    System.out.println("Pair=8 !!!!");
    return PAIR_INVALID;
  }
  
  private void delCard(final Card p_card)
  {
    ivCards.remove(p_card);
    p_card.setSelected(false);
  }
  
  /**
   * Returns the live list rather than a copy, so callers see later additions and removals.
   */
  public List getCards()
  {
    return ivCards;
  }
  
  public int getOption()
  {
    return ivOption;
  }
  
  public void reset()
  {
    // Walks backwards because delCard removes each card from this same list; every card ends up
    // deselected.
    for (int i = ivCards.size() - 1; i >= 0; i--)
    {
      delCard((Card)ivCards.get(i));
    }
  }
  
  private int updateAddCard(final Card p_card)
  {
    // Options outside 0 to 8 refuse every card.
    switch (ivOption)
    {
      case 0:
        return checkOption0(p_card);
        
      case 1:
        return checkOption1(p_card);
        
      case 2:
        return checkOption2(p_card);
        
      case 3:
        return checkOption3(p_card);
        
      case 4:
        return checkOption4(p_card);
        
      case 5:
        return checkOption5(p_card);
        
      case 6:
        return checkOption6(p_card);
        
      case 7:
        return checkOption7(p_card);
        
      case 8:
        return checkOption8(p_card);
        
      default:
        return PAIR_INVALID;
    }
  }
  
  public int updateCard(final Card p_card)
  {
    // Compares the option against PAIR_INVALID (-1), so a Pair built with option -1 refuses
    // everything without touching selections.
    if (ivOption == PAIR_INVALID) 
    {
      return PAIR_INVALID;
    }
    // Passing a held card again removes and deselects it, and the result is then always
    // PAIR_CONTINUE.
    if (ivCards.contains(p_card))
    {
      return updateDelCard(p_card);
    }
    else
    {
      return updateAddCard(p_card);
    }    
  }
  
  private int updateDelCard(final Card p_card)
  {
    delCard(p_card);
    return PAIR_CONTINUE;
  }
}
