package kgd.card.player.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
* The game configuration.
******************************************************************************/
public final class Config {

    /**
    * Defines if the game has to be automatically ended.
    */
    private boolean ivAutoEndGame;

    /**
    * Defines if the game has to be animated.
    */
    private int ivAnims;

    /**
    * The background color.
    */
    private Color ivBackColor1;

    /**
    * The background second color.
    */
    private Color ivBackColor2;

    /**
    * Defines if the game background color has to be used.
    */
    private int ivBackColorOption;

    /**
    * Defines the game background image path.
    */
    private String ivBackImage;

    /**
    * Defines the game background option.
    */
    private int ivBackImageOption;

    /**
    * The selected card images set.
    */
    private String ivCardSet;

    /**
    * The card back image.
    */
    private String ivCardBack;

    /**
    * Defines the player.
    */
    private String ivPlayer;

    /**
    * Defines the card scale.
    */
    private int ivScale;

    /**
    * Defines the screen position and size.
    */
    private Rectangle ivScreen;

    /**
    * Defines the AI computing time in second.
    */
    private int ivAITime;

    /**
    * Defines the default Internet browser
    */
    private String ivBrowser;

    /**
    * Defines if the sounds have to be played.
    */
    private boolean ivSounds;

    /**
    * Defines if the scoring system have to be used.
    */
    private boolean ivScore;

    /**
    * Defines the file filters.
    */
    private List ivDlgFileFilters;

    /**
    * Defines the current game id.
    */
    private String ivDlgFileGame;

    /**
    * Defines the current pile set.
    */
    private String ivPileSet;

    /***************************************************************************
    * Creates a copy of a configuration.
    *
    * @param aConfig The configuration to copy.
    **************************************************************************/
    public Config(Config aConfig) {
        // Copy constructor. Color, Rectangle, List and String fields are copied by reference,
        // because each getter returns its field as it is.
        ivAutoEndGame = aConfig.isAutoEndGame();
        ivSounds = aConfig.isSounds();
        ivAnims = aConfig.getAnims();
        ivBackColor1 = aConfig.getBackColor1();
        ivBackColor2 = aConfig.getBackColor2();
        ivBackColorOption = aConfig.getBackColorOption();
        ivBackImage = aConfig.getBackImage();
        ivBackImageOption = aConfig.getBackImageOption();
        ivPileSet = aConfig.getPileSet();
        ivCardSet = aConfig.getCardSet();
        ivCardBack = aConfig.getCardBack();
        ivPlayer = aConfig.getPlayer();
        ivScale = aConfig.getScale();
        // The screen Rectangle is mutable and now shared, so moving or resizing it through one
        // Config also changes the other.
        ivScreen = aConfig.getScreen();
        ivAITime = aConfig.getAITime();
        ivBrowser = aConfig.getBrowser();
        ivDlgFileGame = aConfig.getDlgFileGame();
        // The same list object is shared, so a filter added through either Config shows up in
        // both.
        ivDlgFileFilters = aConfig.getDlgFileFilters();
        ivScore = aConfig.isScore();
    }

    /***************************************************************************
    * Retrieves the AI computing time in second.
    *
    * @return The AI computing time in second.
    **************************************************************************/
    public int getAITime() {
        return ivAITime;
    }

    /***************************************************************************
    * Indicates if the states have to be animated.
    *
    * @return The animation option.
    **************************************************************************/
    public int getAnims() {
        return ivAnims;
    }

    /***************************************************************************
    * Retrieves the game background color 1.
    *
    * @return The game background color 1.
    **************************************************************************/
    public Color getBackColor1() {
        return ivBackColor1;
    }

    /***************************************************************************
    * Retrieves the game background color 2.
    *
    * @return The game background color 2.
    **************************************************************************/
    public Color getBackColor2() {
        return ivBackColor2;
    }

    /***************************************************************************
    * Retrieves the game background color option.
    *
    * @return The game background color option.
    **************************************************************************/
    public int getBackColorOption() {
        return ivBackColorOption;
    }

    /***************************************************************************
    * Retrieves the game background image path.
    *
    * @return The game background image path.
    **************************************************************************/
    public String getBackImage() {
        return ivBackImage;
    }

    /***************************************************************************
    * Retrieves the game background image option.
    *
    * @return The game background image option.
    **************************************************************************/
    public int getBackImageOption() {
        return ivBackImageOption;
    }

