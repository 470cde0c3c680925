/*
 * A null-layout Swing panel that draws a card game board and places pile and card widgets by hand,
 * with piles centred in a grid of cells and cards offset from their pile by a piling mode and the
 * current scale. Mouse presses become game calls (stock, start of a move, auto move), drags shift
 * the dragged card widgets, and a release passes the drag back to the game. The game brackets each
 * animation with moveBegin, moveCards and moveEnd. Background painting, image sets chosen by
 * scale, and a typed, blinking victory banner on a timer are also handled here.
 */
package kgd.card.player.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Random;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import kgd.card.player.data.Card;
import kgd.card.player.data.Drag;
import kgd.card.player.data.Game;
import kgd.card.player.data.Pile;
import kgd.card.player.data.Stock;

/**
 * Every widget is a direct child, and its stacking is set by re-adding it at index 0. Swing paints
 * index 0 last, and getComponentAt checks it first, so that widget ends up on top both visually
 * and for mouse hits.
 */
public final class GameUI extends JPanel {

    // Widget Cursors
    public final static Cursor CURSOR_DEFAULT = new Cursor(Cursor.DEFAULT_CURSOR);
    /**
     * Shown from a press that picks an action until the next release, which always restores
     * CURSOR_DEFAULT.
     */
    public final static Cursor CURSOR_DRAG = new Cursor(Cursor.HAND_CURSOR);
    
    // Gradients
    public final static int GRADIENT_NONE = 0;
    /**
     * Values for ivBackColorOption; paintComponent paints any value other than GRADIENT_NONE and
     * GRADIENT_HORIZONTAL as a vertical gradient.
     */
    public final static int GRADIENT_HORIZONTAL = 1;
    public final static int GRADIENT_VERTICAL = 2;
    
    // Images
    public final static int IMAGE_CENTERED = 0;
    /**
     * Values for ivBackImageOption; paintComponent treats any value other than IMAGE_MOZAIC and
     * IMAGE_CENTERED as stretched to the panel.
     */
    public final static int IMAGE_MOZAIC = 1;
    public final static int IMAGE_CENTERED_SCALED = 2;
    
    // Image Scales
    public final static int SCALE_640 = 1;
    /**
     * setScale clamps scale codes to 1..3. They pick the widget size, the stacking offsets and the
     * victory font size; a scale of 0 means no scale has been chosen yet.
     */
    public final static int SCALE_800 = 2;
    public final static int SCALE_1024 = 3;
    
    // Board
    private int ivColumns;
    /**
     * Grid size used to split the panel into equal cells. Both values must stay positive because
     * findLocationForPileUI divides by them, which is why the constructor starts them at 1.
     */
    private int ivRows;
    private Game ivGame = null;
    
    // Background
    private Color ivBackColor1 = Color.orange;
    /**
     * Used for the flat fill and as the end colour of a gradient; ivBackColor1 also fills the area
     * around a centred image.
     */
    private Color ivBackColor2 = Color.orange;
    private int ivBackColorOption = GRADIENT_NONE;
    private String ivBackImage = null;
    /**
     * Holds the decoded background image, or null when none is set or loading failed; any null
     * here makes paintComponent fall back to colour painting.
     */
    private ImageIcon ivBackIcon = null;
    private int ivBackImageOption = IMAGE_CENTERED;
    
    // Card Scale
    private int ivScale = 0;
    
    // Card-Drag
    private DragUI ivDragUI = null;
    /**
     * Last mouse position seen by press or drag. Each drag moves the cards by the distance since
     * the previous event, not since the press.
     */
    int ivDragX, ivDragY;
    
    // Card Graphics
    private String ivPileSet = null;
    private String ivCardSet = null;
    /**
     * Names of the image sets. Their setters load images only once ivScale is nonzero; setScale
     * loads them later from these stored names.
     */
    private String ivCardBack = null;
    
    // Moves
    private int ivMoveType;
    /**
     * ivMoveType is stored by moveBegin so that moveCards can choose step count and frame time.
     * ivAnims is the largest number of animation steps and is kept at 1 or more by setAnims.
     */
    private int ivAnims = 6;
    
    // Victory
    private boolean ivPlayingVictory = false;
    /**
     * Drives playVictory every 500 ms while the victory is playing.
     */
    private Timer ivVictoryTimer;
    /**
     * Full victory phrase; the label text grows towards it one character per tick.
     */
    private String ivVictoryTitle;
    private JLabel ivVictoryLabel;
    /**
     * Black copy of the label, drawn 5 pixels down and right beneath the orange label to give a
     * drop shadow.
     */
    private JLabel ivVictoryLabelShadow;
        
    /**
     * The listeners receive this panel so they can route mouse and resize events to the
     * package-private event methods below.
     */
    public GameUI(Game game){
        
        // A null layout lets setLocation and setSize place widgets directly. The second argument
        // turns off double buffering for this panel.
        super(null, false);
        ivGame = game;
        ivColumns = 1;
        ivRows = 1;
        
        // Make it opaque
        setOpaque(true);
        
        // Set the default color
        setBackground(Color.orange);
        
        // Mouse listener
        addMouseListener(new GameUIMouseListener(this));
        
        // Mouse motion listener
        addMouseMotionListener(new GameUIMouseMotionListener(this));
        
        // Component listener
        addComponentListener(new GameUIResizeListener(this));
        
        // Setup victory timer
        ivVictoryTimer = new Timer(500, new ActionListener(){
            // Runs on the event thread. Once ivPlayingVictory is false, the timer stops itself on
            // its next tick, so turning the victory off only needs to clear the flag and remove
            // the labels.
            public void actionPerformed(ActionEvent event){
                if (ivPlayingVictory)
                    playVictory();
                else
                    ivVictoryTimer.stop();
            }
        });
            
    }
    
