package kgd.card.player.gui;

import java.awt.Rectangle;
import java.util.List;

import kgd.card.player.data.Card;
import kgd.card.player.data.Drag;
import kgd.card.player.data.Widget;

/**
 * The view of a drag: the dragged cards' UIs and the target they are over.
 */
public final class DragUI {

    private Drag ivDrag;
    private CardUI[] ivSourceCardUIs;
    private WidgetUI ivTargetUI = null;

    public DragUI(Drag drag){

        ivDrag = drag;

        // The dragged cards' views, bottom card first
        List cards = drag.getSourceCards();
        // Each card's listener must be its CardUI; a card without one leaves a null entry.
        ivSourceCardUIs = new CardUI[cards.size()];
        for (int i = 0; i < cards.size(); i++)
            ivSourceCardUIs[i] = (CardUI)((Card)cards.get(i)).getListener();

    }

    public void end(){

        // Settle the final target and clear its highlight
        searchTarget();
        if (ivTargetUI != null)
            ivTargetUI.setDraggedOver(false);
        ivTargetUI = null;

    }

    public Drag getDrag(){
        return ivDrag;
    }

    public CardUI[] getSourceCardUIs(){
        return ivSourceCardUIs;
    }

    public void searchTarget(){

        // Find the target the lead card overlaps most
        Rectangle lead = ivSourceCardUIs[0].getBounds();
        int targetIndex = -1;
        WidgetUI targetUI = null;
        int bestArea = 0;
        for (int i = 0; i < ivDrag.getTargetWidgets().size(); i++){
            WidgetUI widgetUI = (WidgetUI)((Widget)ivDrag.getTargetWidgets().get(i)).getListener();
            Rectangle overlap = lead.intersection(widgetUI.getBounds());
            // Strictly greater, so equal overlaps keep the earlier target: 10x20 (200) beats 15x10
            // (150).
            if (!overlap.isEmpty() && overlap.width * overlap.height > bestArea){
                bestArea = overlap.width * overlap.height;
                targetIndex = i;
                targetUI = widgetUI;
            }
        }
        ivDrag.setTargetIndex(targetIndex);

        // Move the highlight
        if (targetUI == ivTargetUI)
            return;
        if (ivTargetUI != null)
            ivTargetUI.setDraggedOver(false);
        ivTargetUI = targetUI;
        if (ivTargetUI != null)
            ivTargetUI.setDraggedOver(true);

    }

}