    /***************************************************************************
    * Retrieves the default Internet browser.
    *
    * @return The default Internet browser.
    **************************************************************************/
    public String getBrowser() {
        return ivBrowser;
    }

    /***************************************************************************
    * Retrieves the card back card.
    *
    * @return The card back card.
    **************************************************************************/
    public String getCardBack() {
        return ivCardBack;
    }

    /***************************************************************************
    * Retrieves the selected card images set.
    *
    * @return The card images set path.
    **************************************************************************/
    public String getCardSet() {
        return ivCardSet;
    }

    /***************************************************************************
    * Retrieves the player name.
    *
    * @return The player name.
    **************************************************************************/
    public String getPlayer() {
        return ivPlayer;
    }

    /***************************************************************************
    * Retrieves the card scale option.
    *
    * @return The card scale option.
    **************************************************************************/
    public int getScale() {
        return ivScale;
    }

    /***************************************************************************
    * Retrieves the screen position and size.
    *
    * @return The screen position and size.
    **************************************************************************/
    public Rectangle getScreen() {
        return ivScreen;
    }

    /***************************************************************************
    * Indicates if the game automatically end.
    *
    * @return true if the game end automatically, false otherwise.
    **************************************************************************/
    public boolean isAutoEndGame() {
        return ivAutoEndGame;
    }

    /***************************************************************************
    * Indicates if the scoring system is used.
    *
    * @return true if the scoring system is used, false otherwise.
    **************************************************************************/
    public boolean isScore() {
        return ivScore;
    }

    /***************************************************************************
    * Indicates if the sounds are played.
    *
    * @return true if the sounds are played, false otherwise.
    **************************************************************************/
    public boolean isSounds() {
        return ivSounds;
    }

    /***************************************************************************
    * Defines the AI computing time in second.
    *
    * @param aAITime The AI computing time in second.
    **************************************************************************/
    public void setAITime(int aAITime) {
        ivAITime = aAITime;
    }

    /***************************************************************************
    * Defines if the states have to be animated.
    *
    * @param aAnims The animation option.
    **************************************************************************/
    public void setAnims(int aAnims) {
        ivAnims = aAnims;
    }

    /***************************************************************************
    * Defines if the game has to be automatically ended.
    *
    * @param aAutoEndGame The automatic game end option.
    **************************************************************************/
    public void setAutoEndGame(boolean aAutoEndGame) {
        ivAutoEndGame = aAutoEndGame;
    }

    /***************************************************************************
    * Defines the game background color 1.
    *
    * @param aBackColor1 The game background color 1.
    **************************************************************************/
    public void setBackColor1(Color aBackColor1) {
        ivBackColor1 = aBackColor1;
    }

    /***************************************************************************
    * Defines the game background color 2.
    *
    * @param aBackColor2 The game background color 2.
    **************************************************************************/
    public void setBackColor2(Color aBackColor2) {
        ivBackColor2 = aBackColor2;
    }

    /***************************************************************************
    * Defines the game background color option.
    *
    * @param aBackColorOption The game background color option.
    **************************************************************************/
    public void setBackColorOption(int aBackColorOption) {
        ivBackColorOption = aBackColorOption;
    }

    /***************************************************************************
    * Defines the game background image path.
    *
    * @param aBackImage The game background image path.
    **************************************************************************/
    public void setBackImage(String aBackImage) {
        ivBackImage = aBackImage;
    }

    /***************************************************************************
    * Defines the game background image option.
    *
    * @param aBackImageOption The game background image option.
    **************************************************************************/
    public void setBackImageOption(int aBackImageOption) {
        ivBackImageOption = aBackImageOption;
    }

    /***************************************************************************
    * Defines the default Internet browser.
    *
    * @param aBrowser The default Internet browser.
    **************************************************************************/
    public void setBrowser(String aBrowser) {
        ivBrowser = aBrowser;
    }

    /***************************************************************************
    * Defines the card back card.
    *
    * @param aCardBack The card back card.
    **************************************************************************/
    public void setCardBack(String aCardBack) {
        ivCardBack = aCardBack;
    }

    /***************************************************************************
    * Defines the selected card images set.
    *
    * @param aCardSet The card images set path.
    **************************************************************************/
    public void setCardSet(String aCardSet) {
        ivCardSet = aCardSet;
    }