    /**
     * Size, image and location are set before the widget is added, so its first paint is already
     * correct. Index 0 puts it on top, and only its own bounds are repainted at once.
     */
    public void addWidgetUI(WidgetUI widgetUI){
        
        // Resize/Refresh the Widget-UI
        updateWidgetUI(widgetUI);
                
        // Add the Component to the GameUI (move to top)
        add(widgetUI, 0);
        paintImmediately(widgetUI.getBounds());
        
    }
    
    /**
     * Does nothing unless a press started a drag accepted by the game. Example: press at (100,50),
     * drag to (110,53) moves every source card by (10,3); a next event at (112,53) moves them by
     * (2,0).
     */
    final void eventMouseDragged(MouseEvent event){
        
        // Check constraints
        if (ivDragUI == null)
            return;
                
        // Calculate the delta
        int deltaX = event.getX() - ivDragX;
        int deltaY = event.getY() - ivDragY;
        
        // Loop through source-widget-uis
        for (int i = 0; i < ivDragUI.getSourceCardUIs().length; i++){
            
            // Reference
            Component component = ivDragUI.getSourceCardUIs()[i]; 
            
            // Move the component by the delta
            component.setLocation(component.getX() + deltaX, component.getY() + deltaY);
            
        }
        
        // Notify the drag-ui to search for a target
        ivDragUI.searchTarget();
        
        // Set the new drag-values
        ivDragX = event.getX();
        // Storing the new position last is what makes the next delta relative to this event;
        // without it the cards would speed away from the pointer.
        ivDragY = event.getY();
                
    }
    
    /**
     * Clearing ivDragUI first means a press that starts no drag also disables later drag events.
     * The position is stored before any early return so a drag always has a base point.
     */
    final void eventMousePressed(MouseEvent event){
        
        // Remember
        ivDragX = event.getX();
        ivDragY = event.getY();
        
        // Reset
        ivDragUI = null;

        // Check constraints
        if (ivGame == null)
            return;
            
        // Get component at location
        Component component = getComponentAt(event.getPoint());
        
        // Quit if no widget-ui
        if (!(component instanceof WidgetUI))
            return;
            
        // Reference
        WidgetUI widgetUI = (WidgetUI)component;
            
        // Select action by pressed mouse button and pressed keys (see java.awt.event.InputEvent)
        int action = 0;
        // BUTTON2_MASK has the same value as ALT_MASK in AWT, so the middleMouse checks below also
        // reject presses made with Alt held.
        boolean leftMouse = ((event.getModifiers() & InputEvent.BUTTON1_MASK) != 0);
        boolean rightMouse = ((event.getModifiers() & InputEvent.BUTTON3_MASK) != 0);
        boolean middleMouse = ((event.getModifiers() & InputEvent.BUTTON2_MASK) != 0);
        boolean ctrl = ((event.getModifiers() & InputEvent.CTRL_MASK) != 0);
        boolean shift = ((event.getModifiers() & InputEvent.SHIFT_MASK) != 0);
        boolean altGraph = ((event.getModifiers() & InputEvent.ALT_GRAPH_MASK) != 0);

        // Left-mouse = 1
        if (leftMouse && !middleMouse && !ctrl && !shift && !altGraph)
            action = 1;
            
        // Ctrl + left-mouse = 2
        else if (leftMouse && !middleMouse && ctrl && !shift && !altGraph)
            action = 2;
            
        // Right-mouse = 2
        else if (rightMouse && !middleMouse && !ctrl && !shift && !altGraph)
            action = 2;
        
        // No action? Jump out
        if (action == 0)
            return;
            
        // The cursor changes only when an action was chosen; for example, Shift plus left click
        // gives action 0 and returns before this line.
        setCursor(CURSOR_DRAG);
        
        // Reference
        Pile pile;
        Card fromCard;
        // A press on a pile has no source card. Any other widget is cast to CardUI, and its card
        // is expected to belong to a pile.
        if (widgetUI instanceof PileUI){
            fromCard = null;
            pile = (Pile)((PileUI)widgetUI).getWidget();
        }else{
            fromCard = (Card)((CardUI)widgetUI).getWidget();
            PileUI pileUI = (PileUI)fromCard.getPile().getListener();
            pile = fromCard.getPile();
        }
        
        switch(action){
          
            case 1:
                // On a stock both actions call eventStock, whether a card or the empty pile was
                // pressed.
                if (pile instanceof Stock)
                    ivGame.eventStock();
                else{
                    // Pressing an empty pile that is not the stock does nothing.
                    if (fromCard != null){
                        
                        // Call the card-start event
                        Drag drag = ivGame.eventStartMove(fromCard);

                        // A null drag means the game refused the move. ivDragUI then stays null
                        // and drag events are ignored until the next press.
                        if (drag != null){
                            
                            // Instanciate a new DragUI (Drag User Interface)
                            ivDragUI = new DragUI(drag);
                            
                            // Move the source-cards to top
                            for (int i = 0; i < ivDragUI.getSourceCardUIs().length; i++){
                                // Each source card is re-added at index 0 in turn, so the last
                                // source card ends up topmost and the whole group is painted above
                                // every other widget while it is dragged.
                                add(ivDragUI.getSourceCardUIs()[i], 0);
                            }
                            
                        }
                        
                    }
                }
                break;
                
            case 2:
                if (pile instanceof Stock)
                    ivGame.eventStock();
                else{
                    if (fromCard != null){
                        // A false result means no automatic move was possible, and the only
                        // feedback is the "Wrong" sound.
                        if (!ivGame.eventAutoMove(fromCard)){
                            Tools.playSound("Wrong");
                        }
                    }
                }
                break;
            
        }
            
    }
    
