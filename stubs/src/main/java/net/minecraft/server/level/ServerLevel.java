// Stand-in for Minecraft's ServerLevel: a flat world (solid below y=64, air above) plus the blocks the host
// sets; particles, sounds and entities are recorded, not simulated.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.storage.LevelData;

public class ServerLevel extends Level {
    public static final int MIN_Y = -64, MAX_Y = 319, GROUND_Y = 64;

    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> placed = new HashMap<>();
    private final WorldBorder border = new WorldBorder();
    private LevelData.RespawnData respawnData;
    public final List<ParticleOptions> particles = new ArrayList<>();
    public final List<SoundEvent> sounds = new ArrayList<>();
    public final List<Entity> entities = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        this.server = server;
        this.dimension = dimension;
        this.respawnData = new LevelData.RespawnData(dimension, new BlockPos(0, GROUND_Y, 0), 0f, 0f);
    }

    public MinecraftServer getServer() { return server; }
    public ResourceKey<Level> dimension() { return dimension; }
    public WorldBorder getWorldBorder() { return border; }
    public LevelData.RespawnData getRespawnData() { return respawnData; }

    public boolean isInWorldBounds(BlockPos pos) {
        return pos.getY() >= MIN_Y && pos.getY() <= MAX_Y && Math.abs(pos.getX()) < 30000000
                && Math.abs(pos.getZ()) < 30000000;
    }

    /**
     * Every position inside the world bounds counts as loaded in this stub, whereas Minecraft
     * checks whether the chunk holding it is loaded.
     */
    public boolean isLoaded(BlockPos pos) {
        return isInWorldBounds(pos);
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState set = placed.get(pos);
        if (set != null) return set;
        return (pos.getY() < GROUND_Y && pos.getY() >= MIN_Y ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }

    /** Host: places a block. */
    public void setBlock(BlockPos pos, BlockState state) {
        placed.put(pos, state);
    }

    public List<ServerPlayer> players() {
        return server.getPlayerList().getPlayers().stream().filter(p -> p.level() == this).toList();
    }

    /**
     * Only records the particle type and returns count as given, unlike Minecraft, which sends the
     * particles to players and returns how many players received them.
     */
    public int sendParticles(ParticleOptions type, double x, double y, double z, int count,
                             double dx, double dy, double dz, double speed) {
        particles.add(type);
        return count;
    }

    /**
     * Only records the sound, and nothing is sent to any player.
     */
    public void playSound(Entity source, double x, double y, double z, SoundEvent sound, SoundSource category,
                          float volume, float pitch) {
        sounds.add(sound);
    }

    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }

    @Override
    public String toString() { return dimension.identifier().toString(); }
}
