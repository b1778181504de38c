package labyrinth.maze.zigzag;

import dalmelix.gles.game.ResourceManager;
import dalmelix.gles.math.MyMath;
import dalmelix.gles.objects.Custom3D;
import dalmelix.gles.objects.Player;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayDeque;
import java.util.Iterator;

import labyrinth.d3D.maze.MazeButton3D;
import labyrinth.d3D.maze.MazeGem;
import labyrinth.d3D.maze.MazePlayer;
import labyrinth.maze.materials.PortalObject;

// this class holds core data and performs collision checkings
public class ZigZagModel {
	/**
	 * Newest cube after the last placeNewCubeAction. The local variable in cubesAdd shadows this
	 * name.
	 */
	private Cube firstCube;
	/**
	 * Margin that widens each cube's hit box. It is set to 0.2 of the player radius in
	 * movePlayerToStart and is 0 before that.
	 */
	private float collisionMargin;
	/**
	 * Ring index of the buffer slot that holds the oldest drawn cube, which is the next slot
	 * replaceLastBuffer overwrites.
	 */
	private int oldestSlot = 0;
	/**FIELDS***/	
	ArrayDeque<Cube> cubes = new ArrayDeque<Cube>();
	/**
	 * Only 8 and 2 are ever assigned, so generated cubes alternate between runs in -y and -x.
	 */
	int currentDirection = 8;
	int currentDirFlowTimes = 6;// how long hold same direction
    /**
     * Set when the player left the oldest cube without reaching the next one. The next isCollision
     * then places the pending cube first.
     */
    private boolean delayedCA = false;
    private int currentScore = 0;
    private ZigZagModelListener listener;
	//Buffers for drawing
	private final FloatBuffer element; // holds one box element, to be inserted into main buffer
	private final int elementStride; // floats in element
	private final int bufferMaxLenght; // all buffer size
	private final FloatBuffer zigzagBuffer;// main buffer
	private final int zigzagIndexCount;// this is for drawing elements count
	
	
	public ZigZagModel(ResourceManager resources, ZigZagModelListener mlistener, boolean preview, float scaleFactorX, float scaleFactorY, float scaleFactorZ) {
		listener = mlistener;
		// Add starting blocks in our stuff
		cubes.add(new Cube(1, 1, 0, 8));
		if(preview)
		{
			cubesAdd(2, false);
			cubesAdd(8, false);
			cubesAdd(8, false);
			cubesAdd(2, false);
		}
		else
		{
		cubesAdd(8, false);
		cubesAdd(8, false);
		cubesAdd(8, false);
		cubesAdd(8, false);
		cubesAdd(8, false);
		cubesAdd(8, false);
		cubesAdd(2, false);
		cubesAdd(2, false);
		cubesAdd(2, false);
		cubesAdd(2, false);
		}
		// create buffer for just one box, from resource data
		element = resources.loadBuffer("zigzag");// one zigzag element buffer
		elementStride = element.remaining();// one cube buffer capacity
		// Size in bytes is elementStride floats × 4 bytes × cube count, giving exactly one element
		// slot per cube. Example: 11 cubes (non-preview) give 11 slots.
		bufferMaxLenght = elementStride * 4 * cubes.size(); // create main buffer for cubes
		ByteBuffer pointVBB = ByteBuffer.allocateDirect(bufferMaxLenght);
		pointVBB.order(ByteOrder.nativeOrder());
        zigzagBuffer = pointVBB.asFloatBuffer();
        zigzagBuffer.position(0); // get ready for writing data
        // STRIDE is the vertex stride in bytes (14 floats × 4), matching the 3 + 11 floats
        // addtranslateFB writes per vertex.
        zigzagIndexCount = ResourceManager.getBufferIndexCount(zigzagBuffer, Custom3D.STRIDE); // index cout for drawings
        // Rewind again so filling starts at slot 0, whatever position the count left.
        zigzagBuffer.position(0); // get ready for writing data
        // Create buffer manually, by adding boxes original buffer per each cube, with proper scaling
        for (Iterator<Cube> it = cubes.descendingIterator(); it.hasNext(); ) {
        	Cube each = it.next();
        	// One cube step is 2 world units. Cube y maps to buffer z, and cube z (height) maps to
        	// buffer y.
        	addtranslateFB(zigzagBuffer, element, 2 * each.x, 2 * each.z, 2 * each.y, scaleFactorX, scaleFactorY, scaleFactorZ);
		}
	}
	
