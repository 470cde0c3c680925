package kgd.card.player.data;

import java.util.HashMap;
import java.util.Map;

public final class Tableau extends Pile {

   public Tableau() {
      super();
   }
   

/**
 * Checks whether the tableau holds its full number of cards, each stacking on the previous one.
 */
   public boolean isComplete() {

      // An empty tableau is complete here, yet it scores 0 in getGoodCards.
      if (this.getCards().size() == 0) {                         // Empty, therefore by definition complete.
         return true;
      }
    
      if (this.getCards().size() < this.getMaxCards() ) {
        return false;
      } 
      
      boolean complete = true;
      // Cards are replayed one at a time onto duplicate, and each is checked before it is added. A
      // null from buildStackingWidget for any single card fails the whole tableau.
      Pile duplicate = new Pile(this, false);

      for (int i = 0; i < getCards().size() ; i++) {                   

         Suit suit = new Suit(getCards().subList(i, i + 1));

         if (duplicate.buildStackingWidget(suit) == null) {                       // Non-complete Pile encountered.
            complete = false;
            break;
         }

         duplicate.getCards().add(getCards().get(i));
      }
      return complete;
   }


 private Map ivTargets = null;  

   /**
    * Maps a cell to its row-major index row*cols+col, or null if it lies off the grid. With
    * wrapping, only one cell past an edge is reachable. With cols 4 and rows 3, col 4 row 1 wraps
    * to col 0 and gives index 4, while col 5 gives null.
    */
   private Integer computeIndex(int col, int row, int cols, int rows, boolean wrapped) {

   if (col < -1  ||  col > cols  ||  row < -1  ||  row > rows)
      return null;  // Always ignore cells more than one beyond the grid.

   if ((col == -1 || col == cols || row == -1 || row == rows) && !wrapped) {             
      return null;              // Only consider cells just beyond the grid if wrapping around.
   }                  

      if (col == cols) {               // Map beyond edge of grid...
         col = 0;                      // ...therefore wrap-around
      } else if (col == -1) {          // Map beyond edge of grid...
         col = cols - 1;               // ...therefore wrap-around
      }

      if (row == rows) {               // Map beyond edge of grid...
         row = 0;                      // ...therefore wrap-around
      } else if (row == -1) {          // Map beyond edge of grid...
         row = rows - 1;               // ...therefore wrap-around
      }


    return new Integer((row*cols) + col);
   }


   public boolean containsTarget(int index) {
      
      // There are no targets before updateGrid has run.
      if (ivTargets == null)
         return false;

      return ivTargets.containsKey(new Integer(index));
   }



    /**
     * All or nothing: returns getMaxCards only when the same checks as isComplete pass, otherwise
     * 0. It never returns a partial count.
     */
    public int getGoodCards() {
    
    if (this.getCards().size() == 0) {
        return 0;
    }
    
    if (this.getCards().size() < this.getMaxCards() ) {
        return 0;
    } 
      
      Pile duplicate = new Pile(this, false);

      for (int i = 0; i < getCards().size() ; i++) {                   

         Suit suit = new Suit(getCards().subList(i, i + 1));

         if (duplicate.buildStackingWidget(suit) == null) {                       // Non-complete Pile encountered.
            return 0;
         }

         duplicate.getCards().add(getCards().get(i));
      }

   return this.getMaxCards();
      
   }
        
    
    public String getName() {
        return "Tableau";
    } 
    
  /**
   * Rebuilds the target set around the cell at index, replacing any earlier targets. A negative
   * distance means wrapping, with its magnitude as the reach.
   */
  protected void updateGrid(int index, int cols, int rows, boolean vertical, boolean horizontal, boolean diagonal, int distance) {

   int row = (index/cols);
   int col = (index%cols);

   boolean wrapped = distance < 0;                // As -ve distance implies grid wrapping
   distance = Math.abs(distance);         // If distance is wrong polarity then simply change it

   // Used as a set: each index maps to itself, so a cell reached twice is stored once. On a grid
   // one column wide, a wrapped horizontal step lands on the cell itself.
   ivTargets = new HashMap(8, 1.0f);
   Integer target = null;

   if (vertical)
      for (int step = 1; step <= distance; step++) {
         target = computeIndex(col, row + step, cols, rows, wrapped);
         if (target != null)
            ivTargets.put(target, target);
         target = computeIndex(col, row - step, cols, rows, wrapped);
         if (target != null)
            ivTargets.put(target, target);
      }

   if (horizontal)
      for (int step = 1; step <= distance; step++) { 
         target = computeIndex(col + step, row, cols, rows, wrapped);
         if (target != null)
            ivTargets.put(target, target);
         target = computeIndex(col - step, row, cols, rows, wrapped);
         if (target != null)
            ivTargets.put(target, target);
      }

   if (diagonal) 
      for (int step = 1; step <= distance; step++) {
         target = computeIndex(col + step, row + step, cols, rows, wrapped);
         if (target != null)
            ivTargets.put(target, target);
         target = computeIndex(col + step, row - step, cols, rows, wrapped);
         if (target != null)
            ivTargets.put(target, target);
         target = computeIndex(col - step, row + step, cols, rows, wrapped);
         if (target != null)
            ivTargets.put(target, target);
         target = computeIndex(col - step, row - step, cols, rows, wrapped);
         if (target != null)
            ivTargets.put(target, target);
      }

  }

}
