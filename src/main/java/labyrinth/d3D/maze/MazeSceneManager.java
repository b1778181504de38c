/*
 * Routes the game between the main menu, the play scene chosen by the game-mode preference, and
 * the results scene, and sends numbered commands to the hosting activity through
 * renderer.commandToActivity. getMainMenu has to run first. It selects world 0, starts level
 * generation, creates the empty cube-map skybox that reloadSkybox later fills, loads the textures
 * and returns the menu scene. Each onSceneExit then builds the next scene from currentSceneTag and
 * oldSceneTag. sessionNextLevel counts finished levels and controls when the rate prompt appears.
 * isFirstStart turns off the ad logic, and finish() sets a flag that makes later exit callbacks do
 * nothing.
 */
package labyrinth.d3D.maze;

import android.content.Context;
import android.opengl.GLES20;

import dalmelix.gles.engine.Texture;
import dalmelix.gles.game.GameScene;
import dalmelix.gles.game.SceneManager;
import dalmelix.gles.objects.Font2D;

import labyrinth.maze.menu.MenuManager;
import labyrinth.maze.zigzag.BalanceGame;
import labyrinth.maze.zigzag.ZigZag;

public class MazeSceneManager extends SceneManager {
    /**
     * Goes up by one each time the results scene opens. Once it reaches 3, and the need-rate
     * preference is set, the rate menu replaces the usual menu and the count drops to -100. It
     * then takes 103 more finished levels before it reaches 3 again.
     */
    int sessionNextLevel = 0;
    public float resultLevelTime = 0;
    /**
     * The stored best time, read on entry to the results scene before any overwrite. Zero means no
     * time has been stored.
     */
    public float oldResultLevelTime = 0;
    public String resultGems = "";
    /**
     * Set only by finish(). While it is true, onSceneExit stops right after the base-class call
     * and builds no scene.
     */
    private boolean finishing = false;
    /**
     * Created in getMainMenu. reloadSkybox fills this object, so getMainMenu must run before any
     * reloadSkybox call.
     */
    private Texture skyboxTexture;
    /**
     * Set in getMainMenu. Only the next-level branch reads it, and only after its two tag checks
     * have passed.
     */
    private String packageName;
    private boolean isFirstStart;

    @Override
    public void onSceneExit(GameScene caller, String destinationSceneTag) {
        // The branches below read currentSceneTag and oldSceneTag as they stand after the
        // base-class call.
        super.onSceneExit(caller, destinationSceneTag);
        if (finishing == true) {
            return;
        }
        if (currentSceneTag == "MAZE_GAME_TAG") {

            // Entering play reloads the skybox for the current level and rebinds texture 7, then
            // builds the scene for the stored game mode. If the mode matches no case, currentScene
            // stays the exiting scene, which is set on the renderer again.
            reloadSkybox(caller.context);
            textureLoader.getTexture(7).reBind();
            switch (MazePreference.getGameMode(caller.context)) {
                case MAZE:
                    currentScene = new MazeGame(this);
                    break;
                case ZIGZAG:
                    currentScene = new ZigZag(this);
                    break;
                case BALANCE:
                    currentScene = new BalanceGame(this);
                    break;
            }
            renderer.setScene(currentScene);
            renderer.commandToActivity(249);
        } else if (currentSceneTag == "MAIN_MENU_TAG" && oldSceneTag == "MAZE_GAME_TAG") {
            currentScene = new MenuManager(this);
            renderer.setScene(currentScene);
            // The same rate-prompt rule as in onBackPressed. It is checked whenever play returns
            // to the menu.
            if (sessionNextLevel >= 3 && MazePreference.getNeedRate(caller.context)) {
                ((MenuManager) currentScene).placeMenuNeedRate();
                sessionNextLevel = -100;
            } else {
                ((MenuManager) currentScene).placeMenuNextLevel();
            }

        } else if (currentSceneTag == "MAZE_GAME_NEXT_LEVEL" && oldSceneTag == "TAG_MAZE_RESULTS" && packageName.equals("labyrinth.d3D.maze")){
            // Leaving the results scene for the next level goes back to the menu only when the
            // package name is "labyrinth.d3D.maze". The tag is rewritten to MAIN_MENU_TAG, so the
            // next exit starts from the menu.
            currentSceneTag = "MAIN_MENU_TAG";
            textureLoader.getTexture(7).reBind();
            currentScene = new MenuManager(this);
            renderer.setScene(currentScene);
            ((MenuManager) currentScene).placeMenuNextLevel();
        } else if (currentSceneTag == "TAG_MAZE_RESULTS" && oldSceneTag == "MAZE_GAME_TAG") {
            // Example: with 42.0 stored and a new 38.5, 38.5 is written. With 0 stored, any time
            // is written. oldResultLevelTime keeps the value that was read before the write.
            oldResultLevelTime = MazePreference.getLevelTimeResult(caller.context);
            resultGems = MazePreference.getLevelGems(caller.context);

            // keep the best (lowest) time; zero means no result saved yet
            if (resultLevelTime < oldResultLevelTime || oldResultLevelTime == 0) {
                MazePreference.setLevelTimeResult(caller.context, resultLevelTime);
            }
            textureLoader.getTexture(8).reBind();
            // Unlocks the next level and counts the finished level. The tag is set last, after the
            // results scene is on the renderer.
            LevelGeneration.getInstance().unlockNext(caller.context);
            sessionNextLevel++;
            currentScene = new MazeResults(this);
            renderer.setScene(currentScene);
            currentSceneTag = "TAG_MAZE_RESULTS";
        }
    }

