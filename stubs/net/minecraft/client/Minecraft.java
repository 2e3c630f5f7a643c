// Stand-in for Minecraft's client (Minecraft): exists only when started as a client; holds level, player, screen, options; ticks without drawing.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.ClientRegistrations;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RecipesReceivedEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.jspecify.annotations.Nullable;

public class Minecraft {
    public static final UUID PLAYER_UUID = UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes(java.nio.charset.StandardCharsets.UTF_8));
    private static @Nullable Minecraft instance;

    public final Options options = new Options();
    public final Font font = Font.DEFAULT;
    public final GameRenderer gameRenderer = new GameRenderer();
    public final LevelRenderer levelRenderer = new LevelRenderer();
    public final Gui gui = new Gui();
    public final ParticleEngine particleEngine = new ParticleEngine(null);
    public @Nullable ClientLevel level;
    public @Nullable LocalPlayer player;
    public @Nullable MultiPlayerGameMode gameMode;
    public @Nullable Screen screen;
    private @Nullable ClientPacketListener connection;
    private @Nullable MinecraftServer server;
    private final Window window = new Window();
    private final TextureManager textureManager = new TextureManager();
    private final SoundManager soundManager = new SoundManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final BlockModelResolver blockModelResolver = new BlockModelResolver();
    private final DeltaTracker deltaTracker = new DeltaTracker();
    private @Nullable UUID joining;
    private final List<Runnable> joinQueue = new ArrayList<>();

    protected Minecraft() { options.keyMappings.addAll(ClientRegistrations.KEY_MAPPINGS); }

    // Null unless the game was started as a client.
    public static Minecraft getInstance() { return instance; }

    // Starts the client against a running (in-process) server: joins a player and builds the client level and local player.
    public static Minecraft start(MinecraftServer server) {
        if (instance != null) throw new IllegalStateException("Client already started");
        Minecraft minecraft = new Minecraft();
        instance = minecraft;
        minecraft.entityRenderDispatcher.createRenderers();
        minecraft.joinServer(server);
        return minecraft;
    }

    // Joins the server as the player of this client (again, after a disconnect).
    public void joinServer(MinecraftServer server) { joinServer(server, PLAYER_UUID, "Dev"); }

    // What the server sends while this client joins as that player waits, as on the connection, until the client's player is there.
    public void queueWhileJoining(UUID id, Runnable packet) { if (id.equals(joining)) joinQueue.add(packet); }

    // Disconnects (posting LoggingOut) and ends the client.
    public static void stop() {
        Minecraft minecraft = instance;
        if (minecraft == null) return;
        minecraft.disconnect();
        minecraft.levelRenderer.close();
        instance = null;
    }

    private void joinServer(MinecraftServer server, UUID id, String name) {
        this.server = server;
        joining = id;
        ServerPlayer serverPlayer = server.getPlayerList().joinPlayer(id, name);
        level = new ClientLevel(this, serverPlayer.level().dimension(), server.registryAccess(), serverPlayer.level());
        particleEngine.setLevel(level);
        player = new LocalPlayer(this, level, serverPlayer);
        level.addEntity(player);
        connection = new ClientPacketListener(this, server, serverPlayer);
        gameMode = new MultiPlayerGameMode(this, connection);
        syncFromServer();
        gameRenderer.getMainCamera().setPosition(player.getEyePosition());
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(gameMode, player, connection));
        NeoForge.EVENT_BUS.post(new RecipesReceivedEvent(server.getPlayerList().recipesSentTo(serverPlayer)));
        joining = null;
        joinQueue.forEach(Runnable::run);
        joinQueue.clear();
    }

    public void disconnect() {
        if (connection == null) return;
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(gameMode, player, connection));
        setScreen(null);
        if (server != null) server.getPlayerList().remove(connection.serverPlayer());
        particleEngine.setLevel(null);
        level = null;
        player = null;
        gameMode = null;
        connection = null;
        server = null;
    }

    // One client tick: ClientTickEvent.Pre, screen, level (entities) and particles, camera follows the player, ClientTickEvent.Post;
    // then the frame that follows the tick draws the level (paused or not).
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        gui.tick();
        syncFromServer();
        if (screen != null) screen.tick();
        if (level != null && !isPaused()) {
            level.tick();
            particleEngine.tick();
        }
        if (player != null) {
            gameRenderer.getMainCamera().setPosition(player.getEyePosition());
            gameRenderer.getMainCamera().setRotation(player.getYRot(), player.getXRot());
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        if (level != null) levelRenderer.renderLevel(level);
    }

    // What the game's packets from the server do each tick: the client level follows the player's dimension, the local
    // player its server position, rotation, vehicle (the client's own copy of it), inventory and game mode; menu changes are sent,
    // and the screen closes when the server closed its menu.
    private void syncFromServer() {
        if (connection == null || player == null || level == null) return;
        ServerPlayer serverPlayer = connection.serverPlayer();
        followLevel();
        player.setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        player.setYRot(serverPlayer.getYRot());
        player.setXRot(serverPlayer.getXRot());
        Entity vehicle = serverPlayer.getVehicle();
        if (vehicle == null) player.stopRiding();
        else {
            if (player.getVehicle() == null || player.getVehicle().getId() != vehicle.getId()) {
                Entity copy = vehicle.getType().create(level, EntitySpawnReason.LOAD);
                copy.setId(vehicle.getId());
                player.startRiding(copy, true, false);
            }
            player.getVehicle().snapTo(vehicle.position(), vehicle.getYRot(), vehicle.getXRot());
        }
        Inventory from = serverPlayer.getInventory(), to = player.getInventory();
        for (int slot = 0; slot < from.getContainerSize(); slot++)
            if (!ItemStack.matches(from.getItem(slot), to.getItem(slot))) to.setItem(slot, from.getItem(slot).copy());
        to.setSelectedSlot(from.getSelectedSlot());
        gameMode.setLocalMode(serverPlayer.gameMode.getGameModeForPlayer());
        AbstractContainerMenu serverMenu = serverPlayer.containerMenu;
        serverMenu.broadcastChanges();
        if (screen instanceof AbstractContainerScreen<?> open && open.getMenu().containerId != serverMenu.containerId) player.clientSideCloseContainer();
    }

    // The game's level change packet: the client level follows its server player's level before any later packet arrives.
    public void followLevel() {
        ServerPlayer serverPlayer = connection.serverPlayer();
        if (serverPlayer.level() == level.serverLevel()) return;
        level.removeEntityFromLevel(player);
        level = new ClientLevel(this, serverPlayer.level().dimension(), serverPlayer.level().registryAccess(), serverPlayer.level());
        level.addEntity(player);
        particleEngine.setLevel(level);
    }

    public void setScreen(@Nullable Screen screen) {
        if (this.screen != null && this.screen != screen) this.screen.removed();
        this.screen = screen;
        if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    // The singleplayer game pauses while a pause screen is open.
    public boolean isPaused() { return screen != null && screen.isPauseScreen(); }
    public @Nullable ClientPacketListener getConnection() { return connection; }
    public @Nullable MinecraftServer getSingleplayerServer() { return server; }
    public Window getWindow() { return window; }
    public TextureManager getTextureManager() { return textureManager; }
    public SoundManager getSoundManager() { return soundManager; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    public BlockModelResolver getBlockModelResolver() { return blockModelResolver; }
    public DeltaTracker getDeltaTracker() { return deltaTracker; }
}
