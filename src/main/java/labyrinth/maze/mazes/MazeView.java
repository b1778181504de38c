package labyrinth.maze.mazes;

import android.opengl.GLES20;
import android.opengl.Matrix;

import dalmelix.gles.engine.Texture;
import dalmelix.gles.game.ResourceManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import labyrinth.d3D.maze.LevelGeneration;
import labyrinth.d3D.maze.MazeModel;

/**
 * Static maze mesh built from a MazeModel, as AnimatedMazeView builds it but without the per-vertex
 * animation time: wall pieces and an optional floor plane (the last 6 vertices) in one buffer of
 * 14 floats a vertex. Subclasses set the level look and draw the walls and the floor.
 */
public abstract class MazeView extends LevelView
{
    /**
     * Hidden when setLevelParams gets null (no level at that slot); draw then does nothing.
     */
    public boolean visible = true;
    protected int indexCountWalls;
    protected Texture planebasetexture, planenormalstexture;
    protected float tileStartX, tileStartY;

    public MazeView(Texture texture, Texture normals, Texture planebase, Texture planenormals, MazeMaterial material,
            ResourceManager loaderManager, MazeModel mazeModel, String resModelKey,
            float xf, float yf, float zf, boolean plane, boolean reCreate)
    {
        super(texture, normals, material, loaderManager,
                createVBO(mazeModel, loaderManager, resModelKey, xf, yf, zf, plane, reCreate));
        planebasetexture = planebase;
        planenormalstexture = planenormals;
        indexCountWalls = indexCount - (plane ? 6 : 0);
        setGeometry(mazeModel.width * 2 * xf, yf, mazeModel.height * 2 * zf);
    }

    /**
     * Builds the merged buffer under resModelKey unless it already exists and reCreate is false,
     * and returns the key. Cell (col i, row j) sits at (2i, 2j) before the per-axis factors.
     */
    public static String createVBO(MazeModel mazeModel, ResourceManager resManager, String resModelKey,
            float xf, float yf, float zf, boolean createPlane, boolean reCreate)
    {
        if (!reCreate && resManager.hasModel(resModelKey))
            return resModelKey;
        FloatBuffer leftwall = resManager.loadBuffer("leftwallnew");
        FloatBuffer doubleleft = resManager.loadBuffer("doubleleftwallnew");
        FloatBuffer bottomwall = resManager.loadBuffer("bottomwallnew");
        FloatBuffer doublebottom = resManager.loadBuffer("doublebottomwallnew");
        FloatBuffer plane = resManager.loadBuffer("plane");

        // The sizing pass counts floats under exactly the conditions of the fill pass.
        int floats = 0;
        for (int j = 0; j < mazeModel.height; ++j)
        {
            for (int i = 0; i < mazeModel.width; ++i)
            {
                if (i == 0 && mazeModel.leftWall(j, i)) floats += leftwall.remaining();
                if (i == mazeModel.width - 1 && mazeModel.rightWall(j, i)) floats += leftwall.remaining();
                if (j == 0 && mazeModel.topWall(j, i)) floats += bottomwall.remaining();
                if (j == mazeModel.height - 1 && mazeModel.bottomWall(j, i)) floats += bottomwall.remaining();
                if (i > 0 && mazeModel.leftWall(j, i)) floats += doubleleft.remaining();
                if (j < mazeModel.height - 1 && mazeModel.bottomWall(j, i)) floats += doublebottom.remaining();
            }
        }
        floats += (mazeModel.entranceLenght + mazeModel.exitLenght) * 2 * leftwall.remaining();
        if (createPlane)
            floats += plane.remaining();

        FloatBuffer sum = ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        for (int j = 0; j < mazeModel.height; ++j)
        {
            for (int i = 0; i < mazeModel.width; ++i)
            {
                float x = i * 2, z = j * 2;
                if (i == 0 && mazeModel.leftWall(j, i)) add(sum, leftwall, x, 0, z, xf, yf, zf);
                if (i == mazeModel.width - 1 && mazeModel.rightWall(j, i)) add(sum, leftwall, x + 2 - 0.25f, 0, z, xf, yf, zf);
                if (j == 0 && mazeModel.topWall(j, i)) add(sum, bottomwall, x, 0, z - 2 + 0.25f, xf, yf, zf);
                if (j == mazeModel.height - 1 && mazeModel.bottomWall(j, i)) add(sum, bottomwall, x, 0, z, xf, yf, zf);
                if (i > 0 && mazeModel.leftWall(j, i)) add(sum, doubleleft, x, 0, z, xf, yf, zf);
                if (j < mazeModel.height - 1 && mazeModel.bottomWall(j, i)) add(sum, doublebottom, x, 0, z, xf, yf, zf);
            }
        }
        // Half-height side walls along the entrance corridor (beyond the last row) and the exit
        // corridor (before row 0).
        for (int r = mazeModel.entranceY + 1; r <= mazeModel.entranceY + mazeModel.entranceLenght; ++r)
        {
            add(sum, leftwall, mazeModel.entranceX * 2 - 0.25f, 0, r * 2, xf, yf * 0.5f, zf);
            add(sum, leftwall, (mazeModel.entranceX + 1) * 2, 0, r * 2, xf, yf * 0.5f, zf);
        }
        for (int r = mazeModel.exitY - mazeModel.exitLenght; r < mazeModel.exitY; ++r)
        {
            add(sum, leftwall, mazeModel.exitX * 2 - 0.25f, 0, r * 2, xf, yf * 0.5f, zf);
            add(sum, leftwall, (mazeModel.exitX + 1) * 2, 0, r * 2, xf, yf * 0.5f, zf);
        }
        if (createPlane)
        {
            // The floor spans the whole grid: the plane piece scaled to width by height cells,
            // moved to the near edge of the last row.
            addPlane(sum, plane, (mazeModel.height - 1) * 2 * zf, mazeModel.width * 2 * xf, mazeModel.height * 2 * zf);
        }
        ((Buffer) sum).position(0);
        resManager.putSingleModelData(resModelKey, sum, STRIDE);
        return resModelKey;
    }

