package labyrinth.d3D.maze;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class DalmelixSimpleSound{

	public static SoundPool sounds;
	public static int res[];
	public static boolean on;
	
	public static void initialise(Context context){
		int sizeofmusic = 4;
		res = new int[sizeofmusic]; 

		// Up to 10 sounds can play at once on the music stream.
		sounds = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		
		on = true;
		// Load sounds
		res[0] = sounds.load(context, R.raw.guitarbonus, 1);
	}
	
	/**
	 * Plays sound, if 'on' boolean set to true.
	 * @param i sound index
	 */
	public static void play(int i){
		// Volume 1 on both channels, priority 0, no loop, played at 1.5x rate. initialise must run
		// first, or sounds is null.
		if(on)
			sounds.play(res[i], 1, 1, 0, 0, 1.5f);
	}

}