    /**
     * The cursor is reset even when there is no game. end() positions the dragged cards before the
     * game processes the drop. ivDragUI is not cleared here but at the next press.
     */
    final void eventMouseReleased(MouseEvent event){
        
        // Reset the cursor
        setCursor(CURSOR_DEFAULT);
        
        // Check constraints
        if (ivGame == null)
            return;
            
        // Check for drag-ui
        if (ivDragUI != null){
            
            // Set the position
            ivDragUI.end();
            
            // Process the drop target action
            ivGame.eventStopMove(ivDragUI.getDrag());
        }
            
    }
    
    /**
     * Piles are moved before cards because a card's location is computed from its pile widget's
     * current location. Doing cards first would leave them positioned against the old pile
     * positions.
     */
    final void eventResized(){
                
        // Move all pile-uis
        for (int i = 0; i < this.getComponentCount(); i++){
            if (this.getComponent(i) instanceof PileUI){
                WidgetUI widgetUI = (WidgetUI)this.getComponent(i); 
                widgetUI.setLocation(findLocationForWidgetUI(widgetUI));
            }
        }
        
        // Move all card-uis
        for (int i = 0; i < this.getComponentCount(); i++){
            if (this.getComponent(i) instanceof CardUI){
                WidgetUI widgetUI = (WidgetUI)this.getComponent(i); 
                widgetUI.setLocation(findLocationForWidgetUI(widgetUI));
            }
        }
        
        
    }
    
    /**
     * Without a pile, the card is placed just outside the top-left corner by its own size. A
     * negative piling reverses the stacking direction. At scale 0 the offsets stay 0, so full and
     * half offset pilings stack every card at the pile origin.
     */
    private Point findLocationForCardUI(CardUI cardUI, PileUI pileUI, int cardIndex){
                
        // No Pile means slide outside of screen
        if (pileUI == null)
            return new Point(-cardUI.getWidth(), -cardUI.getHeight());
            
        // Reference
        int stackingOffsetY = 0;
        int stackingOffsetX = 0;
        switch (ivScale){
            case GameUI.SCALE_640:
                stackingOffsetY = 15;
                stackingOffsetX = 12;
                break;
            case GameUI.SCALE_800:
                stackingOffsetY = 17;
                stackingOffsetX = 14;
                break;
            case GameUI.SCALE_1024:
                stackingOffsetY = 19;
                stackingOffsetX = 15;
                break;
        }
        
        // Init
        int x = pileUI.getX();
        int y = pileUI.getY();

        // Get the piling and the direction (up, down, left, right)
        int pilingPositive = Math.abs(pileUI.getPiling());
        int direction = pileUI.getPiling() < 0 ? -1 : 1;
        
        switch (pilingPositive){
         
            // Piling 1: small steps sideways and up, grouped per deck
            case PileUI.PILING_WASTE:
                {
                    // Reference
                    int sqrIndex = cardIndex / ivGame.getDecks();
                    // The index is first divided by the deck count. Each group of three steps
                    // moves 2 px sideways, and within a group each step moves 2 px up. Example:
                    // one deck, card 7 gives sqrIndex 7, deltaRight 4 and deltaUp 2. Only the
                    // sideways part follows direction.
                    int deltaRight = (sqrIndex / 3) * 2;
                    int deltaUp = (sqrIndex % 3) * 2;
                    
                    // Set new x,y values
                    x += deltaRight * direction;
                    y -= deltaUp;
                }
                break;
                
            // Piling 2: vertical, full offset
            case PileUI.PILING_VERTICAL:
                // Example: at SCALE_800 card 3 lands 3 * 17 = 51 px from the pile.
                y += cardIndex * stackingOffsetY * direction;
                break;
                
            // Piling 3: vertical, half offset
            case PileUI.PILING_VERTICAL_HALF:
                // The multiplication runs before the halving, so rounding happens once: at
                // SCALE_640 card 3 moves 45 / 2 = 22 px, not 3 * 7 = 21.
                y += cardIndex * stackingOffsetY / 2 * direction;
                break;
            
            // Piling 4: vertical, 2 pixels
            case PileUI.PILING_VERTICAL_TWO:
                y += cardIndex * 2 * direction;
                break;
                
            // Piling 5: vertical, a quarter pixel per card
            case PileUI.PILING_VERTICAL_TIGHT:
                // Integer division moves one pixel per 4 * decks cards. Example: with two decks,
                // card 9 gives 9 / 2 = 4, then 4 / 4 = 1 px.
                y += (cardIndex / ivGame.getDecks()) / 4 * direction;
                break;
                
            // Piling 6: horizontal, full offset
            case PileUI.PILING_HORIZONTAL:
                x += cardIndex * stackingOffsetX * direction;
                break;
                
            // Piling 7: horizontal, half offset plus 2
            case PileUI.PILING_HORIZONTAL_HALF:
                // At SCALE_1024 each card steps 15 / 2 + 2 = 9 px.
                x += cardIndex * (stackingOffsetX / 2 + 2) * direction;
                break;
            
            // Piling 8: horizontal, 2 pixels
            case PileUI.PILING_HORIZONTAL_TWO:
                x += cardIndex * 2 * direction;
                break;                
                
            // Piling 9: horizontal, a quarter pixel per card
            case PileUI.PILING_HORIZONTAL_TIGHT:
                // The horizontal counterpart of the tight vertical piling; with one deck, card 8
                // gives 2 px.
                x += (cardIndex / ivGame.getDecks()) / 4 * direction;
                break;                
            
        }
        
        // Return the location
        return new Point(x, y);
        
    }
    
