/*
 * Lets the player edit the biome title settings on a copy and shows a live preview of the title
 * banner. Sliders and buttons write into that draft. The preview is drawn from the draft, and
 * dragging the text inside it changes the text offset for the chosen kind. Done copies the draft
 * into the shared settings and saves them. Cancel or closing the screen returns to the parent and
 * drops the draft.
 */
package de.obnevio.biometitles;

import java.util.function.IntConsumer;
import java.util.function.IntFunction;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

final class BiomeTitlesConfigScreen extends Screen {
    private final Screen parent;
    /**
     * Edits go into this copy, so the live settings only change when Done is pressed.
     */
    private final BiomeTitleSettings draft = BiomeTitleSettings.get().copy();
    private BiomeTitleTheme previewTheme = BiomeTitleTheme.OVERWORLD;
    private BiomeTitleKind previewKind = BiomeTitleKind.NEW;
    private boolean previewLong;
    private boolean draggingText;
    /**
     * The drag start point and the offset at the click are kept, so each drag step uses the total
     * mouse travel and rounding errors don't add up.
     */
    private double dragStartX;
    private double dragStartY;
    private int dragStartTextX;
    private int dragStartTextY;

    BiomeTitlesConfigScreen(Screen parent) {
        super(Component.translatable("biometitles.config.title"));
        this.parent = parent;
        // With a world loaded, the preview starts on the current dimension's theme; otherwise it
        // starts on Overworld.
        if (this.minecraft.level != null) this.previewTheme = BiomeTitleTheme.fromDimension(this.minecraft.level.dimension());
    }

