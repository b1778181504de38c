/*
 * Holds the ordered level list for the active world, built from hard-coded parameter rows, plus a
 * cursor into that list that the level selector moves and the game reads. initNewWorld clears the
 * list, refills it with the builder that matches the world id, and then restores the saved cursor
 * and unlocked progress from MazePreference. It must run before any getter, because getCurrent on
 * an empty list throws. Each row carries either texture-atlas offsets or colors, depending on its
 * world type, and textured rows also carry an index into a flat skybox table. The skybox methods
 * turn that index into six cubemap resource ids, a projection choice, a rotation and a vertical
 * shift.
 */
package labyrinth.d3D.maze;

import android.content.Context;

import dalmelix.gles.engine.Texture;
import dalmelix.gles.game.GLESCamera;
import dalmelix.gles.math.MyMath;
import dalmelix.gles.objects.Skybox;

import java.util.ArrayList;

public class LevelGeneration{

    /**
     * Levels of the active world in play order. Indices here are the level numbers passed to and
     * from MazePreference, and they bound currentPosition.
     */
    ArrayList<LevelParams> levelList = new ArrayList<>();

    // Each skybox entry: six cubemap faces, then projection flag, Y rotation, vertical offset
    int skyboxStride = 9;

    /**
     * Flat table of ten nine-int entries, 90 values in all. An entry starts at its index times
     * skyboxStride, so entry 5 starts at 45. Faces are passed to setCubemapResId by position, so
     * the second slot holds the left face in most entries but the right face in entries 2 to 4.
     */
    int[] skyboxes = {

            R.raw.sunny1front,
            R.raw.sunny1left,
            R.raw.sunny1back,
            R.raw.sunny1right,
            R.raw.sunny1up,
            R.raw.sunny1down,
            0,
            180,
            -3,

            R.raw.wispy1front,
            R.raw.wispy1left,
            R.raw.wispy1back,
            R.raw.wispy1right,
            R.raw.wispy1up,
            R.raw.wispy1down,
            0,
            0,
            0,

            R.raw.mossymountains1front,
            R.raw.mossymountains1right,
            R.raw.mossymountains1back,
            R.raw.mossymountains1left,
            R.raw.mossymountains1up,
            R.raw.mossymountains1down,
            0,
            0,
            0,

            R.raw.sunsetmountain1front,
            R.raw.sunsetmountain1right,
            R.raw.sunsetmountain1back,
            R.raw.sunsetmountain1left,
            R.raw.sunsetmountain1up,
            R.raw.sunsetmountain1down,

            0,
            0,
            0,

            R.raw.sunsetmountain1front,
            R.raw.sunsetmountain1right,
            R.raw.sunsetmountain1back,
            R.raw.sunsetmountain1left,
            R.raw.sunsetmountain1up,
            R.raw.sunsetmountain1down,

            0,
            180,
            0,

            R.raw.night1front,
            R.raw.night1left,
            R.raw.night1back,
            R.raw.night1right,
            R.raw.night1up,
            R.raw.night1down,
            0,
            180,
            -3,

            R.raw.deepspaceblue1front,
            R.raw.deepspaceblue1left,
            R.raw.deepspaceblue1back,
            R.raw.deepspaceblue1right,
            R.raw.deepspaceblue1up,
            R.raw.deepspaceblue1down,
            2,
            180,
            0,

            R.raw.deepspaceredwp1front,
            R.raw.deepspaceredwp1left,
            R.raw.deepspaceredwp1back,
            R.raw.deepspaceredwp1right,
            R.raw.deepspaceredwp1up,
            R.raw.deepspaceredwp1down,
            0,
            30,
            0,

            R.raw.deepspacewp1front,
            R.raw.deepspacewp1left,
            R.raw.deepspacewp1back,
            R.raw.deepspacewp1right,
            R.raw.deepspacewp1up,
            R.raw.deepspacewp1down,
            2,
            45,
            0,

            R.raw.deepspaceredwp1front,
            R.raw.deepspaceredwp1left,
            R.raw.deepspaceredwp1back,
            R.raw.deepspaceredwp1right,
            R.raw.deepspaceredwp1up,
            R.raw.deepspaceredwp1down,
            0,
            200,
            0,

    };

