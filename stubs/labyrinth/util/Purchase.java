package labyrinth.util;

/**
 * Stand-in for a billing purchase record: the stand-in billing never completes one.
 */
public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
