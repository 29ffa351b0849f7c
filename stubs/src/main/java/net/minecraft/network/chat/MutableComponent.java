// Stand-in for Minecraft's MutableComponent.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        // Every format is stored as the colour here; Minecraft applies bold, italic and the like
        // as flags.
        return withStyle(s -> s.withColor(format));
    }

    public MutableComponent withStyle(UnaryOperator<Style> op) {
        style = op.apply(style);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(text);
        siblings.forEach(s -> sb.append(s.getString()));
        return sb.toString();
    }

    @Override
    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(text);
        c.style = style;
        siblings.forEach(s -> c.siblings.add(s.copy()));
        return c;
    }

    /** Host: the text with the command each clickable part runs, as the console prints chat. */
    public String render() {
        StringBuilder sb = new StringBuilder(text);
        if (style.clickEvent() instanceof ClickEvent.RunCommand run) sb.append(" <").append(run.command()).append('>');
        siblings.forEach(s -> sb.append(((MutableComponent) s).render()));
        return sb.toString();
    }
}