    /** Appends one 14-float-a-vertex piece, translated and then scaled per axis. */
    private static void add(FloatBuffer sum, FloatBuffer piece, float tx, float ty, float tz, float xf, float yf, float zf)
    {
        ((Buffer) piece).position(0);
        while (piece.hasRemaining())
        {
            sum.put((piece.get() + tx) * xf);
            sum.put((piece.get() + ty) * yf);
            sum.put((piece.get() + tz) * zf);
            for (int k = 3; k < 14; ++k)
                sum.put(piece.get());
        }
    }

    /** Appends the floor scaled to X by Z, moved by tz, with its texture repeated once per 20 units. */
    private static void addPlane(FloatBuffer sum, FloatBuffer plane, float tz, float X, float Z)
    {
        ((Buffer) plane).position(0);
        float tx = Math.max(X / 20, 0.25f), ty = Math.max(Z / 20, 0.25f);
        while (plane.hasRemaining())
        {
            sum.put(plane.get() * X);
            sum.put(plane.get());
            sum.put(plane.get() * Z + tz);
            for (int k = 3; k < 6; ++k)
                sum.put(plane.get());
            sum.put(plane.get() * tx);
            sum.put(plane.get() * ty);
            for (int k = 8; k < 14; ++k)
                sum.put(plane.get());
        }
    }

    /**
     * Uploads the matrices, binds the mesh and feeds position and normal; with textures also uv,
     * tangent and bitangent. The caller draws and then calls unbind.
     */
    protected void bindMesh(float[] viewMatrix, float[] projectionMatrix, boolean textured)
    {
        Matrix.multiplyMM(mMVMatrix, 0, viewMatrix, 0, mObjectMatrix, 0);
        GLES20.glUniformMatrix4fv(material.um, 1, false, mObjectMatrix, 0);
        setNormalMatrix();
        GLES20.glUniformMatrix3fv(material.uNormalMatrix, 1, false, tmpNormalMatrix, 0);
        Matrix.multiplyMM(mObjectMVPMatrix, 0, projectionMatrix, 0, mMVMatrix, 0);
        GLES20.glUniformMatrix4fv(material.umvp, 1, false, mObjectMVPMatrix, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vntBufferHolder);
        GLES20.glEnableVertexAttribArray(material.aPosition);
        GLES20.glVertexAttribPointer(material.aPosition, 3, GLES20.GL_FLOAT, false, STRIDE, 0);
        GLES20.glEnableVertexAttribArray(material.aNormal);
        GLES20.glVertexAttribPointer(material.aNormal, 3, GLES20.GL_FLOAT, false, STRIDE, 12);
        if (textured)
        {
            GLES20.glEnableVertexAttribArray(material.aTextureCoord);
            GLES20.glVertexAttribPointer(material.aTextureCoord, 2, GLES20.GL_FLOAT, false, STRIDE, 24);
            GLES20.glEnableVertexAttribArray(material.aTangent);
            GLES20.glVertexAttribPointer(material.aTangent, 3, GLES20.GL_FLOAT, false, STRIDE, 32);
            GLES20.glEnableVertexAttribArray(material.aBitangent);
            GLES20.glVertexAttribPointer(material.aBitangent, 3, GLES20.GL_FLOAT, false, STRIDE, 44);
        }
    }

    protected void unbind()
    {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * null is the slot past either end of the level list: unlocked but not drawn.
     */
    @Override
    public void setLevelParams(LevelGeneration.LevelParams levelParams)
    {
        if (levelParams == null)
        {
            unlocked = true;
            visible = false;
            return;
        }
        uoffset = levelParams.uOffset;
        voffset = levelParams.vOffset;
        tileStartX = levelParams.planeTileX;
        tileStartY = levelParams.planeTileY;
        unlocked = levelParams.unlocked;
        visible = true;
    }

    @Override
    public boolean isUnlocked()
    {
        return unlocked;
    }
}
