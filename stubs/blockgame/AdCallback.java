package blockgame;

import reward.RewardItem;

/**
 * Stand-in: the block puzzle game's calls to its launcher when it wants ads (the game's code is not
 * in this project).
 */
public interface AdCallback {
	void showAds();

	void onAdEvent(int msg);

	boolean canShowAds();

	void showBanner();

	void showInterstitial();

	void onRewarded(RewardItem rewardItem);
}