	/**
	 * add 1 cube in the given direction to our zigzag
	 * @param remove if need to overwrite the oldest cube in the buffer
	 */	
	public void cubesAdd(int direction, boolean remove) // max direction 32 , min - 1
	{
		// Each new cube is one step from the newest. Direction is a single bit: 1 +x, 2 -x, 4 +y,
		// 8 -y, 16 +z, 32 -z. Any other value adds no cube.
		Cube firstCube = cubes.getFirst(); // add next cube on top of previous one
		switch(direction)
		{
			case 1: 
				cubes.addFirst(new Cube(firstCube.x + 1, firstCube.y, firstCube.z, direction));
			break;
			case 2: 
				cubes.addFirst(new Cube(firstCube.x - 1, firstCube.y, firstCube.z, direction));
			break;
			case 4: 
				cubes.addFirst(new Cube(firstCube.x, firstCube.y + 1, firstCube.z, direction));
			break;
			case 8: 
				cubes.addFirst(new Cube(firstCube.x, firstCube.y - 1, firstCube.z, direction));
			break;
			case 16: 
				cubes.addFirst(new Cube(firstCube.x, firstCube.y, firstCube.z + 1, direction));
			break;
			case 32: 
				cubes.addFirst(new Cube(firstCube.x, firstCube.y, firstCube.z - 1, direction));
			break;
			default:
			break;
		}
		// The deque is not shrunk here. isCollision removes the oldest cube, which keeps the count
		// equal to the buffer's slot count.
		if(remove)
			replaceLastBuffer();
	}
	public ZigZagModel(ResourceManager resources, ZigZagModelListener listener) {
		this(resources,listener, false, 1,1,1);		
	}
	
	/**
	 * include main loop and only overwrite limited buffer and shift position
	 */
	public void replaceLastBuffer() {
		// Overwrites the oldest cube's slot with the newest cube, so other cubes' data never
		// moves.
		zigzagBuffer.position(oldestSlot * elementStride);
		Cube each = cubes.getFirst();
		addtranslateFB(zigzagBuffer, element, 2 * each.x, 2 * each.z, 2 * each.y, 1, 1, 1);
		// shift position
		oldestSlot++;
		// Wrap at cubes.size(), which after addFirst equals the slot count. Example: 11 slots
		// cycle 0..10.
		if(oldestSlot >= cubes.size() )
			oldestSlot = 0;
	}
    public FloatBuffer getBuffer()
    {
    	return zigzagBuffer;
    }
    public int getIndexCount()
    {
    	return zigzagIndexCount;
    }

    
	/**
	 * @param sumBuffer buffer
	 * @param append buffer add from start of it
	 * @param x translate x
	 * @param y translate y
	 * @param z translate z
 	 * @param scaleFactorX scale x
	 * @param scaleFactorY scale y
	 * @param scaleFactorZ scale z
	 */
	public static void addtranslateFB(FloatBuffer sumBuffer, FloatBuffer append, float x, float y, float z, float scaleFactorX, float scaleFactorY, float scaleFactorZ)  {
	    // Every 14 floats of append form one vertex. The 3 position floats are translated then
	    // scaled, and the other 11 are copied unchanged. append must hold a multiple of 14 floats
	    // and sumBuffer must have room for them, or a buffer underflow or overflow exception is
	    // thrown. Example: 0.5 with x = 4 and scale 1 gives 4.5.
	    append.position(0);
		while(append.hasRemaining())
		{
			sumBuffer.put((append.get() + x) * scaleFactorX);//x
			sumBuffer.put((append.get() + y) * scaleFactorY);//y
			sumBuffer.put((append.get() + z) * scaleFactorZ);//z
			for(int j = 0; j < 11; j++)//copy 11 left components from one buffer to sum
			sumBuffer.put(append.get());
		}
	}

	public void movePlayerToStart(MazePlayer player) {
		currentScore = 0;
		this.collisionMargin = player.getRadius() * 0.2f;
		// Set correct position, depending on level type, we need to offset position to last cube in level + half player size to fit on it
		Cube lastCube = cubes.getLast();
		// Start on the oldest cube, offset by the radius. Example: cube (1,1,0) with radius 0.5
		// gives (3.0, 0.5, 1.5).
		player.moveToStart(lastCube.x * 2.f +  player.getRadius() * 2,  lastCube.z * 2.f + player.getRadius(),  lastCube.y *2.f - player.getRadius());
		// Second-oldest cube, whose direction is the step from the start cube to the next one.
		// This needs at least two cubes, which the constructors always add.
		Cube predLast = (Cube) cubes.toArray()[cubes.size() - 2]; // set direction according to pred last cube
		listener.setBaseDirection( predLast.direction);
	}
	
	/**
	 * Main Cube Checking function, here we also have scoring
	 */
	public boolean isCollision(Player player) {
		// A placement delayed by the previous call happens before testing, and only once.
		if(delayedCA)
    		placeNewCubeAction(); 
		Cube lastCube = cubes.getLast();
		boolean result;
		result = lastCube.isCollision(player);
		// Player left the oldest cube, so it is dropped, one point is scored and the next cube is
		// tested.
		if(!result)
		{
			cubes.removeLast();
			// increment score, send it to game
			currentScore++;
			listener.onScoreChanged(currentScore);
			// If the player is not on the new oldest cube either, placement waits one call via
			// delayedCA and false is returned.
			result = cubes.getLast().isCollision(player);
			// if we catch cube add new one to our structure
			if(result)
				placeNewCubeAction(); 
			else
				delayedCA = true; // to give chance2 of catching by delaying catch next rotation
		}
		else if(lastCube.hasPortal)// if hit cube with a portal
		{
			// A portal is reported only while the player stands on the oldest cube.
			listener.portalCollision();
		}
		return result;
	}


