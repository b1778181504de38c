/*
 * Builds and draws the whole maze as one animated vertex buffer. createVBO sizes a direct buffer
 * by counting wall pieces, then fills it in the same order. Shared wall meshes are copied in with
 * addtranslateFB, each piece tagged with a lifetime that grows by 2, and an optional stretched
 * floor is added by addtranslatePlane. The result is registered under a key. The constructor
 * always rebuilds that buffer. draw sets matrices and vertex layout once, then runs a wall pass
 * and, if a floor exists, a floor pass with its own textures and tile uniforms.
 */
package labyrinth.maze.mazes;

import android.opengl.GLES20;
import android.opengl.Matrix;

import dalmelix.gles.engine.Texture;
import dalmelix.gles.game.ResourceManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import labyrinth.d3D.maze.AnimatedCustom3D;
import labyrinth.d3D.maze.LevelGeneration;
import labyrinth.d3D.maze.MazeModel;
import labyrinth.maze.materials.MazePlayerMaterial;

public class AnimatedMazeView extends AnimatedCustom3D
{
    /**
     * A lifetime counter shared by every instance: createVBO resets it, and each wall piece bumps
     * it, so the first piece gets 2, the second 4, and so on.
     */
    private static float sAnimTime = 0;
    private float tileStartX;
    private float tileStartY;
    public float uoffset, voffset;
    private Texture planebasetexture;
    private Texture planenormalstexture;
    private int indexCountWalls;

    public AnimatedMazeView(Texture texture, Texture normals, Texture planebase, Texture planenormals,
            AnimatedMaterial material, ResourceManager loaderManager, MazeModel mazeModel, boolean plane
    )
    {
        // reCreate is true, so the buffer under animatedfullmaze is rebuilt even when an earlier
        // maze already registered it.
        super(texture, normals, material, loaderManager, createVBO(mazeModel, loaderManager,
                "animatedfullmaze", 1, 1, 1, plane, true));
        planebasetexture = planebase;
        planenormalstexture = planenormals;
        // The floor's 6 vertices are appended after all walls, so subtracting them leaves the
        // vertex count for the wall pass.
        indexCountWalls = indexCount - (plane ? 6 : 0);
    }