    /**
     * Index of the selected level in levelList. moveLeft, moveRight and setCurrent keep it between
     * 0 and size minus 1 while the list is non-empty.
     */
    int currentPosition = 0;

    /**
     * Settings for one level. Which fields are filled depends on worldType. Rows with 0 fill the
     * atlas offsets and a skybox table index. Rows with 1 fill mazeColor and planeColor and leave
     * the atlas offsets at 0.
     */
    public class LevelParams{
        public boolean unlocked = false;
        public int worldType;
        int mazeWidth;
        int mazeHeight;
        int algorithm;

        public float planeTileX;
        public float planeTileY;

        public float uOffset;
        public float vOffset;

        int lightType;

        public int mazeColor;
        public int planeColor;

        public int skybox;

        /**
         * Any worldType other than 1 leaves every field except worldType at its default, so the
         * level stays locked with a size of 0 by 0. The int arguments are stored unchanged.
         */
        public LevelParams(int worldType, boolean unlock, int mazeWidth, int mazeHeight, int algorithm, int mazeColor, int planeColor, int lightType, int skybox){
            this.worldType = worldType;
            if(worldType == 1){
                this.mazeWidth = mazeWidth;
                this.mazeHeight = mazeHeight;
                this.mazeColor = mazeColor;
                this.planeColor = planeColor;
                this.unlocked = unlock;
                this.algorithm = algorithm;
                this.lightType = lightType;
                this.skybox = skybox;
            }
        }

        /**
         * Builds a textured level with worldType 0. It turns the plane and wall tile numbers into
         * atlas offsets using remainder and integer division by 4.
         */
        public LevelParams(boolean unlock, int mazeWidth, int mazeHeight, int algorithm, int plane_type, int wall_type, int lightType, int skybox){
            this.worldType = 0;
            this.mazeWidth = mazeWidth;
            this.mazeHeight = mazeHeight;
            // Wall tile 6 gives uOffset (6 % 4) * 0.25 = 0.5 and vOffset (6 / 4) * 0.25 = 0.25.
            // Integer division keeps v in whole quarter steps, so tile numbers that differ by 4
            // share a u value.
            this.uOffset = (wall_type % 4) * 0.25f;
            this.vOffset = (wall_type / 4) * 0.25f;
            this.unlocked = unlock;
            this.algorithm = algorithm;
            // Plane tile 9 gives 0.25 + 0.001 = 0.251 and (9 / 4) * 0.25 + 0.001 = 0.501. Unlike
            // the wall offsets, both plane values carry the extra 0.001.
            this.planeTileX = (plane_type % 4) * 0.25f + 0.001f;
            this.planeTileY = (plane_type / 4) * 0.25f + 0.001f;
            this.lightType = lightType;
            this.skybox = skybox;
        }
    }

