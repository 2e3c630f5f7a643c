/*
 * Holds the Aqeron dimension key and the base template id, and declares deferred registers for two
 * items, the Atlas menu, the activation entity type and the synced arrival-visual attachment.
 * register must be given the mod event bus, because that is where all four registers are attached
 * so their holders resolve. The attachment stores a tick count, syncs it to clients as a VarInt,
 * and passes each received value to its holder when the holder is an AtlasArrivalState.
 */
package com.hp.thermalshockreforged.content.atlas;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentSyncHandler;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.attachment.IAttachmentHolder;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class AtlasContent {
    /**
     * The dimension used for Aqeron death recovery and block protection, as travel button 2 and as
     * a fallback key for stored coordinates.
     */
    public static final ResourceKey<Level> PALACE = ResourceKey.create(
            Registries.DIMENSION,
            Identifier.fromNamespaceAndPath("thermal_shock_reforged", "aqeron")
    );
    /**
     * The structure template that AtlasActivationEntity places at its anchor.
     */
    public static final Identifier BASE_TEMPLATE = Identifier.fromNamespaceAndPath(
            "thermal_shock_reforged",
            "atlasbase"
    );

    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(
            Registries.MENU,
            "thermal_shock_reforged"
    );
    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(
            Registries.ENTITY_TYPE,
            "thermal_shock_reforged"
    );

    public static final DeferredItem<Item> VIRUSTONE = ITEMS.register("virustone", VirustoneItem::new);
    public static final DeferredItem<Item> KEYSTONE = ITEMS.register("keystone", KeystoneItem::new);
    public static final DeferredHolder<MenuType<?>, MenuType<AtlasMenu>> MENU = MENUS.register(
            "atlas_menu",
            () -> IMenuTypeExtension.create(AtlasMenu::new)
    );
    /**
     * A near-zero-size marker that cannot be summoned by command, ignores fire and has a client
     * tracking range of 0.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<AtlasActivationEntity>> ACTIVATION = ENTITIES.register(
            "atlas_activation",
            () -> EntityType.Builder.of(AtlasActivationEntity::new, MobCategory.MISC)
                    .noSummon()
                    .fireImmune()
                    .sized(0.01f, 0.01f)
                    .clientTrackingRange(0)
                    .updateInterval(20)
                    .build(ThermalShockReforged.entityKey("atlas_activation"))
    );

    private AtlasContent() {
    }

    private static final DeferredRegister<AttachmentType<?>> ATTACHMENTS = DeferredRegister.create(
            NeoForgeRegistries.ATTACHMENT_TYPES,
            "thermal_shock_reforged"
    );
    /**
     * The value is a tick count and defaults to 0 on holders that have never set it.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Integer>> ARRIVAL_VISUAL =
            ATTACHMENTS.register("arrival_protection_visual", () -> AttachmentType
                    .builder(() -> 0)
                    .sync(new AttachmentSyncHandler<>() {
                        @Override
                        public void write(RegistryFriendlyByteBuf buffer, Integer ticks, boolean initial) {
                            buffer.writeVarInt(ticks);
                        }

                        @Override
                        public Integer read(IAttachmentHolder holder, RegistryFriendlyByteBuf buffer, Integer previous) {
                            int ticks = buffer.readVarInt();
                            if (holder instanceof AtlasArrivalState state) {
                                state.receiveArrivalProtectionData(ticks);
                            }
                            return ticks;
                        }
                    })
                    .build());

    /**
     * This must run once during mod construction with the mod bus, or every holder above stays
     * unbound.
     */
    public static void register(IEventBus bus) {
        ITEMS.register(bus);
        MENUS.register(bus);
        ENTITIES.register(bus);
        ATTACHMENTS.register(bus);
    }

}