    @Override
    public GameScene getMainMenu(Context context) {
        // getInstance(context) also brings the world list up to date with the current game-mode
        // preference before level generation starts.
        WorldGeneration.getInstance(context).setCurrent(0);
        LevelGeneration.getInstance().initNewWorld(context);
        // The cube map is created empty and filled by reloadSkybox on the next line.
        skyboxTexture = textureLoader.createEmptyCubeMapTexture(GLES20.GL_TEXTURE0, Texture.Compression.ETC1);
        reloadSkybox(context);
        packageName = context.getPackageName();
        textureLoader.loadSingleTexture(R.raw.basetexture, GLES20.GL_TEXTURE1, Texture.Compression.PNG); // level gen tex1
        textureLoader.loadSingleTexture(R.raw.texturegui, GLES20.GL_TEXTURE2, Texture.Compression.PNG);
        textureLoader.loadSingleTexture(R.raw.planebase, GLES20.GL_TEXTURE3, Texture.Compression.PNG); // level tex2
        textureLoader.loadSingleTexture(R.raw.normaltexture, GLES20.GL_TEXTURE4, Texture.Compression.PNG); // level norm1
        textureLoader.loadSingleTexture(R.raw.planenormals, GLES20.GL_TEXTURE5, Texture.Compression.PNG); // level norm2
        textureLoader.loadSingleTexture(R.raw.baseplayer, GLES20.GL_TEXTURE6, Texture.Compression.PNG); // player tex
        textureLoader.loadSingleTexture(R.raw.normalplayer, GLES20.GL_TEXTURE7, Texture.Compression.PNG); // player norm
        // The font atlas goes to GL_TEXTURE7 after the player normal map, and texture 7 is rebound
        // straight afterwards.
        textureLoader.loadSingleTexture(Font2D.generateFontAtlas(context, "sanlabello.ttf"), GLES20.GL_TEXTURE7); // text texture
        textureLoader.getTexture(7).reBind();

        currentSceneTag = "MAIN_MENU_TAG";
        // Read once per getMainMenu call. Both showAdOrMenu and showInterstitialIfCounter return
        // early while this is true.
        isFirstStart = MazePreference.isFirstStart(context);
        currentScene = new MenuManager(this);
        if(MazePreference.getMusic(context)){
            renderer.commandToActivity(241); // play music
        }
        renderer.commandToActivity(4);
        return currentScene;
    }

    /** Whether this session began the app's first start (the flag is cleared on its first read). */
    public boolean isFirstStart(){
        return isFirstStart;
    }