    /**
     * After the unlock flag, arguments are width, height, algorithm, plane tile, wall tile, light
     * type and skybox entry (0 to 9 here). Only the first row starts unlocked. Like every world
     * builder, this appends 31 rows without clearing, so only initNewWorld's clear keeps the list
     * from growing.
     */
    public void defaultWorld(){
        levelList.add(new LevelParams(true, 10, 10, 1, 3, 3, 1, 2));
        levelList.add(new LevelParams(false, 11, 11, 2, 6, 4, 1, 3));
        levelList.add(new LevelParams(false, 10, 10, 2, 2, 5, 0, 5));
        levelList.add(new LevelParams(false, 12, 12, 2, 2, 2, 1, 8));
        levelList.add(new LevelParams(false, 12, 12, 2, 0, 0, 1, 0));

        levelList.add(new LevelParams(false, 13, 13, 2, 4, 1, 1, 4));
        levelList.add(new LevelParams(false, 12, 12, 2, 4, 6, 0, 6));

        levelList.add(new LevelParams(false, 20, 20, 1, 2, 0, 1, 9));
        levelList.add(new LevelParams(false, 12, 12, 2, 2, 2, 1, 0));

        levelList.add(new LevelParams(false, 13, 13, 2, 6, 5, 1, 3));
        levelList.add(new LevelParams(false, 14, 14, 2, 4, 3, 1, 6));
        levelList.add(new LevelParams(false, 15, 15, 2, 6, 4, 1, 1));
        levelList.add(new LevelParams(false, 16, 16, 2, 0, 0, 1, 7));
        levelList.add(new LevelParams(false, 17, 17, 2, 5, 6, 1, 5));

        levelList.add(new LevelParams(false, 18, 18, 2, 2, 1, 1, 0));
        levelList.add(new LevelParams(false, 19, 19, 2, 6, 4, 1, 1));
        levelList.add(new LevelParams(false, 20, 20, 2, 3, 0, 1, 2));
        levelList.add(new LevelParams(false, 21, 21, 2, 6, 4, 1, 4));
        levelList.add(new LevelParams(false, 22, 22, 2, 3, 3, 1, 6));
        levelList.add(new LevelParams(false, 23, 23, 2, 6, 1, 1, 6));
        levelList.add(new LevelParams(false, 24, 24, 2, 6, 2, 1, 8));

        levelList.add(new LevelParams(false, 12, 12, 2, 2, 6, 0, 8));
        levelList.add(new LevelParams(false, 13, 13, 2, 2, 5, 0, 9));
        levelList.add(new LevelParams(false, 14, 14, 2, 6, 0, 0, 6));
        levelList.add(new LevelParams(false, 15, 15, 2, 3, 1, 0, 5));
        levelList.add(new LevelParams(false, 16, 16, 2, 3, 3, 0, 6));

        levelList.add(new LevelParams(false, 25, 25, 2, 2, 6, 1, 0));
        levelList.add(new LevelParams(false, 25, 25, 2, 2, 5, 1, 1));
        levelList.add(new LevelParams(false, 26, 26, 2, 6, 0, 1, 4));
        levelList.add(new LevelParams(false, 27, 27, 2, 3, 1, 1, 3));
        levelList.add(new LevelParams(false, 28, 28, 2, 3, 3, 1, 2));
    }

    /**
     * Same row layout as defaultWorld, but tile numbers go up to 10, so offsets reach (10 / 4) *
     * 0.25 = 0.5. Every row after the first uses algorithm 2.
     */
    public void classicWorld(){
        levelList.add(new LevelParams(true, 15, 15, 1, 7, 7, 1, 2));
        levelList.add(new LevelParams(false, 12, 12, 2, 9, 9, 1, 3));
        levelList.add(new LevelParams(false, 15, 15, 2, 8, 8, 1, 5));
        levelList.add(new LevelParams(false, 17, 17, 2, 10, 10, 1, 8));
        levelList.add(new LevelParams(false, 18, 18, 2, 7, 5, 1, 0));

        levelList.add(new LevelParams(false, 19, 19, 2, 7, 6, 1, 4));
        levelList.add(new LevelParams(false, 20, 20, 2, 5, 7, 1, 6));

        levelList.add(new LevelParams(false, 20, 20, 2, 9, 5, 1, 9));
        levelList.add(new LevelParams(false, 21, 21, 2, 5, 8, 1, 0));

        levelList.add(new LevelParams(false, 21, 21, 2, 6, 9, 1, 3));
        levelList.add(new LevelParams(false, 22, 22, 2, 7, 10, 1, 6));
        levelList.add(new LevelParams(false, 22, 22, 2, 2, 7, 1, 1));
        levelList.add(new LevelParams(false, 23, 23, 2, 4, 5, 1, 5));
        levelList.add(new LevelParams(false, 23, 23, 2, 9, 7, 1, 7));

        levelList.add(new LevelParams(false, 24, 24, 2, 5, 6, 1, 0));
        levelList.add(new LevelParams(false, 24, 24, 2, 10, 10, 1, 1));
        levelList.add(new LevelParams(false, 25, 25, 2, 2, 9, 1, 2));
        levelList.add(new LevelParams(false, 26, 26, 2, 4, 8, 1, 4));
        levelList.add(new LevelParams(false, 26, 26, 2, 5, 5, 1, 6));

        levelList.add(new LevelParams(false, 27, 27, 2, 7, 6, 1, 6));
        levelList.add(new LevelParams(false, 28, 28, 2, 8, 10, 1, 8));
        levelList.add(new LevelParams(false, 17, 17, 2, 9, 5, 0, 8));
        levelList.add(new LevelParams(false, 18, 18, 2, 10, 7, 0, 9));
        levelList.add(new LevelParams(false, 19, 19, 2, 9, 8, 0, 6));

        levelList.add(new LevelParams(false, 20, 20, 2, 8, 9, 0, 5));
        levelList.add(new LevelParams(false, 21, 21, 2, 7, 6, 0, 6));

        levelList.add(new LevelParams(false, 29, 29, 2, 5, 6, 1, 0));
        levelList.add(new LevelParams(false, 30, 30, 2, 4, 5, 1, 1));
        levelList.add(new LevelParams(false, 31, 31, 2, 2, 10, 1, 4));

        levelList.add(new LevelParams(false, 35, 35, 2, 4, 5, 1, 3));
        levelList.add(new LevelParams(false, 35, 35, 2, 2, 7, 1, 2));
    }