    @Override
    protected void init() {
        // The width is capped at 300, with a 10 px margin on narrow windows.
        int w = Math.min(300, this.width - 20);
        int left = (this.width - w) / 2;
        // Keeps the first slider between y 74 and 82, e.g. height 240 gives 74. The same formula
        // in extractRenderState places the hint above it, so both must change together.
        int top = Math.max(74, Math.min(82, this.height - 171));
        // Each slider gets min, max and step; its consumer writes the snapped value into the
        // draft.
        this.addRenderableWidget(new SettingSlider(left, top, w, 70, 130, 5, this.draft.scalePercent, v -> this.draft.scalePercent = v, v -> Component.translatable("biometitles.config.banner_scale", v)));
        this.addRenderableWidget(new SettingSlider(left, top + 22, w, 70, 130, 5, this.draft.textScalePercent, v -> this.draft.textScalePercent = v, v -> Component.translatable("biometitles.config.text_scale", v)));
        this.addRenderableWidget(new SettingSlider(left, top + 44, w, -2, 6, 1, this.draft.textGapPixels, v -> this.draft.textGapPixels = v, v -> Component.translatable("biometitles.config.text_gap", signed(v))));
        // Two widgets share a row with a 4 px gap, and the right one takes the rest, e.g. w 299
        // gives 147 and 148.
        int half = (w - 4) / 2;
        this.addRenderableWidget(new SettingSlider(left, top + 66, half, -40, 80, 2, this.draft.verticalOffset, v -> this.draft.verticalOffset = v, v -> Component.translatable("biometitles.config.position", signed(v))));
        this.addRenderableWidget(new SettingSlider(left + half + 4, top + 66, w - half - 4, 50, 200, 10, this.draft.durationPercent, v -> this.draft.durationPercent = v, v -> Component.translatable("biometitles.config.duration", v)));
        this.addRenderableWidget(Button.builder(this.enabledLabel(), b -> {
            this.draft.enabled = !this.draft.enabled;
            b.setMessage(this.enabledLabel());
        }).bounds(left, top + 88, half, 20).build());
        // The list screen gets the same draft, so its edits also wait for Done.
        this.addRenderableWidget(Button.builder(Component.translatable("biometitles.config.individual_biomes"), b -> this.minecraft.setScreenAndShow(new BiomeTitleListScreen(this, this.draft)))
                .bounds(left + half + 4, top + 88, w - half - 4, 20).build());

        int gap = 3;
        // Four buttons sit in a row with 3 px gaps, and the last takes the rest: for w 300, cw is
        // 72 and the last is 75 wide.
        int cw = (w - gap * 3) / 4;
        int y = top + 112;
        this.addRenderableWidget(Button.builder(this.themeLabel(), b -> {
            this.previewTheme = switch (this.previewTheme) {
                case OVERWORLD -> BiomeTitleTheme.NETHER;
                case NETHER -> BiomeTitleTheme.END;
                case END -> BiomeTitleTheme.OVERWORLD;
            };
            // Rebuilding redoes init, which refreshes the theme label and the per-theme enabled
            // label that depends on it.
            this.rebuildWidgets();
        }).bounds(left, y, cw, 20).build());
        this.addRenderableWidget(Button.builder(this.kindLabel(), b -> {
            this.previewKind = switch (this.previewKind) {
                case NEW -> BiomeTitleKind.KNOWN;
                case KNOWN -> BiomeTitleKind.DIMENSION;
                case DIMENSION -> BiomeTitleKind.NEW;
            };
            // The kind changes the preview width and offsets, and rebuilding refreshes the label.
            this.rebuildWidgets();
        }).bounds(left + cw + gap, y, cw, 20).build());
        // Length only changes the sample name, so only this button's label needs updating.
        this.addRenderableWidget(Button.builder(this.lengthLabel(), b -> {
            this.previewLong = !this.previewLong;
            b.setMessage(this.lengthLabel());
        }).bounds(left + 2 * (cw + gap), y, cw, 20).build());
        this.addRenderableWidget(Button.builder(this.themeEnabledLabel(), b -> {
            setThemeEnabled(!themeEnabled());
            b.setMessage(this.themeEnabledLabel());
        }).bounds(left + 3 * (cw + gap), y, w - (3 * (cw + gap)), 20).build());

        // Pinned 28 px from the bottom, but never closer than 26 px below the preview row.
        int footerY = Math.max(y + 26, this.height - 28);
        int fw = (w - 8) / 3;
        this.addRenderableWidget(Button.builder(Component.translatable("biometitles.config.reset"), b -> {
            this.draft.resetDefaults();
            // Rebuilding makes the sliders show the reset values.
            this.rebuildWidgets();
        }).bounds(left, footerY, fw, 20).build());
        this.addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> this.onClose()).bounds(left + fw + 4, footerY, fw, 20).build());
        this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> {
            // Copies and saves before leaving; the draft is dropped afterwards.
            BiomeTitleSettings.get().copyFrom(this.draft);
            BiomeTitleSettings.get().save();
            this.minecraft.setScreenAndShow(this.parent);
        }).bounds(left + 2 * (fw + 4), footerY, w - 2 * (fw + 4), 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        int cx = this.width / 2;
        int pw = this.previewWidth();
        // The preview shows only when both the main switch and the current theme are on;
        // mouseClicked uses the same condition for dragging.
        if (this.draft.enabled && this.themeEnabled()) {
            BiomeTitlesClient.renderPreview(g, this.previewName(), this.previewKind, this.previewTheme, cx, 16, pw, this.draft.textOffsetX(this.previewKind), this.draft.textOffsetY(this.previewKind), this.draft.textScalePercent, this.draft.textGapPixels);
        } else {
            g.centeredText(this.font, Component.translatable("biometitles.config.disabled_preview"), cx, 35, 0xFFAFAFAF);
        }
        g.centeredText(this.font, this.getTitle(), cx, 3, -1);
        int top = Math.max(74, Math.min(82, this.height - 171));
        g.centeredText(this.font, Component.translatable("biometitles.config.preview_hint", this.draft.textOffsetX(this.previewKind), this.draft.textOffsetY(this.previewKind)), cx, top - 12, 0xFFAAAAAA);
        // Drawn last, so the widgets sit over the preview.
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // A left click inside the text area starts a drag and consumes the event, so widgets below
        // don't get it.
        if (event.button() == 0 && this.draft.enabled && this.themeEnabled() && this.isInsidePreviewTextArea(event.x(), event.y())) {
            this.draggingText = true;
            this.dragStartX = event.x();
            this.dragStartY = event.y();
            this.dragStartTextX = this.draft.textOffsetX(this.previewKind);
            this.dragStartTextY = this.draft.textOffsetY(this.previewKind);
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (!this.draggingText) return super.mouseDragged(event, dragX, dragY);
        int pw = this.previewWidth();
        // The height follows the width at a fixed 470:2172 ratio, e.g. pw 220 gives ph 48.
        int ph = Math.round(pw * 470F / 2172F);
        // For pw 220 the limits are ±40 horizontally (18%, at least 12) and ±16 vertically (34% of
        // 48, at least 8).
        int maxX = Math.max(12, Math.round(pw * 0.18F));
        int maxY = Math.max(8, Math.round(ph * 0.34F));
        // The new offset is the offset at the click plus the total mouse travel, clamped to the
        // limits.
        int newX = clamp(this.dragStartTextX + (int) Math.round(event.x() - this.dragStartX), -maxX, maxX);
        int newY = clamp(this.dragStartTextY + (int) Math.round(event.y() - this.dragStartY), -maxY, maxY);
        // Offsets are kept per kind, so dragging affects only the kind being previewed.
        this.draft.setTextOffset(this.previewKind, newX, newY);
        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Only a left release ends the drag; other buttons fall through.
        if (this.draggingText && event.button() == 0) {
            this.draggingText = false;
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public void onClose() {
        // Leaves without copying, so draft changes are thrown away.
        this.minecraft.setScreenAndShow(this.parent);
    }

    private Component enabledLabel() {
        return Component.translatable("biometitles.config.enabled", Component.translatable(this.draft.enabled ? "options.on" : "options.off"));
    }

    private Component themeLabel() {
        return switch (this.previewTheme) {
            case OVERWORLD -> Component.translatable("biometitles.config.overworld");
            case NETHER -> Component.translatable("biometitles.config.nether");
            case END -> Component.translatable("biometitles.config.end");
        };
    }

    private Component kindLabel() {
        return switch (this.previewKind) {
            case NEW -> Component.translatable("biometitles.config.new");
            case KNOWN -> Component.translatable("biometitles.config.known");
            case DIMENSION -> Component.translatable("biometitles.config.dimension");
        };
    }

    private Component lengthLabel() {
        return Component.translatable(this.previewLong ? "biometitles.config.long" : "biometitles.config.short");
    }

    private Component themeEnabledLabel() {
        return Component.translatable("biometitles.config.theme_enabled", Component.translatable(this.themeEnabled() ? "options.on" : "options.off"));
    }

    /**
     * Reads the draft's enabled flag for the theme being previewed.
     */
    private boolean themeEnabled() {
        return switch (this.previewTheme) {
            case OVERWORLD -> this.draft.overworldEnabled;
            case NETHER -> this.draft.netherEnabled;
            case END -> this.draft.endEnabled;
        };
    }

    private void setThemeEnabled(boolean enabled) {
        switch (this.previewTheme) {
            case OVERWORLD -> this.draft.overworldEnabled = enabled;
            case NETHER -> this.draft.netherEnabled = enabled;
            case END -> this.draft.endEnabled = enabled;
        }
    }

    private String previewName() {
        // Dimension titles show the dimension name; the others use a short or long biome name so
        // the fit of both lengths can be checked.
        if (this.previewKind == BiomeTitleKind.DIMENSION) {
            return switch (this.previewTheme) {
                case OVERWORLD -> "Overworld";
                case NETHER -> "The Nether";
                case END -> "The End";
            };
        }
        return switch (this.previewTheme) {
            case OVERWORLD -> this.previewLong ? "Old Growth Birch Forest" : "Plains";
            case NETHER -> this.previewLong ? "Soul Sand Valley" : "Nether Wastes";
            case END -> this.previewLong ? "End Highlands" : "The End";
        };
    }

    private int previewWidth() {
        // Dimension banners are 12% wider. The result is capped at 240 and at the window minus 20,
        // e.g. scale 100 for a dimension gives 246, capped to 240.
        float dimensionBoost = this.previewKind == BiomeTitleKind.DIMENSION ? 1.12F : 1.0F;
        return Math.min(Math.min(this.width - 20, 240), Math.round(220 * this.draft.scalePercent / 100F * dimensionBoost));
    }

    private boolean isInsidePreviewTextArea(double mouseX, double mouseY) {
        int cx = this.width / 2;
        int pw = this.previewWidth();
        int ph = Math.round(pw * 470F / 2172F);
        // The hit box is the middle 54% of the banner width. It spans the full banner height from
        // y 16, the same top the preview is drawn at.
        int left = cx - Math.round(pw * 0.27F);
        int right = cx + Math.round(pw * 0.27F);
        int top = 16;
        int bottom = top + ph;
        return mouseX >= left && mouseX <= right && mouseY >= top && mouseY <= bottom;
    }

    private static String signed(int value) {
        // Zero and positive values get a plus sign, e.g. "+0".
        return (value >= 0 ? "+" : "") + value;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static final class SettingSlider extends AbstractSliderButton {
        private final int minimum;
        private final int maximum;
        private final int step;
        private final IntConsumer consumer;
        private final IntFunction<Component> label;

        private SettingSlider(int x, int y, int width, int minimum, int maximum, int step, int value, IntConsumer consumer, IntFunction<Component> label) {
            // The start value is turned into a 0–1 position, e.g. 100 on 70–130 gives 0.5.
            super(x, y, width, 20, Component.empty(), (double) (value - minimum) / (maximum - minimum));
            this.minimum = minimum;
            this.maximum = maximum;
            this.step = step;
            this.consumer = consumer;
            this.label = label;
            this.updateMessage();
        }

        // Maps the slider position onto the range, snapped to whole steps.
        private int selected() {
            // The minimum terms cancel, so this is the position times the range in steps, rounded.
            // E.g. -40..80 step 2 at 0.5 gives 30 steps, so 20.
            int snapped = Math.round((float) (this.minimum + this.value * (this.maximum - this.minimum) - this.minimum) / this.step);
            return Math.max(this.minimum, Math.min(this.maximum, this.minimum + snapped * this.step));
        }

        @Override
        protected void updateMessage() {
            // Does nothing while label is unset; the constructor calls it again after label is
            // assigned.
            if (this.label != null) this.setMessage(this.label.apply(this.selected()));
        }

        @Override
        protected void applyValue() {
            // Each slider move writes the snapped value through the consumer into the draft.
            this.consumer.accept(this.selected());
        }
    }
}