    /**
     * Centres the widget in its cell. Example: an 800 px wide panel with 8 columns has 100 px
     * cells, so column 2 with width 71 gives x = 200 + 50 - 35 = 215.
     */
    private Point findLocationForPileUI(PileUI pileUI){
        
        // Get the board area
        int boardWidth = getWidth() / ivColumns;
        int boardHeight = getHeight() / ivRows;
        
        // Init
        int x = boardWidth * pileUI.getCol() + (boardWidth / 2) - (pileUI.getWidth() / 2);
        int y = boardHeight * pileUI.getRow() + (boardHeight / 2) - (pileUI.getHeight() / 2);
        
        // Return the location
        return new Point(x, y);
        
    }
    
    private Point findLocationForWidgetUI(WidgetUI widgetUI){
        
        Point location;
        
        // It's a Pile
        if (widgetUI instanceof PileUI)
            location = findLocationForPileUI((PileUI)widgetUI);

        // It's a Single CardUI
        else{
            
            // Reference
            Card card = ((CardUI)widgetUI).getCard();
            Pile pile = card.getPile();
            
            // No pile?
            if (pile == null){
                
                // Get the location for the card
                location = findLocationForCardUI((CardUI)widgetUI, null, 0);
                
            }
            
            // Card belongs to a pile
            else{
                
                // Get the location for the card
                int cardIndex = pile.getCards().indexOf(card);
                // The card's position in its pile's list decides its stacking offset; the pile's
                // listener is expected to be its PileUI.
                location = findLocationForCardUI((CardUI)widgetUI, (PileUI)pile.getListener(), cardIndex);

            }
         
        }
        
        // Return the location
        return location;
        
    }
    
    public int getAnims(){
        return ivAnims;
    }
    
    public Color getBackColor1(){
        return ivBackColor1;
    }
    
    public Color getBackColor2(){
        return ivBackColor2;
    }
    
    public int getBackColorOption(){
        return ivBackColorOption;
    }
    
    public String getBackImage(){
        return ivBackImage;
    }
    
    public int getBackImageOption(){
        return ivBackImageOption;
    }
    
    public String getCardBack(){
        return ivCardBack;
    }
    
    public String getCardSet(){
        return ivCardSet;
    }
    
    public int getColumns(){
        return ivColumns;
    }
    
    public Game getGame(){
        return ivGame;
    }
    
    public String getPileSet(){
        return ivPileSet;
    }
    
    public int getRows(){
        return ivRows;
    }
    
    public int getScale(){
        return ivScale;
    }
    
    /**
     * Widgets are detached from their data before removal, and the whole panel is then repainted
     * synchronously. Both arguments must be positive for pile placement.
     */
    public void initialize(int columns, int rows){
        
        // Remember
        ivColumns = columns;
        ivRows = rows;
        
        // Reset widget-uis
        for (int i = 0; i < getComponentCount(); i++){
            if (getComponent(i) instanceof WidgetUI)
                ((WidgetUI)getComponent(i)).setWidget(null);
        }
        
        // Remove all components
        removeAll();
        paintImmediately(0, 0, getWidth(), getHeight());
        
    }
    
    public boolean isPlayingVictory(){
        return ivPlayingVictory;
    }
    
