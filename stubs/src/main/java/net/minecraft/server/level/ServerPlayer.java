// Stand-in for Minecraft's ServerPlayer: name, XP, effects, a 36-slot inventory, an optional respawn point,
// chat (printed and kept), lava and fire, and simple gravity.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.LevelData;

/**
 * Real Minecraft takes the id from the player's profile, but here the id is always the
 * offline-mode one derived from the name.
 */
public class ServerPlayer extends LivingEntity {
    public record RespawnConfig(LevelData.RespawnData respawnData, boolean forced) {}

    private final String name;
    public final int opLevel;
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    public int experienceLevel;
    public float experienceProgress;
    public final List<ItemStack> inventory = new ArrayList<>();
    public final List<ItemStack> dropped = new ArrayList<>();
    public final List<Component> chat = new ArrayList<>();
    private RespawnConfig respawnConfig;
    private int fireTicks;

    public ServerPlayer(ServerLevel level, String name, int opLevel) {
        super(level, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
        this.opLevel = opLevel;
        BlockPos spawn = level.getRespawnData().pos();
        setPos(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
    }

    public Component getName() {
        return Component.literal(name);
    }

    public void sendSystemMessage(Component message) {
        chat.add(message);
        System.out.println("[" + name + "] " + ((MutableComponent) message).render());
    }

    /** Points from this level to the next. */
    public int getXpNeededForNextLevel() {
        return experienceLevel >= 30 ? 112 + (experienceLevel - 30) * 9
                : experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    /** Negative points take whole levels away once the progress in this level runs out. */
    public void giveExperiencePoints(int points) {
        double p = experienceProgress * getXpNeededForNextLevel() + points;
        while (p < 0 && experienceLevel > 0) {
            experienceLevel--;
            p += getXpNeededForNextLevel();
        }
        while (p >= getXpNeededForNextLevel()) {
            p -= getXpNeededForNextLevel();
            experienceLevel++;
        }
        experienceProgress = (float) Math.max(0, p / getXpNeededForNextLevel());
    }

    /** Moves the player; into another level it fires AFTER_PLAYER_CHANGE_LEVEL. */
    public void teleportTo(ServerLevel dest, double x, double y, double z, Set<Relative> relatives, float yaw,
                           float pitch, boolean resetCamera) {
        // Relatives, pitch and resetCamera are ignored, so every teleport is absolute.
        ServerLevel origin = level;
        level = dest;
        setPos(x, y, z);
        yRot = yaw;
        if (origin != dest) {
            ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL.listeners()
                    .forEach(l -> l.afterChangeLevel(this, origin, dest));
        }
    }

    /** Asks ALLOW_DAMAGE; true when no listener cancels the damage. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Only asks the listeners: no health is lost and nothing is applied, unlike Minecraft,
        // where an allowed hit then hurts the player.
        return ServerLivingEntityEvents.ALLOW_DAMAGE.listeners().stream().allMatch(l -> l.allowDamage(this, source, amount));
    }

    public RespawnConfig getRespawnConfig() { return respawnConfig; }
    public void setRespawnConfig(RespawnConfig config) { respawnConfig = config; }

    public boolean isInLava() {
        return level.getBlockState(blockPosition()).getBlock() == Blocks.LAVA;
    }

    public boolean isOnFire() { return fireTicks > 0; }

    public boolean onGround() { return y == groundBelow(); }

    /** False when all 36 slots are taken. */
    public boolean addItem(ItemStack stack) {
        // Stacks are never merged, so each stack takes one of the 36 slots, whereas Minecraft tops
        // up matching stacks first.
        return inventory.size() < 36 && inventory.add(stack);
    }

    public void drop(ItemStack stack, boolean includeThrowerName) {
        // Only records the stack, whereas Minecraft throws it into the world as an item entity.
        dropped.add(stack);
    }

    /** Host: effects count down, lava sets fire, and with no levitation the player falls (slowly under slow falling). */
    public void tick() {
        tickEffects();
        fireTicks = isInLava() ? 300 : Math.max(0, fireTicks - 1);
        double ground = groundBelow();
        if (!hasEffect(MobEffects.LEVITATION) && y > ground)
            y = Math.max(ground, y - (hasEffect(MobEffects.SLOW_FALLING) ? 0.1 : 0.5));
    }

    /** The top of the highest solid block below the feet. */
    private double groundBelow() {
        BlockPos feet = blockPosition();
        for (int by = (int) Math.floor(y) - 1; by >= ServerLevel.MIN_Y; by--)
            if (level.getBlockState(new BlockPos(feet.getX(), by, feet.getZ())).blocksMotion()) return by + 1;
        return ServerLevel.MIN_Y - 64;
    }
}
