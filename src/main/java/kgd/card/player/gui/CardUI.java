package kgd.card.player.gui;

import java.awt.Graphics;
import java.awt.Image;

import kgd.card.player.data.Card;

/*******************************************************************************
* The Card user interface.
******************************************************************************/
public final class CardUI extends WidgetUI {

    /**
    * The card back image.
    */
    private static Image cvBackImage = null;

    /***************************************************************************
    * Creates a new Card GUI.
    *
    * @param aCard The card.
    **************************************************************************/
    public CardUI(Card aCard) {
        super(aCard);
    }

    /***************************************************************************
    * Retrieves the card back image.
    *
    * @return The card back image.
    **************************************************************************/
    protected static Image getBackImage() {
        // The back image is static, so one image serves every CardUI at once.
        return cvBackImage;
    }

    /***************************************************************************
    * Retrieves the card.
    *
    * @return The card.
    **************************************************************************/
    public Card getCard() {
        // The cast holds because the only constructor takes a Card.
        return (Card)getWidget();
    }

    /***************************************************************************
    * Paints faster the card.
    *
    * @param aG The graphics.
    **************************************************************************/
    public void paint(Graphics aG) {

        // Retrieves the image
        Image lvImage = null;

        // Checks if we have to display the front image
        if (getCard().isFlipped()) {
            // A flipped card shows its front image, inherited as ivImage; any other card shows the
            // back image shared by every card.
            lvImage = ivImage;
        } else {
            lvImage = cvBackImage;
        }

        // Is an image is defined?
        if (lvImage != null) {

            // Draws the image
            aG.drawImage(lvImage, 0, 0, this);

        // An image isn't defined
        } else {
            // No image is set for the face to show, such as before setBackImage has been called,
            // so the widget's own painting is used instead.
            super.paint(aG);
        }

        // Is the card is selected?
        if (getCard().isSelected()) {

            // Draws the selected status border image
            aG.drawImage(cvDragOverImage, 0, 0, this);
        }

        // Is an another card is dragged over?
        paintDraggedOver(aG);
    }

    /***************************************************************************
    * Defines the card back image.
    *
    * @param aImage The card back image.
    **************************************************************************/
    protected static void setBackImage(Image aImage) {
        // Changes the back of every card, not only one; each card picks it up on its next repaint.
        cvBackImage = aImage;
    }
}
