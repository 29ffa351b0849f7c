// Stand-in for Minecraft's DataComponents (written-book content only).
package net.minecraft.core.component;

import net.minecraft.world.item.component.WrittenBookContent;

public final class DataComponents {
    public static final DataComponentType<WrittenBookContent> WRITTEN_BOOK_CONTENT =
            new DataComponentType<>("written_book_content");
}
