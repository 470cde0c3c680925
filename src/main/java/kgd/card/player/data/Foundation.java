/*
 * A Pile whose only addition is reporting the name "Foundation".
 */
package kgd.card.player.data;

final public class Foundation extends Pile
{
  @Override
  public String getName() {
    return "Foundation";
  }  
}
