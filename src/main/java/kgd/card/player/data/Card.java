/*
 * Card models one playing card with a family and rank fixed at construction, plus a mutable pile,
 * flipped flag and selected flag. Moving a card keeps its pile's card list in step with its own
 * pile reference. The flag setters call fireStateChanged only when the value actually changes.
 */
package kgd.card.player.data;

final public class Card extends Widget
{
  // The different families and their colors
  public static final int CARD_FAMILY_SPIDE = 0;
  public static final int CARD_FAMILY_CLUB = 1;
  public static final int CARD_FAMILY_HEART = 2;
  public static final int CARD_FAMILY_DIAMOND = 3;
  
  public static final int CARD_COLOR_BLACK = 0;
  public static final int CARD_COLOR_RED = 1;
  
  // The different ranks
  public static final int CARD_RANK_ACE = 0;
  public static final int CARD_RANK_TWO = 1;
  public static final int CARD_RANK_THREE = 2;
  public static final int CARD_RANK_FOUR = 3;
  public static final int CARD_RANK_FIVE = 4;
  public static final int CARD_RANK_SIX = 5;
  public static final int CARD_RANK_SEVEN = 6;
  public static final int CARD_RANK_EIGHT = 7;
  public static final int CARD_RANK_NINE = 8;
  public static final int CARD_RANK_TEN = 9;
  public static final int CARD_RANK_JACK = 10;
  public static final int CARD_RANK_QUEEN = 11;
  public static final int CARD_RANK_KING = 12;

  // Card's family 
  //  (0:Spide/1:Club/2:Heart/3:Diamond)
  private final int ivFamily;
  // Card's rank 
  //  (0:Ace/1:Two/2:Three/3:Four/4:Five)
  //   /5:Six/6:Seven/7:Eight/8:Nine/9:Ten)
  //   /10:Jack/11:Queen/12:King)
  private final int ivRank;
  // Card's identifier
  private final String ivId;
  
  // The pile (deck or foundation) in where the card 
  //   is into, or null if the card is not in any pile
  private Pile ivPile = null;
  // Whether the card is flipped over or not
  private boolean ivFlipped = false;
  // Whether or not the Card is selected
  private boolean ivSelected = false;
  
  public Card(final int p_family, final int p_rank)
  {
    ivFamily = p_family;
    ivRank = p_rank;
    // The id joins family and rank with a dash, so the queen of hearts (2, 11) gets "2-11".
    ivId = new StringBuffer().append(p_family).
                              append("-").
                              append(p_rank).
                              toString();
  }
  
  /**
   * Copies family, rank, id and flipped state, and the copy starts unselected. A null pile keeps
   * the source's pile, and either pile is assigned directly without adding the copy to that pile's
   * card list.
   */
  public Card(final Card p_card, final Pile p_pile)
  {
    ivFamily = p_card.getFamily();
    ivRank = p_card.getRank();
    ivId = p_card.getId();
    ivFlipped = p_card.isFlipped();
    if (p_pile == null)
    {
      ivPile = p_card.getPile();
    }
    else
    {
      ivPile = p_pile;
    }
  }
  
  /**
   * Integer division maps families 0-1 to black (0) and 2-3 to red (1); for example, heart is 2
   * and 2 / 2 = 1.
   */
  final public int getColor()
  {
    return ivFamily / 2;
  }
  
  final public int getFamily()
  {
    return ivFamily;
  }
  
  final public String getId()
  {
    return ivId;
  }
  
  public Pile getPile()
  {
    return ivPile;
  }
  
  final public int getRank()
  {
    return ivRank;
  }
  
  public boolean isFlipped()
  {
    return ivFlipped;
  }
  
  /**
   * The early return on the same pile stops the card being removed and re-appended at the end of
   * that pile's list. A null pile takes the card out of its current pile and leaves it in none.
   */
  protected void move(final Pile p_pile)
  {
    if (p_pile == ivPile)
    {
      return;
    }
    if (ivPile != null)
    {
      ivPile.getCards().remove(this);
    }
    ivPile = p_pile;
    if (ivPile != null)
    {
      ivPile.getCards().add(this);
    }
  }
  
  /**
   * Fires a "Flipped" state change only when the value differs, so repeated calls with the same
   * value fire nothing.
   */
  protected void setFlipped(final boolean p_flipped)
  {
    if (p_flipped == ivFlipped)
    {
      return;
    }
    final boolean lvPrev = ivFlipped;
    ivFlipped = p_flipped;
    fireStateChanged("Flipped");
  }
  
  public boolean isSelected()
  {
    return ivSelected;
  }
  
  /**
   * Follows the same pattern as setFlipped but fires "Selected"; Pair calls it to mark the cards
   * it holds.
   */
  protected void setSelected(final boolean p_selected)
  {
    if (p_selected == ivSelected)
    {
      return;
    }
    final boolean lvPrev = ivSelected;
    ivSelected = p_selected;
    fireStateChanged("Selected");
  }
}