    /**
     * The move type is stored even when moveSize is -1, so moveCards still times that move; only
     * the sound is skipped.
     */
    public void moveBegin(int moveType, int moveSize){

        // Remember
        ivMoveType = moveType;
        
        // No size?
        if (moveSize == -1)
            return;
            
        // Pop sound(s)
        switch (moveType){

            // Setup
            case Game.MOVE_SETUP:
                if (ivGame.getDecks() == 1)
                    Tools.playSound("Setup52");
                else
                    Tools.playSound("Setup104");
                break;
                
            // Deal Row
            case Game.MOVE_DEAL:
                // Sound chosen by card count: 1, 2 and 3 each have their own sound, 4 to 9 share
                // "Deal9", and 10 or more play "Deal27".
                if (moveSize == 1) Tools.playSound("Deal1");
                else if (moveSize == 2) Tools.playSound("Deal2");
                else if (moveSize == 3) Tools.playSound("Deal3");
                else if (moveSize < 10) Tools.playSound("Deal9");
                else Tools.playSound("Deal27");
                break;
                
            // Deal Col
            case Game.MOVE_REDEAL:
                if (moveSize == 1) Tools.playSound("Deal1");
                else if (moveSize == 2) Tools.playSound("Deal2");
                else if (moveSize == 3) Tools.playSound("Deal3");
                else if (moveSize < 10) Tools.playSound("Deal9");
                else Tools.playSound("Deal27");
                break;
                
            // Fill
            case Game.MOVE_FILL:
                try{
                    // Blocks the calling thread for 300 ms before the sound; an interruption just
                    // cuts the wait short.
                    Thread.currentThread().sleep(300);
                }catch(Exception e){
                }
                Tools.playSound("Fill");
                break;
       
            // Drag
            case Game.MOVE_DRAG:
                Tools.playSound("Drag");
                break;
       
            // Undo-Redo
            case Game.MOVE_UNDO:
                Tools.playSound("Undo");
                break;
       
            // Abort
            case Game.MOVE_ABORT:
                Tools.playSound("Abort");
                break;
       
            // Fast Undo-Redo
            case Game.MOVE_FAST:
                Tools.playSound("Fast");
                break;
       
            // Fill-Deal Row
            case Game.MOVE_FILLDEAL:
                try{
                    // Blocks the calling thread for 400 ms before the sound, with the same ignored
                    // interruption.
                    Thread.currentThread().sleep(400);
                }catch(Exception e){
                }
                Tools.playSound("FillDeal");
                break;
       
            // Multi Deal
            case Game.MOVE_SHUFFLE:
                if (moveSize == 1) Tools.playSound("Deal1");
                else if (moveSize == 2) Tools.playSound("Deal2");
                else if (moveSize == 3) Tools.playSound("Deal3");
                else if (moveSize < 10) Tools.playSound("Deal9");
                else Tools.playSound("Deal27");
                break;
       
            
        }
            
    }
    
    /**
     * The cards must already be in toPile, because the first target index is the pile size minus
     * the moved count, and the list must not be empty. Painting is done synchronously step by step
     * with sleeps in between, so the call returns only after the animation.
     */
    protected void moveCards(List cards, Pile fromPile, Pile toPile){
                
        // Reference
        PileUI toPileUI = (PileUI)toPile.getListener();
        int toCardIndex = toPile.getCards().size() - cards.size();
        
        // Cards to copy
        int numCopy = cards.size();
        
        // Default number of steps
        int steps = ivAnims;
        
        // Modify steps
        if (ivMoveType == Game.MOVE_SETUP)
            steps = 1;
            
        // Multi-Deal Modification
        else if (ivMoveType == Game.MOVE_SHUFFLE)
            steps = Math.max(ivAnims / 2, 1);
        
        // Get the new position for the first card
        CardUI firstCardUI = (CardUI)((Card)cards.get(0)).getListener();
        // Only the first card's travel distance decides the step count for the whole group.
        Point firstDest = findLocationForCardUI(firstCardUI, toPileUI, toCardIndex);
        
        // Calc the distance from the orign and calculate steps
        int distX = Math.abs(firstDest.x - firstCardUI.getX());
        int distY = Math.abs(firstDest.y - firstCardUI.getY());
        // Steps are the larger of the distances in quarter card sizes, at least 1, capped by the
        // default. Example: width 71 and height 101 give quarters 17 and 25; a move of 40 by 100
        // gives max(2, 4) = 4, and with ivAnims 6 there are 4 steps. Widths and heights below 4
        // would divide by zero.
        steps = Math.min(Math.max(Math.max((distX / (firstCardUI.getWidth() / 4)), 1),
                Math.max((distY / (firstCardUI.getHeight() / 4)), 1)), steps);
        
        // List of CardUIs
        CardUI[] cardUIs = new CardUI[numCopy];
        
        // List of points
        Point[][] points = new Point[numCopy][steps + 1];
        
        // Calculate the location-steps
        for (int i = 0; i < numCopy; i++){
            
            // Reference
            CardUI cardUI = (CardUI)((Card)cards.get(i)).getListener();
            
            // Bring the card to top
            add(cardUI, 0);
            
            // Reference
            cardUIs[i] = cardUI;
            
            // Remember begin
            points[i][0] = cardUI.getLocation();

            // Calculate the card's destination
            Point cardDest = findLocationForCardUI(cardUI, toPileUI, toCardIndex);
            
            // Remember end
            points[i][steps] = cardDest;
            
            // Calculate intermediate points
            for (int s = 1; s < steps; s++){
                
                // Each step covers the remaining distance divided by the remaining steps, so
                // rounding never builds up. Example: x from 0 to 10 in 4 steps gives 2, 4, 7, then
                // the exact end 10, which was stored directly.
                int deltaX = (cardDest.x - points[i][s - 1].x) / (steps - s + 1);
                int deltaY = (cardDest.y - points[i][s - 1].y) / (steps - s + 1);
                
                points[i][s] = new Point(points[i][s - 1].x + deltaX, points[i][s - 1].y + deltaY);
                
                
            }
            
            // Increase counter
            toCardIndex++;
            
        }
        
        // For each step
        for (int s = 1; s < steps + 1; s++){
            
            // Start of copy
            long time1 = System.currentTimeMillis();
            
            // Take a copy of the Card-Bounds before the moving
            Rectangle bounds1 = cardUIs[0].getBounds().union(cardUIs[numCopy - 1].getBounds());
            
            // Move for each card
            for (int i = 0; i < numCopy; i++){
                
                // Move the card
                cardUIs[i].setLocation(points[i][s]);
                
            }
            
            // Take a copy of the Card-Bounds after the moving
            Rectangle bounds2 = cardUIs[0].getBounds().union(cardUIs[numCopy - 1].getBounds());
            
            // Only one time
            if (bounds1.intersects(bounds2))
                paintImmediately(bounds1.union(bounds2));
            
            // Two times
            else{
                // When old and new bounds do not overlap, painting them separately avoids
                // repainting the large gap between them.
                paintImmediately(bounds1);
                paintImmediately(bounds2);
            }
            
            // End of copy
            long time2 = System.currentTimeMillis();
        
            // Wait time
            long waitTime;
            // Frame budget in milliseconds, less the time spent painting: 16 for setup, 8 for
            // shuffle, 24 otherwise, and never negative.
            if (ivMoveType == Game.MOVE_SETUP)
                waitTime = Math.max(0, 16 - (time2 - time1));
            else if (ivMoveType == Game.MOVE_SHUFFLE)
                waitTime = Math.max(0, 8 - (time2 - time1));
            else
                waitTime = Math.max(0, 24 - (time2 - time1));
            
            // Wait for the changes....
            try{
                // A value already 0 still yields the thread briefly; interruptions are ignored.
                Thread.currentThread().sleep(waitTime);
            }catch(Exception e){
            }
        
        }
        
        // Refresh source deck
        if ((fromPile != null) && (fromPile.getDrag() == Pile.DRAG_ANY_SINGLE))
            refreshPile(fromPile);
        
    }
    
