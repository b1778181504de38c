package labyrinth.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the billing inventory: the stand-in billing owns nothing, so it stays empty.
 */
public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
