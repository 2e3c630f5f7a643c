/*
 * Registers the lab content under the mod namespace: the lab machinist and wallbore cycle entity
 * types, the machine and utility blocks, two block entity types, the items and one menu type per
 * LabPage. `register` must be given the mod event bus so the deferred registers fill in and the
 * attribute and item-capability listeners run. Menus open through `open` (next to a living NPC) or
 * `openBlock` (next to an allowed block). Both go through the private `open`, which writes the
 * menu fields into a buffer. The menu factories built in the static block read those fields back
 * on the client in the same order.
 */
package com.hp.thermalshockreforged.entity.labmachinist;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.entity.qo.QoMenu;

import java.util.EnumMap;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class LabContent {
    /**
     * All five deferred registers use the same namespace as `id`; none of them takes entries until
     * `register` attaches it to the bus.
     */
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
    private static final DeferredRegister.Blocks BLOCKS = ModRegistration.blocks("thermal_shock_reforged");
    private static final DeferredRegister<BlockEntityType<?>> ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "thermal_shock_reforged");
    /**
     * Filled once in the static block with one holder for every LabPage value, so `menu` finds an
     * entry for any page.
     */
    private static final EnumMap<LabPage, DeferredHolder<MenuType<?>, MenuType<LabMenu>>> PAGES = new EnumMap<>(LabPage.class);

    /**
     * A 2×2 hitbox in the monster category, tracked by clients up to 64 blocks away, with position
     * updates every 3 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<LabMachinistEntity>> LAB_MACHINIST =
            TYPES.register("lab_machinist", () -> EntityType.Builder.of(LabMachinistEntity::new, MobCategory.MONSTER)
                    .sized(2, 2).setShouldReceiveVelocityUpdates(true).fireImmune().clientTrackingRange(64).updateInterval(3)
                    .build(ThermalShockReforged.entityKey("lab_machinist")));
    /**
     * A near-zero hitbox, no summoning, a tracking range of 1 and updates every 20 ticks;
     * LabMachineBlockEntity.beginCycle spawns it and tracks it by UUID.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<WallboreCycleEntity>> WALLBORE_CYCLE =
            TYPES.register("wallbore_cycle", () -> EntityType.Builder.of(WallboreCycleEntity::new, MobCategory.MISC)
                    .sized(.01f, .01f).noSummon().fireImmune().clientTrackingRange(1).updateInterval(20)
                    .build(ThermalShockReforged.entityKey("wallbore_cycle")));

    public static final DeferredBlock<LabMachineBlock> ASSEMBLER = BLOCKS.register("assembler", LabMachineBlock.Assembler::new);
    public static final DeferredBlock<LabMachineBlock> WALLBORE = BLOCKS.register("wallbore", LabMachineBlock.Wallbore::new);
    public static final DeferredBlock<LabUtilityBlock> WALLBORE_CONSTRUCTOR = BLOCKS.register("wallbore_constructor", LabUtilityBlock.Constructor::new);
    public static final DeferredBlock<LabUtilityBlock> SUSPICIOUS_SAFE = BLOCKS.register("suspicious_safe", LabUtilityBlock.Safe::new);
    public static final DeferredBlock<LabUtilityBlock> STORM_BATTERY = BLOCKS.register("storm_battery", LabUtilityBlock.Battery::new);
    /**
     * `ASSEMBLER.get()` sits inside the supplier, so it resolves only after the block has
     * registered; the false/true constructor flag picks assembler or wallbore behaviour.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LabMachineBlockEntity>> ASSEMBLER_ENTITY =
            ENTITIES.register("assembler", () -> new BlockEntityType<>((pos, state) -> new LabMachineBlockEntity(false, pos, state),
                    ASSEMBLER.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LabMachineBlockEntity>> WALLBORE_ENTITY =
            ENTITIES.register("wallbore", () -> new BlockEntityType<>((pos, state) -> new LabMachineBlockEntity(true, pos, state),
                    WALLBORE.get()));

    /**
     * The second argument follows the same false-for-assembler, true-for-wallbore split as the
     * block entity types.
     */
    public static final DeferredItem<LabMachineItem> ASSEMBLER_ITEM =
            ITEMS.register("assembler", () -> new LabMachineItem(ASSEMBLER.get(), false));
    public static final DeferredItem<LabMachineItem> WALLBORE_ITEM =
            ITEMS.register("wallbore", () -> new LabMachineItem(WALLBORE.get(), true));
    public static final DeferredItem<SylviaRifleItem> SYLVIA_RIFLE = ITEMS.register("sylvia_rifle", SylviaRifleItem::new);
    public static final DeferredItem<EnderTentacleItem> ENDER_TENTACLE = ITEMS.register("ender_tentacle", EnderTentacleItem::new);
    public static final DeferredItem<ClimbingPickItem> CLIMBING_PICK = ITEMS.register("climbing_pick",
            () -> new ClimbingPickItem(false));
    public static final DeferredItem<ClimbingPickItem> JELLY_PICK = ITEMS.register("jelly_pick",
            () -> new ClimbingPickItem(true));

    static {
        // The three utility blocks get plain block items; the two machines use the LabMachineItem
        // entries above.
        ITEMS.registerSimpleBlockItem(WALLBORE_CONSTRUCTOR);
        ITEMS.registerSimpleBlockItem(SUSPICIOUS_SAFE);
        ITEMS.registerSimpleBlockItem(STORM_BATTERY);
        // `LAB_MACHINIST.get()` runs inside the supplier, so the entity type is looked up only
        // when the item is built.
        ITEMS.register("lab_machinist_spawn_egg",
                () -> new SpawnEggItem(ModRegistration.item().spawnEgg(LAB_MACHINIST.get())));
        for (LabPage page : LabPage.values()) {
            // Each menu type's client factory reads a varint NPC id, a UUID, a block position, two
            // strings (block id, sound) and a varint intro, in exactly the order the private
            // `open` writes them. Changing one side without the other corrupts the menu data.
            // `page` is captured per loop pass, so every menu type builds its own page.
            PAGES.put(page, MENUS.register(page.id, () -> IMenuTypeExtension.create((windowId, inventory, data) ->
                    new LabMenu(page, windowId, inventory, data.readVarInt(), data.readUUID(),
                            data.readBlockPos(), data.readUtf(), data.readUtf(), data.readVarInt()))));
        }
    }

    private LabContent() {}

    public static Identifier id(String path) { return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path); }
    /**
     * Resolves the registered holder, so this works only after the MENU registry has been filled.
     */
    public static MenuType<LabMenu> menu(LabPage page) { return PAGES.get(page).get(); }

    public static boolean open(ServerPlayer player, LabMachinistEntity npc, BlockPos anchor, LabPage page) {
        // `distanceToSqr` is squared, so 64 allows up to 8 blocks. NPC opens pass an empty block
        // id.
        if (npc == null || !npc.isAlive() || npc.level() != player.level() || player.distanceToSqr(npc) > 64) return false;
        return open(player, npc.getId(), npc.getUUID(), anchor, "", page);
    }

    public static boolean openBlock(ServerPlayer player, BlockPos anchor, LabPage page) {
        // The chunk check comes before `getBlockState`, so an unloaded anchor is refused without
        // loading it. Distance is measured to the block centre. With the anchor at (0,64,0) and
        // the player at (8.5,64.5,0.5), the squared distance is exactly 64 and is allowed; at
        // x=8.6 it is 65.61 and is refused.
        if (!player.level().hasChunkAt(anchor)
                || player.distanceToSqr(anchor.getX() + .5, anchor.getY() + .5, anchor.getZ() + .5) > 64) return false;
        Block block = player.level().getBlockState(anchor).getBlock();
        // `&&` binds tighter than `||`, so the `icebreaker_1` check gates only the ASSEMBLY page.
        // ASSEMBLER_TOUCH opens on the assembler without it, and each utility block allows only
        // its one page.
        if ((block == ASSEMBLER.get()
                && (page == LabPage.ASSEMBLY && QoMenu.completed(player, "icebreaker_1")
                || page == LabPage.ASSEMBLER_TOUCH))
                || (block == SUSPICIOUS_SAFE.get() && page == LabPage.SAFE_1)
                || (block == STORM_BATTERY.get() && page == LabPage.SAFE_2))
            return open(player, -1, new UUID(0, 0), anchor,
                    BuiltInRegistries.BLOCK.getKey(block).toString(), page);
        return false;
    }

    private static boolean open(ServerPlayer player, int npcId, UUID npcUuid, BlockPos anchor, String blockId,
                                LabPage page) {
        // Copied to an immutable position because the anchor is captured by the provider and the
        // buffer writer.
        BlockPos fixed = anchor.immutable();
        // The new menu continues the old one when it targets the same NPC UUID or, for block
        // opens, when the old menu was also block-opened at the same anchor. In that case the
        // provider tells `openMenu` not to trigger client-side closing of the old container.
        boolean continuing = player.containerMenu instanceof LabMenu old
                && (npcId >= 0 ? old.npcUuid.equals(npcUuid)
                : old.npcId < 0 && old.anchor.equals(fixed));
        // The sound carries over from the page of the menu being replaced; with no earlier LabMenu
        // or QoMenu it starts at `qo_main_speak`.
        String sound = player.containerMenu instanceof LabMenu old ? old.page.sound
                : player.containerMenu instanceof QoMenu previousQo ? previousQo.page.sound : "qo_main_speak";
        // MAIN gets 1 or 2 at random (`nextInt(2)` yields 0 or 1); every other page gets 0.
        int intro = page == LabPage.MAIN ? 1 + player.getRandom().nextInt(2) : 0;
        MenuProvider provider = new MenuProvider() {
            @Override public Component getDisplayName() { return Component.literal(page.title); }
            @Override public AbstractContainerMenu createMenu(int windowId, Inventory inventory, Player owner) {
                return new LabMenu(page, windowId, inventory, npcId, npcUuid, fixed, blockId, sound, intro);
            }
            @Override public boolean shouldTriggerClientSideContainerClosingOnOpen() { return !continuing; }
        };
        // The writer must match the field order the factory in the static block reads. The result
        // reports whether the player actually got a menu.
        return player.openMenu(provider, data -> {
            data.writeVarInt(npcId); data.writeUUID(npcUuid); data.writeBlockPos(fixed);
            data.writeUtf(blockId); data.writeUtf(sound); data.writeVarInt(intro);
        }).isPresent();
    }

    public static void register(IEventBus bus) {
        // All five registers must be attached, or their holders never resolve.
        TYPES.register(bus); ITEMS.register(bus); BLOCKS.register(bus); ENTITIES.register(bus); MENUS.register(bus);
        bus.addListener(LabContent::attributes); bus.addListener(LabContent::capabilities);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        // The machinist needs its attribute set registered here, or the entity type has no
        // attributes.
        event.put(LAB_MACHINIST.get(), LabMachinistEntity.createAttributes().build());
    }

    private static void capabilities(RegisterCapabilitiesEvent event) {
        // Both machine block entity types expose their per-side handler; a null side yields no
        // handler (see `itemHandler`).
        event.registerBlockEntity(Capabilities.Item.BLOCK, ASSEMBLER_ENTITY.get(),
                (machine, side) -> machine.itemHandler(side));
        event.registerBlockEntity(Capabilities.Item.BLOCK, WALLBORE_ENTITY.get(),
                (machine, side) -> machine.itemHandler(side));
    }
}
