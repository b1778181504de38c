package blockgame;

/**
 * Stand-in: the block puzzle game's size limits, which the launcher sets before the game starts.
 */
public class GameConstants {
	public static int MAX_FRAME_SIZE;
	public static int MAX_TEXTURE_SIZE;
}
