/*
 * Finds the lowest height from startY upward where a body of the given radius, with clearance
 * below it, overlaps none of the query's boxes. Each pass lifts y over overlapping boxes and
 * queries again, since the new height may meet other boxes. It gives up after 5 passes, above
 * ceiling, or on a null result.
 */
package com.lorvivik.fluidworks;

import java.util.Collection;
import java.util.OptionalDouble;

public final class GroundFit {

    public record Box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    }

    @FunctionalInterface
    public interface Query {
        Collection<Box> boxes(double x, double y, double z, double radius, double clearance);
    }

    public static OptionalDouble height(double x, double startY, double z, double ceiling, double radius, double clearance,
                                        Query query) {
        double y = startY;
        for (int pass = 0; pass < 5; pass++) {
            double raised = y;
            Collection<Box> boxes = query.boxes(x, y, z, radius, clearance);
            if (boxes == null)
                return OptionalDouble.empty();
            for (Box box : boxes)
                if (!(x + radius <= box.minX) && !(x - radius >= box.maxX) && !(z + radius <= box.minZ)
                        && !(z - radius >= box.maxZ)
                        && y + radius > box.minY && y - radius - clearance < box.maxY)
                    raised = Math.max(raised, box.maxY + radius + clearance);
            if (raised > ceiling)
                return OptionalDouble.empty();
            if (raised == y)
                return OptionalDouble.of(y);
            y = raised;
        }
        return OptionalDouble.empty();
    }
}