    public static String createVBO(MazeModel mazeModel, ResourceManager resManager, String resModelKey,
            float mazeWorldXFactor, float mazeWorldYFactor, float mazeWorldZFactor, boolean createPlane,
            boolean reCreate
    )
    {

        // When the model exists and no rebuild is asked for, only the key is returned and the
        // static counter is left as it is.
        if(reCreate || !resManager.hasModel(resModelKey))
        {
            sAnimTime = 0;
            // source vertices are 14 floats (56 bytes); each gets one extra float for the animation time
            FloatBuffer leftwall = resManager.loadBuffer("leftwallnew");
            int leftwallBytes = leftwall.remaining() * 4;
            // Adds 4 bytes per source vertex: a piece of 84 floats is 336 bytes, 336 / 7 / 8 = 6
            // vertices, so it grows to 360 bytes, 60 per vertex.
            leftwallBytes += leftwallBytes / 7 / 8 * 4;
            FloatBuffer doubleleft = resManager.loadBuffer("doubleleftwallnew");
            int doubleleftBytes = doubleleft.remaining() * 4;
            doubleleftBytes += doubleleftBytes / 7 / 8 * 4;
            FloatBuffer bottomwall = resManager.loadBuffer("bottomwallnew");
            int bottomwallBytes = bottomwall.remaining() * 4;
            bottomwallBytes += bottomwallBytes / 7 / 8 * 4;
            FloatBuffer doublebottom = resManager.loadBuffer("doublebottomwallnew");
            int doublebottomBytes = doublebottom.remaining() * 4;
            doublebottomBytes += doublebottomBytes / 7 / 8 * 4;
            FloatBuffer plane = resManager.loadBuffer("plane");
            int planeBytes = plane.remaining() * 4;
            planeBytes += planeBytes / 7 / 8 * 4;

            // This sizing pass must test exactly the same conditions as the fill loop below; if
            // the two diverge, the puts overflow the buffer or leave an unused tail.
            int bufferLenght = 0;

            for(int j = 0; j < mazeModel.height; ++j)
            {
                for(int i = 0; i < mazeModel.width; ++i)
                {
                    // Outer left and right edges both use the single left-wall mesh, and outer top
                    // and bottom edges the single bottom mesh. Inner walls use the double meshes
                    // and are counted once, through each cell's left and bottom walls.
                    if(i == 0 && mazeModel.leftWall(j, i))
                        bufferLenght += leftwallBytes;
                    if(i == mazeModel.width - 1 && mazeModel.rightWall(j, i))
                        bufferLenght += leftwallBytes;
                    if(j == 0 && mazeModel.topWall(j, i))
                        bufferLenght += bottomwallBytes;
                    if(j == mazeModel.height - 1 && mazeModel.bottomWall(j, i))
                        bufferLenght += bottomwallBytes;
                    if(i > 0 && mazeModel.leftWall(j, i))
                        bufferLenght += doubleleftBytes;
                    if(j < mazeModel.height - 1 && mazeModel.bottomWall(j, i))
                        bufferLenght += doublebottomBytes;
                }
            }
            // Each entrance row and each exit row adds two side walls.
            bufferLenght += mazeModel.entranceLenght * 2 * leftwallBytes;
            bufferLenght += mazeModel.exitLenght * 2 * leftwallBytes;
            if(createPlane)
                bufferLenght += planeBytes;

            ByteBuffer pointVBB = ByteBuffer.allocateDirect(bufferLenght);
            pointVBB.order(ByteOrder.nativeOrder());

            FloatBuffer sumBuffer = pointVBB.asFloatBuffer();
            // Cell (i, j) starts at grid offset (2i, 2j). For example, in a 4-wide maze cell (3,
            // 0) sits at (6, 0), its outer right wall at x 7.75 and its outer top wall at z −1.75.
            for(int j = 0, offsetJ = 0; j < mazeModel.height; ++j, offsetJ += 2)
            {
                for(int i = 0, offsetI = 0; i < mazeModel.width; ++i, offsetI += 2)
                {
                    if(i == 0 && mazeModel.leftWall(j, i))
                        addtranslateFB(sumBuffer, leftwall, (offsetI), 0, (offsetJ), mazeWorldXFactor, mazeWorldYFactor, mazeWorldZFactor);
                    if(i == mazeModel.width - 1 && mazeModel.rightWall(j, i))
                        addtranslateFB(sumBuffer, leftwall, (offsetI + 2) - 0.25f, 0, (offsetJ), mazeWorldXFactor, mazeWorldYFactor, mazeWorldZFactor);
                    if(j == 0 && mazeModel.topWall(j, i))
                        addtranslateFB(sumBuffer, bottomwall, (offsetI), 0, (offsetJ - 2) + 0.25f, mazeWorldXFactor, mazeWorldYFactor, mazeWorldZFactor);
                    if(j == mazeModel.height - 1 && mazeModel.bottomWall(j, i))
                        addtranslateFB(sumBuffer, bottomwall, (offsetI), 0, (offsetJ), mazeWorldXFactor, mazeWorldYFactor, mazeWorldZFactor);
                    if(i > 0 && mazeModel.leftWall(j, i))
                        addtranslateFB(sumBuffer, doubleleft, (offsetI), 0, (offsetJ), mazeWorldXFactor, mazeWorldYFactor, mazeWorldZFactor);
                    if(j < mazeModel.height - 1 && mazeModel.bottomWall(j, i))
                        addtranslateFB(sumBuffer, doublebottom, (offsetI), 0, (offsetJ), mazeWorldXFactor, mazeWorldYFactor, mazeWorldZFactor);
                }
            }
            if(mazeModel.entranceLenght > 0)
            {
                int column = mazeModel.entranceX;
                // Covers rows entranceY+1 through entranceY+entranceLenght, which is exactly
                // entranceLenght rows as in the sizing pass. The walls sit at 2·column − 0.25 and
                // 2·(column+1), with half the height factor.
                for(int row = mazeModel.entranceY + 1; row <= mazeModel.entranceY + mazeModel.entranceLenght; ++row)
                {
                    addtranslateFB(sumBuffer, leftwall, (column * 2) - 0.25f, 0, (row * 2), mazeWorldXFactor, mazeWorldYFactor * 0.5f, mazeWorldZFactor);
                    addtranslateFB(sumBuffer, leftwall, (column + 1) * 2, 0, (row * 2), mazeWorldXFactor, mazeWorldYFactor * 0.5f, mazeWorldZFactor);
                }
            }
            if(mazeModel.exitLenght > 0)
            {
                int column = mazeModel.exitX;
                // Covers rows exitY−exitLenght through exitY−1, again exitLenght rows, laid out
                // like the entrance.
                for(int row = mazeModel.exitY - mazeModel.exitLenght; row < mazeModel.exitY; ++row)
                {
                    addtranslateFB(sumBuffer, leftwall, (column * 2) - 0.25f, 0, (row * 2), mazeWorldXFactor, mazeWorldYFactor * 0.5f, mazeWorldZFactor);
                    addtranslateFB(sumBuffer, leftwall, (column + 1) * 2, 0, (row * 2), mazeWorldXFactor, mazeWorldYFactor * 0.5f, mazeWorldZFactor);
                }
            }
            if(createPlane)
            {
                // The floor spans width·2 by height·2 units times the factors, shifted in Z by
                // (height−1)·2·zf; its translation is given in already scaled units.
                addtranslatePlane(sumBuffer, plane, 0, 0, (mazeModel.height - 1) * 2 * mazeWorldZFactor,
                        mazeModel.width * 2 * mazeWorldXFactor, mazeModel.height * 2 * mazeWorldZFactor);
            }
            ((Buffer) sumBuffer).position(0);
            resManager.putSingleModelData(resModelKey, sumBuffer, AVNT_STRIDE);
        }
        // Returns the key so the call can sit inside the constructor's super(...) argument.
        return resModelKey;
    }

