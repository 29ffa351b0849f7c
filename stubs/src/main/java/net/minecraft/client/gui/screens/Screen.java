// Stand-in for Minecraft's Screen: a title, a size and the widgets that init adds.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    private final Component title;
    private final List<AbstractButton> widgets = new ArrayList<>();
    protected Minecraft minecraft;
    public int width, height;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() { return title; }

    public List<AbstractButton> children() { return widgets; }

    /**
     * Takes only buttons into one list; Minecraft's version accepts any renderable widget and also
     * tracks renderables apart.
     */
    protected <T extends AbstractButton> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void init() {
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
        widgets.clear();
        init();
    }

    public void onClose() {
        minecraft.setScreen(null);
    }
}
