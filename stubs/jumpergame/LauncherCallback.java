package jumpergame;

/**
 * Stand-in: the jumper game's call to its launcher when it wants an interstitial ad (the game's
 * code is not in this project).
 */
public interface LauncherCallback {
	void showInterstitial();
}