    /**
     * Copies one wall piece into the maze buffer. The position is offset and then multiplied by
     * the factors, the other 11 floats pass through unchanged, and the piece's single lifetime
     * value is appended to every vertex.
     */
    public static void addtranslateFB(FloatBuffer sumBuf, FloatBuffer appendBuf, float tranX, float tranY, float tranZ,
            float xf, float yf, float zf
    )
    {
        sAnimTime+=2;
        ((Buffer) appendBuf).position(0);
        // Reads 14 floats per vertex, so a source whose length isn't a multiple of 14 throws
        // BufferUnderflowException.
        while(appendBuf.hasRemaining())
        {
            float vx = appendBuf.get();
            float vy = appendBuf.get();
            float vz = appendBuf.get();
            float nx = appendBuf.get();
            float ny = appendBuf.get();
            float nz = appendBuf.get();
            float tx = appendBuf.get();
            float ty = appendBuf.get();
            float tanx = appendBuf.get();
            float tany = appendBuf.get();
            float tanz = appendBuf.get();
            float bx = appendBuf.get();
            float by = appendBuf.get();
            float bz = appendBuf.get();
            // Translate, then scale: with xf 2, a vertex x of 0.5 placed at offset 4 lands at 9.
            sumBuf.put((vx + tranX) * xf);
            sumBuf.put((vy + tranY) * yf);
            sumBuf.put((vz + tranZ) * zf);
            sumBuf.put(nx);
            sumBuf.put(ny);
            sumBuf.put(nz);
            sumBuf.put(tx);
            sumBuf.put(ty);
            sumBuf.put(tanx);
            sumBuf.put(tany);
            sumBuf.put(tanz);
            sumBuf.put(bx);
            sumBuf.put(by);
            sumBuf.put(bz);
            sumBuf.put(sAnimTime);
        }
    }

    /**
     * Stretches the floor mesh: x and z are scaled by X and Z and then translated, texture
     * coordinates are scaled for tiling, and the lifetime is 0, so the counter is left untouched.
     */
    public static void addtranslatePlane(FloatBuffer sumBuf, FloatBuffer appendBuf, float tranX, float tranY, float tranZ,
            float X, float Z
    )
    {
        ((Buffer) appendBuf).position(0);
        // Texture repeats grow with size but never drop below 0.25: X 20 gives 1, while X 2 gives
        // 0.1, which is clamped to 0.25.
        float tx = Math.max(X / 20, 0.25f), ty = Math.max(Z / 20, 0.25f);
        while(appendBuf.hasRemaining())
        {
            final float vx = appendBuf.get();
            final float vy = appendBuf.get();
            final float vz = appendBuf.get();
            final float nx = appendBuf.get();
            final float ny = appendBuf.get();
            final float nz = appendBuf.get();
            final float txx = appendBuf.get();
            final float tyy = appendBuf.get();
            final float tanx = appendBuf.get();
            final float tany = appendBuf.get();
            final float tanz = appendBuf.get();
            final float bx = appendBuf.get();
            final float by = appendBuf.get();
            final float bz = appendBuf.get();
            sumBuf.put((vx) * X + tranX);
            sumBuf.put((vy) + tranY);
            sumBuf.put((vz) * Z + tranZ);
            sumBuf.put(nx);
            sumBuf.put(ny);
            sumBuf.put(nz);
            sumBuf.put(txx * tx);
            sumBuf.put(tyy * ty);
            sumBuf.put(tanx);
            sumBuf.put(tany);
            sumBuf.put(tanz);
            sumBuf.put(bx);
            sumBuf.put(by);
            sumBuf.put(bz);
            sumBuf.put(0);
        }
    }

