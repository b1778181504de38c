/*
 * Drives the player object through a grid maze whose cells are 2 units square: position[0] selects
 * the column and position[2] the row. Each step, collisionPreCalculation must run before the
 * isCollision* checks, because they read the cell indices and in-cell offsets it stores. A hit
 * records the limiting coordinate in the inherited collision under a code: 2 for left, 1 for
 * right, 32 for forward and 16 for back. The class also maps controller and accelerometer input to
 * movement, builds the object matrix from a separate rolling rotation in addRotation, and swaps
 * the model and textures from PlayerParams.
 */
package labyrinth.d3D.maze;

import android.opengl.GLES20;

import dalmelix.gles.controllers.Controller;
import dalmelix.gles.controllers.ControllerAccelerometer;
import dalmelix.gles.controllers.GameControllers;
import dalmelix.gles.engine.Texture;
import dalmelix.gles.engine.TextureLoader;
import dalmelix.gles.game.ResourceManager;
import dalmelix.gles.interfaces.QuaternionObject;
import dalmelix.gles.materials.Material;
import dalmelix.gles.math.MyMath;
import dalmelix.gles.math.MyMatrix;
import dalmelix.gles.math.Quaternion;
import dalmelix.gles.objects.GLESObject;
import dalmelix.gles.objects.Player;

import labyrinth.maze.materials.MazePlayerMaterial;

public class MazePlayer extends Player implements QuaternionObject {

	/**
	 * This array is static, so every MazePlayer shares it, and addRotationByMovement reassigns it.
	 */
	private static float[] tmpVec3 = new float[3];

	public float scaleX = 1, scaleY = 1, scaleZ = 1;

	private float[] startPosition;

	public float uoffset, voffset;

	private boolean unlocked;

	private PlayerGeneration.PlayerParams model;

	protected float accelLimits = 3.5f, accelSpeed = 2.0f;
	protected float rotateLimits = 42f, cameraRotateSpeed = 10;

	/**
	 * These are initialized from the accelerometer values at construction, giving 3.5 and 2.0.
	 */
	protected float moveLimits = accelLimits;
	protected float movementSpeed = accelSpeed;

	private float centerXcell, centerYcell, xCellOffset, yCellOffset, leftUpWallCollision, rightUpWallCollision;
	private int xmaze, ymaze;
	private float tmp;

	Quaternion addRotation = new Quaternion();

	public MazePlayer(Texture texture, Texture normalMap, Material material, ResourceManager resources, String modelName) {
		// Player use MazePlayerMaterial
		super(texture, normalMap, material, resources, modelName);
	}

	@Override
	public void setGeometry(float width, float height, float length) {
		super.setGeometry(width, height, length);
	}

	@Override
	public void setRadius(float radius) {

		super.setRadius(radius);

		// These thresholds are compared against in-cell offsets that run from -1 to 1. With radius
		// 0.5 they are -0.76 and 0.76, so a neighbour's wall end only counts once the player is
		// within about 0.24 of that cell edge.
		leftUpWallCollision = -1.01f + radius * 0.5f;
		rightUpWallCollision = 1.01f - radius * 0.5f;
	}

	public void moveToStart(float x, float y, float z) {

		// The array is allocated on the first call and reused afterwards.
		if (startPosition == null) {
			startPosition = new float[] { x, y, z };
		} else {
			startPosition[0] = x;
			startPosition[1] = y;
			startPosition[2] = z;
		}

		moveToStart();
	}

	/**
	 * Precondition: the three-argument overload must have run once, or startPosition is null.
	 */
	public void moveToStart() {
		setPositionI(startPosition[0], startPosition[1], startPosition[2]);
	}

	public void collisionPreCalculation(float forwardMove) {
		xmaze = (int) (position[0] / 2.0f);

		// Positive z rounds up, so row ymaze covers z from (ymaze-1)*2 to ymaze*2. For example,
		// z=2.4 gives int(1.2)+1=2, a row center of 3 and yCellOffset=-0.6.
		ymaze = position[2] > 0.0f ? ((int) (position[2] / 2.0f)) + 1 : (int) (position[2] / 2.0f);

		// Example: x=3.5 gives xmaze=1, a center of 3 and xCellOffset=0.5.
		centerXcell = (xmaze + 0.5f) * 2.0f;
		centerYcell = (ymaze - 0.5f) * 2.0f;

		xCellOffset = position[0] - centerXcell;
		yCellOffset = position[2] - centerYcell;

	}

