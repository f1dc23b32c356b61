package unnamed;

/**
 * side 0 is the player's, 1 the enemy's; hp is the hits an enemy takes before it turns.
 */
public final class UnitStats {
    public int side;
    public int hp;

    public UnitStats(final int side, final int hp) {
        this.side = side;
        this.hp = hp;
    }
}
