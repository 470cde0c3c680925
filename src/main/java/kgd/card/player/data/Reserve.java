/*
 * A Pile that differs only by reporting the name "Reserve".
 */
package kgd.card.player.data;

public final class Reserve extends Pile
{

  public String getName()
  {
    return "Reserve";
  }

}
