/*
 * Connects Mod Menu to the settings screen by building a new config screen from the parent screen.
 */
package de.obnevio.biometitles;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public final class BiomeTitlesModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return BiomeTitlesConfigScreen::new;
    }
}