	public boolean isCollisionLeft(MazeModel mazeModel) {
		// Outside the grid, no wall collision is reported.
		if (!(xmaze >= 0 && xmaze < mazeModel.width && ymaze >= 0 && ymaze < mazeModel.height)) return false;

		if (mazeModel.leftWall(ymaze, xmaze)) {
			// The limit is the cell's left edge plus 0.25 plus the radius; with xmaze=1 and radius
			// 0.5, position[0] below 2.75 is a hit.
			tmp = xmaze * 2.0f + 0.25f + getRadius();
			if (position[0] < tmp) {
				collision.add(2, tmp);
				return true;
			}
		}

		// Near the top or bottom edge, the end of the left neighbour's horizontal wall can stop
		// the player. That limit is just the cell edge plus the radius, without the 0.25.
		if (xmaze > 0) {

			// top wall left cell
			if (yCellOffset < 0.0f) {
				if (mazeModel.topWall(ymaze, xmaze - 1)) {
					if (leftUpWallCollision > yCellOffset) {
						tmp = xmaze * 2.0f + getRadius();
						if (position[0] < tmp) {
							collision.add(2, tmp);
							return true;
						}
					}
				}
			} else { // bottom wall left cell
				if (mazeModel.bottomWall(ymaze, xmaze - 1)) {
					if (rightUpWallCollision < yCellOffset) {
						tmp = xmaze * 2.0f + getRadius();
						if (position[0] < tmp) {
							collision.add(2, tmp);
							return true;
						}
					}
				}
			}
		}

		return false;
	}

	public boolean isCollisionRight(MazeModel mazeModel) {
		if (!(xmaze >= 0 && xmaze < mazeModel.width && ymaze >= 0 && ymaze < mazeModel.height)) return false;

		// Right wall
		if (mazeModel.rightWall(ymaze, xmaze)) {
			// This mirrors the left check: the cell's right edge minus 0.25 minus the radius.
			tmp = (xmaze + 1) * 2.0f - 0.25f - getRadius();
			if (position[0] > tmp) {
				collision.add(1, tmp);
				return true;
			}
		}
		// The rightmost column has no right neighbour whose wall ends need checking.
		if (xmaze < mazeModel.width - 1) {
			// top wall right cell
			if (yCellOffset < 0.0f) {
				if (mazeModel.topWall(ymaze, xmaze + 1)) {
					if (leftUpWallCollision > yCellOffset) {
						tmp = (xmaze + 1) * 2.0f - getRadius();
						if (position[0] > tmp) {
							collision.add(1, tmp);
							return true;
						}
					}
				}
			} else { // bottom wall right cell
				if (mazeModel.bottomWall(ymaze, xmaze + 1)) {
					if (rightUpWallCollision < yCellOffset) {
						tmp = (xmaze + 1) * 2.0f - getRadius();
						if (position[0] > tmp) {
							collision.add(1, tmp);
							return true;
						}
					}
				}
			}
		}

		return false;
	}

	public boolean isCollisionForward(MazeModel mazeModel) {
		if (!(xmaze >= 0 && xmaze < mazeModel.width && ymaze >= 0 && ymaze < mazeModel.height)) return false;

		if (mazeModel.topWall(ymaze, xmaze)) {
			// Forward means decreasing z toward the row's top edge at (ymaze-1)*2.
			tmp = (ymaze - 1) * 2.0f + 0.25f + getRadius();
			if (position[2] < tmp) {
				collision.add(32, tmp);
				return true;
			}
		}

		// The first row has no row above it to take wall ends from.
		if (ymaze > 0) {
			// left wall top cell
			if (xCellOffset < 0.0f) {
				if (mazeModel.leftWall(ymaze - 1, xmaze)) {
					if (leftUpWallCollision > xCellOffset) {
						tmp = (ymaze - 1) * 2.0f + getRadius();
						if (position[2] < tmp) {
							collision.add(32, tmp);
							return true;
						}
					}
				}
			} else { // right wall top cell
				if (mazeModel.rightWall(ymaze - 1, xmaze)) {
					if (rightUpWallCollision < xCellOffset) {
						tmp = (ymaze - 1) * 2.0f + getRadius();
						if (position[2] < tmp) {
							collision.add(32, tmp);
							return true;
						}
					}
				}
			}
		}

		return false;
	}

	public boolean isCollisionBack(MazeModel mazeModel) {
		if (!(xmaze >= 0 && xmaze < mazeModel.width && ymaze >= 0 && ymaze < mazeModel.height)) return false;

		if (mazeModel.bottomWall(ymaze, xmaze)) {
			// Back means increasing z toward the row's bottom edge at ymaze*2.
			tmp = ymaze * 2.0f - 0.25f - getRadius();
			if (position[2] > tmp) {
				collision.add(16, tmp);
				return true;
			}
		}
		// The last row has no row below it to check.
		if (ymaze < mazeModel.height - 1) {
			// left wall bottom cell
			if (xCellOffset < 0.0f) {
				if (mazeModel.leftWall(ymaze + 1, xmaze)) {
					if (leftUpWallCollision > xCellOffset) {
						tmp = ymaze * 2.0f - getRadius();
						if (position[2] > tmp) {
							collision.add(16, tmp);
							return true;
						}
					}
				}
			} else { // right wall bottom cell
				if (mazeModel.rightWall(ymaze + 1, xmaze)) {
					if (rightUpWallCollision < xCellOffset) {
						tmp = ymaze * 2.0f - getRadius();
						if (position[2] > tmp) {
							collision.add(16, tmp);
							return true;
						}
					}
				}
			}
		}

		return false;

	}

