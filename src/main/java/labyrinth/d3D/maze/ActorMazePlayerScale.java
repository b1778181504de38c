/*
 * Animates a MazePlayer's three scale factors in a straight line, at constant speed, from their
 * values at start() to the target given by scaleTo(). scaleTo must be called before start, because
 * start reads the target and speed to work out per-axis steps and the duration. Each run call adds
 * frame time once any delay has run out, then snaps to the target and calls end() after the
 * duration.
 */
package labyrinth.d3D.maze;

import dalmelix.gles.animation.AnimationActor;
import dalmelix.gles.animation.AnimationActorListener;

public class ActorMazePlayerScale extends AnimationActor{
	private float stepX, stepY, stepZ, speed;
	
	public ActorMazePlayerScale(MazePlayer mGLESObject,
			AnimationActorListener listener) {
		super(mGLESObject, listener);
	}

	public void scaleTo(float x, float y, float z, float speed){
		this.ex = x;
		this.ey = y;
		this.ez = z;
		this.speed = speed;
	}
	
	@Override
	public void start(){
		super.start();
		sx = ((MazePlayer)obj).scaleX;
		sy = ((MazePlayer)obj).scaleY;
		sz = ((MazePlayer)obj).scaleZ;

		float dx = ex-sx;
		float dy = ey-sy;
		float dz = ez-sz;
		float vectorLenght = (float) Math.sqrt(dx*dx+dy*dy+dz*dz);
		// The unit direction times speed gives the scale change per time unit; for example, dx=3,
		// dy=4 and speed 2 give steps 1.2 and 1.6.
		stepX = dx/vectorLenght*speed;
		stepY = dy/vectorLenght*speed;
		stepZ = dz/vectorLenght*speed;
		
		// Path length over speed, e.g. dx=3, dy=4, dz=0, speed 2: length 5, timeEnd 2.5.
		timeEnd = vectorLenght/speed;
	}
	
	@Override
	public void run(float timer){
		if(delay > 0) delay-=timer;
		else{
			if(reverse){
				currentTime-=timer;
			} else{
				currentTime+=timer;
			}
			if(currentTime <= timeEnd){
				setScale();
			} else{
				((MazePlayer)obj).scaleX = ex;
				((MazePlayer)obj).scaleY = ey;
				((MazePlayer)obj).scaleZ = ez;
				end();
			}
		}
	}
	
	private void setScale(){
		((MazePlayer)obj).scaleX = stepX*currentTime+sx; 
		((MazePlayer)obj).scaleY = stepY*currentTime+sy;
		((MazePlayer)obj).scaleZ = stepZ*currentTime+sz;
	}
}