    public void moveEnd(int moveType, int moveSize){
        
        // No size?
        if (moveSize == -1)
            return;
        
            
    }
    
    /**
     * The superclass is not called, so every branch must cover the whole panel itself. Painting
     * uses only the stored options and the loaded icon.
     */
    protected void paintComponent(Graphics g){
        
        // Get the graphics 2d
        Graphics2D g2d = ((Graphics2D)g);
        
        // Has back-image?
        if (ivBackIcon != null){
            
            // Mosaic
            if (ivBackImageOption == IMAGE_MOZAIC){
                
                // Data
                int iw = ivBackIcon.getIconWidth();
                int ih = ivBackIcon.getIconHeight();
                
                // Calc images
                int imgsX = (getWidth() / iw) + 1;
                // One extra tile in each direction covers the remainder. Example: 800 / 128 = 6,
                // so 7 tiles are drawn across.
                int imgsY = (getHeight() / ih) + 1;
                
                // Make the mosaic
                for (int x = 0; x < imgsX; x++)
                    for (int y = 0; y < imgsY; y++)
                        g2d.drawImage(ivBackIcon.getImage(), x * iw, y * ih, this);
                        
            }
            
            // Centered, on the main color
            else if (ivBackImageOption == IMAGE_CENTERED){
                // Filling with the main colour first covers the area around a centred image that
                // is smaller than the panel.
                g2d.setColor(ivBackColor1);
                g2d.fillRect(0, 0, getWidth(), getHeight());
                // Integer centring; an image larger than the panel gets negative coordinates and
                // is cut equally on both sides.
                g2d.drawImage(ivBackIcon.getImage(), (getWidth() - ivBackIcon.getIconWidth()) / 2, (getHeight() - ivBackIcon.getIconHeight()) / 2, this);
            }
            
            // Scaled to the panel
            else
                g2d.drawImage(ivBackIcon.getImage(), 0, 0, getWidth(), getHeight(), this);
                
        }
        
        // No back-image but back-color
        else{
            
            // Has gradient
            if (ivBackColorOption != GRADIENT_NONE){
                
                // Reference
                GradientPaint gradientPaint;
                
                // Horizontal gradient
                if (ivBackColorOption == GRADIENT_HORIZONTAL)
                    gradientPaint = new GradientPaint(0, getHeight() / 2, ivBackColor1, getWidth() - 1, getHeight() / 2, ivBackColor2, false);
                    
                // Vertical gradient
                else
                    gradientPaint = new GradientPaint(getWidth() / 2, 0, ivBackColor1, getWidth() / 2, getHeight() - 1, ivBackColor2, false);
            
                // Set the gradient
                g2d.setPaint(gradientPaint);
                
                // Fill the area
                g2d.fillRect(0, 0, getWidth(), getHeight());
            }
            
            // Only main color
            else{
                // The plain fill is also used when the gradient option is GRADIENT_NONE.
                g2d.setColor(ivBackColor1);
                g2d.fillRect(0, 0, getWidth(), getHeight());
            }
                
        }
        
    }
    
