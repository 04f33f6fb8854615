/*
 * Edits the per-biome title override for one biome inside a settings draft. The screen works on a
 * copy of the override: the sliders and dragging on the preview change only that copy, and Done
 * writes a fresh copy into draft.biomeOverrides, while Cancel or closing discards it. "Use global"
 * removes the biome's entry from the draft, and each of these returns to the parent screen. The
 * preview is drawn with the draft's per-kind offsets plus this override's offsets, and its theme
 * starts from a fixed set of Nether and End biome ids.
 */
package de.obnevio.biometitles;

import java.util.Set;
import java.util.function.IntConsumer;
import java.util.function.IntFunction;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

final class BiomeTitleEditScreen extends Screen {
    /**
     * Hard-coded ids that choose the starting preview theme; any other biome starts as Overworld.
     */
    private static final Set<String> NETHER_BIOMES = Set.of(
            "minecraft:nether_wastes", "minecraft:soul_sand_valley", "minecraft:crimson_forest",
            "minecraft:warped_forest", "minecraft:basalt_deltas");
    private static final Set<String> END_BIOMES = Set.of(
            "minecraft:the_end", "minecraft:end_highlands", "minecraft:end_midlands",
            "minecraft:small_end_islands", "minecraft:end_barrens");

    private final Screen parent;
    private final BiomeTitleSettings draft;
    private final String biomeId;
    private final Component biomeName;
    /**
     * Working copy that is only written back to the draft by Done.
     */
    private final BiomeTitleOverride override;
    private BiomeTitleTheme previewTheme;
    private BiomeTitleKind previewKind = BiomeTitleKind.NEW;
    private boolean dragging;
    private double dragStartX;
    private double dragStartY;
    private int dragOffsetX;
    private int dragOffsetY;

    BiomeTitleEditScreen(Screen parent, BiomeTitleSettings draft, String biomeId) {
        super(Component.translatable("biometitles.config.biome_edit_title", BiomeTitleCatalog.name(biomeId)));
        this.parent = parent;
        this.draft = draft;
        this.biomeId = biomeId;
        this.biomeName = BiomeTitleCatalog.name(biomeId);
        BiomeTitleOverride existing = draft.biomeOverrides.get(biomeId);
        // A biome with no override starts from the draft's global scale and gap with zero offsets.
        this.override = existing == null
                ? new BiomeTitleOverride(draft.textScalePercent, draft.textGapPixels, 0, 0)
                : existing.copy();
        this.previewTheme = NETHER_BIOMES.contains(biomeId) ? BiomeTitleTheme.NETHER
                : END_BIOMES.contains(biomeId) ? BiomeTitleTheme.END : BiomeTitleTheme.OVERWORLD;
    }

