// Stand-in for Minecraft's LightningBolt: recorded by the level, never strikes.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class LightningBolt extends Entity {
    public boolean visualOnly;
    public ServerPlayer cause;

    public LightningBolt(ServerLevel level) {
        super(level, UUID.randomUUID());
    }

    /**
     * Both setters only store the value, with no effect in this stub.
     */
    public void setVisualOnly(boolean visualOnly) { this.visualOnly = visualOnly; }
    public void setCause(ServerPlayer cause) { this.cause = cause; }
}