    @Override
    public void draw(float[] viewMatrix, float[] projectionMatrix, float timer)
    {
        //MATRIX
        GLES20.glUniform2f(((MazePlayerMaterial) material).uVec2TextureOffset, uoffset, voffset);
        Matrix.setIdentityM(mMVMatrix, 0);
        // The model matrix goes to um and MV = view · model. setNormalMatrix runs only after
        // mMVMatrix is filled, and then MVP = projection · MV.
        GLES20.glUniformMatrix4fv(material.um, 1, false, mObjectMatrix, 0);
        Matrix.multiplyMM(mMVMatrix, 0, viewMatrix, 0, mObjectMatrix, 0);
        setNormalMatrix();
        GLES20.glUniformMatrix3fv(material.uNormalMatrix, 1, false, tmpNormalMatrix, 0);
        Matrix.multiplyMM(mObjectMVPMatrix, 0, projectionMatrix, 0, mMVMatrix, 0);
        GLES20.glUniformMatrix4fv(material.umvp, 1, false, mObjectMVPMatrix, 0);

        //BASE WALLS
        mTexture.use(material.uBaseMap);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vntBufferHolder);

        //POSITION
        GLES20.glEnableVertexAttribArray(material.aPosition);
        // createVBO writes 15 floats (60 bytes) per vertex: position at 0, normal at 12, texcoord
        // at 24, tangent at 32, bitangent at 44 and lifetime at 56. These offsets must keep
        // matching that order.
        GLES20.glVertexAttribPointer(material.aPosition, 3, GLES20.GL_FLOAT, false, AVNT_STRIDE, 0);
        //NORMAL
        GLES20.glEnableVertexAttribArray(material.aNormal);
        GLES20.glVertexAttribPointer(material.aNormal, 3, GLES20.GL_FLOAT, false, AVNT_STRIDE, 12);
        //TEXCOORD
        GLES20.glEnableVertexAttribArray(material.aTextureCoord);
        GLES20.glVertexAttribPointer(material.aTextureCoord, 2, GLES20.GL_FLOAT, false, AVNT_STRIDE, 24);
        //TIMER
        GLES20.glEnableVertexAttribArray(((AnimatedMaterial) material).aLifeTime);
        GLES20.glVertexAttribPointer(((AnimatedMaterial) material).aLifeTime, 1, GLES20.GL_FLOAT, false, AVNT_STRIDE, 56);
        //TANGENT
        GLES20.glEnableVertexAttribArray(material.aTangent);
        GLES20.glVertexAttribPointer(material.aTangent, 3, GLES20.GL_FLOAT, false, AVNT_STRIDE, 32);
        //BITANGENT
        GLES20.glEnableVertexAttribArray(material.aBitangent);
        GLES20.glVertexAttribPointer(material.aBitangent, 3, GLES20.GL_FLOAT, false, AVNT_STRIDE, 44);
        //draw walls
        normalMap.use(material.uNormalMap);
        GLES20.glUniform1i(((AnimatedMaterial) material).uDrawplane, 0);
        // Wall pass: the first indexCountWalls vertices, with uDrawplane 0 and the level's texture
        // offset.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, indexCountWalls);

        //PLANE
        planebasetexture.use(material.uBaseMap);
        planenormalstexture.use(material.uNormalMap);
        // The floor drops the level offset and instead gets 0.25-sized tiles starting at the
        // level's tile position.
        GLES20.glUniform2f(((MazePlayerMaterial) material).uVec2TextureOffset, 0, 0);
        GLES20.glUniform1i(((AnimatedMaterial) material).uDrawplane, 1);
        GLES20.glUniform2f(((AnimatedMaterial) material).uTileSize, 0.25f, 0.25f);
        GLES20.glUniform2f(((AnimatedMaterial) material).uTileStart, tileStartX, tileStartY);
        // The floor, when there is one, occupies the 6 vertices directly after the walls.
        if (indexCount > indexCountWalls)
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, indexCountWalls, 6);

        // Unbinds the array buffer so the maze buffer isn't left bound for later draws.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * The offsets feed the wall pass and the tile start feeds the floor pass; both take effect at
     * the next draw.
     */
    public void setLevelParams(LevelGeneration.LevelParams levelParams)
    {
        uoffset = levelParams.uOffset;
        voffset = levelParams.vOffset;
        tileStartX = levelParams.planeTileX;
        tileStartY = levelParams.planeTileY;
    }

}
