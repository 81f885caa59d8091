/*
 * Holds the boxes of each fitting model in its north-facing pose and rotates them into any of the
 * six facings. Callers take the list from north and pass each box through turn. Neither method
 * keeps state, and each throws IllegalArgumentException on a name it does not know.
 */
package com.lorvivik.fluidworks;

import java.util.List;

// units are pixels, 0-16 - every fitting is described facing north

public final class FittingBoxes {

    /**
     * The min corner comes first, then the max corner; turn keeps each minimum below its maximum
     * whenever the source does.
     */
    public record Box(double x0, double y0, double z0, double x1, double y1, double z1) {
    }

    private FittingBoxes() {
    }

    public static List<Box> north(String fitting, boolean open) {
        Box body = new Box(4, 4, 4, 12, 12, 12);
        Box stem = new Box(7, 12, 7, 9, 13, 9);
        // Open lays the handle along x and closed lays it along z; only spigot and tee_spigot use
        // the stem and handle.
        Box handle = open ? new Box(5, 13, 7, 11, 14, 9) : new Box(7, 13, 5, 9, 14, 11);

        return switch (fitting) {
            case "spigot" -> List.of(
                    body,
                    new Box(4, 4, 12, 12, 12, 16),
                    new Box(3, 3, 14, 13, 13, 16),
                    new Box(6, 6, 0, 10, 10, 4),
                    new Box(5, 5, 2, 11, 11, 4),
                    new Box(5, 5, 1, 11, 11, 2),
                    stem,
                    handle);
            case "hose_coupler" -> List.of(
                    body,
                    new Box(5, 5, 2, 11, 11, 4),
                    new Box(5, 5, 12, 11, 11, 14),
                    new Box(6, 12, 6, 10, 13, 10));
            case "tee_spigot" -> List.of(
                    body,
                    new Box(6, 6, 0, 10, 10, 4),
                    new Box(5, 5, 2, 11, 11, 4),
                    new Box(5, 5, 1, 11, 11, 2),
                    new Box(6, 6, 12, 10, 10, 16),
                    new Box(5, 5, 12, 11, 11, 14),
                    new Box(5, 5, 14, 11, 11, 15),
                    stem,
                    handle);
            case "branch" -> List.of(
                    new Box(4, 4, 0, 12, 12, 4),
                    new Box(3, 3, 0, 13, 13, 2));
            default -> throw new IllegalArgumentException("Unknown fitting: " + fitting);
        };
    }

    public static Box turn(Box source, String facing) {
        // Each case mirrors or swaps axes about the block centre, e.g. the outlet (6,6,0,10,10,4)
        // on the north side becomes (12,6,6,16,10,10) for east, (6,6,12,10,10,16) for south and
        // (6,12,6,10,16,10) for up.
        return switch (facing) {
            case "north" -> source;
            case "east" -> new Box(16 - source.z1, source.y0, source.x0, 16 - source.z0, source.y1, source.x1);
            case "south" -> new Box(16 - source.x1, source.y0, 16 - source.z1, 16 - source.x0, source.y1,
                    16 - source.z0);
            case "west" -> new Box(source.z0, source.y0, 16 - source.x1, source.z1, source.y1, 16 - source.x0);
            case "up" -> new Box(source.x0, 16 - source.z1, source.y0, source.x1, 16 - source.z0, source.y1);
            case "down" -> new Box(source.x0, source.z0, 16 - source.y1, source.x1, source.z1, 16 - source.y0);
            default -> throw new IllegalArgumentException("Unknown facing: " + facing);
        };
    }
}
