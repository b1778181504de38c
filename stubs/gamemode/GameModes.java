package gamemode;

/**
 * Stand-in: the block puzzle game's modes (the game's code is not in this project).
 */
public class GameModes {
	public enum GameMode {
		Level, Classic
	}
}