    /**
     * Colored rows in constructor order: world type 1, unlock flag, width, height, algorithm,
     * mazeColor, planeColor, light type and skybox. Every row has light type 1. The eighth row is
     * the only one that uses algorithm 1.
     */
    public void coloredWorld(){

        levelList.add(new LevelParams(1, true, 10, 10, 2, -421351425, 3092479, 1, 73629951));
        levelList.add(new LevelParams(1, false, 11, 11, 2, 1485776895, -135698433, 1, -1446030081));
        levelList.add(new LevelParams(1, false, 12, 12, 2, -1236719873, -1909980929, 1, -5227521));
        levelList.add(new LevelParams(1, false, 13, 13, 2, 1094081023, 554968831, 1, 1701809407));
        levelList.add(new LevelParams(1, false, 14, 14, 2, -221234177, 1205452799, 1, 10607103));

        levelList.add(new LevelParams(1, false, 15, 15, 2, 865717503, 1740168959, 1, -386334721));
        levelList.add(new LevelParams(1, false, 16, 16, 2, -721485569, -452991233, 1, 320081919));
        levelList.add(new LevelParams(1, false, 17, 17, 1, -1465345, -1731422465, 1, -398842369));

        levelList.add(new LevelParams(1, false, 17, 17, 2, 1276851199, 761880831, 1, -270109953));
        levelList.add(new LevelParams(1, false, 18, 18, 2, 448105215, -5428737, 1, -1324289));
        levelList.add(new LevelParams(1, false, 18, 18, 2, -14593537, -8967681, 1, -5428737));
        levelList.add(new LevelParams(1, false, 19, 19, 2, 1499555583, -1447195649, 1, 1228951551));
        levelList.add(new LevelParams(1, false, 19, 19, 2, -2050187265, -924268545, 1, -1528910849));

        levelList.add(new LevelParams(1, false, 20, 20, 2, -10802177, 876166911, 1, -1323164417));
        levelList.add(new LevelParams(1, false, 20, 20, 2, 11187711, -1463872769, 1, -6356737));
        levelList.add(new LevelParams(1, false, 20, 20, 2, -5002241, -390685441, 1, -3491585));
        levelList.add(new LevelParams(1, false, 21, 21, 2, -1754738177, -2107659265, 1, 621169919));
        levelList.add(new LevelParams(1, false, 21, 21, 2, -10092289, -1053097729, 1, 1112428543));

        levelList.add(new LevelParams(1, false, 22, 22, 2, 1891130879, 744369919, 1, 1422978559));
        levelList.add(new LevelParams(1, false, 23, 23, 2, 1069068287, -6382081, 1, 2143793151));
        levelList.add(new LevelParams(1, false, 24, 24, 2, -229485825, -227128833, 1, -222220545));
        levelList.add(new LevelParams(1, false, 24, 24, 2, -272020225, 860708095, 1, -548845057));
        levelList.add(new LevelParams(1, false, 25, 25, 2, 9619455, -206201857, 1, -203056385));

        levelList.add(new LevelParams(1, false, 25, 25, 2, 219952127, 728249087, 1, -1579745025));
        levelList.add(new LevelParams(1, false, 26, 26, 2, -1580370945, -1580370945, 1, 1067090687));
        levelList.add(new LevelParams(1, false, 26, 26, 2, -1, 1417385983, 1, 556482815));
        levelList.add(new LevelParams(1, false, 26, 26, 2, 1335034111, 728249087, 1, -1579745025));
        levelList.add(new LevelParams(1, false, 27, 27, 2, -1194561793, 1264582911, 1, -1006593));

        levelList.add(new LevelParams(1, false, 27, 27, 2, -956302593, 781558783, 1, 1354282239));
        levelList.add(new LevelParams(1, false, 28, 28, 2, 1750891007, 1163688959, 1, -630030593));

        levelList.add(new LevelParams(1, false, 29, 29, 2, -2048018689, 1236838655, 1, -639250945));

    }

