// Stand-in for Minecraft's Entity (not the real game): a positioned thing in a level that can burn, sneak and look around.
package net.minecraft.world.entity;

import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static int nextId = 1;
    private final int id = nextId++;
    private Level level;
    private Vec3 position = Vec3.ZERO;
    private float yRot, xRot;
    private int fireTicks;
    private boolean shiftKeyDown;
    /**
     * Every entity here gets a player-sized box, 0.6 wide and 1.8 tall, where Minecraft takes the
     * size from the entity's type.
     */
    protected float bbHeight = 1.8f, bbWidth = 0.6f;

    public Entity(Level level) { this.level = level; }

    public Level level() { return level; }
    public int getId() { return id; }
    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public float getBbHeight() { return bbHeight; }
    public AABB getBoundingBox() {
        return new AABB(position.x - bbWidth / 2, position.y, position.z - bbWidth / 2, position.x + bbWidth / 2, position.y + bbHeight, position.z + bbWidth / 2);
    }
    public Direction getDirection() { return Direction.fromYRot(yRot); }
    public Vec3 getLookAngle() {
        double y = Math.toRadians(-yRot), x = Math.toRadians(xRot);
        return new Vec3(Math.sin(y) * Math.cos(x), -Math.sin(x), Math.cos(y) * Math.cos(x));
    }
    public double distanceToSqr(Vec3 point) { return position.distanceToSqr(point); }
    public double distanceToSqr(double x, double y, double z) { return distanceToSqr(new Vec3(x, y, z)); }
    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other.position)); }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public boolean isSpectator() { return false; }
    public void setRemainingFireTicks(int ticks) { fireTicks = ticks; }
    /**
     * Only the stored ticks count here, and nothing counts them down; Minecraft's isOnFire also
     * gives false for fire-immune entities.
     */
    public boolean isOnFire() { return fireTicks > 0; }
    public void clearFire() { fireTicks = 0; }
}
