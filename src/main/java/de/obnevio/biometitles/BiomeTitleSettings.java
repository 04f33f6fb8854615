/*
 * Holds the display settings as one shared instance, loaded once from settings.json in the config
 * directory when the class initialises and written back by save. Values read from disk and values
 * passed through copyFrom are clamped to the same fixed ranges, so every path into the stored
 * fields except setTextOffset yields in-range numbers. copy and copyFrom move a full set of values
 * between instances. The switch accessors map each theme or title kind to its own fields.
 */
package de.obnevio.biometitles;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.TreeMap;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.resources.Identifier;

final class BiomeTitleSettings{
    private static final Gson GSON=new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE=FabricLoader.getInstance().getConfigDir().resolve("biometitles").resolve("settings.json");
    /**
     * Static initialisers run in order, so FILE and GSON exist before load reads the file.
     */
    private static final BiomeTitleSettings INSTANCE=load();
    boolean enabled=true;
    boolean overworldEnabled=true;
    boolean netherEnabled=true;
    boolean endEnabled=true;
    int scalePercent=100;
    int textScalePercent=100;
    int textGapPixels;
    int verticalOffset;
    int newTextOffsetX;
    int newTextOffsetY=4;
    int knownTextOffsetX;
    int knownTextOffsetY;
    int dimensionTextOffsetX;
    int dimensionTextOffsetY=2;
    int durationPercent=100;
    /**
     * A TreeMap keeps the keys sorted, so Gson writes the overrides in key order.
     */
    final Map<String,BiomeTitleOverride> biomeOverrides=new TreeMap<>();

    static BiomeTitleSettings get(){return INSTANCE;}

    BiomeTitleSettings copy(){
        BiomeTitleSettings result=new BiomeTitleSettings();
        result.copyFrom(this);
        return result;
    }

    void copyFrom(BiomeTitleSettings other){
        enabled=other.enabled;
        overworldEnabled=other.overworldEnabled;
        netherEnabled=other.netherEnabled;
        endEnabled=other.endEnabled;
        // These ranges match those in load, so a copied scalePercent of 150 is stored as 130.
        scalePercent=clamp(other.scalePercent,70,130);
        textScalePercent=clamp(other.textScalePercent,70,130);
        textGapPixels=clamp(other.textGapPixels,-2,6);
        verticalOffset=clamp(other.verticalOffset,-40,80);
        newTextOffsetX=clamp(other.newTextOffsetX,-50,50);
        newTextOffsetY=clamp(other.newTextOffsetY,-25,25);
        knownTextOffsetX=clamp(other.knownTextOffsetX,-50,50);
        knownTextOffsetY=clamp(other.knownTextOffsetY,-25,25);
        dimensionTextOffsetX=clamp(other.dimensionTextOffsetX,-50,50);
        dimensionTextOffsetY=clamp(other.dimensionTextOffsetY,-25,25);
        durationPercent=clamp(other.durationPercent,50,200);
        biomeOverrides.clear();
        // Each override is stored as its copy() rather than as the same reference held by the
        // source.
        other.biomeOverrides.forEach((id,override)->biomeOverrides.put(id,override.copy()));
    }

    /**
     * Defaults come from the field initialisers of a fresh instance, passed through the same
     * clamps.
     */
    void resetDefaults(){copyFrom(new BiomeTitleSettings());}

    /**
     * The switch expression covers every constant with no default, so adding a theme will not
     * compile until it is handled here.
     */
    boolean enabledFor(BiomeTitleTheme theme){return switch(theme){case OVERWORLD->overworldEnabled;case NETHER->netherEnabled;case END->endEnabled;};}

    int textOffsetX(BiomeTitleKind kind){return switch(kind){case NEW->newTextOffsetX;case KNOWN->knownTextOffsetX;case DIMENSION->dimensionTextOffsetX;};}

    int textOffsetY(BiomeTitleKind kind){return switch(kind){case NEW->newTextOffsetY;case KNOWN->knownTextOffsetY;case DIMENSION->dimensionTextOffsetY;};}

    /**
     * No clamping happens here; ranges are applied only when values pass through copyFrom or load.
     */
    void setTextOffset(BiomeTitleKind kind,int x,int y){
        switch(kind){
            case NEW->{newTextOffsetX=x;newTextOffsetY=y;}
            case KNOWN->{knownTextOffsetX=x;knownTextOffsetY=y;}
            case DIMENSION->{dimensionTextOffsetX=x;dimensionTextOffsetY=y;}
        }
    }

