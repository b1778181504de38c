/*
 * Maps ad modes to integer codes 0 to 3 and back; unknown codes decode to STANDARD, so
 * adFromInteger(toInteger(x)) returns x for every constant.
 */
package labyrinth.d3D.maze;

public enum AdTypes {

	STANDARD, VIDEO, AD_FREE, NONE;
	
	public int toInteger(){
		int a = 0;
		switch(this){
		case VIDEO: a = 1 ; break;
		case AD_FREE: a = 2 ; break;
		case NONE: a = 3 ; break;
		default: a = 0;
		}
		return a;
	}
	
	public static AdTypes adFromInteger(int adtype){
		AdTypes a;
		switch(adtype){
		case 0: a = STANDARD; break;
		case 1: a = VIDEO; break;
		case 2: a = AD_FREE; break;
		case 3: a = NONE; break;
		default: a = STANDARD;
		}
		return a;
	}
}
