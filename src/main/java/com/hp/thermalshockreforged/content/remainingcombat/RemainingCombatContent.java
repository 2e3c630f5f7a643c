/*
 * Declares the mod's deferred registers for these items, the task entity type, a particle and a
 * marker effect. `register` attaches them to the mod bus and hooks `RemainingCombatState` handlers
 * onto the game event bus. `ALL` lists every item so animation upkeep can sweep them in one pass.
 */
package com.hp.thermalshockreforged.content.remainingcombat;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.armor.ArmorMaterialFactory;

import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Registrations for the remaining combat items. */
public final class RemainingCombatContent {
    /**
     * Each register uses the mod namespace, so entries become thermal_shock_reforged:<name>.
     */
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "thermal_shock_reforged");

    /**
     * This material is wrapped as a direct holder rather than registered, so it exists as soon as
     * the class loads.
     */
    public static final Holder<ArmorMaterial> ANTENNAE_MATERIAL = Holder.direct(ArmorMaterialFactory.create(
            25, Map.of(ArmorType.HELMET, 2), 9,
            BuiltInRegistries.SOUND_EVENT.wrapAsHolder(SoundEvents.AMETHYST_BLOCK_PLACE),
            0.0F, 0.0F, "none", "chorusian_antennae"));

    public static final DeferredItem<ChorusianAntennaeItem> ANTENNAE = ITEMS.register(
            "chorusian_antennae_helmet", ChorusianAntennaeItem::new);
    public static final DeferredItem<ClawSickleItem> CLAW_SICKLE = ITEMS.register("claw_sickle", ClawSickleItem::new);
    /**
     * The boolean picks the variant: BombItem true for the ice bomb, UmbrellaItem true for the
     * legendary umbrella, RemainingGunItem true for the judge.
     */
    public static final DeferredItem<BombItem> FLOWER_BOMB = ITEMS.register("flower_bomb", () -> new BombItem(false));
    public static final DeferredItem<BombItem> ICE_BOMB = ITEMS.register("ice_bomb", () -> new BombItem(true));
    public static final DeferredItem<UmbrellaItem> JELLY_UMBRELLA = ITEMS.register("jelly_umbrella", () -> new UmbrellaItem(false));
    public static final DeferredItem<UmbrellaItem> LEGENDARY_JELLY_UMBRELLA = ITEMS.register("legendary_jelly_umbrella", () -> new UmbrellaItem(true));
    public static final DeferredItem<RemainingGunItem> NET_LAUNCHER = ITEMS.register("net_launcher", () -> new RemainingGunItem(false));
    public static final DeferredItem<RemainingGunItem> THE_JUDGE = ITEMS.register("the_judge", () -> new RemainingGunItem(true));
    public static final DeferredItem<PistonGauntletItem> PISTON_GAUNTLET =
            ITEMS.register("piston_gauntlet", PistonGauntletItem::new);

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ICE_BOMB_EFFECT =
            PARTICLES.register("ice_bomb_effect", () -> new SimpleParticleType(false));
    public static final DeferredHolder<MobEffect, CryoCooldownVisual> CRYO_VISUAL =
            EFFECTS.register("ice_bomb_cooldown_visual", CryoCooldownVisual::new);
    /**
     * The type `CombatItemTaskEntity.submit` spawns. `noSummon` keeps it out of the summon
     * command, and a 0.01 size with a tracking range of 0 keeps it effectively server-only.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CombatItemTaskEntity>> TASK = TYPES.register(
            "combat_item_task",
            () -> EntityType.Builder.of(CombatItemTaskEntity::new, MobCategory.MISC).noSummon()
                    .sized(0.01F, 0.01F).clientTrackingRange(0).updateInterval(20)
                    .build(ThermalShockReforged.entityKey("combat_item_task")));

    /**
     * Only items listed here are reached by `pruneAnimations` and `clearAnimations`, so a new item
     * with animations must be added.
     */
    public static final List<DeferredItem<? extends Item>> ALL = List.of(
            ANTENNAE, CLAW_SICKLE, FLOWER_BOMB, ICE_BOMB, JELLY_UMBRELLA,
            LEGENDARY_JELLY_UMBRELLA, NET_LAUNCHER, THE_JUDGE, PISTON_GAUNTLET);

    private RemainingCombatContent() {
    }

    /**
     * Must run once with the mod bus before registration events fire; the deferred holders resolve
     * only after that.
     */
    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
        TYPES.register(modBus);
        PARTICLES.register(modBus);
        EFFECTS.register(modBus);
        // These listeners go on the game bus, and each event type is inferred from the handler's
        // parameter.
        IEventBus bus = NeoForge.EVENT_BUS;
        bus.addListener(RemainingCombatState::tick);
        bus.addListener(RemainingCombatState::join);
        bus.addListener(RemainingCombatState::removed);
        bus.addListener(RemainingCombatState::serverTick);
        bus.addListener(RemainingCombatState::stopped);
    }

    public static void pruneAnimations() {
        for (DeferredItem<? extends Item> item : ALL) {
            // The two checks are independent, so an item matching both types would be pruned
            // twice.
            if (item.get() instanceof AnimatedCombatItem animated) {
                animated.pruneAnimations();
            }
            if (item.get() instanceof ChorusianAntennaeItem armor) {
                armor.pruneAnimations();
            }
        }
    }

    public static void clearAnimations() {
        for (DeferredItem<? extends Item> item : ALL) {
            // Same sweep as `pruneAnimations`, but dropping all animation state rather than only
            // expired entries.
            if (item.get() instanceof AnimatedCombatItem animated) {
                animated.clearAnimations();
            }
            if (item.get() instanceof ChorusianAntennaeItem armor) {
                armor.clearAnimations();
            }
        }
    }
}