    /**
     * Textured rows in the defaultWorld layout. Widths run from 100 to 400 while heights stay
     * between 12 and 35, so these mazes are far wider than they are tall.
     */
    public void defaultZigZagWorld(){
        levelList.add(new LevelParams(true, 100, 19, 2, 7, 6, 1, 4));
        levelList.add(new LevelParams(false, 125, 15, 2, 7, 7, 1, 2));
        levelList.add(new LevelParams(false, 150, 16, 2, 9, 9, 1, 3));
        levelList.add(new LevelParams(false, 160, 12, 2, 8, 8, 1, 5));
        levelList.add(new LevelParams(false, 170, 17, 2, 10, 10, 1, 8));
        levelList.add(new LevelParams(false, 180, 18, 2, 7, 5, 1, 0));

        levelList.add(new LevelParams(false, 200, 15, 2, 5, 7, 1, 6));

        levelList.add(new LevelParams(false, 210, 20, 2, 9, 5, 1, 9));
        levelList.add(new LevelParams(false, 220, 21, 2, 5, 8, 1, 0));

        levelList.add(new LevelParams(false, 230, 21, 2, 6, 9, 1, 3));
        levelList.add(new LevelParams(false, 240, 22, 2, 7, 10, 1, 6));
        levelList.add(new LevelParams(false, 250, 22, 2, 2, 7, 1, 1));
        levelList.add(new LevelParams(false, 260, 23, 2, 4, 5, 1, 5));
        levelList.add(new LevelParams(false, 270, 23, 2, 9, 7, 1, 7));

        levelList.add(new LevelParams(false, 280, 24, 2, 5, 6, 1, 0));
        levelList.add(new LevelParams(false, 290, 24, 2, 10, 10, 1, 1));
        levelList.add(new LevelParams(false, 300, 25, 2, 2, 9, 1, 2));
        levelList.add(new LevelParams(false, 300, 26, 2, 4, 8, 1, 4));
        levelList.add(new LevelParams(false, 300, 26, 2, 5, 5, 1, 6));

        levelList.add(new LevelParams(false, 300, 27, 2, 7, 6, 1, 6));
        levelList.add(new LevelParams(false, 300, 28, 2, 8, 10, 1, 8));
        levelList.add(new LevelParams(false, 300, 17, 2, 9, 5, 0, 8));
        levelList.add(new LevelParams(false, 300, 18, 2, 10, 7, 0, 9));
        levelList.add(new LevelParams(false, 300, 19, 2, 9, 8, 0, 6));

        levelList.add(new LevelParams(false, 300, 20, 2, 8, 9, 0, 5));
        levelList.add(new LevelParams(false, 300, 21, 2, 7, 6, 0, 6));

        levelList.add(new LevelParams(false, 400, 29, 2, 5, 6, 1, 0));
        levelList.add(new LevelParams(false, 400, 30, 2, 4, 5, 1, 1));
        levelList.add(new LevelParams(false, 400, 31, 2, 2, 10, 1, 4));
        levelList.add(new LevelParams(false, 400, 35, 2, 4, 5, 1, 3));
        levelList.add(new LevelParams(false, 400, 35, 2, 2, 7, 1, 2));
    }

