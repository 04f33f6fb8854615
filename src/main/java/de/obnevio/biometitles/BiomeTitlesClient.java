/*
 * Shows a fading HUD banner with the name of the biome or dimension the player is in. On each
 * client tick, `tick` compares the biome at the player's block with the active one. A different
 * biome must stay for `STABLE_TICKS` ticks in a row before `announceBiome` sets the shown title. A
 * level or dimension change resets that tracking, and a dimension crossing inside one world is
 * announced instead. A per-world discovery store, reopened when the world identity changes,
 * decides whether a biome title is new or known. `render` reads the shown fields each frame, works
 * out fade, size and position from the settings, and hands them to `drawTitle`, which
 * `renderPreview` also uses at full opacity.
 */
package de.obnevio.biometitles;

import java.util.Arrays;
import java.util.Locale;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Util;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.storage.LevelResource;

import org.jetbrains.annotations.Nullable;

public final class BiomeTitlesClient implements ClientModInitializer {
	/**
	 * A differing biome must stay under the player for this many consecutive ticks before it is
	 * announced, so a short step over a border and back never shows a title.
	 */
	private static final int STABLE_TICKS = 10;
	/**
	 * Fade times are in wall-clock milliseconds, measured against `Util.getMillis()` in `render`,
	 * not in ticks.
	 */
	private static final long FADE_IN_MS = 450L;
	private static final long FADE_OUT_MS = 900L;
	private static final FontDescription TITLE_FONT = new FontDescription.Resource(
			Identifier.fromNamespaceAndPath("biometitles", "explorer_title"));
	private static final FontDescription LABEL_FONT = new FontDescription.Resource(
			Identifier.fromNamespaceAndPath("biometitles", "explorer_label"));

	/**
	 * Compared by reference in `tick`, so any new `Level` instance takes the new-level branch.
	 */
	@Nullable private Level lastLevel;
	@Nullable private ResourceKey<Level> lastDimension;
	/**
	 * The discovery store is reopened only when this key changes, so a new level in the same world
	 * keeps the store and any title on screen.
	 */
	@Nullable private String lastWorldIdentity;
	@Nullable private BiomeDiscoveryStore discoveries;
	/**
	 * `activeBiome` is the biome last accepted, while `candidateBiome` and `candidateTicks` count
	 * how long a differing biome has lasted.
	 */
	@Nullable private ResourceKey<Biome> activeBiome;
	@Nullable private ResourceKey<Biome> candidateBiome;
	private int candidateTicks;
	/**
	 * Null means nothing is on screen; `render` sets it back to null once the animation ends.
	 */
	@Nullable private Component shownName;
	/**
	 * Key for the per-biome overrides in settings; it is null for dimension titles, so those use
	 * only the general settings.
	 */
	@Nullable private String shownBiomeId;
	private BiomeTitleKind shownKind = BiomeTitleKind.KNOWN;
	private BiomeTitleTheme shownTheme = BiomeTitleTheme.OVERWORLD;
	private long shownAtMs;

	@Override
	public void onInitializeClient() {
		// `tick` writes the shown fields and `render` only reads them, apart from clearing
		// `shownName` when a title expires.
		ClientTickEvents.END_CLIENT_TICK.register(this::tick);
		HudElementRegistry.addLast(
				Identifier.fromNamespaceAndPath("biometitles", "biome_title"),
				this::render);
	}

