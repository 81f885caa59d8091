/*
 * Works out how a hose guide fitting sits in its block and what space it fills. placement turns
 * the clicked face and the player's yaw into a Placement: a heading in eighths of a turn, whether
 * the fitting lies on its side, and whether it hangs upside down. bounds takes the fixed upright
 * shape from upright(), reorients each box for that placement, and returns axis-aligned boxes in
 * the same 0–16 pixel space.
 */
package com.lorvivik.fluidworks;

import java.util.ArrayList;
import java.util.List;

import com.lorvivik.fluidworks.FittingBoxes.Box;

final class HoseGuideLayout {
    private HoseGuideLayout() {}
    /**
     * Wall faces fix the heading to an even step. For up and down, the yaw is rounded to the
     * nearest 45° and turned half a circle: yaw 90 gives round(2)+4 = 6, and yaw -45 gives -1+4 =
     * 3.
     */
    static Placement placement(String face, float yaw, boolean shift) {
        boolean side = !face.equals("up") && !face.equals("down");
        int heading = switch (face) {
            case "north" -> 0; case "east" -> 2; case "south" -> 4; case "west" -> 6;
            default -> Math.floorMod(Math.round(yaw / 45.0f) + 4, 8);
        };
        // Wall faces always lie on their side. A top-face click lies on its side only while
        // sneaking, and a bottom-face click hangs flipped.
        return new Placement(heading, side || (face.equals("up") && shift), face.equals("down"));
    }
    static List<Box> upright() { return List.of(
        new Box(3,0,5,13,2,11), new Box(6,2,6,10,3,10),
        new Box(4,2,6,5,3,7), new Box(11,2,6,12,3,7), new Box(4,2,9,5,3,10), new Box(11,2,9,12,3,10),
        new Box(4,3,7,12,4,9),
        new Box(3,4,7,6,5,9), new Box(10,4,7,13,5,9), new Box(2,5,7,5,6,9), new Box(11,5,7,14,6,9),
        new Box(2,6,7,4,10,9), new Box(12,6,7,14,10,9), new Box(2,10,7,5,11,9), new Box(11,10,7,14,11,9),
        new Box(3,11,7,6,12,9), new Box(10,11,7,13,12,9), new Box(4,12,7,12,13,9), new Box(5,13,7,11,14,9)); }
    // Rotates every corner of the upright boxes about the block centre and keeps the axis-aligned bounds.
    static List<Box> bounds(boolean side, boolean down, int heading) {
        List<Box> result = new ArrayList<>();
        // Each heading step is 45°, so heading 2 gives π/2. floorMod keeps negative or large
        // headings in the range 0–7.
        double rad = Math.floorMod(heading, 8) * Math.PI / 4.0;
        for (Box src : upright()) {
            // The sentinels lie outside every coordinate, so the first corner always replaces
            // them.
            double[] lo = {1e9,1e9,1e9}, hi = {-1e9,-1e9,-1e9};
            for (int corner = 0; corner < 8; corner++) {
                // Bits 0, 1 and 2 of the corner index pick the low or high edge on x, y and z, so
                // the loop visits all 8 corners. Subtracting 8 moves the block centre to the
                // origin.
                double x = ((corner & 1) == 0 ? src.x0() : src.x1()) - 8;
                double y = ((corner & 2) == 0 ? src.y0() : src.y1()) - 8;
                double z = ((corner & 4) == 0 ? src.z0() : src.z1()) - 8;
                // Maps (y, z) to (z, -y), tipping the shape a quarter turn about the x axis before
                // the heading is applied.
                if (side) { double oldY = y; y = z; z = -oldY; }
                if (down) y = -y;
                // Turns the point about the vertical axis. With heading 2, the point x=5, z=0
                // becomes roughly rx=0, rz=5, carrying tiny floating-point error.
                double rx = x * Math.cos(rad) - z * Math.sin(rad), rz = x * Math.sin(rad) + z * Math.cos(rad);
                double[] point = {rx + 8, y + 8, rz + 8};
                for (int axis = 0; axis < 3; axis++) { lo[axis] = Math.min(lo[axis], point[axis]); hi[axis] = Math.max(hi[axis], point[axis]); }
            }
            result.add(new Box(lo[0], lo[1], lo[2], hi[0], hi[1], hi[2]));
        }
        return List.copyOf(result);
    }
    record Placement(int heading, boolean horizontal, boolean ceiling) {}
}
