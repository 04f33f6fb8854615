/*
 * Pages through the available biomes, twelve per page in two columns, with one button per biome
 * that opens BiomeTitleEditScreen on the shared draft. The list is rebuilt from BiomeTitleCatalog
 * every time widgets are built, so changes made on the edit screen show when it returns here;
 * biomes that already have an override are marked with "◆".
 */
package de.obnevio.biometitles;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

final class BiomeTitleListScreen extends Screen {
    private static final int PAGE_SIZE = 12;
    private final Screen parent;
    private final BiomeTitleSettings draft;
    private List<String> ids = List.of();
    private int page;

    BiomeTitleListScreen(Screen parent, BiomeTitleSettings draft) {
        super(Component.translatable("biometitles.config.individual_biomes"));
        this.parent = parent;
        this.draft = draft;
    }

    @Override
    protected void init() {
        ids = BiomeTitleCatalog.available(minecraft, draft);
        // Keeps the page in range when the list has shrunk; an empty list gives one page, so the
        // page becomes 0.
        page = Math.min(page, pageCount() - 1);
        int panelWidth = Math.min(310, width - 20);
        int left = (width - panelWidth) / 2;
        int gap = 4;
        int columnWidth = (panelWidth - gap) / 2;
        int start = page * PAGE_SIZE;
        for (int slot = 0; slot < PAGE_SIZE && start + slot < ids.size(); slot++) {
            String id = ids.get(start + slot);
            Component name = BiomeTitleCatalog.name(id);
            String label = (draft.biomeOverrides.containsKey(id) ? "◆ " : "") + name.getString();
            // Even slots go in the left column and odd slots in the right, with rows 22 pixels
            // apart starting at y 32.
            int x = left + slot % 2 * (columnWidth + gap);
            int y = 32 + (slot / 2) * 22;
            addRenderableWidget(Button.builder(Component.literal(label),
                    button -> minecraft.setScreenAndShow(
                            new BiomeTitleEditScreen(this, draft, id)))
                    .bounds(x, y, columnWidth, 20).build());
        }

        // Fixed below the six rows, which end at y 32 + 5 * 22 + 20 = 162.
        int navigationY = 170;
        if (page > 0) {
            addRenderableWidget(Button.builder(Component.literal("◀"), button -> {
                page--;
                // Rebuilding calls init again, which reloads the list and lays out the new page.
                rebuildWidgets();
            }).bounds(left, navigationY, 40, 20).build());
        }
        if (page + 1 < pageCount()) {
            addRenderableWidget(Button.builder(Component.literal("▶"), button -> {
                page++;
                rebuildWidgets();
            }).bounds(left + panelWidth - 40, navigationY, 40, 20).build());
        }
        addRenderableWidget(Button.builder(Component.translatable("gui.back"), button -> onClose())
                .bounds(left, Math.max(navigationY + 28, height - 28), panelWidth, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
            float deltaTicks) {
        graphics.fill(0, 0, width, height, 0xE916171C);
        graphics.centeredText(font, getTitle(), width / 2, 7, 0xFFEBD8B2);
        graphics.centeredText(font,
                Component.translatable("biometitles.config.biome_list_hint"),
                width / 2, 20, 0xFFC4B8A4);
        if (ids.isEmpty()) {
            graphics.centeredText(font, Component.translatable("biometitles.config.no_biomes"),
                    width / 2, height / 2, 0xFFC4B8A4);
        }
        graphics.centeredText(font, Component.translatable("biometitles.config.page",
                page + 1, pageCount()), width / 2, 176, 0xFFEBD8B2);
        super.extractRenderState(graphics, mouseX, mouseY, deltaTicks);
    }

    private int pageCount() {
        // Ceiling division with a minimum of one; for example, 25 ids give (25 + 11) / 12 = 3
        // pages.
        return Math.max(1, (ids.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    @Override
    public void onClose() {
        minecraft.setScreenAndShow(parent);
    }
}
