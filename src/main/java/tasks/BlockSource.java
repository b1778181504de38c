package tasks;

/**
 * Why blocks are deleted before the board settles.
 */
public enum BlockSource {
    // A hammer removed blocks: the removed blocks score nothing.
    FromBlocksDelete
}
