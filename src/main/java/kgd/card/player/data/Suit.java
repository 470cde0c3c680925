package kgd.card.player.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Describes a run of cards by comparing each card with the one before it. It records the common
 * rank step, the direction, whether the run wraps past the rank ends, and whether family and color
 * stay the same or alternate.
 */
public final class Suit {
    
    // These attributes can be private as they will be exposed by getter methods.
    private List          ivCards        = null;
    private boolean       ivSingleton;
    private boolean       ivInvalid;
    private boolean       ivAscending;
    private boolean       ivDescending;
    private boolean       ivFamily;
    private boolean       ivColor;
    private boolean       ivOtherColor;
    private boolean       ivOtherFamily;
    private boolean       ivWrapped;
    private boolean       ivPartial;
    private Pile          ivSourcePile   = null;
    private int           ivStep;
    
    /**
     * Only an upper-case T counts as true; any other character counts as false. No cards or source
     * pile are set, and singleton and invalid stay false.
     */
    public Suit(String s) {  // regenerate suit from a toString()
    
        // Expect a string in the form of XTFTTTFTT, where X is the step value.
        // Expect a string in the form of TFTTTFTT, implying a step value of 1.
        int len = s.length();
        // Nine characters means a leading one-digit step. For example, "3TFTTFFFT" gives step 3
        // with ascending, family, color and partial set. Any other length is read as the eight
        // flags alone, so a string shorter than eight characters throws.
        if (len == 9) {
            // A first character that is not a digit throws NumberFormatException.
            ivStep = new Integer( s.substring(0,1) ).intValue();
            ivAscending  = s.substring(1,2).equals("T");
            ivDescending = s.substring(2,3).equals("T");
            ivFamily     = s.substring(3,4).equals("T");
            ivColor      = s.substring(4,5).equals("T");
            ivOtherColor  = s.substring(5,6).equals("T");
            ivOtherFamily = s.substring(6,7).equals("T");
            ivWrapped     = s.substring(7,8).equals("T");
            ivPartial     = s.substring(8,9).equals("T");
        } else {
            ivStep        = 1;
            ivAscending   = s.substring(0,1).equals("T");
            ivDescending  = s.substring(1,2).equals("T");
            ivFamily      = s.substring(2,3).equals("T");
            ivColor       = s.substring(3,4).equals("T");
            ivOtherColor  = s.substring(4,5).equals("T");
            ivOtherFamily = s.substring(5,6).equals("T");
            ivWrapped     = s.substring(6,7).equals("T");
            ivPartial     = s.substring(7,8).equals("T");
        }
    }

    /**
     * Keeps the given list itself rather than a copy. The flags are computed once, here, so
     * changes made to the list afterwards leave them stale.
     */
    public Suit(List cards) {

        ivCards = cards;
        if (ivCards != null) {
            if (ivCards.isEmpty()) {
                ivSourcePile = null;
            } else {
                // The source pile is taken from the first card only.
                ivSourcePile = ((Card)cards.get(0)).getPile();
            }
        } else {
            ivSourcePile = null;
        }
        checkSuit();
    }