    void save(){
        Path temporary=null;
        try{
            Files.createDirectories(FILE.getParent());
            // The temporary file sits in the same directory, so the move below is a rename within
            // one file system and readers never see a half-written settings.json.
            temporary=Files.createTempFile(FILE.getParent(),"settings-",".tmp");
            Files.writeString(temporary,GSON.toJson(this),StandardCharsets.UTF_8);
            try{
                // If an atomic replace is unsupported, a plain replacing move is used instead.
                Files.move(temporary,FILE,StandardCopyOption.REPLACE_EXISTING,StandardCopyOption.ATOMIC_MOVE);
            }catch(AtomicMoveNotSupportedException ignored){Files.move(temporary,FILE,StandardCopyOption.REPLACE_EXISTING);}
        }catch(IOException exception){
            System.err.println("[Biome Titles] Einstellungen konnten nicht gespeichert werden: "+FILE);
            exception.printStackTrace();
        }finally{
            // After a successful move the temporary path no longer exists, so this only removes a
            // file left by a failed write or move.
            if(temporary!=null)try{Files.deleteIfExists(temporary);}catch(IOException ignored){}
        }
    }

    private static BiomeTitleSettings load(){
        BiomeTitleSettings settings=new BiomeTitleSettings();
        // A missing file is not an error and yields the defaults.
        if(!Files.exists(FILE))return settings;
        try(Reader reader=Files.newBufferedReader(FILE,StandardCharsets.UTF_8)){
            // A top level that is not a JSON object throws here and is handled by the outer catch.
            JsonObject json=JsonParser.parseReader(reader).getAsJsonObject();
            settings.enabled=bool(json,"enabled",true);
            settings.overworldEnabled=bool(json,"overworldEnabled",true);
            settings.netherEnabled=bool(json,"netherEnabled",true);
            settings.endEnabled=bool(json,"endEnabled",true);
            settings.scalePercent=number(json,"scalePercent",100,70,130);
            settings.textScalePercent=number(json,"textScalePercent",100,70,130);
            settings.textGapPixels=number(json,"textGapPixels",0,-2,6);
            settings.verticalOffset=number(json,"verticalOffset",0,-40,80);
            // The shared text offset keys serve as fallback for the per-kind offsets
            int legacyX=number(json,"textOffsetX",0,-50,50);
            int legacyY=number(json,"textOffsetY",4,-25,25);
            // For example, a file with textOffsetY 10 and no newTextOffsetY gives new and known Y
            // offsets of 10, while the dimension Y ignores the shared keys and stays at 2.
            settings.newTextOffsetX=number(json,"newTextOffsetX",legacyX,-50,50);
            settings.newTextOffsetY=number(json,"newTextOffsetY",legacyY,-25,25);
            settings.knownTextOffsetX=number(json,"knownTextOffsetX",legacyX,-50,50);
            settings.knownTextOffsetY=number(json,"knownTextOffsetY",legacyY,-25,25);
            settings.dimensionTextOffsetX=number(json,"dimensionTextOffsetX",0,-50,50);
            settings.dimensionTextOffsetY=number(json,"dimensionTextOffsetY",2,-25,25);
            settings.durationPercent=number(json,"durationPercent",100,50,200);
            if(json.has("biomeOverrides")&&json.get("biomeOverrides").isJsonObject())for(Map.Entry<String,JsonElement> entry:json.getAsJsonObject("biomeOverrides").entrySet()){
                try{
                    // The parsed result is discarded; the call only rejects keys that are not
                    // valid identifiers by throwing.
                    Identifier.parse(entry.getKey());
                    JsonObject override=entry.getValue().getAsJsonObject();
                    // The override's scale and gap fall back to the global values loaded above, so
                    // those lines must run first. Its offsets default to 0.
                    settings.biomeOverrides.put(entry.getKey(),new BiomeTitleOverride(number(override,"textScalePercent",settings.textScalePercent,70,130),number(override,"textGapPixels",settings.textGapPixels,-2,6),number(override,"offsetX",0,-50,50),number(override,"offsetY",0,-25,25)));
                }catch(RuntimeException ignored){System.err.println("[Biome Titles] Ungültige Biom-Einstellung übersprungen: "+entry.getKey());}
            }
        }catch(IOException|RuntimeException exception){
            System.err.println("[Biome Titles] Einstellungen konnten nicht gelesen werden: "+FILE);
            exception.printStackTrace();
            // Any failure discards all partly read values, including valid overrides, and returns
            // plain defaults.
            settings=new BiomeTitleSettings();
        }
        return settings;
    }

    private static boolean bool(JsonObject json,String key,boolean fallback){return json.has(key)?json.get(key).getAsBoolean():fallback;}
    /**
     * A present value is clamped, so "scalePercent": 500 becomes 130. A value that cannot be read
     * as an int throws, which makes load fall back to full defaults.
     */
    private static int number(JsonObject json,String key,int fallback,int min,int max){return json.has(key)?clamp(json.get(key).getAsInt(),min,max):fallback;}
    private static int clamp(int value,int minimum,int maximum){return Math.max(minimum,Math.min(maximum,value));}
}
