// Stand-in for the game (Minecraft): a screen that holds widgets and routes the mouse to them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    public int width;
    public int height;
    protected final Minecraft minecraft;
    protected final Font font;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget pressed;

    protected Screen(Component title) {
        this.title = title;
        this.minecraft = Minecraft.getInstance();
        this.font = minecraft.font;
    }

    public final void init(int width, int height) {
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        widgets.clear();
        init();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : widgets)
            widget.extractRenderState(graphics);
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (AbstractWidget widget : widgets) {
            // Calls onClick on the first widget under the cursor; in Minecraft the screen instead
            // asks each child's mouseClicked, which may decline, and focuses the child that
            // accepts.
            if (widget.isMouseOver(event.x(), event.y())) {
                pressed = widget;
                // Returns at once, since a click may rebuild the widget list.
                widget.onClick(event);
                return true;
            }
        }
        return false;
    }

    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (pressed == null)
            return false;
        pressed.onDrag(event);
        return true;
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        boolean wasPressed = pressed != null;
        // Clears the press without telling the widget, whereas Minecraft passes the release on to
        // the focused child.
        pressed = null;
        return wasPressed;
    }

    public void onClose() {
        minecraft.setScreenAndShow(null);
    }

    public Component getTitle() {
        return title;
    }
}
