/*
 * Registers the whisper entity type, its spawn egg and one menu type per WhisperPage value, and
 * hooks them to the mod and game event buses. register must run on the mod bus so the deferred
 * registers fill; only then can menu and open resolve registered menu types. open checks that the
 * player may talk to the whisper, builds the server menu and writes the npc id, UUID, anchor
 * position and intro value into the opening packet. The client factory in the static block reads
 * them back in that same order. Damage reaching a whisper is caught at lowest priority and turned
 * into a vanish.
 */
package com.hp.thermalshockreforged.entity.whisper;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.EnumMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class WhisperContent {
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "thermal_shock_reforged");
    /**
     * Filled once per page in the static block, so every enum value has a holder, but the holder
     * resolves only after MENUS is registered on the bus.
     */
    private static final EnumMap<WhisperPage, DeferredHolder<MenuType<?>, MenuType<WhisperMenu>>> PAGES = new EnumMap<>(WhisperPage.class);

    public static final DeferredHolder<EntityType<?>, EntityType<WhisperEntity>> WHISPER = TYPES.register("whisper", () -> EntityType.Builder.of(WhisperEntity::new, MobCategory.AMBIENT).sized(0.8f, 3.5f).fireImmune().setShouldReceiveVelocityUpdates(true).clientTrackingRange(10).updateInterval(3).build(ThermalShockReforged.entityKey("whisper")));

    static {
        ITEMS.register("whisper_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(WHISPER.get())));
        for (WhisperPage page : WhisperPage.values()) {
            // Client-side factory: reads varint id, UUID, block pos, varint intro in exactly the
            // order open writes them, so changing either side alone misreads the buffer.
            PAGES.put(page, MENUS.register(page.id, () -> IMenuTypeExtension.create((id, inv, data) -> new WhisperMenu(page, id, inv, data.readVarInt(), data.readUUID(), data.readBlockPos(), data.readVarInt()))));
        }
    }

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    public static MenuType<WhisperMenu> menu(WhisperPage page) {
        return PAGES.get(page).get();
    }

    public static boolean open(ServerPlayer player, WhisperEntity npc, WhisperPage page) {
        // Refuses when either side is dead, the npc is null or removed, they are in different
        // levels, or the player is more than 8 blocks away (64 is the squared distance).
        if (!player.isAlive() || npc == null || !npc.isAlive() || npc.isRemoved() || player.level() != npc.level() || player.distanceToSqr(npc) > 64.0D) return false;
        // True when the player already has a WhisperMenu for this same npc, such as when switching
        // pages; the client is then not told to close its current screen first.
        boolean continuing = player.containerMenu instanceof WhisperMenu old && old.npcUuid.equals(npc.getUUID());
        // Inventory pages get intro 0; other pages get 1 or 2, since nextInt(2) yields 0 or 1.
        int intro = page.inventory ? 0 : 1 + player.getRandom().nextInt(2);
        // Captured once so the server menu and the client packet carry the same position even if
        // the npc moves.
        BlockPos anchor = npc.blockPosition();
        MenuProvider provider = new MenuProvider() {
            public Component getDisplayName() {
                return Component.literal(page.title);
            }
            public AbstractContainerMenu createMenu(int id, Inventory inv, Player owner) {
                return new WhisperMenu(page, id, inv, npc.getId(), npc.getUUID(), anchor, intro);
            }
            public boolean shouldTriggerClientSideContainerClosingOnOpen() {
                return !continuing;
            }
        };
        // True only when openMenu reports a container id, i.e. the menu actually opened.
        return player.openMenu(provider, data -> {
            data.writeVarInt(npc.getId());
            data.writeUUID(npc.getUUID());
            data.writeBlockPos(anchor);
            data.writeVarInt(intro);
        }).isPresent();
    }

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        MENUS.register(bus);
        bus.addListener(WhisperContent::attributes);
        bus.addListener(WhisperContent::placements);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, WhisperContent::incoming);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(WHISPER.get(), WhisperEntity.attributes().build());
    }

    private static void placements(RegisterSpawnPlacementsEvent event) {
        // REPLACE overrides any earlier predicate: the whisper spawns only where the block below
        // is one of four mod blocks and the position can see the sky.
        event.register(WHISPER.get(), SpawnPlacementTypes.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (type, level, reason, pos, random) -> {
            // Compares full registry keys as strings, e.g. thermal_shock_reforged:snowy_shale.
            String below = BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos.below()).getBlock()).toString();
            return (below.equals(id("snowy_shale").toString()) || below.equals(id("grassy_shale").toString()) || below.equals(id("snowy_cobalt").toString()) || below.equals(id("snowy_sanctum_bricks").toString())) && level.canSeeSkyFromBelowWater(pos);
        }, RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    private static void incoming(LivingIncomingDamageEvent event) {
        // Lowest priority lets other listeners run first, and one that lowers the amount to zero
        // prevents the vanish; the event is cancelled only when vanish actually discarded the
        // whisper.
        if (event.getEntity() instanceof WhisperEntity whisper && Float.isFinite(event.getAmount()) && event.getAmount() > 0) if (whisper.vanish()) event.setCanceled(true);
    }

    private WhisperContent() {
    }
}
