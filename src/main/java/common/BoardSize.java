package common;

/**
 * Board sizes of the drop game: columns by rows, where row 0 is the row the next block waits in.
 */
public enum BoardSize {
    Field5x7(5, 7);

    private final int columns;
    private final int rows;

    BoardSize(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }
}
