// Stand-in for Minecraft's ResourceKey: a typed id (only dimension keys are made here).
package net.minecraft.resources;

public record ResourceKey<T>(Identifier identifier) {
    public static <T> ResourceKey<T> create(Identifier id) {
        return new ResourceKey<>(id);
    }
}