    /**
     * Same colors, light type and skybox ints as coloredWorld, row for row. Each width is ten
     * times its height, for example 170 by 17 for the algorithm-1 row.
     */
    public void coloredZigZagWorld(){
        levelList.add(new LevelParams(1, true, 100, 10, 2, -421351425, 3092479, 1, 73629951));
        levelList.add(new LevelParams(1, false, 110, 11, 2, 1485776895, -135698433, 1, -1446030081));
        levelList.add(new LevelParams(1, false, 120, 12, 2, -1236719873, -1909980929, 1, -5227521));
        levelList.add(new LevelParams(1, false, 130, 13, 2, 1094081023, 554968831, 1, 1701809407));
        levelList.add(new LevelParams(1, false, 140, 14, 2, -221234177, 1205452799, 1, 10607103));

        levelList.add(new LevelParams(1, false, 150, 15, 2, 865717503, 1740168959, 1, -386334721));
        levelList.add(new LevelParams(1, false, 160, 16, 2, -721485569, -452991233, 1, 320081919));
        levelList.add(new LevelParams(1, false, 170, 17, 1, -1465345, -1731422465, 1, -398842369));

        levelList.add(new LevelParams(1, false, 170, 17, 2, 1276851199, 761880831, 1, -270109953));
        levelList.add(new LevelParams(1, false, 180, 18, 2, 448105215, -5428737, 1, -1324289));
        levelList.add(new LevelParams(1, false, 180, 18, 2, -14593537, -8967681, 1, -5428737));
        levelList.add(new LevelParams(1, false, 190, 19, 2, 1499555583, -1447195649, 1, 1228951551));
        levelList.add(new LevelParams(1, false, 190, 19, 2, -2050187265, -924268545, 1, -1528910849));

        levelList.add(new LevelParams(1, false, 200, 20, 2, -10802177, 876166911, 1, -1323164417));
        levelList.add(new LevelParams(1, false, 200, 20, 2, 11187711, -1463872769, 1, -6356737));
        levelList.add(new LevelParams(1, false, 200, 20, 2, -5002241, -390685441, 1, -3491585));
        levelList.add(new LevelParams(1, false, 210, 21, 2, -1754738177, -2107659265, 1, 621169919));
        levelList.add(new LevelParams(1, false, 210, 21, 2, -10092289, -1053097729, 1, 1112428543));

        levelList.add(new LevelParams(1, false, 220, 22, 2, 1891130879, 744369919, 1, 1422978559));
        levelList.add(new LevelParams(1, false, 230, 23, 2, 1069068287, -6382081, 1, 2143793151));
        levelList.add(new LevelParams(1, false, 240, 24, 2, -229485825, -227128833, 1, -222220545));
        levelList.add(new LevelParams(1, false, 240, 24, 2, -272020225, 860708095, 1, -548845057));
        levelList.add(new LevelParams(1, false, 250, 25, 2, 9619455, -206201857, 1, -203056385));

        levelList.add(new LevelParams(1, false, 250, 25, 2, 219952127, 728249087, 1, -1579745025));
        levelList.add(new LevelParams(1, false, 260, 26, 2, -1580370945, -1580370945, 1, 1067090687));
        levelList.add(new LevelParams(1, false, 260, 26, 2, -1, 1417385983, 1, 556482815));
        levelList.add(new LevelParams(1, false, 260, 26, 2, 1335034111, 728249087, 1, -1579745025));
        levelList.add(new LevelParams(1, false, 270, 27, 2, -1194561793, 1264582911, 1, -1006593));

        levelList.add(new LevelParams(1, false, 270, 27, 2, -956302593, 781558783, 1, 1354282239));
        levelList.add(new LevelParams(1, false, 280, 28, 2, 1750891007, 1163688959, 1, -630030593));

        levelList.add(new LevelParams(1, false, 290, 29, 2, -2048018689, 1236838655, 1, -639250945));

    }

