package reward;

/**
 * Stand-in: the reward the block puzzle game asks a rewarded ad for; its value is what the game
 * runs once the reward is earned.
 */
public class RewardItem {
	private final Runnable value;

	public RewardItem(Runnable value) {
		this.value = value;
	}

	public Runnable getValue() {
		return value;
	}
}
