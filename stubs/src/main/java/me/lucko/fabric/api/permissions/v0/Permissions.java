// Replacement for fabric-permissions-api, as it behaves with no permissions mod installed: a level check
// falls back to the source's op level, a boolean check to its default.
package me.lucko.fabric.api.permissions.v0;

import java.util.function.Predicate;

import net.minecraft.commands.CommandSourceStack;

public final class Permissions {
    public static Predicate<CommandSourceStack> require(String permission, int defaultRequiredLevel) {
        return source -> source.hasPermission(defaultRequiredLevel);
    }

    public static Predicate<CommandSourceStack> require(String permission, boolean defaultValue) {
        return source -> defaultValue;
    }
}
