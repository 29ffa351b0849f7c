// Stand-in for Minecraft's Entity: an id, a level, a position and a yaw.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Keeps no pitch, motion or bounding box, which Minecraft's Entity has, and setPos only stores the
 * three coordinates.
 */
public class Entity {
    protected ServerLevel level;
    protected double x, y, z;
    protected float yRot;
    protected final UUID uuid;

    protected Entity(ServerLevel level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public UUID getUUID() { return uuid; }
    public ServerLevel level() { return level; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getYRot() { return yRot; }

    public void setPos(double x, double y, double z) {
        this.x = x; this.y = y; this.z = z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public double distanceToSqr(double ox, double oy, double oz) {
        double dx = x - ox, dy = y - oy, dz = z - oz;
        return dx * dx + dy * dy + dz * dz;
    }
}
