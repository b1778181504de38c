/*
 * Checks that every AdTypes value survives toInteger then adFromInteger, and that code 7 maps to
 * STANDARD.
 */
package labyrinth.d3D.maze;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AdTypesTest {
    @Test
    public void integerCodesRoundTripAndUnknownFallsBackToStandard() {
        for (AdTypes type : AdTypes.values()) {
            assertEquals(type, AdTypes.adFromInteger(type.toInteger()));
        }
        assertEquals(AdTypes.STANDARD, AdTypes.adFromInteger(7));
    }
}
