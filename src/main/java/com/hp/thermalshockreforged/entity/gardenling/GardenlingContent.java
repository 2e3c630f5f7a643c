/*
 * Registers the gardenling mob type, the gardenling constructor block and its block item under the
 * thermal_shock_reforged namespace, and supplies the mob's attributes. The public holders resolve
 * only after register has passed the three deferred registers to the mod event bus. The attribute
 * listener reads GARDENLING and builds its attribute map when the attribute-creation event fires.
 */
package com.hp.thermalshockreforged.entity.gardenling;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class GardenlingContent {
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Blocks BLOCKS = ModRegistration.blocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");

    public static final DeferredHolder<EntityType<?>, EntityType<GardenlingEntity>> GARDENLING = TYPES.register(
            "gardenling",
            () -> EntityType.Builder.of(GardenlingEntity::new, MobCategory.MONSTER).sized(0.6F, 1.8F).clientTrackingRange(16).updateInterval(3).build(ThermalShockReforged.entityKey("gardenling")));

    public static final DeferredBlock<Block> CONSTRUCTOR = BLOCKS.register("gardenling_constructor", GardenlingConstructorBlock::new);
    static {
        ITEMS.registerSimpleBlockItem(CONSTRUCTOR);
    }

    private GardenlingContent() {
    }

    public static void register(final IEventBus bus) {
        TYPES.register(bus);
        BLOCKS.register(bus);
        ITEMS.register(bus);
        bus.addListener(GardenlingContent::attributes);
    }

    /**
     * The attribute values come from GardenlingEntity.createAttributes, so changing that builder
     * changes what every gardenling spawns with.
     */
    private static void attributes(final EntityAttributeCreationEvent event) {
        event.put(GARDENLING.get(), GardenlingEntity.createAttributes().build());
    }
}