	public boolean isCollisionLeftForBridgeOnly(GLESObject bridge) {

		// The side limits apply only while z lies strictly inside the bridge's z extent, from
		// position[2] to position[2]+geometry[2].
		if (position[2] > bridge.position[2] && position[2] < bridge.position[2] + bridge.geometry[2]) {
			tmp = bridge.position[0] + getRadius();
			if (position[0] < tmp) {
				collision.add(2, tmp);
				return true;
			}
		}

		return false;
	}

	public boolean isCollisionRightForBridgeOnly(GLESObject bridge) {

		if (position[2] > bridge.position[2] && position[2] < bridge.position[2] + bridge.geometry[2]) {
			tmp = bridge.position[0] + bridge.geometry[0] - getRadius();
			if (position[0] > tmp) {
				collision.add(1, tmp);
				return true;
			}
		}

		return false;
	}

	public boolean isCollisionBackForBridgeOnly(GLESObject bridge) {

		// No x-range test is made here, so the back limit applies anywhere in x.
		tmp = bridge.position[2] + bridge.geometry[2] - getRadius();
		if (position[2] > tmp) {
			collision.add(16, tmp);
			return true;
		}

		return false;
	}

	public boolean isCollisionForwardForBridgeOnly(GLESObject bridge) {

		// The limit is the bridge's near z edge itself, with no radius margin.
		tmp = bridge.position[2];
		if (position[2] < tmp) {
			collision.add(32, tmp);
			return true;
		}

		return false;
	}

	/**
	 * Move player by controller axis.
	 */
	@Override
	public void moveByController(float timer, GameControllers controllers, int controlType) {

		// Type 0 only turns, using the summed X of controllers 2 and 1. Type 1 moves with
		// controller 1 and turns with controller 2, and type 2 swaps those roles. Any other value
		// does nothing.
		switch (controlType) {
		case 0:

			Controller stick = controllers.getControllerByType(2);

			float resMovement = 0;

			if (stick.isEnable()) {

				resMovement += stick.getMovementX();

			}

			stick = controllers.getControllerByType(1);

			if (stick.isEnable()) {

				resMovement += stick.getMovementX();

			}

			// A dead zone of 0.02 ignores stick noise. Example: a sum of 1 gives -10, well inside
			// ±42, scaled by timer.
			if (resMovement > 0.02f || resMovement < -0.02f)
				rotateI(MyMath.clamp(-resMovement * cameraRotateSpeed, -rotateLimits, rotateLimits) * timer, 0.0f, 1.0f, 0.0f);

			break;

		case 1:

			stick = controllers.getControllerByType(1);

			if (stick.isEnable()) {

				if (Math.abs(stick.getMovementY()) > 0.02)
					moveForward(MyMath.clamp(stick.getMovementY() * movementSpeed, -moveLimits, moveLimits) * timer);

				if (Math.abs(stick.getMovementX()) > 0.02)
					moveRight(MyMath.clamp(stick.getMovementX() * movementSpeed, -moveLimits, moveLimits) * timer);

			}

			stick = controllers.getControllerByType(2);

			if (stick.isEnable()) {

				if (Math.abs(stick.getMovementX()) > 0.02)
					rotateI(MyMath.clamp(-stick.getMovementX() * cameraRotateSpeed, -rotateLimits, rotateLimits) * timer, 0.0f,
							1.0f, 0.0f);

			}

			break;

		case 2:

			stick = controllers.getControllerByType(2);

			if (stick.isEnable()) {

				if (Math.abs(stick.getMovementY()) > 0.02)
					moveForward(MyMath.clamp(stick.getMovementY() * movementSpeed, -moveLimits, moveLimits) * timer);

				if (Math.abs(stick.getMovementX()) > 0.02)
					moveRight(MyMath.clamp(stick.getMovementX() * movementSpeed, -moveLimits, moveLimits) * timer);

			}

			stick = controllers.getControllerByType(1);

			if (stick.isEnable()) {

				if (Math.abs(stick.getMovementX()) > 0.02)
					rotateI(MyMath.clamp(-stick.getMovementX() * cameraRotateSpeed, -rotateLimits, rotateLimits) * timer, 0.0f,
							1.0f, 0.0f);

			}

			break;

		default:
			break;

		}

	}

