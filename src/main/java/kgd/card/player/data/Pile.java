/*
 * Models one pile of a card layout and decides which moves touch it: which cards may be lifted off
 * it, and whether a lifted run may be dropped on it. buildDraggingSuit cuts a run from the card
 * list according to the drag mode and checks it against the ivDragSuit template.
 * buildStackingWidget takes such a run and returns the pile itself when it is empty, or its top
 * card, or null when the move is refused. The fill rules apply while the pile is empty and the
 * stack rules once it holds cards. Each setter fires a state-change event only when the value
 * really changes.
 */
package kgd.card.player.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class Pile extends Widget
{

  public static final int DRAG_NONE = 0;

  public static final int DRAG_SUIT = 1;

  public static final int DRAG_LAST = 2;

  public static final int DRAG_ANY_SINGLE = 3;

  public static final int DRAG_ANY_STACK = 4;

  /**
   * One of the DRAG_ constants; DRAG_NONE makes buildDraggingSuit refuse every card.
   */
  private int ivDrag = DRAG_NONE;

  /**
   * Template a dragged run must match under DRAG_SUIT; it must be non-null whenever ivDrag is
   * DRAG_SUIT, because checkSuitForDragging reads it with no null check.
   */
  private Suit ivDragSuit = null;

  private boolean ivDragFullStack = false;

  public static final int STACK_NONE = 0;

  public static final int STACK_SUIT_FULL = 1;

  public static final int STACK_SUIT_FIRST = 2;

  public static final int STACK_ANY = 3;

  private int ivStack = STACK_NONE;

  /**
   * Pile-name filter for stacking onto a non-empty pile; "X" means any source pile is accepted.
   */
  private String ivStackPiles = "X";

  /**
   * Template for the run formed by the top card and the incoming cards; it must be set before
   * buildStackingWidget reaches its final check.
   */
  private Suit ivStackSuit = null;

  private boolean ivStackRank = false;

  /**
   * Card filter for stacking, written as "suit-rank" entries joined by "|"; "X" disables it.
   */
  private String ivStackCards = "X";

  public static final int FILL_NONE = 0;

  public static final int FILL_SUIT_BASE = 1;

  public static final int FILL_SUIT_ANY = 2;

  public static final int FILL_ANY = 3;

  private int ivFill = FILL_NONE;

  public static final int VISIBILITY_NONE = 0;

  public static final int VISIBILITY_ALL = 1;

  public static final int VISIBILITY_LAST = 2;

  private int ivVisibility = VISIBILITY_NONE;

  private String ivSetup = "X";

  /**
   * Index 0 is the bottom card; the last element is the top card that stacking targets and that
   * DRAG_LAST allows.
   */
  private List ivCards = new ArrayList(26);

  private boolean ivActive = true;

  /**
   * Default 999; getActiveBaseRank reports it as 13, and any value of -10 or lower turns off the
   * base-rank test in buildStackingWidget.
   */
  private int ivBaseRank = 999;

  private String ivBlockingPiles = "X";

  private boolean ivDragEmpty = true;

  private String ivFillAutoPiles = "X";

  private String ivFillCards = "X";

  private String ivFillPiles = "X";

  private boolean ivFreecell = false;

  private int ivMaxCards = 999;

  private String ivSetupRule = "X";

  /**
   * Copies every rule field from pile; the two Suit templates become shared references, not
   * copies. Cards are rebuilt with this pile as their owner only when copyCards is true, and the
   * new pile starts empty otherwise.
   */
  public Pile(Pile pile, boolean copyCards)
  {
    ivDrag = pile.getDrag();
    ivDragSuit = pile.getDragSuit();
    ivDragFullStack = pile.isDragFullStack();
    ivDragEmpty = pile.isDragEmpty();
    ivMaxCards = pile.getMaxCards();

    ivStack = pile.getStack();
    ivStackSuit = pile.getStackSuit();
    ivStackPiles = pile.getStackPiles();
    ivStackCards = pile.getStackCards();
    ivStackRank = pile.isStackRank();

    ivFill = pile.getFill();
    ivBaseRank = pile.getBaseRank();
    ivBlockingPiles = pile.getBlockingPiles();
    ivFillPiles = pile.getFillPiles();
    ivFillCards = pile.getFillCards();
    ivFillAutoPiles = pile.getFillAutoPiles();

    ivFreecell = pile.isFreecell();

    ivVisibility = pile.getVisibility();
    ivSetup = pile.getSetup();
    ivSetupRule = pile.getSetupRule();

    ivActive = pile.isActive();

    if (copyCards)
    {
      for (int i = 0; i < pile.getCards().size(); i++)
      {
        Card card = new Card((Card)pile.getCards().get(i), this);
        ivCards.add(card);
      }
    }
  }

  /**
   * Builds the set of allowed ids from ivStackCards, then passes only when every card of suit is
   * in it. "*" as the first part adds ids 0 to 3 with the given rank; "*" as the rank adds ranks 0
   * to 12 for that first part. For example, "*-0|2-5" allows "0-0", "1-0", "2-0", "3-0" and "2-5".
   * Each entry needs both parts around a "-", or nextToken throws.
   */
  private boolean checkStackCards(Suit suit)
  {
    if (ivStackCards.equals("X"))
    {
      return true;
    }

    Map map = new HashMap(13);
    StringTokenizer tokenizer = new StringTokenizer(ivStackCards, "|");
    while (tokenizer.hasMoreTokens())
    {
      String entry = tokenizer.nextToken();
      StringTokenizer entryTokenizer = new StringTokenizer(entry, "-");
      String sf = entryTokenizer.nextToken();
      String rank = entryTokenizer.nextToken();
      if (sf.equals("*"))
      {
        for (int j = 0; j < 4; j++)
        {
          String id = j + "-" + rank;
          map.put(id, id);
        }
      }
      else
      {
        if (rank.equals("*"))
        {
          for (int j = 0; j < 13; j++)
          {
            String id = sf + "-" + j;
            map.put(id, id);
          }
        }
        else
        {
          String id = sf + "-" + rank;
          map.put(id, id);
        }
      }
    }

    for (int i = 0; i < suit.getCards().size(); i++)
    {
      String id = ((Card)suit.getCards().get(i)).getId();
      if (!map.containsKey(id))
      {
        return false;
      }
    }

    return true;
  }

  /**
   * Compares a candidate run with the ivDragSuit template. An invalid run fails and a single card
   * always passes. Step, wrapping and partial runs must be allowed by the template. A direction or
   * colour/family flag set on the template must also hold for the run, unless the template sets
   * both directions or all four flags, which lifts that group of checks.
   */
  private boolean checkSuitForDragging(Suit suit)
  {
    if (suit.isInvalid())
    {
      return false;
    }

    if (suit.isSingleton())
    {
      return true;
    }

    if (ivDragSuit.getStep() != 0)
    {
      if (suit.getStep() != ivDragSuit.getStep())
      {
        return false;
      }
    }

    if (suit.isWrapped() && !ivDragSuit.isWrapped())
    {
      return false;
    }

    if (suit.isPartial() && !ivDragSuit.isPartial())
    {
      return false;
    }

    if (!(ivDragSuit.isAscending() && ivDragSuit.isDescending()))
    {
      if (ivDragSuit.isAscending() && suit.isDescending())
      {
        return false;
      }

      if (ivDragSuit.isDescending() && suit.isAscending())
      {
        return false;
      }
    }

    if (!(ivDragSuit.isFamily() && ivDragSuit.isColor() && ivDragSuit.isOtherColor() && ivDragSuit.isOtherFamily()))
    {
      if (ivDragSuit.isFamily() && !suit.isFamily())
      {
        return false;
      }

      if (ivDragSuit.isColor() && !suit.isColor())
      {
        return false;
      }

      if (ivDragSuit.isOtherColor() && !suit.isOtherColor())
      {
        return false;
      }

      if (ivDragSuit.isOtherFamily() && !suit.isOtherFamily())
      {
        return false;
      }
    }

    return true;
  }

  /**
   * Same tests as checkSuitForDragging, but against ivStackSuit, and a single card passes early
   * only when the template allows partial runs.
   */
  private boolean checkSuitForStacking(Suit suit)
  {
    if (suit.isInvalid())
    {
      return false;
    }

    if (suit.isSingleton() && ivStackSuit.isPartial())
    {
      return true;
    }

    if (ivStackSuit.getStep() != 0)
    {
      if (suit.getStep() != ivStackSuit.getStep())
      {
        return false;
      }
    }

    if (suit.isWrapped() && !ivStackSuit.isWrapped())
    {
      return false;
    }

    if (suit.isPartial() && !ivStackSuit.isPartial())
    {
      return false;
    }

    if (!(ivStackSuit.isAscending() && ivStackSuit.isDescending()))
    {
      if (ivStackSuit.isAscending() && suit.isDescending())
      {
        return false;
      }

      if (ivStackSuit.isDescending() && suit.isAscending())
      {
        return false;
      }
    }

    if (!(ivStackSuit.isFamily() && ivStackSuit.isColor() && ivStackSuit.isOtherColor() && ivStackSuit.isOtherFamily()))
    {
      if (ivStackSuit.isFamily() && !suit.isFamily())
      {
        return false;
      }

      if (ivStackSuit.isColor() && !suit.isColor())
      {
        return false;
      }

      if (ivStackSuit.isOtherColor() && !suit.isOtherColor())
      {
        return false;
      }

      if (ivStackSuit.isOtherFamily() && !suit.isOtherFamily())
      {
        return false;
      }
    }

    return true;
  }

  public List getCards()
  {
    return ivCards;
  }

  public Suit getDragSuit()
  {
    return ivDragSuit;
  }

  public int getFill()
  {
    return ivFill;
  }

  /**
   * Key for the pile's contents: each card id followed by "T" when flipped or "F" when not, bottom
   * to top, so two flipped cards with ids a and b give "aTbT"; an empty pile gives "NULL".
   */
  public String getId()
  {
    if (ivCards.isEmpty())
    {
      return "NULL";
    }

    StringBuffer buff = new StringBuffer();
    int size = ivCards.size();
    for (int i = 0; i < size; i++)
    {
      Card card = (Card)ivCards.get(i);
      if (card.isFlipped())
      {
        buff.append(card.getId() + "T");
      }
      else
      {
        buff.append(card.getId() + "F");
      }
    }

    return buff.toString();
  }

  public Card getLastCard()
  {
    if (ivCards.isEmpty())
    {
      return null;
    }
    return (Card)ivCards.get(ivCards.size() - 1);
  }

  public String getSetup()
  {
    return ivSetup;
  }

  public String getStackCards()
  {
    return ivStackCards;
  }

  public String getStackPiles()
  {
    return ivStackPiles;
  }

  public Suit getStackSuit()
  {
    return ivStackSuit;
  }

  public int getVisibility()
  {
    return ivVisibility;
  }

  public boolean isActive()
  {
    return ivActive;
  }

  public boolean isDragFullStack()
  {
    return ivDragFullStack;
  }

  public boolean isStackRank()
  {
    return ivStackRank;
  }

  /**
   * Fires "Active" only on a real change; an inactive pile takes no drops in buildStackingWidget.
   */
  public void setActive(boolean active)
  {
    if (active == ivActive)
    {
      return;
    }

    boolean oldValue = ivActive;
    ivActive = active;
    fireStateChanged("Active");
  }

  public Pile()
  {
  }

  /**
   * Returns the run that would leave the pile when card is picked up, or null. DRAG_LAST yields
   * the card only if it is on top, DRAG_ANY_SINGLE yields just that card, and DRAG_SUIT and
   * DRAG_ANY_STACK yield the card and everything above it. Only flipped cards can be picked up.
   */
  public Suit buildDraggingSuit(Card card)
  {
    if (ivDrag == DRAG_NONE)
    {
      return null;
    }

    if (!card.isFlipped())
    {
      return null;
    }

    int cardIdx = ivCards.indexOf(card);
    List cards = new ArrayList(26);
    if (ivDrag == DRAG_LAST)
    {
      if (cardIdx == ivCards.size() - 1)
      {
        cards.add(card);
      }
    }
    else if (ivDrag == DRAG_ANY_SINGLE)
    {
      cards.add(card);
    }
    else
    {
      // a face-down card above the picked one means nothing can be dragged
      for (int i = cardIdx; i < ivCards.size(); i++)
      {
        Card crd = (Card)ivCards.get(i);
        if (!crd.isFlipped())
        {
          cards = new ArrayList(26);
          break;
        }
        cards.add(ivCards.get(i));
      }
    }

    if (cards.isEmpty())
    {
      return null;
    }

    // Taking the whole pile is refused when ivDragEmpty is false.
    if ((cards.size() == ivCards.size()) && !ivDragEmpty)
    {
      return null;
    }

    // With ivDragFullStack, a run may start only at the lowest flipped card. In [unflipped,
    // flipped, flipped, flipped], picking index 2 fails because index 1 is flipped, while picking
    // index 1 passes. The bottom and top cards skip this test.
    if (ivDragFullStack && ((ivDrag == DRAG_SUIT) || (ivDrag == DRAG_ANY_STACK)))
    {
      if ((cardIdx < ivCards.size() - 1) && (cardIdx > 0))
      {
        if (((Card)ivCards.get(cardIdx - 1)).isFlipped())
        {
          return null;
        }
      }
    }

    Suit suit = new Suit(cards);
    if (ivDrag == DRAG_SUIT)
    {
      if (!checkSuitForDragging(suit))
      {
        return null;
      }
    }

    return suit;
  }

  /**
   * Tests run in a fixed order and the first failure returns null: active flag, capacity, fill or
   * stack mode, source-pile filter and card filter. After that, FILL_ANY or STACK_ANY accept at
   * once. Otherwise the base rank is checked, then a matching rank under ivStackRank accepts, and
   * last the run is checked against ivStackSuit.
   */
  public Widget buildStackingWidget(Suit suit)
  {
    if (!ivActive)
    {
      return null;
    }

    // For example, with 4 cards, ivMaxCards 5 and a 2-card run, 6 exceeds 5 and the drop is
    // refused.
    if ((ivCards.size() + suit.getCards().size()) > ivMaxCards)
    {
      return null;
    }

    if (ivCards.isEmpty() && (ivFill == FILL_NONE))
    {
      return null;
    }

    if (!ivCards.isEmpty() && (ivStack == STACK_NONE))
    {
      return null;
    }

    if (ivCards.isEmpty())
    {
      if (!checkFillPiles(suit.getSourcePile()))
      {
        return null;
      }
    }
    else
    {
      if (!checkStackPiles(suit.getSourcePile()))
      {
        return null;
      }
    }

    if (ivCards.isEmpty())
    {
      if (!checkFillCards(suit))
      {
        return null;
      }
    }
    else
    {
      if (!checkStackCards(suit))
      {
        return null;
      }
    }

    // The drop target is the pile itself when empty, otherwise its top card.
    Widget destination = this;
    if (!ivCards.isEmpty())
    {
      destination = (Widget)ivCards.get(ivCards.size() - 1);
    }
    if (ivCards.isEmpty() && (ivFill == FILL_ANY))
    {
      return destination;
    }
    else if (!ivCards.isEmpty() && (ivStack == STACK_ANY))
    {
      return destination;
    }

    // With the default base rank of 999 the first moving card must have rank 999 to pass this
    // test.
    if (ivCards.isEmpty() && (ivFill == FILL_SUIT_BASE))
    {
      if (ivBaseRank > -10)
      {
        if (((Card)suit.getCards().get(0)).getRank() != ivBaseRank)
        {
          return null;
        }
      }
    }

    // Under ivStackRank a first card of equal rank is accepted at once, skipping the ivStackSuit
    // check.
    if (!ivCards.isEmpty() && ivStackRank)
    {
      Card c1 = (Card)ivCards.get(ivCards.size() - 1);
      Card c2 = (Card)suit.getCards().get(0);
      if (c1.getRank() == c2.getRank())
      {
        return destination;
      }
    }

    // The checked run is the top card, if any, followed by the whole incoming run under
    // STACK_SUIT_FULL, or only its first card in any other mode. On an empty pile it is just the
    // incoming cards.
    List cards = new ArrayList(26);
    if (!ivCards.isEmpty())
    {
      cards.add(ivCards.get(ivCards.size() - 1));
    }
    if (ivStack == STACK_SUIT_FULL)
    {
      cards.addAll(suit.getCards());
    }
    else
    {
      cards.add(suit.getCards().get(0));
    }
    Suit st = new Suit(cards);
    if (!checkSuitForStacking(st))
    {
      return null;
    }

    return destination;
  }

  /**
   * Same parsing and every-card test as checkStackCards, applied to ivFillCards for drops onto an
   * empty pile.
   */
  private boolean checkFillCards(Suit suit)
  {
    if (ivFillCards.equals("X"))
    {
      return true;
    }

    Map map = new HashMap(13);
    StringTokenizer tokenizer = new StringTokenizer(ivFillCards, "|");
    while (tokenizer.hasMoreTokens())
    {
      String entry = tokenizer.nextToken();
      StringTokenizer entryTokenizer = new StringTokenizer(entry, "-");
      String sf = entryTokenizer.nextToken();
      String rank = entryTokenizer.nextToken();
      if (sf.equals("*"))
      {
        for (int j = 0; j < 4; j++)
        {
          String id = j + "-" + rank;
          map.put(id, id);
        }
      }
      else
      {
        if (rank.equals("*"))
        {
          for (int j = 0; j < 13; j++)
          {
            String id = sf + "-" + j;
            map.put(id, id);
          }
        }
        else
        {
          String id = sf + "-" + rank;
          map.put(id, id);
        }
      }
    }

    for (int i = 0; i < suit.getCards().size(); i++)
    {
      Card c = (Card)suit.getCards().get(i);
      String id = c.getId();
      if (!map.containsKey(id))
      {
        return false;
      }
    }

    return true;
  }

  /**
   * Accepts when the source pile's name occurs anywhere in ivFillPiles, so "Reserve" admits a
   * Reserve source but not a plain Pile, whose name is "Pile".
   */
  private boolean checkFillPiles(Pile pile)
  {
    if (ivFillPiles.equals("X"))
    {
      return true;
    }

    return (ivFillPiles.indexOf(pile.getName()) > -1);
  }

  private boolean checkStackPiles(Pile pile)
  {
    if (ivStackPiles.equals("X"))
    {
      return true;
    }

    return (ivStackPiles.indexOf(pile.getName()) > -1);
  }

  /**
   * Returns -1 with no fill, 13 for FILL_ANY or FILL_SUIT_ANY, 14 for a negative base rank, 13 for
   * the default 999, and the stored rank otherwise.
   */
  public int getActiveBaseRank()
  {
    if (ivFill == FILL_NONE)
    {
      return -1;
    }

    if ((ivFill == FILL_ANY) || (ivFill == FILL_SUIT_ANY))
    {
      return 13;
    }

    if (ivBaseRank < 0)
    {
      return 14;
    }

    if (ivBaseRank == 999)
    {
      return 13;
    }

    return ivBaseRank;
  }

  public int getBaseRank()
  {
    return ivBaseRank;
  }

  public String getBlockingPiles()
  {
    return ivBlockingPiles;
  }

  public int getDrag()
  {
    return ivDrag;
  }

  public String getFillAutoPiles()
  {
    return ivFillAutoPiles;
  }

  public String getFillCards()
  {
    return ivFillCards;
  }

  public String getFillPiles()
  {
    return ivFillPiles;
  }

  public int getMaxCards()
  {
    return ivMaxCards;
  }

  /**
   * Fixed name that checkFillPiles and checkStackPiles search for in their filter strings;
   * subclasses override it.
   */
  public String getName()
  {
    return "Pile";
  }

  public String getSetupRule()
  {
    return ivSetupRule;
  }

  public int getStack()
  {
    return ivStack;
  }

  public boolean isDragEmpty()
  {
    return ivDragEmpty;
  }

  public boolean isFreecell()
  {
    return ivFreecell;
  }

  public void setBaseRank(int baseRank)
  {
    if (baseRank == ivBaseRank)
    {
      return;
    }

    int oldValue = ivBaseRank;
    ivBaseRank = baseRank;
    fireStateChanged("BaseRank");
  }

  /**
   * The string setters call equals on the argument, so passing null throws.
   */
  public void setBlockingPiles(String blockingPiles)
  {
    if (blockingPiles.equals(ivBlockingPiles))
    {
      return;
    }

    String oldValue = ivBlockingPiles;
    ivBlockingPiles = blockingPiles;
    fireStateChanged("BlockingPiles");
  }

  public void setDrag(int drag)
  {
    if (drag == ivDrag)
    {
      return;
    }

    int oldValue = ivDrag;
    ivDrag = drag;
    fireStateChanged("Drag");
  }

  public void setDragEmpty(boolean dragEmpty)
  {
    if (dragEmpty == ivDragEmpty)
    {
      return;
    }

    boolean oldValue = ivDragEmpty;
    ivDragEmpty = dragEmpty;
    fireStateChanged("DragEmpty");
  }

  public void setDragFullStack(boolean dragFullStack)
  {
    if (dragFullStack == ivDragFullStack)
    {
      return;
    }

    boolean oldValue = ivDragFullStack;
    ivDragFullStack = dragFullStack;
    fireStateChanged("DragFullStack");
  }

  /**
   * Compared by reference, so an equal but distinct Suit still replaces the template and fires
   * "DragSuit".
   */
  public void setDragSuit(Suit dragSuit)
  {
    if (dragSuit == ivDragSuit)
    {
      return;
    }

    Suit oldValue = ivDragSuit;
    ivDragSuit = dragSuit;
    fireStateChanged("DragSuit");
  }

  /**
   * Fires "Fill" and then syncs the active flag, so FILL_NONE also deactivates the pile and
   * buildStackingWidget then refuses drops even when it holds cards.
   */
  public void setFill(int fill)
  {
    if (fill == ivFill)
    {
      return;
    }

    int oldValue = ivFill;
    ivFill = fill;
    fireStateChanged("Fill");

    setActive(ivFill != FILL_NONE);
  }

  public void setFillAutoPiles(String fillAutoPiles)
  {
    if (fillAutoPiles.equals(ivFillAutoPiles))
    {
      return;
    }

    String oldValue = ivFillAutoPiles;
    ivFillAutoPiles = fillAutoPiles;
    fireStateChanged("FillAutoPiles");
  }

  public void setFillCards(String fillCards)
  {
    if (fillCards.equals(ivFillCards))
    {
      return;
    }

    String oldValue = ivFillCards;
    ivFillCards = fillCards;
    fireStateChanged("FillCards");
  }

  public void setFillPiles(String fillPiles)
  {
    if (fillPiles.equals(ivFillPiles))
    {
      return;
    }

    String oldValue = ivFillPiles;
    ivFillPiles = fillPiles;
    fireStateChanged("FillPiles");
  }

  public void setFreecell(boolean freecell)
  {
    if (freecell == ivFreecell)
    {
      return;
    }

    boolean oldValue = ivFreecell;
    ivFreecell = freecell;
    fireStateChanged("Freecell");
  }

  public void setMaxCards(int maxCards)
  {
    if (maxCards == ivMaxCards)
    {
      return;
    }

    int oldValue = ivMaxCards;
    ivMaxCards = maxCards;
    fireStateChanged("MaxCards");
  }

  public void setSetup(String setup)
  {
    if (setup.equals(ivSetup))
    {
      return;
    }

    String oldValue = ivSetup;
    ivSetup = setup;
    fireStateChanged("Setup");
  }

  public void setSetupRule(String setupRule)
  {
    if (setupRule.equals(ivSetupRule))
    {
      return;
    }

    String oldValue = ivSetupRule;
    ivSetupRule = setupRule;
    fireStateChanged("SetupRule");
  }

  public void setStack(int stack)
  {
    if (stack == ivStack)
    {
      return;
    }

    int oldValue = ivStack;
    ivStack = stack;
    fireStateChanged("Stack");
  }

  public void setStackCards(String stackCards)
  {
    if (stackCards.equals(ivStackCards))
    {
      return;
    }

    String oldValue = ivStackCards;
    ivStackCards = stackCards;
    fireStateChanged("StackCards");
  }

  public void setStackPiles(String stackPiles)
  {
    if (stackPiles.equals(ivStackPiles))
    {
      return;
    }

    String oldValue = ivStackPiles;
    ivStackPiles = stackPiles;
    fireStateChanged("StackPiles");
  }

  public void setStackRank(boolean stackRank)
  {
    if (stackRank == ivStackRank)
    {
      return;
    }

    boolean oldValue = ivStackRank;
    ivStackRank = stackRank;
    fireStateChanged("StackRank");
  }

  public void setStackSuit(Suit stackSuit)
  {
    if (stackSuit == ivStackSuit)
    {
      return;
    }

    Suit oldValue = ivStackSuit;
    ivStackSuit = stackSuit;
    fireStateChanged("StackSuit");
  }

  public void setVisibility(int visibility)
  {
    if (visibility == ivVisibility)
    {
      return;
    }

    int oldValue = ivVisibility;
    ivVisibility = visibility;
    fireStateChanged("Visibility");
  }

}