    /**
     * 241 starts the music, as in getMainMenu; 242 is sent in every other case.
     */
    public void changeMusic(boolean on){
        if(on) renderer.commandToActivity(241);
        else renderer.commandToActivity(242);
    }

    public void askRate(){
        renderer.commandToActivity(243);
    }

    public void adsUnlock(){
        renderer.commandToActivity(244);
    }

    @Override
    public void onBackPressed() {
        // In the maze game, the first back press pauses and a press while paused asks to quit. In
        // ZigZag and Balance, a press while paused goes straight to the main menu through
        // onSceneExit.
        if (currentScene instanceof MazeGame) {
            if (((MazeGame) currentScene).paused) {
                ((MazeGame) currentScene).askQuit();
            } else {
                ((MazeGame) currentScene).changePause();
            }
        } else if (currentScene instanceof ZigZag) {
            if (((ZigZag) currentScene).paused) {
                onSceneExit(currentScene, "MAIN_MENU_TAG");
            } else {
                ((ZigZag) currentScene).changePause();
            }
        } else if (currentScene instanceof BalanceGame) {
            if (((BalanceGame) currentScene).paused) {
                onSceneExit(currentScene, "MAIN_MENU_TAG");
            } else {
                ((BalanceGame) currentScene).changePause();
            }
        } else if(currentScene instanceof MenuManager){
            if(sessionNextLevel>=3 && MazePreference.getNeedRate(currentScene.context)) {
                ((MenuManager)currentScene).placeMenuNeedRate();
                sessionNextLevel=-100;
            } else currentScene.onBackPressed();
        } else {
            currentScene.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // The flag is set before teardown, so any onSceneExit that arrives afterwards builds
        // nothing.
        finishing = true;
        currentScene.destroy();
        renderer.sceneFinish();
    }

    public void reloadSkybox(Context context) {
        LevelGeneration.getInstance().reloadCurrentSkyboxTexture(skyboxTexture, context);
    }

    public void purchaseAdFree(){
        renderer.commandToActivity(246);
    }

    /**
     * Casts currentScene to MenuManager in two branches, so call it only while the menu is
     * showing. With NONE, the support menu appears only on the call where the counter reaches
     * exactly 0.
     */
    public void showAdOrMenu(Context context){
        if(isFirstStart) return;
        switch (MazePreference.getAdType(context)){
            case NONE:
                MazePreference.adCounterDec(context);
                if(MazePreference.getAdCounter(context) == 0){
                    ((MenuManager)currentScene).placeMenuSupportGame();
                }
                break;
            case STANDARD:
                adsStandard();
                break;
            case VIDEO:
                if(MazePreference.isAdVideoTimeLeft(context)){
                    ((MenuManager)currentScene).placeMenuSupportGame();
                }
                break;
        }
    }
    public void adsStandard(){
        renderer.commandToActivity(245);
    }

    /**
     * Ads only apply to the STANDARD ad type. Example: with the counter at 1, this call drops it
     * to 0, shows an ad and resets it to 5. The next four calls bring it down to 1, and the fifth
     * shows the next ad.
     */
    public void showInterstitialIfCounter(Context context){
        if(isFirstStart) return;
        if(MazePreference.getAdType(context) == AdTypes.STANDARD){
            MazePreference.adCounterDec(context);
            if(MazePreference.getAdCounter(context)<=0){
                adsStandard();
                MazePreference.setAdCounter(context, 5);
            }
        }
    }

    /**
     * Unlike showInterstitialIfCounter, there is no first-start or counter check here.
     */
    public void showInterstitial(Context context){
        if(MazePreference.getAdType(context) == AdTypes.STANDARD){
            adsStandard();
        }
    }

    public void trackGameMode(){
        renderer.commandToActivity(247);
    }

    /**
     * Passes any code to the activity without checking it.
     */
    public void trackCommand(int trackCommand){
        renderer.commandToActivity(trackCommand);
    }

    public void askVr() {
        renderer.commandToActivity(248);
    }
}
