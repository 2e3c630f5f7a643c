/*
 * Registers two Glastrekker entity types, a plain one and an armoured one, plus an egg block with
 * its block item and a spawn egg for the plain type. Both types share one factory that passes the
 * armoured flag into the entity. register queues the item entries, attaches the three deferred
 * registers to the mod bus, and adds attribute and spawn-placement listeners there. It also puts
 * an attack listener on the NeoForge game bus. Attributes are built per flag, and only the plain
 * type gets a custom water spawn rule.
 */
package com.hp.thermalshockreforged.entity.glastrekker;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.combat.AttackAttemptEvent;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Entity-owned Glastrekker registration and behavior. */
public final class GlastrekkerContent {
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
    private static final DeferredRegister.Blocks BLOCKS = ModRegistration.blocks("thermal_shock_reforged");

    public static final DeferredHolder<EntityType<?>, EntityType<GlastrekkerEntity>> GLASTREKKER = entity("glastrekker", false);
    public static final DeferredHolder<EntityType<?>, EntityType<GlastrekkerEntity>> ARMOURED_GLASTREKKER = entity("armoured_glastrekker", true);
    public static final DeferredBlock<GlastrekkerEggBlock> EGG =
            BLOCKS.register("glastrekker_egg", GlastrekkerEggBlock::new);

    private static DeferredHolder<EntityType<?>, EntityType<GlastrekkerEntity>> entity(String id, boolean armoured) {
        // The flag picks both the constructor argument and the spawn category: armoured types
        // count as MONSTER, plain ones as WATER_CREATURE. Both use a 2 by 6.2 block box and a
        // 64-block tracking range.
        return TYPES.register(id, () -> EntityType.Builder.<GlastrekkerEntity>of(
                        (type, level) -> new GlastrekkerEntity(type, level, armoured),
                        armoured ? MobCategory.MONSTER : MobCategory.WATER_CREATURE)
                .sized(2F, 6.2F)
                .setShouldReceiveVelocityUpdates(true)
                .clientTrackingRange(64)
                .updateInterval(3)
                .build(ThermalShockReforged.entityKey(id)));
    }

    public static void register(IEventBus bus) {
        // Both item entries are queued before ITEMS is attached to the bus. The spawn egg's
        // supplier calls GLASTREKKER.get() only when the item is built.
        ITEMS.registerSimpleBlockItem(EGG);
        ITEMS.register("glastrekker_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(GLASTREKKER.get())));
        TYPES.register(bus);
        ITEMS.register(bus);
        BLOCKS.register(bus);
        bus.addListener(GlastrekkerContent::attributes);
        bus.addListener(GlastrekkerContent::placements);
        // The attack check runs on the game event bus, unlike the registration listeners above,
        // which use the mod bus.
        NeoForge.EVENT_BUS.addListener(GlastrekkerContent::attack);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(GLASTREKKER.get(), GlastrekkerEntity.attributes(false).build());
        event.put(ARMOURED_GLASTREKKER.get(), GlastrekkerEntity.attributes(true).build());
    }

    private static void placements(RegisterSpawnPlacementsEvent event) {
        // A spawn is allowed only where both the spawn block and the block above it are water.
        // REPLACE overrides any existing predicate for this type instead of combining with it.
        event.register(GLASTREKKER.get(), SpawnPlacementTypes.IN_WATER, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, pos, random) -> level.getBlockState(pos).is(Blocks.WATER)
                        && level.getBlockState(pos.above()).is(Blocks.WATER),
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    // Unarmoured Glastrekkers ignore attacks coming from below their top section
    private static void attack(AttackAttemptEvent event) {
        // The cutoff is 4 blocks above the entity's feet: for a Glastrekker at y=60, a direct
        // attacker at y=63.9 is cancelled, while one at y=64 is not. Armoured Glastrekkers, and
        // attacks with no direct entity, are never cancelled here.
        if (event.getEntity() instanceof GlastrekkerEntity gtrekker
                && (!gtrekker.armored() && event.getSource().getDirectEntity() != null && event.getSource().getDirectEntity().getY() < gtrekker.getY() + 4)) {
            event.setCanceled(true);
            // The break sound plays only on the server, and with a null player everyone nearby
            // hears it, including the attacker.
            if (!gtrekker.level().isClientSide()) {
                gtrekker.level().playSound(null, gtrekker.blockPosition(),
                        SoundEvents.BASALT_BREAK, SoundSource.NEUTRAL, 1, 1);
            }
        }
    }

    private GlastrekkerContent() {}
}