	private void tick(Minecraft client) {
		// With no player or level, tracking is cleared. `discoveries`, `lastWorldIdentity` and
		// `activeBiome` are kept, so rejoining the same world does not reopen the store.
		if (client.player == null || client.level == null) {
			reset();
			return;
		}

		var dimension = client.level.dimension();
		ResourceKey<Biome> current = client.level.getBiome(client.player.blockPosition()).unwrapKey().orElse(null);
		// A biome holder without a key leaves all state unchanged for this tick.
		if (current == null) return;

		boolean newLevel = client.level != this.lastLevel;
		if (newLevel) {
			var identity = worldIdentity(client);
			// Returns before `lastLevel` is set, so the identity lookup is tried again on the next
			// tick.
			if (identity == null) return;

			boolean sameWorld = identity.equals(this.lastWorldIdentity);
			// This is a crossing only within one world and when a previous dimension is known;
			// after `reset`, `lastDimension` is null, so the first level after joining shows no
			// title.
			boolean dimensionCrossing = sameWorld
					&& this.lastDimension != null
					&& !dimension.equals(this.lastDimension);
			if (!sameWorld) {
				this.discoveries = BiomeDiscoveryStore.open(FabricLoader.getInstance().getConfigDir(), identity);
				this.lastWorldIdentity = identity;
				// Drops a title that belonged to the previous world.
				this.shownName = null;
			}
			// The starting biome is recorded as discovered without showing a title.
			if (this.discoveries != null) this.discoveries.discover(current.identifier().toString());
			this.lastLevel = client.level;
			this.lastDimension = dimension;
			this.activeBiome = current;
			this.candidateBiome = current;
			this.candidateTicks = 0;
			if (dimensionCrossing) announceDimension(dimension);
			return;
		}

		// The same level object reporting a new dimension key is treated as a crossing.
		if (!dimension.equals(this.lastDimension)) {
			this.lastDimension = dimension;
			this.activeBiome = current;
			this.candidateBiome = current;
			this.candidateTicks = 0;
			if (this.discoveries != null) this.discoveries.discover(current.identifier().toString());
			announceDimension(dimension);
			return;
		}

		// Returning to the active biome restarts the count, so switching back and forth between
		// two biomes never reaches the threshold.
		if (current.equals(this.activeBiome)) {
			this.candidateBiome = current;
			this.candidateTicks = 0;
			return;
		}

		// The first tick in a new biome counts as 1.
		if (!current.equals(this.candidateBiome)) {
			this.candidateBiome = current;
			this.candidateTicks = 1;
			return;
		}

		// Example: the first sighting sets 1, and nine more ticks in a row bring it to 10, which
		// announces the biome on the tenth consecutive tick.
		if (++this.candidateTicks >= STABLE_TICKS) announceBiome(current);
	}

	private void announceBiome(ResourceKey<Biome> biome) {
		this.activeBiome = biome;
		this.candidateBiome = biome;
		this.candidateTicks = 0;

		var id = biome.identifier();
		// `discover` is called only when a store exists, and its result marks the title `NEW`;
		// with no store the title is always `KNOWN`.
		this.shownKind = this.discoveries != null && this.discoveries.discover(id.toString())
				? BiomeTitleKind.NEW
				: BiomeTitleKind.KNOWN;
		this.shownTheme = BiomeTitleTheme.fromDimension(this.lastDimension);

		// Fallback text used when the `biome.<namespace>.<path>` key has no translation:
		// "dark_forest" becomes "Dark forest", with only the first letter capitalised.
		String path = id.getPath().replace('_', ' ');
		String fallback = Character.toUpperCase(path.charAt(0)) + path.substring(1);
		this.shownName = Component.translatableWithFallback(
				"biome." + id.getNamespace() + "." + id.getPath(),
				fallback).withStyle(style -> style.withFont(TITLE_FONT));
		this.shownBiomeId = id.toString();
		this.shownAtMs = Util.getMillis();
	}

	private void announceDimension(ResourceKey<Level> dimension) {
		this.shownKind = BiomeTitleKind.DIMENSION;
		this.shownTheme = BiomeTitleTheme.fromDimension(dimension);

		var translation = switch (this.shownTheme) {
			case OVERWORLD -> "biometitles.dimension.overworld";
			case NETHER -> "biometitles.dimension.nether";
			case END -> "biometitles.dimension.end";
		};
		// Same fallback rule for the dimension path, e.g. "the_nether" becomes "The nether".
		String fallback = dimension.identifier().getPath().replace('_', ' ');
		fallback = Character.toUpperCase(fallback.charAt(0)) + fallback.substring(1);
		this.shownName = Component.translatableWithFallback(translation, fallback)
				.withStyle(style -> style.withFont(TITLE_FONT));
		// Null so that `render` applies no per-biome override to a dimension title.
		this.shownBiomeId = null;
		this.shownAtMs = Util.getMillis();
	}