    /**
     * Rebuilds levelList for the world that WorldGeneration reports as current, then restores the
     * saved state.
     */
    public void initNewWorld(Context context) {
        // Clearing first matters because the builders only append. Without it, the old world's
        // rows would stay in front of the new ones.
        if(levelList.size() > 0){
            levelList.clear();
        }
        // Ids 16 and 32 both load the default zig-zag rows, and ids 17 and 33 both load the
        // colored ones. An id not listed adds no rows.
        switch(WorldGeneration.getInstance().getCurrent().id){
            case 0:
                defaultWorld();
                break;

            case 1:
                coloredWorld();
                break;

            case 2:
                classicWorld();
                break;

            case 16:
                defaultZigZagWorld();
                break;

            case 17:
                coloredZigZagWorld();
                break;

            case 32:
                defaultZigZagWorld();
                break;

            case 33:
                coloredZigZagWorld();
                break;
        }

        // Runs after the list is filled, so setCurrent clamps the saved level against the new
        // world's size. getInstance returns this same object, since the private constructor is
        // only called there.
        LevelGeneration.getInstance().setCurrent(MazePreference.getCurrentLevel(context));
        // Comes after the rebuild because the rows just built are new objects, whose unlocked
        // flags hold only the values given to their constructors.
        MazePreference.loadUnlockedLevels(context);
    }

    private static LevelGeneration instance = null;

