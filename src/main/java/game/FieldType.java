package game;

/**
 * Board sizes of 2048. The ordinal is saved, so the order stays.
 */
public enum FieldType {
    Field4x4(4), Field5x5(5), Field6x6(6);

    private final int size;

    FieldType(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
