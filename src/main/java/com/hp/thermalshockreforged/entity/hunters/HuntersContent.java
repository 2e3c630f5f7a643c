/*
 * Registers the hunter mobs with NeoForge: a Frostilyte type and three Razorwing types, spawn
 * eggs, attributes and a Razorwing spawn rule. register must be called with the mod event bus,
 * where the deferred registers and the attribute and placement listeners attach; the attack
 * listener goes on the game bus and turns each Frostilyte attack attempt into
 * FrostilyteEntity.startAttack.
 */
package com.hp.thermalshockreforged.entity.hunters;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.combat.AttackAttemptEvent;
import com.hp.thermalshockreforged.content.terrain.TerrainContent;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class HuntersContent {
    /**
     * Entity types are built inside suppliers, so each builder runs only when the registry fires.
     */
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
    /**
     * A 0.6 by 1.7 hitbox, tracked up to 64 blocks with an update interval of 3.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<FrostilyteEntity>> FROSTILYTE =
            TYPES.register("frostilyte", () -> EntityType.Builder.of(FrostilyteEntity::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.7F).clientTrackingRange(64).updateInterval(3)
                    .build(ThermalShockReforged.entityKey("frostilyte")));
    public static final DeferredHolder<EntityType<?>, EntityType<RazorwingEntity>> RAZORWING = razorwing("razorwing");
    public static final DeferredHolder<EntityType<?>, EntityType<RazorwingEntity>> RUBY_ARMOURED_RAZORWING =
            razorwing("ruby_armoured_razorwing");
    public static final DeferredHolder<EntityType<?>, EntityType<RazorwingEntity>> BLOOD_ARMOURED_RAZORWING =
            razorwing("blood_armoured_razorwing");

    static {
        // Runs after the holders above are assigned; get() sits inside the supplier so the entity
        // type is resolved only when the item is created. Only the Frostilyte and the base
        // Razorwing get eggs here.
        ITEMS.register("frostilyte_spawn_egg",
                () -> new SpawnEggItem(ModRegistration.item().spawnEgg(FROSTILYTE.get())));
        ITEMS.register("razorwing_spawn_egg",
                () -> new SpawnEggItem(ModRegistration.item().spawnEgg(RAZORWING.get())));
    }

    private HuntersContent() {}

    /**
     * Shared builder for the three Razorwing types, which differ here by id and, through the
     * attribute event, by the armoured flag.
     */
    private static DeferredHolder<EntityType<?>, EntityType<RazorwingEntity>> razorwing(String id) {
        return TYPES.register(id, () -> EntityType.Builder.of(RazorwingEntity::new, MobCategory.AMBIENT)
                .sized(1.0F, 2.2F).clientTrackingRange(64).updateInterval(3).build(ThermalShockReforged.entityKey(id)));
    }

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        bus.addListener(HuntersContent::attributes);
        bus.addListener(HuntersContent::placements);
        NeoForge.EVENT_BUS.addListener(HuntersContent::attack);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(FROSTILYTE.get(), FrostilyteEntity.createAttributes().build());
        // The two armoured variants pass true to createAttributes; the base Razorwing passes
        // false.
        event.put(RAZORWING.get(), RazorwingEntity.createAttributes(false).build());
        event.put(RUBY_ARMOURED_RAZORWING.get(), RazorwingEntity.createAttributes(true).build());
        event.put(BLOOD_ARMOURED_RAZORWING.get(), RazorwingEntity.createAttributes(true).build());
    }

    private static void placements(RegisterSpawnPlacementsEvent event) {
        // Replaces the spawn rule for the base Razorwing only: the block below must be grassy or
        // snowy shale, the sky visible from the position, and the accessor a Level that is bright
        // outside; any other accessor fails the instanceof check.
        event.register(RAZORWING.get(), SpawnPlacementTypes.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, pos, random) -> (level.getBlockState(pos.below()).is(TerrainContent.GRASSY_SHALE.get())
                        || level.getBlockState(pos.below()).is(TerrainContent.SNOWY_SHALE.get()))
                        && level.canSeeSkyFromBelowWater(pos)
                        && level instanceof Level world && world.isBrightOutside(),
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    private static void attack(AttackAttemptEvent event) {
        // Matches any attack attempt whose source entity is a Frostilyte, whatever the target.
        if (event.getSource().getEntity() instanceof FrostilyteEntity caster) {
            // Replace the direct melee hit with the delayed Frostilyte strike.
            event.setCanceled(true);
            caster.startAttack(event.getEntity());
        }
    }
}
