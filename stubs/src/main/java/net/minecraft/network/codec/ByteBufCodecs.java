// Stand-in for Minecraft's ByteBufCodecs (the primitive codecs the mod uses).
package net.minecraft.network.codec;

import net.minecraft.network.FriendlyByteBuf;

public final class ByteBufCodecs {
    public static final StreamCodec<FriendlyByteBuf, Boolean> BOOL =
            StreamCodec.of(FriendlyByteBuf::writeBoolean, FriendlyByteBuf::readBoolean);
    public static final StreamCodec<FriendlyByteBuf, Integer> VAR_INT =
            StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    public static final StreamCodec<FriendlyByteBuf, Float> FLOAT =
            StreamCodec.of(FriendlyByteBuf::writeFloat, FriendlyByteBuf::readFloat);
    /**
     * No length limit here; Minecraft's STRING_UTF8 caps strings at 32767 characters.
     */
    public static final StreamCodec<FriendlyByteBuf, String> STRING_UTF8 =
            StreamCodec.of(FriendlyByteBuf::writeUtf, FriendlyByteBuf::readUtf);
}
