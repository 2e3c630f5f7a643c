/*
 * Declares the liftbug entity type, the liftbug constructor block and its block item on deferred
 * registers in the mod namespace. It also supplies the entity's attributes through the
 * attribute-creation event. register must be given the mod event bus so the entries are created
 * and the listener attached.
 */
package com.hp.thermalshockreforged.entity.liftbug;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class LiftbugContent {
    /**
     * Entity types are registered here; the item and block registers come from ModRegistration
     * helpers.
     */
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
    private static final DeferredRegister.Blocks BLOCKS = ModRegistration.blocks("thermal_shock_reforged");

    public static final DeferredBlock<LiftbugConstructorBlock> CONSTRUCTOR = BLOCKS.register(
            "liftbug_constructor", LiftbugConstructorBlock::new
    );
    /**
     * A wide, flat hitbox, 3.0 by 0.35 blocks. Velocity updates are sent to clients because the
     * liftbug moves only by the velocity it sets every tick.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<LiftbugEntity>> LIFTBUG = TYPES.register(
            "liftbug",
            () -> EntityType.Builder.of(LiftbugEntity::new, MobCategory.MONSTER)
                    .sized(3.0F, 0.35F)
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build(ThermalShockReforged.entityKey("liftbug"))
    );

    private LiftbugContent() {}

    public static void register(IEventBus modBus) {
        TYPES.register(modBus);
        ITEMS.register(modBus);
        BLOCKS.register(modBus);
        modBus.addListener(LiftbugContent::attributes);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        // Without this mapping the entity type would have no attribute supplier.
        event.put(LIFTBUG.get(), LiftbugEntity.attributes().build());
    }

    static {
        // Runs when the class loads, before register attaches ITEMS to the bus, so the
        // constructor's block item is on the item register in time.
        ITEMS.registerSimpleBlockItem(CONSTRUCTOR);
    }
}