    private void checkSuit() {
    
        // A null or empty list is invalid, has step -1 and counts as partial.
        if (ivCards == null || ivCards.isEmpty()) {
            ivSingleton   = false;
            ivStep        = -1;
            ivInvalid     = true;
            ivAscending   = false;
            ivDescending  = false;
            ivFamily      = false;
            ivColor       = false;
            ivOtherColor  = false;
            ivOtherFamily = false;
            ivWrapped     = false;
            ivPartial     = true;
            return;
        }
        
        // One card has no step, so step is -1. It may still join any direction, family or color
        // pattern.
        if (ivCards.size() == 1) {
            ivSingleton   = true;
            ivStep        = -1;
            ivInvalid     = false;
            ivAscending   = true;      // True as suitability rules allow start anywhere on cycle.
            ivDescending  = true;      // True as suitability rules allow start anywhere on cycle.
            ivFamily      = true;      // True as only one card, therefore remains in same family.
            ivColor       = true;      // True as only one card.
            ivOtherColor  = true;      // True as only one card.
            ivOtherFamily = true;      // True as only one card.
            ivWrapped     = false;
            ivPartial     = true;
            return;
        }
        
        ivSingleton = false;
        // 0 means no pair has been compared yet; the first pair sets the step.
        int step = 0;                  // Start off with some invalid value.
        boolean invalid = false;       // Start off with it being valid.
        boolean ascending  = false;    // Set true when determined.
        boolean descending = false;    // Set true when determined.
        boolean family      = true;
        boolean otherFamily = true;
        boolean color       = true;
        boolean otherColor  = true;
        boolean wrapped  = false;
        
        int suitStep;
        int rankDiff;
        Card cardA;
        Card cardB;
        
        Iterator iterator = ivCards.iterator();
        cardA = (Card) iterator.next();
        while (iterator.hasNext()) {
            cardB = (Card) iterator.next();
            
            // Differences of 9 to 12 either way are read as short steps across the wrap. For
            // example, going from rank 13 to rank 1 gives -12, which counts as step 1, ascending
            // and wrapped.
            rankDiff = cardB.getRank() - cardA.getRank();

            // Got this messy if statement to dynamically change the "rankDiff" value over to the desired "suitStep" value.
            if ( rankDiff == 1 || rankDiff == -1 || rankDiff == 12 || rankDiff == -12) {
                suitStep = 1;
            } else if ( rankDiff == 2 || rankDiff == -2 || rankDiff == 11 || rankDiff == -11) {
                suitStep = 2;
            } else if ( rankDiff == 3 || rankDiff == -3 || rankDiff == 10 || rankDiff == -10) {
                suitStep = 3;
            } else if ( rankDiff == 4 || rankDiff == -4 || rankDiff == 9  || rankDiff == -9 ) {
                suitStep = 4;
            // Could increase the "Step" values here.
            } else {
                // Equal ranks (difference 0) and differences of 5 to 8 land here.
                suitStep = -1;  // Invalid step!
            }

            // Once the step is -1 it stays -1, whether from a change of step or an unrecognised
            // difference, because no later step can restore it.
            if (step == 0) {
                step = suitStep;
            } else {
                if (suitStep != step) {
                    step = -1;  // Mixed steps.
                }
            }

            // Direction flags only ever change from false to true, so a run that changes direction
            // ends with both set.
            if ( rankDiff == 1 || rankDiff == -12 ) {  // Allow for wrap around @ King -> A
                ascending = true;
            } else if ( rankDiff == 2 || rankDiff == -11 ) {
                ascending = true;
            } else if ( rankDiff == 3 || rankDiff == -10 ) {
                ascending = true;
            } else if ( rankDiff == 4 || rankDiff == -9 ) {
                ascending = true;
            // Could increase the "Step" values here.
            } else if ( rankDiff == -1 || rankDiff == 12 ) {  // Allow for wrap around @ A -> King
                descending = true;
            } else if ( rankDiff == -2 || rankDiff == 11 ) {
                descending = true;
            } else if ( rankDiff == -3 || rankDiff == 10 ) {
                descending = true;
            } else if ( rankDiff == -4 || rankDiff == 9 ) {
                descending = true;
            } else {
                // An unrecognised difference, including equal ranks, sets both directions.
                ascending  = true;
                descending = true;
            }

            if ( rankDiff == -12 || rankDiff == 12 ) {
                wrapped = true;  // Allow for wrap around @ King -> A or A -> King
            } else if ( rankDiff == -11 || rankDiff == 11 ) {
                wrapped = true;  // Allow for wrap around @ King -> A or A -> King
            } else if ( rankDiff == -10 || rankDiff == 10 ) {
                wrapped = true;  // Allow for wrap around @ King -> A or A -> King
            } else if ( rankDiff == -9 || rankDiff == 9 ) {
                wrapped = true;  // Allow for wrap around @ King -> A or A -> King
            // Could increase the "Step" values here.
            }

            // family survives only if every neighbouring pair shares a family, and otherFamily
            // only if every pair differs. After two or more cards they cannot both be true. Color
            // below follows the same rule.
            if (cardB.getFamily() != cardA.getFamily()) {
                family = false;
            } else {
                otherFamily = false;
            }

            if (cardB.getColor() != cardA.getColor()) {
                color = false;
            } else {
                otherColor = false;
            }
            cardA = cardB;            // Prepare for next comparison.
        }
        
        if (invalid) {
            ivStep        = -1;
            ivInvalid     = true;
            ivAscending   = false;
            ivDescending  = false;
            ivFamily      = false;
            ivColor       = false;
            ivOtherColor  = false;
            ivOtherFamily = false;
            ivWrapped     = false;
            ivPartial     = true;
        } else {
            ivStep        = step;
            ivInvalid     = false;
            ivAscending   = ascending;
            ivDescending  = descending;
            ivFamily      = family;
            ivColor       = color;
            ivOtherColor  = otherColor;
            ivOtherFamily = otherFamily;
            ivWrapped     = wrapped;
            // A run is complete only with 13 or more cards going one way. Thirteen cards that all
            // ascend give partial false. Fewer than 13, or a run that is both or neither
            // direction, is partial.
            ivPartial     = ivCards.size() < 13  ||  ivAscending == ivDescending;
        }
    }