	public int getScore() {
		return currentScore;
	}
	
	private void placeNewCubeAction() {
		boolean changeDirrection = false;
		delayedCA = false;// to make delay of collision only 1 rotation time
		// The counter drops on every call, so a direction change grows more likely until it
		// happens and the counter resets to 6.
		if(currentDirFlowTimes - MyMath.randomT(8) <= 0)//living with think direction over time, then change it
			changeDirrection = true;
        currentDirFlowTimes--;
        if(changeDirrection)
        {
        	currentDirFlowTimes = 6;
            // 8 (-y) turns to 2 (-x), and 1 or 2 turns to 8. Other directions are kept.
            switch(currentDirection)//change direction
            {
           	 case 8: 
           		 currentDirection = 2 ;
            	 break;
           	 case 1:
           		 currentDirection = 8 ;
           		break;
           	 case 2:
           		 currentDirection = 8 ;
           		break;
           	 default:
              	 break;
            }
        }
        cubesAdd(currentDirection, true);// Add new cube, and remove one from last
        firstCube = cubes.getFirst();
        // The newest cube is also where setBonusPosition and setPortalPosition place objects.
        listener.newCubesAdded(firstCube.x, firstCube.y, firstCube.z); // notify listener about our pos position, for adding bonuses etc
	}

	public void setBonusPosition(MazeGem gem) {
		cubes.getFirst().setBonusPosition(gem);// add bonus to last added cube
	}
	
	public void setPortalPosition(PortalObject portal, MazeButton3D portalFrame) {
		cubes.getFirst().setPortalPosition(portal, portalFrame);// add portal to last added cube
	}	
	
	public interface ZigZagModelListener{
		public void onScoreChanged(int i);
		/**
		 * 
		 * @param d required direction
		 */
		public void setBaseDirection(int d);
		
		/**
		 * when new cube added - return x,y,z
		 */
		public void newCubesAdded(int x, int y, int z);
		/**
		 * on hit portal
		 */
		public void portalCollision();
	}



	/**
	 * Non-static so that isCollision can read the model's collisionMargin.
	 */
	public class Cube {
	    int x,y,z;		
	    int direction;
	    boolean hasPortal = false;
		
		public Cube(int x, int y, int z, int direction) {
			this.x = x;
			this.y = y;
			this.z = z;
			this.direction = direction;
		}

		public boolean isCollision(Player player) {
		    // Hit box: x from 2x - collisionMargin to 2x + 2 + collisionMargin, position[2] from
		    // 2y - 2 - collisionMargin to 2y + collisionMargin, and height within 0.1 of 2z + radius.
		    // Example: cube (1,1,0), radius 0.5 and collisionMargin 0.1 give x 1.9–4.1, position[2]
		    // -0.1–2.1 and height 0.4–0.6.
		    float xi = 2 * x - collisionMargin;
		    float dx =  (2 * (x+1) + collisionMargin);
		    float yi = 2 * y + collisionMargin;
		    float dy =  (2 * (y-1) - collisionMargin);
		    float zdif = 0.1f;
		    float zi = 2 * z + player.getRadius() + zdif;
		    float zd = zi - zdif * 2;
		    boolean result = player.position[0] < xi ||player.position[0] > dx 
		    		|| player.position[2] < dy || player.position[2] > yi 
		    		|| player.position[1] > zi  || player.position[1] < zd;
		    return !result;
		}
		
		/**
		 * Move existing bonus to position of current gem, or add bonus to level 
		 */
		public void setBonusPosition(MazeGem bonus) {
			// Centre of the cube's 2×2 footprint, e.g. cube (3,-2) gives (7, -5). The height stays
			// the bonus's own.
			float xt = 2 * x +1;// as half of width of cube
			float yt = 2 * y - 1;// as half of width of cube
			float zt = bonus.position[1];
			bonus.translateI(xt, zt, yt);// add bonus to cube accommodating bonus axes
		}
		
		public void setPortalPosition(PortalObject portal, MazeButton3D portalFrame) {
			portal.resetMatrix();
			portalFrame.resetMatrix();
			// Only directions 8 and 2 position the portal, and these are the only ones
			// placeNewCubeAction produces. Other directions skip positioning but still set
			// hasPortal.
			switch(direction)// rotate according to portal direction
	        {
	       	 case 8:
	        	//portal accommodate to no rotation - no rotation
	       		portal.setPositionI(x * 2.f, 0, y * 2.f);			    
	        	 break;
	       	 case 2:
	       		portal.rotateM(90.0f, 0, 1, 0);
	       		portalFrame.rotateM(90.0f, 0, 1, 0);
	       		// After the 90° turn about y, the portal shifts one cube width (2) along x.
	       		portal.setPositionI(x * 2.f + 2, 0, y * 2.f);// as shift of cube size on right side
	       		break;
	       	 default:
	        	 break;

	        }
			// portalFrame follows the portal's position in every case.
			portalFrame.setPositionI(portal);
			hasPortal = true;
		}

	}

}