	@Nullable
	private String worldIdentity(Minecraft client) {
		// The profile id is part of the key, so different accounts on the same world or server get
		// separate discovery stores.
		var player = client.getUser().getProfileId().toString();
		var local = client.getSingleplayerServer();
		// Singleplayer is keyed by the normalised absolute save path, a listed server by its
		// lowercased address, and any other connection by its remote socket address; with none of
		// these the result is null.
		if (local != null) return "singleplayer:" + local.getWorldPath(LevelResource.ROOT).toAbsolutePath().normalize() + ":" + player;

		var remote = client.getCurrentServer();
		if (remote != null && remote.ip != null && !remote.ip.isBlank()) {
			return "multiplayer:" + remote.ip.toLowerCase(Locale.ROOT) + ":" + player;
		}
		if (client.getConnection() != null) {
			return "connection:" + client.getConnection().getConnection().getRemoteAddress() + ":" + player;
		}
		return null;
	}

	private void reset() {
		this.lastLevel = null;
		this.lastDimension = null;
		this.candidateBiome = null;
		this.candidateTicks = 0;
		this.shownName = null;
		this.shownBiomeId = null;
		this.shownKind = BiomeTitleKind.KNOWN;
		this.shownTheme = BiomeTitleTheme.OVERWORLD;
	}

	private void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
		var settings = BiomeTitleSettings.get();
		// Settings are read every frame, so toggles apply at once. While a title is hidden,
		// `shownAtMs` stays fixed, so it expires on its normal schedule.
		if (this.shownName == null || !settings.enabled || !settings.enabledFor(this.shownTheme)) return;

		long elapsed = Util.getMillis() - this.shownAtMs;
		long baseHold = switch (this.shownKind) {
			case NEW -> 3_500L;
			case KNOWN -> 2_300L;
			case DIMENSION -> 4_500L;
		};
		// Example: a `KNOWN` title at `durationPercent` 150 holds for 3450 ms, for a total of 450
		// + 3450 + 900 = 4800 ms.
		long hold = baseHold * settings.durationPercent / 100L;
		long totalDuration = FADE_IN_MS + hold + FADE_OUT_MS;
		// A negative elapsed time or a finished animation clears the title.
		if (elapsed < 0L || elapsed >= totalDuration) {
			this.shownName = null;
			return;
		}

		// Opacity rises linearly over the fade-in, stays at 1 while held, then falls linearly; at
		// 225 ms elapsed it is 0.5, which gives alpha 127.
		float opacity = elapsed < FADE_IN_MS
				? elapsed / (float) FADE_IN_MS
				: elapsed < FADE_IN_MS + hold ? 1.0F : (totalDuration - elapsed) / (float) FADE_OUT_MS;
		int alpha = Math.min(255, Math.max(0, (int) (opacity * 255.0F)));
		// Frames that would be almost invisible are skipped.
		if (alpha < 5) return;

		// Example: a GUI width of 480 gives round(163.2) = 163, which lies inside 160..220. After
		// that come `scalePercent`, a 12% enlargement for dimension titles, and a cap that leaves
		// 6 px on each side.
		int bannerWidth = Math.min(220, Math.max(160, Math.round(graphics.guiWidth() * 0.34F)));
		bannerWidth = Math.round(bannerWidth * settings.scalePercent / 100F
				* (this.shownKind == BiomeTitleKind.DIMENSION ? 1.12F : 1.0F));
		bannerWidth = Math.min(bannerWidth, graphics.guiWidth() - 12);
		// Keeps the texture's 2172:470 aspect ratio; a width of 163 gives a height of 35.
		int height = Math.round(bannerWidth * 470F / 2172F);

		int x = graphics.guiWidth() / 2;
		// Near 10% of the screen height, moved by the user offset, and never closer than 4 px to
		// the top.
		int y = Math.max(4, Math.round(graphics.guiHeight() * 0.10F) - 14 + settings.verticalOffset);