    /**
     * Returns the list held by this suit, not a copy; it is null for a suit rebuilt from a string.
     */
    public List getCards() {
        return ivCards;
    } 
        
   public boolean isAscending() {
        return ivAscending;
   }

   public boolean isColor() {
        return ivColor;
   } 

   public boolean isDescending() {
        return ivDescending;
   } 

   public boolean isFamily() {
        return ivFamily;
   } 

   public boolean isInvalid() {
        return ivInvalid;
   } 

   public boolean isOtherColor() {
        return ivOtherColor;
   } 

   public boolean isOtherFamily() {
        return ivOtherFamily;
   }

   public boolean isPartial() {
        return ivPartial;
   } 
   public boolean isSingleton() {
        return ivSingleton;
   } 
   public boolean isWrapped() {
        return ivWrapped;
   } 
   /**
    * A null card throws at getPile before checkSuit runs. The list is created here, so no caller
    * holds it.
    */
   public Suit(Card card) {  // a single-card suit

        ivCards = new ArrayList(1);
        ivCards.add(card);
        ivSourcePile = card.getPile();
        checkSuit();
    }
   
    /**
     * Stricter variant: the first unrecognised difference or change of step ends the scan and
     * marks the whole suit invalid. It expects ivCards to be non-null; a null list throws.
     */
    private void checkSuitOld() {

        if (ivCards.isEmpty()) {
            ivSingleton   = false;
            ivStep        = -1;
            ivInvalid     = true;
            ivAscending   = false;
            ivDescending  = false;
            ivFamily      = false;
            ivColor       = false;
            ivOtherColor  = false;
            ivOtherFamily = false;
            ivWrapped     = false;
            ivPartial     = true;
            return;
        }
        
        if (ivCards.size() == 1) {
            ivSingleton   = true;
            ivStep        = -1;
            ivInvalid     = false;
            ivAscending   = true;      // True as suitability rules allow start anywhere on cycle.
            ivDescending  = true;      // True as suitability rules allow start anywhere on cycle.
            ivFamily      = true;      // True as only one card, therefore remains in same family.
            ivColor       = true;      // True as only one card.
            ivOtherColor  = true;      // True as only one card.
            ivOtherFamily = true;      // True as only one card.
            ivWrapped     = false;
            ivPartial     = true;
            return;
        }
        
        ivSingleton = false;
        int step = 0;                  // Start off with some invalid value.
        boolean invalid = false;       // Start off with it being valid.
        boolean ascending  = false;    // Set true when determined.
        boolean descending = false;    // Set true when determined.
        boolean family      = true;
        boolean otherFamily = true;
        boolean color       = true;
        boolean otherColor  = true;
        boolean wrapped  = false;
        
        int suitStep;
        int rankDiff;
        Card cardA;
        Card cardB;
        
        Iterator iterator = ivCards.iterator();
        cardA = (Card) iterator.next();
        while (iterator.hasNext()) {
            cardB = (Card) iterator.next();
            
            rankDiff = cardB.getRank() - cardA.getRank();

            // Got this messy if statement to dynamically change the "rankDiff" value over to the desired "suitStep" value.
            if ( rankDiff == 1 || rankDiff == -1 || rankDiff == 12 || rankDiff == -12) {
                suitStep = 1;
            } else if ( rankDiff == 2 || rankDiff == -2 || rankDiff == 11 || rankDiff == -11) {
                suitStep = 2;
            } else if ( rankDiff == 3 || rankDiff == -3 || rankDiff == 10 || rankDiff == -10) {
                suitStep = 3;
            } else if ( rankDiff == 4 || rankDiff == -4 || rankDiff == 9  || rankDiff == -9 ) {
                suitStep = 4;
            // Could increase the "Step" values here.
            } else {
                invalid = true;  // Invalid step!
                break;
            }

            if (step == 0) {
                step = suitStep;
            } else {
                if (suitStep != step) {
                    invalid = true;
                    break;
                }
            }

            // Every difference reaching this point is recognised, so each pair sets exactly one
            // direction.
            if ( rankDiff == 1 || rankDiff == -12 ) {  // Allow for wrap around @ King -> A
                ascending = true;
            } else if ( rankDiff == 2 || rankDiff == -11 ) {
                ascending = true;
            } else if ( rankDiff == 3 || rankDiff == -10 ) {
                ascending = true;
            } else if ( rankDiff == 4 || rankDiff == -9 ) {
                ascending = true;
            // Could increase the "Step" values here.
            } else if ( rankDiff == -1 || rankDiff == 12 ) {  // Allow for wrap around @ A -> King
                descending = true;
            } else if ( rankDiff == -2 || rankDiff == 11 ) {
                descending = true;
            } else if ( rankDiff == -3 || rankDiff == 10 ) {
                descending = true;
            } else if ( rankDiff == -4 || rankDiff == 9 ) {
                descending = true;
            }

            if ( rankDiff == -12 || rankDiff == 12 ) {
                wrapped = true;  // Allow for wrap around @ King -> A or A -> King
            } else if ( rankDiff == -11 || rankDiff == 11 ) {
                wrapped = true;  // Allow for wrap around @ King -> A or A -> King
            } else if ( rankDiff == -10 || rankDiff == 10 ) {
                wrapped = true;  // Allow for wrap around @ King -> A or A -> King
            } else if ( rankDiff == -9 || rankDiff == 9 ) {
                wrapped = true;  // Allow for wrap around @ King -> A or A -> King
            // Could increase the "Step" values here.
            }

            if (cardB.getFamily() != cardA.getFamily()) {
                family = false;
            } else {
                otherFamily = false;
            }

            if (cardB.getColor() != cardA.getColor()) {
                color = false;
            } else {
                otherColor = false;
            }
            cardA = cardB;            // Prepare for next comparison.
        }
        
        if (invalid) {
            ivStep        = -1;
            ivInvalid     = true;
            ivAscending   = false;
            ivDescending  = false;
            ivFamily      = false;
            ivColor       = false;
            ivOtherColor  = false;
            ivOtherFamily = false;
            ivWrapped     = false;
            ivPartial     = true;
        } else {
            ivStep        = step;
            ivInvalid     = false;
            ivAscending   = ascending;
            ivDescending  = descending;
            ivFamily      = family;
            ivColor       = color;
            ivOtherColor  = otherColor;
            ivOtherFamily = otherFamily;
            ivWrapped     = wrapped;
            // Unlike checkSuit, any wrapped run is also always partial here.
            ivPartial     = ivCards.size() < 13  ||  ivAscending == ivDescending  ||  ivWrapped;
        }
    }

    public Pile getSourcePile() {
        return ivSourcePile;
    } 
 
    public int getStep() {
        return ivStep;
    }   

}
