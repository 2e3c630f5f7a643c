/*
 * Declares the mod's armour items, the materials behind them and a purple sparkle particle type,
 * and hooks the armour event handlers. Single pieces and small sets are registered in field
 * initialisers. The four-piece and two-piece sets are registered in the static block, which also
 * adds every holder to its set list and to ALL. All item suppliers are lazy, so items are built
 * only when the item registry fires. register(bus) attaches both deferred registers to the mod bus
 * and adds the armour handlers as listeners on the NeoForge game bus.
 */
package com.hp.thermalshockreforged.content.armor;

import com.hp.thermalshockreforged.ModRegistration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ArmorContent {
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
    private static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");
    /**
     * The false flag means the particle does not bypass the client's particle limit and settings.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> PURPLE_SPARKLE = PARTICLES.register("purple_sparkle", () -> new SimpleParticleType(false));
    /**
     * These per-set lists are filled by the static block, not here. Each one holds its set's
     * pieces in helmet, chestplate, leggings, boots order, or helmet and chestplate for the
     * two-piece sets.
     */
    public static final List<DeferredItem<GeoSetArmorItem>> RUBY = new ArrayList<>();
    public static final List<DeferredItem<GeoSetArmorItem>> CARBORUNDUM = new ArrayList<>();
    public static final List<DeferredItem<GeoSetArmorItem>> RUBY_ZENITH = new ArrayList<>();
    public static final List<DeferredItem<GeoSetArmorItem>> BLOOD_ZENITH = new ArrayList<>();
    public static final List<DeferredItem<GeoSetArmorItem>> BLOOD = new ArrayList<>();
    public static final List<DeferredItem<GeoSetArmorItem>> SENTRY = new ArrayList<>();
    public static final List<DeferredItem<GeoSetArmorItem>> RUSTSILK = new ArrayList<>();
    /**
     * ALL ends up with 28 holders in this order: diving helmet, scarf, two strangesilk, two
     * rustsilk, then four each of ruby, carborundum, ruby zenith, blood zenith and blood, then two
     * sentry.
     */
    public static final List<DeferredItem<GeoSetArmorItem>> ALL = new ArrayList<>();
    /**
     * EMPTY and SNOW_PLACE are plain SoundEvent values, so they are wrapped as registry holders to
     * fit the factory. The ARMOR_EQUIP_ constants used elsewhere are already holders. The defense
     * map names only the slots these items use.
     */
    private static final Holder<ArmorMaterial> DIVING_MATERIAL = Holder.direct(ArmorMaterialFactory.create(30, Map.of(ArmorType.HELMET, 6), 7, BuiltInRegistries.SOUND_EVENT.wrapAsHolder(SoundEvents.EMPTY), 1f, 0.2f, "corrial_ingot", "corrial_diving_helmet"));
    private static final Holder<ArmorMaterial> DEV_SCARF_MATERIAL = Holder.direct(ArmorMaterialFactory.create(23, Map.of(ArmorType.CHESTPLATE, 4), 50, BuiltInRegistries.SOUND_EVENT.wrapAsHolder(SoundEvents.SNOW_PLACE), 0f, 0.1f, "none", "dev_scarf"));
    private static final Holder<ArmorMaterial> STRANGESILK_MATERIAL = Holder.direct(ArmorMaterialFactory.create(15, Map.of(ArmorType.HELMET, 3, ArmorType.CHESTPLATE, 3), 9, SoundEvents.ARMOR_EQUIP_LEATHER, 0f, 0f, "strangesilk", "strangesilk_armour"));
    public static final DeferredItem<GeoSetArmorItem> CORRIAL_DIVING_HELMET = ITEMS.register("corrial_diving_helmet_helmet", () -> new GeoSetArmorItem(DIVING_MATERIAL, ArmorType.HELMET, GeoSetArmorItem.Style.CORRIAL_DIVING, ModRegistration.item()));
    public static final DeferredItem<GeoSetArmorItem> DEV_SCARF = ITEMS.register("dev_scarf_chestplate", () -> new GeoSetArmorItem(DEV_SCARF_MATERIAL, ArmorType.CHESTPLATE, GeoSetArmorItem.Style.DEV_SCARF, ModRegistration.item().fireResistant()));
    public static final DeferredItem<GeoSetArmorItem> STRANGESILK_HELMET = ITEMS.register("strangesilk_armour_helmet", () -> new GeoSetArmorItem(STRANGESILK_MATERIAL, ArmorType.HELMET, GeoSetArmorItem.Style.STRANGESILK, ModRegistration.item()));
    public static final DeferredItem<GeoSetArmorItem> STRANGESILK_CHESTPLATE = ITEMS.register("strangesilk_armour_chestplate", () -> new GeoSetArmorItem(STRANGESILK_MATERIAL, ArmorType.CHESTPLATE, GeoSetArmorItem.Style.STRANGESILK, ModRegistration.item()));
    /**
     * These materials share one builder with a flag. Carborundum gets higher defense,
     * enchantability, toughness and knockback resistance than ruby.
     */
    private static final Holder<ArmorMaterial> RUBY_MATERIAL = Holder.direct(material(false));
    private static final Holder<ArmorMaterial> CARBORUNDUM_MATERIAL = Holder.direct(material(true));
    private static final Holder<ArmorMaterial> RUBY_ZENITH_MATERIAL = Holder.direct(zenithMaterial(false, "ruby_zenith_armor"));
    private static final Holder<ArmorMaterial> BLOOD_ZENITH_MATERIAL = Holder.direct(zenithMaterial(true, "blood_zenith_armor"));
    /**
     * Blood and blood zenith share identical stats and differ only in their equipment asset name.
     */
    private static final Holder<ArmorMaterial> BLOOD_MATERIAL = Holder.direct(zenithMaterial(true, "blood_armor"));
    private static final Holder<ArmorMaterial> RUSTSILK_MATERIAL = Holder.direct(ArmorMaterialFactory.create(5, Map.of(ArmorType.HELMET, 1, ArmorType.CHESTPLATE, 1), 9, SoundEvents.ARMOR_EQUIP_LEATHER, 0f, 0f, "none", "rustsilk_armour"));
    private static final Holder<ArmorMaterial> SENTRY_MATERIAL = Holder.direct(ArmorMaterialFactory.create(23, Map.of(ArmorType.HELMET, 7, ArmorType.CHESTPLATE, 7), 50, SoundEvents.ARMOR_EQUIP_LEATHER, 0f, 0f, "silver_sentrapede_hide", "sentry"));

    static {
        ALL.addAll(List.of(CORRIAL_DIVING_HELMET, DEV_SCARF, STRANGESILK_HELMET, STRANGESILK_CHESTPLATE));
        RUSTSILK.add(ITEMS.register("rustsilk_armour_helmet", () -> new GeoSetArmorItem(RUSTSILK_MATERIAL, ArmorType.HELMET, GeoSetArmorItem.Style.RUSTSILK, ModRegistration.item())));
        RUSTSILK.add(ITEMS.register("rustsilk_armour_chestplate", () -> new GeoSetArmorItem(RUSTSILK_MATERIAL, ArmorType.CHESTPLATE, GeoSetArmorItem.Style.RUSTSILK, ModRegistration.item())));
        ALL.addAll(RUSTSILK);
        // The name suffix comes from the armour type's name, so the ruby helmet is registered as
        // ruby_armor_helmet. Each pass registers one piece from every set, but every set keeps its
        // own list.
        for (ArmorType type : List.of(ArmorType.HELMET, ArmorType.CHESTPLATE, ArmorType.LEGGINGS, ArmorType.BOOTS)) {
            // Ruby and carborundum pass a boolean instead of a style, unlike the other sets.
            RUBY.add(ITEMS.register("ruby_armor_" + type.getName(), () -> new GeoSetArmorItem(RUBY_MATERIAL, type, false, ModRegistration.item())));
            CARBORUNDUM.add(ITEMS.register("carborundum_armor_" + type.getName(), () -> new GeoSetArmorItem(CARBORUNDUM_MATERIAL, type, true, ModRegistration.item())));
            RUBY_ZENITH.add(ITEMS.register("ruby_zenith_armor_" + type.getName(), () -> new GeoSetArmorItem(RUBY_ZENITH_MATERIAL, type, GeoSetArmorItem.Style.RUBY_ZENITH, ModRegistration.item())));
            BLOOD_ZENITH.add(ITEMS.register("blood_zenith_armor_" + type.getName(), () -> new GeoSetArmorItem(BLOOD_ZENITH_MATERIAL, type, GeoSetArmorItem.Style.BLOOD_ZENITH, ModRegistration.item())));
            BLOOD.add(ITEMS.register("blood_armor_" + type.getName(), () -> new GeoSetArmorItem(BLOOD_MATERIAL, type, GeoSetArmorItem.Style.BLOOD, ModRegistration.item())));
        }
        // Sets are appended to ALL after the loop, so ALL is grouped by set rather than by slot.
        ALL.addAll(RUBY); ALL.addAll(CARBORUNDUM); ALL.addAll(RUBY_ZENITH); ALL.addAll(BLOOD_ZENITH); ALL.addAll(BLOOD);
        // Sentry only has a helmet and a chestplate, matching the two slots in SENTRY_MATERIAL.
        for (ArmorType type : List.of(ArmorType.HELMET, ArmorType.CHESTPLATE)) SENTRY.add(ITEMS.register("sentry_" + type.getName(), () -> new GeoSetArmorItem(SENTRY_MATERIAL, type, GeoSetArmorItem.Style.SENTRY, ModRegistration.item())));
        ALL.addAll(SENTRY);
    }

    /**
     * Worked values: carborundum gives defense 5/8/5/4, enchantability 12, netherite equip sound,
     * toughness 2 and knockback resistance 0.2, with carborundum as the repair tag name. Ruby
     * gives 4/7/4/3, 9, the diamond sound, toughness 1 and knockback resistance 0. Both have
     * durability 35.
     */
    private static ArmorMaterial material(boolean carborundum) {
        return ArmorMaterialFactory.create(35, Map.of(ArmorType.HELMET, carborundum ? 5 : 4, ArmorType.CHESTPLATE, carborundum ? 8 : 7, ArmorType.LEGGINGS, carborundum ? 5 : 4, ArmorType.BOOTS, carborundum ? 4 : 3), carborundum ? 12 : 9, carborundum ? SoundEvents.ARMOR_EQUIP_NETHERITE : SoundEvents.ARMOR_EQUIP_DIAMOND, carborundum ? 2f : 1f, carborundum ? 0.2f : 0f, carborundum ? "carborundum" : "ruby", carborundum ? "carborundum_armor" : "ruby_armor");
    }

    /**
     * With blood=true this gives durability 32, defense 5/8/3/3, enchantability 6, toughness 2.5,
     * knockback resistance 0.1 and bloodstone repair. With blood=false it gives 35, 4/7/4/3, 9, 1,
     * 0 and ruby repair. Boots stay at 3 either way, and the texture argument only sets the asset
     * name.
     */
    private static ArmorMaterial zenithMaterial(boolean blood, String texture) {
        return ArmorMaterialFactory.create(blood ? 32 : 35, Map.of(ArmorType.HELMET, blood ? 5 : 4, ArmorType.CHESTPLATE, blood ? 8 : 7, ArmorType.LEGGINGS, blood ? 3 : 4, ArmorType.BOOTS, 3), blood ? 6 : 9, SoundEvents.ARMOR_EQUIP_DIAMOND, blood ? 2.5f : 1f, blood ? 0.1f : 0f, blood ? "bloodstone" : "ruby", texture);
    }

    public static void register(IEventBus bus) {
        // The particles and items deferred registers go on the mod bus passed in.
        PARTICLES.register(bus); ITEMS.register(bus);
        // These listeners go on the global game bus, not the mod bus. Each call adds them again,
        // so calling register twice would make every handler run twice.
        NeoForge.EVENT_BUS.addListener(ArmorSetEvents::tick);
        NeoForge.EVENT_BUS.addListener(ArmorSetEvents::death);
        NeoForge.EVENT_BUS.addListener(ArmorSetEvents::clonePlayer);
        NeoForge.EVENT_BUS.addListener(ArmorSetEvents::serverTick);
        NeoForge.EVENT_BUS.addListener(ArmorSetEvents::fall);
        NeoForge.EVENT_BUS.addListener(SpecialArmorEvents::hurt);
    }
}