    /**
     * One call per timer tick. While the text is shorter than the title, it grows by one character
     * and is re-centred with its shadow. After that, each tick flips visibility, so the banner
     * blinks once per second. Example: an 8-character title takes 8 ticks, or 4 seconds, to type.
     */
    private void playVictory(){

        // Blink
        if (ivVictoryLabel.getText().equals(ivVictoryTitle)){
            ivVictoryLabel.setVisible(!ivVictoryLabel.isVisible());
            // The shadow copies the label's visibility so the two never blink out of step.
            ivVictoryLabelShadow.setVisible(ivVictoryLabel.isVisible());
        }
            
        // Type text
        else{
            
            // Append more text
            ivVictoryLabel.setText(ivVictoryTitle.substring(0, ivVictoryLabel.getText().length() + 1));
            
            // Set size and location
            ivVictoryLabel.setSize(ivVictoryLabel.getPreferredSize());
            // Re-centring is needed on every tick because the preferred width grows with each
            // character.
            ivVictoryLabel.setLocation((getWidth() - ivVictoryLabel.getWidth()) / 2, (getHeight() - ivVictoryLabel.getHeight()) / 2);
            
            // Copy properties to shadow-label
            ivVictoryLabelShadow.setText(ivVictoryLabel.getText());
            ivVictoryLabelShadow.setSize(ivVictoryLabel.getSize());
            ivVictoryLabelShadow.setLocation(ivVictoryLabel.getLocation().x + 5, ivVictoryLabel.getLocation().y + 5);
            
        }
        
    }
    
    /**
     * Each card is re-added at index 0 in pile order, so later cards end on top, and each is
     * re-placed at its current index after cards have left the pile.
     */
    protected void refreshPile(Pile sourcePile){
        
        // Refresh
        PileUI pileUI = (PileUI)sourcePile.getListener();
        
        // Move all cards in the source-pile to the front
        for (int i = 0; i < sourcePile.getCards().size(); i++){
            CardUI cardUI = (CardUI)((Card)sourcePile.getCards().get(i)).getListener();
            add(cardUI, 0);
            cardUI.setLocation(findLocationForCardUI(cardUI, pileUI, i));
        }

    }
    
    /**
     * Values below 1 become 1, so moveCards always has at least one step.
     */
    public void setAnims(int anims){

        // Adjust
        if (anims < 1)
            anims = 1;
            
        // Remember
        ivAnims = anims;
        
    }
    
    public void setBackColor1(Color color){
        // Compared by reference; passing the same Color object skips the repaint.
        if (color == ivBackColor1)
            return;
        ivBackColor1 = color;
        repaint();
    }
    
    public void setBackColor2(Color color){
        if (color == ivBackColor2)
            return;
        ivBackColor2 = color;
        repaint();
    }
    
    public void setBackColorOption(int colorOption){
        if (colorOption == ivBackColorOption)
            return;
        ivBackColorOption = colorOption;
        repaint();
    }
    
    /**
     * image must not be null, since equals is called on it. The literal "NULL" clears the image.
     * Otherwise ImageIcon loads the path and waits for it; any status other than COMPLETE leaves
     * no icon, and colour painting takes over.
     */
    public void setBackImage(String image){

        // Unchanged
        if (image.equals(ivBackImage))
            return;
            
        // Set the background image
        ivBackImage = image;
        
        // Remove?
        if (image.equals("NULL"))
            ivBackIcon = null;
            
        // Set back-image
        else{
            ivBackIcon = new ImageIcon(image);
            if (ivBackIcon.getImageLoadStatus() != MediaTracker.COMPLETE)
                ivBackIcon = null;
        }

        repaint();
    }
    
    public void setBackImageOption(int option){
        if (option == ivBackImageOption)
            return;
        ivBackImageOption = option;
        repaint();
    }
    
    /**
     * The name is stored even before a scale exists. setScale later loads the back image from it,
     * so calling order does not matter.
     */
    public void setCardBack(String cardBack){
        
        // Same card-back?
        if (cardBack == ivCardBack)
            return;
            
        // Set the card back
        ivCardBack = cardBack;
        
        // Set the card-back-image
        if (ivScale == 0)
            return;
        CardUI.setBackImage(Tools.getBackImage(ivCardBack, ivScale)); 
        repaint();
    
    }
    
    /**
     * Load failures are logged only, and card widgets are refreshed anyway, so they may show
     * images from the previous set.
     */
    public void setCardSet(String cardSet){
        
        // Same card-set?
        if (cardSet == ivCardSet)
            return;
            
        // Set the card set
        ivCardSet = cardSet;
        
        // Set the card-set-image
        if (ivScale == 0)
            return;
        try{
            Tools.loadCards(cardSet, ivScale);
        }catch(Exception e){
            Tools.logError(e);
        }
        
        // Reset widget-uis
        for (int i = 0; i < getComponentCount(); i++){
            if (getComponent(i) instanceof CardUI)
                updateWidgetUI((CardUI)getComponent(i));
        }
        
        repaint();

    }
    