    /***************************************************************************
    * Defines the player name.
    *
    * @param aPlayer The player name.
    **************************************************************************/
    public void setPlayer(String aPlayer) {
        ivPlayer = aPlayer;
    }

    /***************************************************************************
    * Defines the card scale option.
    *
    * @param aScale The card scale option.
    **************************************************************************/
    public void setScale(int aScale) {
        ivScale = aScale;
    }

    /***************************************************************************
    * Defines the screen position and size.
    *
    * @param aScreen The screen position and size.
    **************************************************************************/
    public void setScreen(Rectangle aScreen) {
        // Stores the given Rectangle itself, not a copy.
        ivScreen = aScreen;
    }

    /***************************************************************************
    * Defines if the scoring system is used.
    *
    * @param aScore true if the scoring system is used, false otherwise.
    **************************************************************************/
    public void setScore(boolean aScore) {
        ivScore = aScore;
    }

    /***************************************************************************
    * Defines if the sounds are played.
    *
    * @param aSounds true if the sounds are played, false otherwise.
    **************************************************************************/
    public void setSounds(boolean aSounds) {
        ivSounds = aSounds;
    }

    /***************************************************************************
    * Creates a new configuration by default.
    *
    * @param aName The program title.
    **************************************************************************/
    public Config(String aName) {

        // Declares the variables to use
        Dimension kvWindow;
        // kvPCmax is a screen-width tier: 1 up to 800 pixels wide, 2 up to 1024, 3 for anything
        // wider. The branches below set every field except ivScreen, ivDlgFileGame and
        // ivDlgFileFilters, which are set once after them. ivScore is never assigned here, so it
        // keeps the Java default of false.
        int kvPCmax;
        Point kvPoint;

        // Retrieves the screen size and defines the maximum capability of the PC
        Dimension kvDim = Toolkit.getDefaultToolkit().getScreenSize();
        // The window chosen by tier is then centered on the screen. For example, a 1280x1024
        // screen is tier 3 and gets a 1024x768 window at (128, 128). An 800x600 screen is tier 1
        // and gets a 640x480 window at (80, 60). A screen narrower than 640 gives a negative x.
        if (kvDim.width <= 800) {
            kvPCmax = 1;
        } else if (kvDim.width <= 1024) {
            kvPCmax = 2;
        } else {
            kvPCmax = 3;
        }

        // Checks if Paraben configuration is used
        if (aName.equals("Paraben's deck of cards")) {
            ivAutoEndGame = false;
            ivSounds = true;
            ivAnims = 9;
            ivBackColor1 = new Color(102, 153, 0);
            ivBackColor2 = new Color(255, 205, 100);
            // Only this branch uses no gradient; the two other branches use a vertical one.
            ivBackColorOption = GameUI.GRADIENT_NONE;
            // This is the four-letter string, not Java null, so readers of the field get a
            // non-null value.
            ivBackImage = "NULL";
            ivBackImageOption = GameUI.IMAGE_MOZAIC;
            ivPileSet = "S*Black";
            ivCardBack = "Back2";
            ivPlayer = "Spiderman";
            ivAITime = 3;
            ivBrowser = "NULL";

            // Defines the card size according the screen size
            switch (kvPCmax) {

                // Screen width up to 800
                case 1:
                    kvWindow = new Dimension(640, 480);
                    // The scale constant is picked together with the window size of the same tier,
                    // so the two always match.
                    ivScale = GameUI.SCALE_640;
                    ivCardSet = "S*Classic";
                break;

                // Screen width up to 1024
                case 2:
                    kvWindow = new Dimension(800, 600);
                    ivScale = GameUI.SCALE_800;
                    ivCardSet = "S*Versailles";
                break;

                // Wider screens
                default:
                    kvWindow = new Dimension(1024, 768);
                    ivScale = GameUI.SCALE_1024;
                    ivCardSet = "S*Versailles";
                break;
            }

        // Checks if Absolute configuration is used
        } else if (aName.equals("Absolute Patience")) {
            // The same defaults as the first branch, except for the second background color pair,
            // the vertical gradient and the card back.
            ivAutoEndGame = false;
            ivSounds = true;
            ivAnims = 9;
            ivBackColor1 = new Color(51, 0, 102);
            ivBackColor2 = new Color(204, 255, 102);
            ivBackColorOption = GameUI.GRADIENT_VERTICAL;
            ivBackImage = "NULL";
            ivBackImageOption = GameUI.IMAGE_MOZAIC;
            ivPileSet = "S*Black";
            ivCardBack = "Back6";
            ivPlayer = "Lucky Luke";
            ivAITime = 3;
            ivBrowser = "NULL";

            // Defines the card size according the screen size
            switch (kvPCmax) {

                // Screen width up to 800
                case 1:
                    kvWindow = new Dimension(640, 480);
                    ivScale = GameUI.SCALE_640;
                    ivCardSet = "S*Classic";
                break;

                // Screen width up to 1024
                case 2:
                    kvWindow = new Dimension(800, 600);
                    ivScale = GameUI.SCALE_800;
                    ivCardSet = "S*Versailles";
                break;

                // Wider screens
                default:
                    kvWindow = new Dimension(1024, 768);
                    ivScale = GameUI.SCALE_1024;
                    ivCardSet = "S*Versailles";
                break;
            }

        // Default configuration
        } else {
            // The fallback for any unrecognised title. It differs from the first branch only in
            // gradient, card back and the card set for tiers 2 and 3.
            ivAutoEndGame = false;
            ivSounds = true;
            ivAnims = 9;
            ivBackColor1 = new Color(102, 153, 0);
            ivBackColor2 = new Color(255, 205, 100);
            ivBackColorOption = GameUI.GRADIENT_VERTICAL;
            ivBackImage = "NULL";
            ivBackImageOption = GameUI.IMAGE_MOZAIC;
            ivPileSet = "S*Black";
            ivCardBack = "Back1";
            ivPlayer = "Lucky Luke";
            ivAITime = 3;
            ivBrowser = "NULL";

            // Defines the card size according the screen size
            switch (kvPCmax) {

                // Screen width up to 800
                case 1:
                    kvWindow = new Dimension(640, 480);
                    ivScale = GameUI.SCALE_640;
                    ivCardSet = "S*Classic";
                break;

                // Screen width up to 1024
                case 2:
                    kvWindow = new Dimension(800, 600);
                    ivScale = GameUI.SCALE_800;
                    // In tiers 2 and 3 the default branch uses a card set different from the two
                    // named configurations.
                    ivCardSet = "S*Bleus";
                break;

                // Wider screens
                default:
                    kvWindow = new Dimension(1024, 768);
                    ivScale = GameUI.SCALE_1024;
                    ivCardSet = "S*Bleus";
                break;
            }
        }

        // Centers the window on the screen
        kvPoint = new Point(
            (kvDim.width - kvWindow.width) / 2,
            (kvDim.height - kvWindow.height) / 2);

        // Defines the main screen position and size
        ivScreen = new Rectangle(kvPoint, kvWindow);

        // Defines the default game
        ivDlgFileGame = "Freecell";

        // Defines the file filters
        ivDlgFileFilters = new ArrayList(10);
    }