	/**
	 * Rotate player around axis.
	 * 
	 * @param angleInDegrees
	 * @param x
	 * @param y
	 * @param z
	 */
	@Override
	public void rotateI(float angleInDegrees, float x, float y, float z) {
		super.rotateI(angleInDegrees, x, y, z);
	}

	@Override
	public void moveUp(float translateY) {
		super.moveUp(translateY);
	}

	/**
	 * Move player forward by translate
	 * 
	 * @param translateForward
	 */
	@Override
	public void moveForward(float translateForward) {
		super.moveForward(translateForward);
	}

	/**
	 * Move player right by translate.
	 * 
	 * @param translateRight
	 */
	@Override
	public void moveRight(float translateRight) {
		super.moveRight(translateRight);
	}

	@Override
	public float[] actualizeObjectMatrix() {
		// Rotation comes from addRotation rather than mRotationMatrix, so the drawn model rolls
		// independently of the heading.
		MyMatrix.setFromQuaternion(mObjectMatrix, position[0], position[1], position[2], addRotation, scaleX, scaleY, scaleZ);
		return mObjectMatrix;
	}

	public void addRotationByMovement(float[] oldPosition) {
		// The rolling axis is the movement crossed with the rotation matrix's second column. The
		// value normalize returns becomes the angle, so faster movement rolls further.
		tmpVec3 = MyMatrix.cross(position[0] - oldPosition[0], position[1] - oldPosition[1], position[2] - oldPosition[2],
				mRotationMatrix[4], mRotationMatrix[5], mRotationMatrix[6]);
		float len = MyMatrix.normalize(tmpVec3);
		addRotation.mulLeft(tmpVec3, -len);
	}

	@Override
	public void draw(float[] viewMatrix, float[] projectionMatrix, float timer) {

		// The uniform is set before super.draw so the draw uses the current offsets; material must
		// be a MazePlayerMaterial or the cast throws.
		GLES20.glUniform2f(((MazePlayerMaterial) material).uVec2TextureOffset, uoffset, voffset);

		super.draw(viewMatrix, projectionMatrix, timer);

	}

	public void setModel(PlayerGeneration.PlayerParams params, TextureLoader tl, ResourceManager res) {
		uoffset = params.uOffset;
		voffset = params.vOffset;
		unlocked = params.unlocked;

		mTexture = tl.getTexture(params.textureBase);
		normalMap = tl.getTexture(params.textureNormals);

		model = params;

		// Model data is loaded only once per model name.
		if (!res.isLoaded(params.getVertexModel())) {
			res.loadSingleModelData(params.getVertexModel(), false);
		}

		// The buffer and count are swapped only when the holder actually changes.
		if (vntBufferHolder != res.getBufferHolder(params.getVertexModel())) {
			indexCount = res.getVertexCount(params.getVertexModel());
			vntBufferHolder = res.getBufferHolder(params.getVertexModel());
		}
	}

	public PlayerGeneration.PlayerParams getModel() {
		return model;
	}

	public boolean isUnlocked() {
		return unlocked;
	}

	/**
	 * Move player by accelerometer
	 * 
	 * @param timer
	 * @param controller
	 */
	@Override
	public void moveByAccelerometr(float timer, ControllerAccelerometer controller) {
		if (controller.isEnable()) {
			// Get values from accelerometr
			controller.getValues(vec3temp);

			// Axis 0 drives forward and axis 1 drives right, each multiplied by 2 and clamped to
			// ±3.5 before timer scaling.
			moveForward(MyMath.clamp(vec3temp[0] * accelSpeed, -accelLimits, accelLimits) * timer);
			moveRight(MyMath.clamp(vec3temp[1] * accelSpeed, -accelLimits, accelLimits) * timer);
		}
	}

	public void clearRotation() {
		// This resets the rolling rotation to identity without touching position or heading.
		addRotation.idt();
	}

	public void rotateAdd(float angleInRad, float x, float y, float z) {
		// The angle here is in radians, unlike rotateI, and the axis goes through the shared
		// static array.
		tmpVec3[0] = x;
		tmpVec3[1] = y;
		tmpVec3[2] = z;

		addRotation.mulLeft(tmpVec3, angleInRad);
	}

	@Override
	public void scaleI(float scaleX, float scaleY, float scaleZ) {
		// The values are only stored here; they take effect in actualizeObjectMatrix.
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.scaleZ = scaleZ;
	}

	@Override
	public float getScaleX() {
		return scaleX;
	}

	@Override
	public float getScaleY() {
		return scaleY;
	}

	@Override
	public float getScaleZ() {
		return scaleZ;
	}
}
