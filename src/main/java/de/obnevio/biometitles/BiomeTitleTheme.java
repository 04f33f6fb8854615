/*
 * Selects one of three title themes from the current dimension. Each theme carries a banner
 * texture under the biometitles namespace, plus a label colour and a title colour.
 */
package de.obnevio.biometitles;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

enum BiomeTitleTheme{
    OVERWORLD("explorer_banner.png",0xEBD19A,0xFFF4DA),
    NETHER("nether_banner.png",0xEFB99A,0xFFF1E4),
    END("end_banner.png",0xD9B7FF,0xFFF2FF);

    final Identifier texture;
    final int labelColor;
    final int titleColor;

    BiomeTitleTheme(String texture,int labelColor,int titleColor){
        this.texture=Identifier.fromNamespaceAndPath("biometitles","textures/gui/"+texture);
        this.labelColor=labelColor;
        this.titleColor=titleColor;
    }

    static BiomeTitleTheme fromDimension(ResourceKey<Level> dimension){
        if(Level.NETHER.equals(dimension))return NETHER;
        if(Level.END.equals(dimension))return END;
        // Any dimension other than the Nether and the End gets the OVERWORLD theme.
        return OVERWORLD;
    }
}