    /***************************************************************************
    * Retrieves the file filters.
    *
    * @return The file filters.
    **************************************************************************/
    public List getDlgFileFilters() {
        // Returns the live list, not a copy. Changes made by callers change this configuration. A
        // default Config starts with an empty list.
        return ivDlgFileFilters;
    }

    /***************************************************************************
    * Retrieves the current game identifier.
    *
    * @return The current game identifier.
    **************************************************************************/
    public String getDlgFileGame() {
        return ivDlgFileGame;
    }

    /***************************************************************************
    * Retrieves the current pile set.
    *
    * @return The pile set path.
    **************************************************************************/
    public String getPileSet() {
        return ivPileSet;
    }

    /***************************************************************************
    * Defines the file filters.
    *
    * @param aDlgFileFilters The file filters.
    **************************************************************************/
    public void setDlgFileFilters(List aDlgFileFilters) {
        // Stores the caller's list itself, so later changes the caller makes to it are seen here.
        ivDlgFileFilters = aDlgFileFilters;
    }

    /***************************************************************************
    * Defines the current game identification.
    *
    * @param aDlgFileGame The current game identification.
    **************************************************************************/
    public void setDlgFileGame(String aDlgFileGame) {
        ivDlgFileGame = aDlgFileGame;
    }

    /***************************************************************************
    * Defines the current pile set.
    *
    * @param aPileSet The pile set path.
    **************************************************************************/
    public void setPileSet(String aPileSet) {
        ivPileSet = aPileSet;
    }
}
