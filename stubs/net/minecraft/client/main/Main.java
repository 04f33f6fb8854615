// Stand-in for the game (Minecraft) and Fabric Loader's start: loads the entrypoints that
// fabric.mod.json names, then plays the game from a command script, one action a line.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Util;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

public final class Main {
    private final Minecraft minecraft = Minecraft.getInstance();
    private final List<ModMenuApi> modMenuEntrypoints = new ArrayList<>();
    private final PrintStream out;
    private double mouseX;
    private double mouseY;

    /** Starts the game once per process: the entrypoints register into the host's static events. */
    public Main(PrintStream out) throws IOException, ReflectiveOperationException {
        this.out = out;
        JsonObject entrypoints;
        try (Reader reader = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        for (JsonElement name : entrypoints.getAsJsonArray("client"))
            ((ClientModInitializer) create(name)).onInitializeClient();
        for (JsonElement name : entrypoints.getAsJsonArray("modmenu"))
            modMenuEntrypoints.add((ModMenuApi) create(name));
    }

    /** Plays the script named as argument, or standard input. */
    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        // Unlike the game's own Main, which parses launch options and opens a window, this takes
        // only an optional script path.
        Main game = new Main(System.out);
        try (BufferedReader script = args.length > 0
                ? Files.newBufferedReader(Path.of(args[0]), StandardCharsets.UTF_8)
                : new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            game.play(script);
        }
    }

    public void play(BufferedReader script) throws IOException {
        for (String line = script.readLine(); line != null; line = script.readLine()) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            try {
                perform(line.split("\\s+"));
            } catch (RuntimeException exception) {
                out.println("error in '" + line + "': " + exception);
            }
        }
    }

    private void perform(String[] words) {
        switch (words[0]) {
            case "join" -> join(words[1], words[2], words.length > 3 ? words[3] : "Player");
            case "dimension" -> minecraft.level = new ClientLevel(new ResourceKey<>(Identifier.parse(words[1])));
            case "biome" -> {
                ResourceKey<Biome> biome = new ResourceKey<>(Identifier.parse(words[1]));
                minecraft.player.position = new BlockPos(biome.identifier().hashCode(), 64, 0);
                minecraft.level.biomes.put(minecraft.player.position, biome);
                int ticks = words.length > 2 ? Integer.parseInt(words[2]) : 1;
                for (int tick = 0; tick < ticks; tick++)
                    tick();
            }
            case "leave" -> {
                minecraft.level = null;
                minecraft.player = null;
                minecraft.singleplayerServer = null;
                minecraft.currentServer = null;
                minecraft.connection = null;
                // The title screen ticks too.
                tick();
            }
            // The clock moves only through this action; in the game Util.getMillis follows the
            // system's monotonic time.
            case "wait" -> Util.advance(Long.parseLong(words[1]));
            case "frame" -> {
                GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(out, Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
                for (HudElement element : HudElementRegistry.elements())
                    element.render(graphics, DeltaTracker.ZERO);
                if (minecraft.screen != null)
                    minecraft.screen.extractRenderState(graphics, (int) mouseX, (int) mouseY, 0F);
            }
            case "modmenu" -> {
                for (ModMenuApi api : modMenuEntrypoints)
                    minecraft.setScreenAndShow(api.getModConfigScreenFactory().create(minecraft.screen));
            }
            case "click" -> minecraft.screen.mouseClicked(mouse(words), false);
            case "drag" -> {
                double fromX = mouseX;
                double fromY = mouseY;
                MouseButtonEvent event = mouse(words);
                minecraft.screen.mouseDragged(event, mouseX - fromX, mouseY - fromY);
            }
            case "release" -> minecraft.screen.mouseReleased(mouse(words));
            case "escape" -> minecraft.screen.onClose();
            default -> throw new IllegalArgumentException("unknown action");
        }
    }

    private void join(String kind, String target, String account) {
        if (!List.of("singleplayer", "server", "connection").contains(kind))
            throw new IllegalArgumentException("join singleplayer, server or connection");
        minecraft.user = new User(account);
        minecraft.singleplayerServer = kind.equals("singleplayer")
                ? new IntegratedServer(FabricLoader.getInstance().getGameDir().resolve("saves").resolve(target))
                : null;
        minecraft.currentServer = kind.equals("server") ? new ServerData(target) : null;
        minecraft.connection = kind.equals("singleplayer") ? null : new ClientPacketListener(new Connection(address(target)));
        minecraft.level = new ClientLevel(Level.OVERWORLD);
        minecraft.player = new LocalPlayer();
    }

    private static InetSocketAddress address(String target) {
        int colon = target.lastIndexOf(':');
        return colon < 0
                ? InetSocketAddress.createUnresolved(target, 25565)
                : InetSocketAddress.createUnresolved(target.substring(0, colon), Integer.parseInt(target.substring(colon + 1)));
    }

    private MouseButtonEvent mouse(String[] words) {
        mouseX = Double.parseDouble(words[1]);
        mouseY = Double.parseDouble(words[2]);
        return new MouseButtonEvent(mouseX, mouseY, 0);
    }

    private void tick() {
        for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners())
            listener.onEndTick(minecraft);
    }

    private static Object create(JsonElement className) throws ReflectiveOperationException {
        // Takes each entry as a bare class name with a no-argument constructor; Fabric Loader also
        // accepts Class::field and Class::method references and object entries with an adapter,
        // which are not handled here.
        return Class.forName(className.getAsString()).getDeclaredConstructor().newInstance();
    }
}
