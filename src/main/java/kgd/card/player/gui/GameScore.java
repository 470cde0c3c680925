package kgd.card.player.gui;

import java.util.ArrayList;
import java.util.List;

import kgd.card.player.data.Game;
import kgd.card.player.data.Score;

/**
 * Score table, up to the 10 best scores.  The scores are kept
 * separately for each game and rule combination (active game).
 *
 */
public final class GameScore {
    /** Score game, set to the active game name.  String. */
    private String ivGame;
    /** Scores, highest total first.  List of kgd.card.player.data.Score. */
    private List ivScores;
    /** Score rule, set to the active game rule. */
    private String ivRule;

    /**
     * Check if score would be accepted.
     * @param total Total score.
     * @return Index of score, -1=new not accepted.
     */
    public int acceptScore(int total) {
        if (this.ivScores.isEmpty()) {
            return 0;
        }
        // Scores are kept highest first. A new total goes before the first strictly lower one, so
        // it ranks below equal existing totals. With 50, 40, 40, a total of 40 gives 3 and a total
        // of 45 gives 1.
        for (int i = 0; i < this.ivScores.size(); i++) {
            if (((Score) this.ivScores.get(i)).getTotal() < total) {
                return i;
            }
        }
        // No lower score was found, so the new one can only be appended while fewer than 10 are
        // kept.
        if (this.ivScores.size() < 10) {
            return this.ivScores.size();
        } else {
            return -1;
        }
    }

    /**
     * Get game.
     * @return Game name.
     */
    public String getGame() {
        return this.ivGame;
    }

    /**
     * Get list of scores.
     * @return Score list.
     */
    public List getScores() {
        return this.ivScores;
    }

    /**
     * Insert new score, moving out last score in list if needed.
     * @param score New score.
     * @return Index of new score, -1=not accepted.
     */
    public int insertScore(Score score) {
        int index = this.acceptScore(score.getTotal());
        if (index == -1) {
            return -1;
        }
        if (index < this.ivScores.size()) {
            this.ivScores.add(index, score);
        } else {
            this.ivScores.add(score);
        }
        // Inserting into a full list makes 11 entries, and the lowest, at index 10, drops out.
        if (this.ivScores.size() > 10) {
            this.ivScores.remove(10);
        }
        return index;
    }

    /**
     * Constructor with empty list.
     * @param game Game name.
     * @param rule Game rule.
     */
    public GameScore(String game, String rule) {
        this(game, rule, new ArrayList(10));
    }

    /**
     * Constructor.
     * @param game Game name.
     * @param rule Game rule.
     * @param scores Scores.
     */
    public GameScore(String game, String rule, List scores) {
        super();
        this.ivGame = game;
        this.ivRule = rule;
        // The given list is used directly, not copied, so the caller and this table see the same
        // changes. It must already be ordered highest total first.
        this.ivScores = scores;
    }

    /**
     * Constructor with empty list.
     * @param gameSpec Game specifications.
     */
    public GameScore(Game gameSpec) {
        this(gameSpec.getName(), gameSpec.getRule().getActiveRule());
    }

    /**
     * Get Id as game + rule.
     * @return Id.
     */
    public String getId() {
        return this.ivGame + this.ivRule;
    }

    /**
     * Get rule.
     * @return Rule.
     */
    public String getRule() {
        return this.ivRule;
    }

    /**
     * Reset scores.
     */
    public void reset() {
        // A new list replaces the old one, so a list obtained earlier from getScores keeps its old
        // entries.
        this.ivScores = new ArrayList(10);
    }
}
