/*
 * Creates the fabricated armor content in the thermal_shock_reforged namespace: two armor
 * materials, three armor items built from them, and a cooldown marker mob effect. The items are
 * built lazily through registry suppliers. register(bus) must run on the mod event bus so both
 * deferred registers and the payload registration attach there. It also hooks the
 * FabricatedArmorEvents handlers onto the global NeoForge game bus, where player, tick and death
 * events are posted.
 */
package com.hp.thermalshockreforged.content.armor.fabricated;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.content.armor.ArmorMaterialFactory;

import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Registers fabricated armor items, effects, and event listeners. */
public final class FabricatedArmorContent {
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");

    private static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(Registries.MOB_EFFECT,
            "thermal_shock_reforged");
    /**
     * The effect does nothing by itself; FabricatedArmorEvents adds and removes it to mark an
     * active propulsion cooldown, and its presence hides effect particles.
     */
    public static final DeferredHolder<MobEffect, MobEffect> COOLDOWN_VISUAL = EFFECTS.register(
            "propulsion_boots_cooldown", CooldownVisual::new);

    /**
     * Holder.direct wraps the material without a registry entry; FabricatedArmorItem only reads it
     * through value() when building item properties.
     */
    private static final Holder<ArmorMaterial> PROPULSION_MATERIAL = Holder.direct(ArmorMaterialFactory.create(18,
            Map.of(ArmorType.BOOTS, 3), 9, SoundEvents.ARMOR_EQUIP_IRON, 1.0F, 0.0F, "corrial_ingot",
            "propulsion_boots"));
    private static final Holder<ArmorMaterial> SILENCED_MATERIAL = Holder.direct(ArmorMaterialFactory.create(52,
            Map.of(ArmorType.HELMET, 7, ArmorType.CHESTPLATE, 5), 20, SoundEvents.ARMOR_EQUIP_NETHERITE, 2.0F, 0.1F,
            "stratus_alloy", "silenced_armor"));

    public static final DeferredItem<FabricatedArmorItem> PROPULSION_BOOTS = ITEMS.register(
            "propulsion_boots_boots", () -> new FabricatedArmorItem(PROPULSION_MATERIAL, ArmorType.BOOTS,
                    FabricatedArmorItem.Style.PROPULSION, ModRegistration.item()));

    /**
     * Only the two silenced pieces are fire resistant; the propulsion boots use plain item
     * properties.
     */
    public static final DeferredItem<FabricatedArmorItem> SILENCED_HELMET = ITEMS.register(
            "silenced_armor_helmet", () -> new FabricatedArmorItem(SILENCED_MATERIAL, ArmorType.HELMET,
                    FabricatedArmorItem.Style.SILENCED, ModRegistration.item().fireResistant()));

    public static final DeferredItem<FabricatedArmorItem> SILENCED_CHESTPLATE = ITEMS.register(
            "silenced_armor_chestplate", () -> new FabricatedArmorItem(SILENCED_MATERIAL, ArmorType.CHESTPLATE,
                    FabricatedArmorItem.Style.SILENCED, ModRegistration.item().fireResistant()));

    /**
     * Collects the three registered items in one fixed order for code that needs to visit every
     * fabricated piece.
     */
    public static final List<DeferredItem<FabricatedArmorItem>> ALL = List.of(PROPULSION_BOOTS, SILENCED_HELMET,
            SILENCED_CHESTPLATE);

    /**
     * Shared helper for the item tag, sound ids and other identifiers in the mod namespace.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    /**
     * A DeferredRegister can be attached to only one bus, so this belongs in mod setup and should
     * not be called again.
     */
    public static void register(IEventBus bus) {
        ITEMS.register(bus);
        EFFECTS.register(bus);
        // Payload registration is a mod-bus event, unlike the game events registered below.
        bus.addListener(FabricatedArmorPayloads::register);
        NeoForge.EVENT_BUS.addListener(FabricatedArmorEvents::tick);
        NeoForge.EVENT_BUS.addListener(FabricatedArmorEvents::death);
        NeoForge.EVENT_BUS.addListener(FabricatedArmorEvents::clonePlayer);
        NeoForge.EVENT_BUS.addListener(FabricatedArmorEvents::tracking);
        NeoForge.EVENT_BUS.addListener(FabricatedArmorEvents::particles);
        NeoForge.EVENT_BUS.addListener(FabricatedArmorEvents::login);
        NeoForge.EVENT_BUS.addListener(FabricatedArmorEvents::dimension);
    }

    /** Marker effect applied while the propulsion boots are cooling down. */
    private static final class CooldownVisual extends MobEffect {
        private CooldownVisual() {
            // The gray 0x999999 is the same value FabricatedArmorEvents.color yields when no other
            // visible effect is active.
            super(MobEffectCategory.NEUTRAL, 0x999999);
        }
    }
}
