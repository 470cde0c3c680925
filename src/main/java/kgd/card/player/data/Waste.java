/*
 * Waste pile that keeps a push-to-pile id, starting at "X", and announces each change to it.
 */
package kgd.card.player.data;

public final class Waste extends Pile {
    
    private String ivPushToPile = "X";

    public String getName() {
        return "Waste";
    } 

    public String getPushToPile() {
        return ivPushToPile;
    }
      
    public void setPushToPile(String id) {

        // Returning on an equal id means listeners get no "PushToPile" event when nothing changed.
        if (id.equals(ivPushToPile))
            return;

        ivPushToPile = id;
        fireStateChanged("PushToPile");
    }
}