    /**
     * Same pattern as setCardSet, but only pile widgets are refreshed.
     */
    public void setPileSet(String pileSet){
        
        // Same pile-set?
        if (pileSet == ivPileSet)
            return;
            
        // Set the pile set
        ivPileSet = pileSet;
        
        // Set the pile-set-image
        if (ivScale == 0)
            return;
        try{
            Tools.loadPiles(pileSet, ivScale);
        }catch(Exception e){
            Tools.logError(e);
        }
            
        // Reset widget-uis
        for (int i = 0; i < getComponentCount(); i++){
            if (getComponent(i) instanceof PileUI)
                updateWidgetUI((PileUI)getComponent(i));
        }
        
        repaint();
        
    }
    
    /**
     * Turning it on picks phrase 0, 1 or 2 at random, adds the shadow and then the label at index
     * 0 so the label sits above the shadow, and starts the timer. Turning it off removes both
     * labels; the timer stops on its next tick.
     */
    public void setPlayingVictory(boolean playingVictory){
        
        // Same result?
        if (ivPlayingVictory == playingVictory)
            return;
            
        // Save the new state
        ivPlayingVictory = playingVictory;
        
        // Start the victory-sound and the timer
        if (ivPlayingVictory){
            
            // Reset priority
            Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
            
            // Repeative sound
            Tools.startSoundLoop("Victory");
            
            // Select random victory-phrase
            ivVictoryTitle = new String(Tools.translate("Various-Victory" + (new Random().nextInt(3))));
            
            // Create victory label
            ivVictoryLabelShadow = new JLabel("");
            // Font size grows with scale: scale 2 gives 56 + 32 = 88 points.
            ivVictoryLabelShadow.setFont(new Font("dialog.bold", Font.BOLD, 56 + (ivScale * 16)));
            ivVictoryLabelShadow.setForeground(Color.black);
            add(ivVictoryLabelShadow, 0);
            ivVictoryLabel = new JLabel("");
            ivVictoryLabel.setFont(new Font("dialog.bold", Font.BOLD, 56 + (ivScale * 16)));
            ivVictoryLabel.setForeground(Color.orange);
            add(ivVictoryLabel, 0);
            
            // Start the victory-timer
            ivVictoryTimer.start();
            
        }
            
        // Stop the victory-sound and remove the labels
        else{
            
            // Reset priority
            Thread.currentThread().setPriority(Thread.NORM_PRIORITY + 1);
            
            // Stop sound
            Tools.stopSoundLoop("Victory");
            
            // Remove victory-label
            remove(ivVictoryLabel);
            remove(ivVictoryLabelShadow);
            
            // Repaint
            repaint();

        }
        
    }
    
    /**
     * The equality check runs before clamping, so a value out of range, such as 5 when the scale
     * is already 3, still reloads every image. Piles are resized before cards because card
     * locations depend on pile locations.
     */
    public void setScale(int scale){
        
        // No differences?
        if (scale == ivScale)
            return;
            
        // Adjust scale
        if (scale < 1)
            scale = 1;
        else if (scale > 3)
            scale = 3;
            
        // Remember the new scale
        ivScale = scale;
        
        // Load images
        try{
            Tools.loadImages(ivPileSet, ivCardSet, ivScale);
        }catch(Exception e){
            // A failed load is logged, and widgets are still resized and re-placed afterwards.
            Tools.logError(e);
        }
        
        // New back-image
        CardUI.setBackImage(Tools.getBackImage(ivCardBack, ivScale));
        
        // New drag-over image
        WidgetUI.setDragOverImage(Tools.getDragOverImage());
        
        // Resize all Pile-UIs
        for (int i = 0; i < getComponentCount(); i++){
            if (getComponent(i) instanceof PileUI)
                updateWidgetUI((WidgetUI)getComponent(i));
        }
        
        // Resize all Card-UIs
        for (int i = 0; i < getComponentCount(); i++){
            if (getComponent(i) instanceof CardUI)
                updateWidgetUI((WidgetUI)getComponent(i));
        }
        
    }
    
    /**
     * A widget with no card keeps its old image; otherwise the image is looked up by the card's id
     * in the currently loaded set.
     */
    private void updateCardUI(CardUI cardUI){
 
        // Get the related card
        Card card = cardUI.getCard();
        
        // Quit if no card
        if (card == null)
            return;
            
        // Get the card image
        cardUI.setImage(Tools.getCardImage(card.getId()));
        
    }
    
    private void updatePileUI(PileUI pileUI){
        
        // Get the related pile
        Pile pile = pileUI.getPile();
        
        // Quit if no pile
        if (pile == null)
            return;
            
        // Force an update
        pileUI.updateImage();

    }
    
    /**
     * Size is set before the location because pile centring and the off-screen card position both
     * use the widget's size. At scale 0 no case matches, so the size is left unchanged.
     */
    private void updateWidgetUI(WidgetUI widgetUI){
        
        // Update the size
        switch (ivScale){
            case SCALE_640: widgetUI.setSize(57, 81); break;
            case SCALE_800: widgetUI.setSize(71, 101); break;
            case SCALE_1024: widgetUI.setSize(89, 125); break;
        }
        
        // Update the image
        if (widgetUI instanceof PileUI)
            updatePileUI((PileUI)widgetUI);
        else
            updateCardUI((CardUI)widgetUI);
        
        // Update the location
        widgetUI.setLocation(findLocationForWidgetUI(widgetUI));
        
    }
    
}