		float fadeInProgress = Math.min(1.0F, elapsed / (float) FADE_IN_MS);
		// Cubic ease-out: at progress 0 the banner sits 10 px above its rest position, and at
		// progress 0.5 the slide is round(1.25) = 1 px. It is then clamped to stay on screen.
		float easedEntrance = 1.0F - (1.0F - fadeInProgress) * (1.0F - fadeInProgress) * (1.0F - fadeInProgress);
		int entranceSlide = Math.round((1.0F - easedEntrance) * 10.0F);
		y = Math.max(0, Math.min(graphics.guiHeight() - height, y - entranceSlide));
		// A per-biome override adds to the kind-specific offsets and replaces the text scale and
		// gap.
		var specificOverride = this.shownBiomeId == null ? null : settings.biomeOverrides.get(this.shownBiomeId);
		drawTitle(graphics, this.shownName, this.shownKind, this.shownTheme, x, y, bannerWidth, alpha,
				settings.textOffsetX(this.shownKind) + (specificOverride == null ? 0 : specificOverride.offsetX),
				settings.textOffsetY(this.shownKind) + (specificOverride == null ? 0 : specificOverride.offsetY),
				specificOverride == null ? settings.textScalePercent : specificOverride.textScalePercent,
				specificOverride == null ? settings.textGapPixels : specificOverride.textGapPixels);
	}

	/**
	 * Draws the same layout at full opacity with a literal name, without translation or timing.
	 */
	static void renderPreview(
			GuiGraphicsExtractor graphics,
			String biomeName,
			BiomeTitleKind kind,
			BiomeTitleTheme theme,
			int x,
			int y,
			int bannerWidth,
			int textOffsetX,
			int textOffsetY,
			int textScalePercent,
			int textGapPixels
	) {
		drawTitle(graphics, Component.literal(biomeName).withStyle(style -> style.withFont(TITLE_FONT)),
				kind, theme, x, y, bannerWidth, 255, textOffsetX, textOffsetY, textScalePercent, textGapPixels);
	}

	private static void drawTitle(
			GuiGraphicsExtractor graphics,
			Component biomeName,
			BiomeTitleKind kind,
			BiomeTitleTheme theme,
			int x,
			int y,
			int bannerWidth,
			int alpha,
			int textOffsetX,
			int textOffsetY,
			int textScalePercent,
			int textGapPixels
	) {
		var font = Minecraft.getInstance().font;
		// Built every time, but drawn only for `NEW` and `DIMENSION` titles, since `KNOWN` titles
		// have no prefix.
		var prefix = Component.translatable(kind == BiomeTitleKind.DIMENSION
						? "biometitles.dimension_entered"
						: "biometitles.discovered")
				.withStyle(style -> style.withFont(LABEL_FONT));

		int height = Math.round(bannerWidth * 470F / 2172F);
		int left = x - bannerWidth / 2;

		// The banner is a 2172x470 region starting at v=100 in a 2172x724 texture
		graphics.blit(RenderPipelines.GUI_TEXTURED, theme.texture,
				left, y,
				0, 100,
				bannerWidth, height,
				2172, 470,
				2172, 724,
				alpha << 24 | 0xFFFFFF);

		boolean hasPrefix = kind != BiomeTitleKind.KNOWN;
		float textScale = textScalePercent / 100F;
		// With a prefix, the text area is narrower and the title smaller; dimension titles are
		// enlarged by 10%.
		float contentWidth = bannerWidth * (hasPrefix ? 0.43F : 0.49F);
		float titleScale = (hasPrefix ? 0.86F : 1.0F) * textScale;
		if (kind == BiomeTitleKind.DIMENSION) titleScale *= 1.1F;
		// The name is split only if fitting it on one line would need a scale below 0.65 ×
		// `textScale`.
		Component[] lines = splitName(font, biomeName, contentWidth, titleScale, 0.65F * textScale);
		int titleCenterX = x + textOffsetX;
		float titleCenterY = y + textOffsetY;
		// Half the gap moves the prefix up and the title down.
		float gapAdjust = hasPrefix ? textGapPixels / 2F : 0F;

		if (hasPrefix) {
			centeredText(graphics, font, prefix, titleCenterX,
					titleCenterY + height * (lines.length == 2 ? 0.200F : 0.210F) - gapAdjust,
					contentWidth, (lines.length == 2 ? 0.62F : 1.0F) * textScale, alpha << 24 | theme.labelColor);
		}

		if (lines.length == 1) {
			centeredText(graphics, font, lines[0], titleCenterX,
					titleCenterY + height * (hasPrefix ? 0.520F : 0.380F) + gapAdjust,
					contentWidth, titleScale, alpha << 24 | theme.titleColor);
		} else {
			// The two-line scale is capped per layout and also shrunk so the wider line fits
			// within `contentWidth`.
			float lineScale = Math.min((hasPrefix ? 0.530F : 0.620F) * textScale,
					contentWidth / Math.max(font.width(lines[0]), font.width(lines[1])));
			float first = titleCenterY + height * (hasPrefix ? 0.390F : 0.270F) + gapAdjust;
			// Each line advances 13 font units at the line scale, plus 1 px, plus half the gap.
			float lineHeight = 13.0F * lineScale + 1.0F + textGapPixels * 0.5F;
			for (int i = 0; i < lines.length; i++) {
				centeredText(graphics, font, lines[i], titleCenterX,
						first + i * lineHeight,
						contentWidth, lineScale, alpha << 24 | theme.titleColor);
			}
		}
	}

	private static Component[] splitName(
			Font font,
			Component name,
			float width,
			float scale,
			float minScale
	) {
		// A width of at least 1 keeps the division below finite. Example: a width of 200 at scale
		// 1 in a 140 px area gives 0.7 ≥ 0.65, so one line is kept and shrunk; in a 100 px area it
		// gives 0.5, so the name is split.
		int fullWidth = Math.max(1, font.width(name));
		if (fullWidth * scale <= width || width / fullWidth >= minScale) {
			return new Component[] {name};
		}

		// A single word cannot be split and stays on one line, which `centeredText` then shrinks.
		String[] words = name.getString().trim().split("\\s+");
		if (words.length < 2) return new Component[] {name};

		Component bestFirst = null;
		Component bestSecond = null;
		int bestBalance = Integer.MAX_VALUE;
		// Every break point is tried, and the one with the narrowest wider line wins; on a tie the
		// earlier split is kept. Lines are rebuilt from plain text, so any style other than the
		// title font is lost.
		for (int split = 1; split < words.length; split++) {
			var first = titleLine(String.join(" ", Arrays.copyOfRange(words, 0, split)));
			var second = titleLine(String.join(" ", Arrays.copyOfRange(words, split, words.length)));
			int balance = Math.max(font.width(first), font.width(second));
			if (balance < bestBalance) {
				bestBalance = balance;
				bestFirst = first;
				bestSecond = second;
			}
		}

		return new Component[] {bestFirst, bestSecond};
	}

	private static Component titleLine(String text) {
		return Component.literal(text).withStyle(style -> style.withFont(TITLE_FONT));
	}

	private static void centeredText(
			GuiGraphicsExtractor graphics,
			Font font,
			Component text,
			int centerX,
			float y,
			float width,
			float scale,
			int color
	) {
		// Shrinks the text to fit `width` but never enlarges it past `scale`. Drawing at
		// -textWidth/2 inside the scaled, translated pose centres the text on `centerX` with its
		// top at `y`, and push/pop keeps the transform local.
		int textWidth = Math.max(1, font.width(text));
		float fittedScale = Math.min(scale, width / textWidth);
		graphics.pose().pushMatrix();
		graphics.pose().translate(centerX, y);
		graphics.pose().scale(fittedScale, fittedScale);
		graphics.text(font, text, -textWidth / 2, 0, color, true);
		graphics.pose().popMatrix();
	}
}
