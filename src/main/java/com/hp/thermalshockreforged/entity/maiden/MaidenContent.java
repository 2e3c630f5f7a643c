/*
 * Registers the maiden mob, its volley entity type and a maiden spawn egg, and wires the maiden's
 * attributes, spawn rule and two attack-event listeners. Call register once with the mod event
 * bus: the deferred registers and the attribute and placement listeners go on that bus, and the
 * two attack listeners go on the global NeoForge bus. One listener turns an attack made by a
 * maiden into a volley through MaidenEntity.beginAttack. The other cancels every attack aimed at a
 * maiden that is not stunned and plays a shield-block sound instead.
 */
package com.hp.thermalshockreforged.entity.maiden;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.combat.AttackAttemptEvent;
import com.hp.thermalshockreforged.content.status.StatusContent;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MaidenContent {
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
    /**
     * A large, fire-immune monster, tracked by clients out to 64 chunks and sent position updates
     * every 3 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MaidenEntity>> MAIDEN = TYPES.register("maiden", () -> EntityType.Builder.of(MaidenEntity::new, MobCategory.MONSTER).sized(1.2F, 3.1F).fireImmune().setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3).build(ThermalShockReforged.entityKey("maiden")));
    /**
     * The volley has a near-zero hitbox, cannot be summoned and has a client tracking range of
     * zero.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MaidenVolleyEntity>> VOLLEY = TYPES.register("maiden_volley", () -> EntityType.Builder.of(MaidenVolleyEntity::new, MobCategory.MISC).sized(0.01F, 0.01F).noSummon().fireImmune().clientTrackingRange(0).updateInterval(20).build(ThermalShockReforged.entityKey("maiden_volley")));

    static {
        // MAIDEN.get() sits inside the supplier, so the entity type is looked up only when the
        // item is built, not when this class loads.
        ITEMS.register("maiden_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(MAIDEN.get())));
    }

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        bus.addListener(MaidenContent::attributes);
        bus.addListener(MaidenContent::placements);
        NeoForge.EVENT_BUS.addListener(MaidenContent::attack);
        NeoForge.EVENT_BUS.addListener(MaidenContent::shield);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(MAIDEN.get(), MaidenEntity.createAttributes().build());
    }

    private static void placements(RegisterSpawnPlacementsEvent event) {
        // REPLACE overrides any spawn placement already registered for the maiden. The predicate
        // needs a non-peaceful difficulty, enough darkness for a monster and the general mob spawn
        // checks to all pass.
        event.register(MAIDEN.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (type, level, reason, pos, random) -> level.getDifficulty() != Difficulty.PEACEFUL && Monster.isDarkEnoughToSpawn(level, pos, random) && Mob.checkMobSpawnRules(type, level, reason, pos, random), RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    private static void attack(AttackAttemptEvent event) {
        // This runs only on the server and only for a maiden that can start a volley. While it is
        // cooling down or already submitting, its attack goes ahead unchanged.
        if (!event.getEntity().level().isClientSide() && event.getSource().getEntity() instanceof MaidenEntity owner && owner.canBeginAttack()) {
            event.setCanceled(true);
            owner.beginAttack(event.getEntity());
        }
    }

    private static void shield(AttackAttemptEvent event) {
        // A stunned maiden is the only case where attacks on it are let through.
        if (event.getEntity() instanceof MaidenEntity maiden && !maiden.hasEffect(StatusContent.STUNNED)) {
            event.setCanceled(true);
            Level level = maiden.level();
            // The client plays the sound only for itself. The server passes a null player, so the
            // sound goes to every nearby client. Pitch 2 raises the block sound.
            if (level.isClientSide()) level.playLocalSound(maiden.getX(), maiden.getY(), maiden.getZ(), SoundEvents.SHIELD_BLOCK.value(), SoundSource.NEUTRAL, 1F, 2F, false);
            else level.playSound(null, maiden.blockPosition(), SoundEvents.SHIELD_BLOCK.value(), SoundSource.NEUTRAL, 1F, 2F);
        }
    }

    private MaidenContent() {
    }
}
