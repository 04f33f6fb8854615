/*
 * Categories of title that can be shown; the edit screen previews only NEW and KNOWN.
 */
package de.obnevio.biometitles;

enum BiomeTitleKind {
    NEW,
    KNOWN,
    DIMENSION
}