    private LevelGeneration(){
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards. Its level
     * list stays empty until initNewWorld runs.
     */
    public static LevelGeneration getInstance() {
        if(instance == null) {
            instance = new LevelGeneration();
        }
        return instance;
    }

    /**
     * Marks levels 0 through unlockedLevels inclusive, so the argument is the index of the last
     * open level: passing 3 opens four levels. It must be below levelList.size(), because
     * ArrayList.get throws past the end. It never locks any level.
     */
    public void unlockLevels(int unlockedLevels){
        for(int i = 0; i <= unlockedLevels; ++i){
            levelList.get(i).unlocked = true;
        }
    }

    /**
     * Stays at 0 at the left end instead of wrapping around.
     */
    public void moveLeft(){
        if(currentPosition > 0)
            currentPosition--;
    }

    /**
     * Stops at the last index, so with 31 levels the cursor never passes 30.
     */
    public void moveRight(){
        if(currentPosition < levelList.size() - 1)
            currentPosition++;
    }

    /**
     * Clamps the value into range. With 31 levels, setCurrent(40) gives 30 and setCurrent(-2)
     * gives 0.
     */
    public void setCurrent(int current){
        currentPosition = current;
        if(currentPosition < 0) currentPosition = 0;
        if(currentPosition >= levelList.size()) currentPosition = levelList.size() - 1;
    }

    /**
     * Every getter below goes through this method, so all of them throw before initNewWorld has
     * filled the list.
     */
    public LevelParams getCurrent(){
        return levelList.get(currentPosition);
    }

    public int getAlgorithm(){
        return getCurrent().algorithm;
    }

    public int getWidth(){
        return getCurrent().mazeWidth;
    }

    public int getHeight(){
        return getCurrent().mazeHeight;
    }

    public void reloadCurrentSkyboxTexture(Texture texture, Context context){
        // Only textured levels load a cubemap. For world type 1, the texture is left as it was.
        if(getCurrent().worldType == 0){
            // Skybox 5 gives sP = 5 * 9 = 45, so the six faces come from skyboxes[45] to
            // skyboxes[50]. load is called only after the ids are set.
            int sP = getCurrent().skybox * skyboxStride;
            texture.setCubemapResId(skyboxes[sP], skyboxes[sP + 1], skyboxes[sP + 2], skyboxes[sP + 3], skyboxes[sP + 4], skyboxes[sP + 5]);
            texture.load(context);
        }
    }

    public void reloadRandomSkyBoxTexture(Texture texture, Context context) {
        // skyboxes.length / skyboxStride is 90 / 9 = 10 entries. The random result is truncated to
        // an int before it is multiplied, so sP lands on the start of an entry. The level's skybox
        // field is not changed, so initSkyBoxAfterScale and getSkyBoxProjection still read the
        // current level's entry, not the random one.
        int sP = (int)MyMath.randomT(skyboxes.length/skyboxStride) * skyboxStride;
        texture.setCubemapResId(skyboxes[sP], skyboxes[sP + 1], skyboxes[sP + 2], skyboxes[sP + 3], skyboxes[sP + 4], skyboxes[sP + 5]);
        texture.load(context);
    }

    public void initSkyBoxAfterScale(Skybox skybox){
        // Reads the rotation and offset slots of the current entry. For skybox 5, skyboxes[52] =
        // 180 is the angle about axis (0, 1, 0), and skyboxes[53] = -3 becomes a shift of -0.3 on
        // Y. The rotation is applied before the translation.
        int sP = getCurrent().skybox * skyboxStride;
        skybox.rotateM(skyboxes[sP + 7], 0.0f, 1, 0);
        skybox.translateM(0, skyboxes[sP + 8] * 0.1f, 0);
    }

    /**
     * A flag above 0 selects the camera's wide projection matrix; otherwise this returns null,
     * and callers must accept that. Only the two entries with flag 2 return a matrix.
     */
    public float[] getSkyBoxProjection(GLESCamera camera){
        int sP = getCurrent().skybox * skyboxStride;
        if(skyboxes[sP + 6] > 0)
            return camera.getWideProjectionMatrix();
        return null;
    }

    /**
     * Returns the light type stored in the row. Every row in this class uses 0 or 1.
     */
    public int getMainLight(){
        return getCurrent().lightType;
    }

    public int getCurrentInt() {
        return currentPosition;
    }

    /**
     * Returns the level offset places before the cursor, or null when that index falls below 0.
     * With the cursor at 2, getLeft(3) gives null.
     */
    public LevelParams getLeft(int offset) {
        int pos = currentPosition - offset;
        if(pos >= 0)
            return levelList.get(pos);
        return null;
    }

    /**
     * Returns null when the cursor plus the offset reaches size. At the last of 31 levels,
     * getRight(1) is null.
     */
    public LevelParams getRight(int offset) {
        int pos = currentPosition + offset;
        if(pos >= levelList.size())
            return null;
        return levelList.get(pos);
    }

    public void unlockNext(Context context) {
        // Resyncs the cursor to the saved level first, so a level browsed to in the selector does
        // not decide which level opens next.
        setCurrent(MazePreference.getCurrentLevel(context));
        LevelParams nextParams = getRight(1);
        // On the last level nothing changes: no level is unlocked, the cursor stays put and
        // nothing is saved.
        if(nextParams != null){
            nextParams.unlocked = true;
            moveRight();
            // Saves the new cursor, one past the finished level, as the current level.
            MazePreference.setCurrentLevel(context, getCurrentInt());

            // Saves progress only when it grows. Finishing saved level 4 while the last unlocked
            // level is 7 moves the cursor to 5 but keeps the saved 7.
            if(MazePreference.getLastUnlockedLevel(context) < getCurrentInt()) {
                MazePreference.saveUnlockedLevels(context, getCurrentInt());
            }
        }
    }

    public boolean isNextUnlocked(Context context){
        // Uses the cursor as it stands, without rereading the saved level as unlockNext does.
        LevelParams nextParams = getRight(1);
        if(nextParams != null){
            return nextParams.unlocked;
        }
        // With no next level, this returns true, so callers treat the end of the list as open.
        return true;
    }

    /**
     * Builds a fresh textured level outside levelList, leaving the list and the cursor untouched.
     * Any int from randomT(5) other than 0 to 3 falls to the default row. Only case 0 sets
     * unlocked.
     */
    public LevelParams getRandomParams(){
        switch ((int)MyMath.randomT(5)){
            case 0: return new LevelParams(true, 15, 15, 2, 7, 7, 1, 2);
            case 1: return new LevelParams(false, 16, 16, 2, 9, 9, 1, 3);
            case 2: return new LevelParams(false, 18, 18, 2, 3, 5, 1, 0);
            case 3: return new LevelParams(false, 17, 17, 2, 5, 6, 1, 5);
            default: return new LevelParams(false, 19, 19, 2, 7, 6, 1, 4);
        }
    }

}
