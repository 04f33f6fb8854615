/*
 * A mutable set of per-biome title settings: text scale, line gap and an x/y offset, with copy()
 * so that screens can edit a copy without changing the stored one.
 */
package de.obnevio.biometitles;

final class BiomeTitleOverride {
    int textScalePercent;
    int textGapPixels;
    int offsetX;
    int offsetY;

    BiomeTitleOverride(int textScalePercent, int textGapPixels, int offsetX, int offsetY) {
        this.textScalePercent = textScalePercent;
        this.textGapPixels = textGapPixels;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    BiomeTitleOverride copy() {
        return new BiomeTitleOverride(textScalePercent, textGapPixels, offsetX, offsetY);
    }
}
