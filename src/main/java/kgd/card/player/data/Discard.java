/*
 * A Pile whose only addition is reporting the name "Discard".
 */
package kgd.card.player.data;

final public class Discard extends Pile
{
  @Override
  public String getName() {
    return "Discard";
  }  
}