    @Override
    protected void init() {
        int panelWidth = Math.min(300, width - 20);
        int x = (width - panelWidth) / 2;
        // The slider block starts between y 74 and 82: at height 240, min(82, 69) gives 69 and max
        // raises it to 74, while at height 300 it is 82.
        int firstY = Math.max(74, Math.min(82, height - 171));
        // Ranges match the drag clamps below for the offsets, -50..50 horizontally and -25..25
        // vertically; the scale moves in steps of 5 from 70 to 130.
        addRenderableWidget(new SettingSlider(x, firstY, panelWidth, 70, 130, 5, override.textScalePercent,
                value -> override.textScalePercent = value,
                value -> Component.translatable("biometitles.config.text_scale", value)));
        addRenderableWidget(new SettingSlider(x, firstY + 22, panelWidth, -2, 6, 1, override.textGapPixels,
                value -> override.textGapPixels = value,
                value -> Component.translatable("biometitles.config.text_gap", signed(value))));
        addRenderableWidget(new SettingSlider(x, firstY + 44, panelWidth, -50, 50, 1, override.offsetX,
                value -> override.offsetX = value,
                value -> Component.translatable("biometitles.config.biome_offset_x", signed(value))));
        addRenderableWidget(new SettingSlider(x, firstY + 66, panelWidth, -25, 25, 1, override.offsetY,
                value -> override.offsetY = value,
                value -> Component.translatable("biometitles.config.biome_offset_y", signed(value))));

        int half = (panelWidth - 4) / 2;
        addRenderableWidget(Button.builder(themeLabel(), button -> {
            // Each press cycles Overworld, Nether, End and back; this changes only the preview,
            // not the saved override.
            previewTheme = switch (previewTheme) {
                case OVERWORLD -> BiomeTitleTheme.NETHER;
                case NETHER -> BiomeTitleTheme.END;
                case END -> BiomeTitleTheme.OVERWORLD;
            };
            button.setMessage(themeLabel());
        }).bounds(x, firstY + 88, half, 20).build());
        addRenderableWidget(Button.builder(kindLabel(), button -> {
            previewKind = previewKind == BiomeTitleKind.NEW ? BiomeTitleKind.KNOWN : BiomeTitleKind.NEW;
            button.setMessage(kindLabel());
        }).bounds(x + half + 4, firstY + 88, panelWidth - half - 4, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("biometitles.config.biome_use_global"), button -> {
            draft.biomeOverrides.remove(biomeId);
            minecraft.setScreenAndShow(parent);
        }).bounds(x, firstY + 110, panelWidth, 20).build());

        // The footer sits at least 137 below the slider block, even if that pushes it past height
        // - 28.
        int footerY = Math.max(firstY + 137, height - 28);
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), button -> onClose())
                .bounds(x, footerY, half, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> {
            // Stores a copy, so later edits on this screen cannot change the draft after Done.
            draft.biomeOverrides.put(biomeId, override.copy());
            minecraft.setScreenAndShow(parent);
        }).bounds(x + half + 4, footerY, panelWidth - half - 4, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
            float deltaTicks) {
        // The backdrop is filled first so the preview and text draw on top of it.
        graphics.fill(0, 0, width, height, 0xE916171C);
        int previewWidth = Math.min(width - 20, 240);
        // The override offsets are added to the draft's offsets for the chosen kind, so the
        // preview shows the combined position.
        BiomeTitlesClient.renderPreview(graphics, biomeName.getString(), previewKind, previewTheme,
                width / 2, 16, previewWidth,
                draft.textOffsetX(previewKind) + override.offsetX,
                draft.textOffsetY(previewKind) + override.offsetY,
                override.textScalePercent, override.textGapPixels);
        graphics.centeredText(font, getTitle(), width / 2, 3, 0xFFEBD8B2);
        // Must use the same formula as in init so the hint stays 12 pixels above the first slider.
        int firstY = Math.max(74, Math.min(82, height - 171));
        graphics.centeredText(font, Component.translatable("biometitles.config.biome_preview_hint"),
                width / 2, firstY - 12, 0xFFC4B8A4);
        super.extractRenderState(graphics, mouseX, mouseY, deltaTicks);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // A left click inside the preview starts a drag and records the pointer position and the
        // offsets at that moment.
        if (event.button() == 0 && isInsidePreview(event.x(), event.y())) {
            dragging = true;
            dragStartX = event.x();
            dragStartY = event.y();
            dragOffsetX = override.offsetX;
            dragOffsetY = override.offsetY;
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
        if (!dragging)
            return super.mouseDragged(event, deltaX, deltaY);
        // The new offset is the starting offset plus the total pointer distance, not a per-event
        // delta; for example, starting at 10 and dragging 30 pixels right gives 40, and dragging
        // 60 right clamps to 50.
        override.offsetX = clamp(dragOffsetX + (int) Math.round(event.x() - dragStartX), -50, 50);
        override.offsetY = clamp(dragOffsetY + (int) Math.round(event.y() - dragStartY), -25, 25);
        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (dragging && event.button() == 0) {
            dragging = false;
            // Rebuild so the offset sliders reflect the dragged position
            rebuildWidgets();
            return true;
        }
        return super.mouseReleased(event);
    }

    /**
     * The hit box covers the middle 54% of the preview width (0.27 on each side of centre) and the
     * preview's height, which is scaled from its width by a fixed ratio.
     */
    private boolean isInsidePreview(double x, double y) {
        int previewWidth = Math.min(width - 20, 240);
        int previewHeight = Math.round(previewWidth * 470.0f / 2172.0f);
        return x >= width / 2.0f - previewWidth * 0.27f
                && x <= width / 2.0f + previewWidth * 0.27f
                && y >= 16 && y <= 16 + previewHeight;
    }

    private Component themeLabel() {
        return Component.translatable(switch (previewTheme) {
            case OVERWORLD -> "biometitles.config.overworld";
            case NETHER -> "biometitles.config.nether";
            case END -> "biometitles.config.end";
        });
    }

    private Component kindLabel() {
        return Component.translatable(previewKind == BiomeTitleKind.NEW
                ? "biometitles.config.new" : "biometitles.config.known");
    }

    private static String signed(int value) {
        // Adds a plus sign to non-negative values, so 0 shows as "+0".
        return (value >= 0 ? "+" : "") + value;
    }

    private static int clamp(int value, int minimum, int maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }

    @Override
    public void onClose() {
        minecraft.setScreenAndShow(parent);
    }

    /**
     * Integer slider mapping the 0..1 slider position onto minimum..maximum in whole steps and
     * passing each chosen value to a consumer.
     */
    private static final class SettingSlider extends AbstractSliderButton {
        private final int minimum;
        private final int maximum;
        private final int step;
        private final IntConsumer consumer;
        private final IntFunction<Component> label;

        private SettingSlider(int x, int y, int width, int minimum, int maximum, int step, int current,
                IntConsumer consumer, IntFunction<Component> label) {
            // The starting position is the fraction of the range; for example, scale 100 in
            // 70..130 gives 0.5.
            super(x, y, width, 20, Component.empty(), (double) (current - minimum) / (maximum - minimum));
            this.minimum = minimum;
            this.maximum = maximum;
            this.step = step;
            this.consumer = consumer;
            this.label = label;
            updateMessage();
        }

        private int selected() {
            // Rounds to the nearest step; for example, in 70..130 with step 5, position 0.5 gives
            // 30 / 5 = 6 steps, so 70 + 30 = 100.
            int steps = Math.round((float) (minimum + value * (maximum - minimum) - minimum) / step);
            return Math.max(minimum, Math.min(maximum, minimum + steps * step));
        }

        /**
         * The null check is needed because the superclass constructor may call this before label
         * is assigned; the constructor calls it again afterwards.
         */
        @Override protected void updateMessage() { if (label != null) setMessage(label.apply(selected())); }
        @Override protected void applyValue() { consumer.accept(selected()); }
    }
}
