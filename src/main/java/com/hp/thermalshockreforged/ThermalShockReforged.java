/*
 * Bootstraps the mod when the loader constructs it, wiring every feature module into the game in
 * one pass. The constructor receives the mod event bus and mod container. It first registers game
 * rules and block tooltips. It then attaches one combat config and one world-rules config, plus a
 * series of per-feature config specs, each to its own file. Next it hands the same mod bus to a
 * long run of content, entity, world and payload modules; some modules take no bus at all. It also
 * adds three listeners straight to the NeoForge game bus. It ends by logging counts read from
 * MaterialContent. The only state the steps share is the bus and the container passed in. The
 * static key helper lets other classes build entity keys under the same namespace without holding
 * an instance.
 */
package com.hp.thermalshockreforged;

import com.hp.thermalshockreforged.combat.ElementalCombat;
import com.hp.thermalshockreforged.combat.LegacyAttackRules;
import com.hp.thermalshockreforged.config.CombatConfig;
import com.hp.thermalshockreforged.config.WorldRulesConfig;
import com.hp.thermalshockreforged.content.BlockTooltips;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.ModBlockEntities;
import com.hp.thermalshockreforged.content.ModEffects;
import com.hp.thermalshockreforged.content.ModGameRules;
import com.hp.thermalshockreforged.content.ModSounds;
import com.hp.thermalshockreforged.content.armor.ArmorContent;
import com.hp.thermalshockreforged.content.armor.fabricated.FabricatedArmorContent;
import com.hp.thermalshockreforged.content.atlas.AqeronEvents;
import com.hp.thermalshockreforged.content.atlas.AtlasContent;
import com.hp.thermalshockreforged.content.brewing.NativeBrewing;
import com.hp.thermalshockreforged.content.camera.CameraContent;
import com.hp.thermalshockreforged.content.centrifuge.CentrifugeContent;
import com.hp.thermalshockreforged.content.crates.CrateContent;
import com.hp.thermalshockreforged.content.creative.CreativeTabsContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.nativeblocks.NativeDecorContent;
import com.hp.thermalshockreforged.content.dependencies.DependencyBlocks;
import com.hp.thermalshockreforged.content.dialogue.DialogueContent;
import com.hp.thermalshockreforged.content.displayutility.DisplayUtilityContent;
import com.hp.thermalshockreforged.content.doors.SpecialDoorsContent;
import com.hp.thermalshockreforged.content.fabrication.FabricationContent;
import com.hp.thermalshockreforged.content.farming.FarmingContent;
import com.hp.thermalshockreforged.content.fluids.FluidContent;
import com.hp.thermalshockreforged.content.food.FerroCakeConsumption;
import com.hp.thermalshockreforged.content.gemlocks.GemlocksContent;
import com.hp.thermalshockreforged.content.glass.GlassContent;
import com.hp.thermalshockreforged.content.glass.variants.GlassVariantsContent;
import com.hp.thermalshockreforged.content.growth.GrowthContent;
import com.hp.thermalshockreforged.content.icebreaker.IcebreakerContent;
import com.hp.thermalshockreforged.content.labworldgen.LabWorldgenContent;
import com.hp.thermalshockreforged.content.legacyfabricator.LegacyFabricatorContent;
import com.hp.thermalshockreforged.content.lights.LightsContent;
import com.hp.thermalshockreforged.content.loot.LootContent;
import com.hp.thermalshockreforged.content.machines.MachineContent;
import com.hp.thermalshockreforged.content.metalblocks.MetalBlocksContent;
import com.hp.thermalshockreforged.content.music.MusicContent;
import com.hp.thermalshockreforged.content.npc.NpcNameLocalization;
import com.hp.thermalshockreforged.content.npc.concierge.ConciergeContent;
import com.hp.thermalshockreforged.content.npc.florist.FloristContent;
import com.hp.thermalshockreforged.content.npc.laut.LautContent;
import com.hp.thermalshockreforged.content.npc.ly.LyContent;
import com.hp.thermalshockreforged.content.npc.portrait.PortraitContent;
import com.hp.thermalshockreforged.content.npc.shutterbug.ShutterbugContent;
import com.hp.thermalshockreforged.content.npc.sopel.SopelContent;
import com.hp.thermalshockreforged.content.outcrops.OutcropContent;
import com.hp.thermalshockreforged.content.plants.PlantContent;
import com.hp.thermalshockreforged.content.plants.SpecialPlantContent;
import com.hp.thermalshockreforged.content.plants.tall.TallPlantContent;
import com.hp.thermalshockreforged.content.reactor.ReactorContent;
import com.hp.thermalshockreforged.content.recipe.RecipeContent;
import com.hp.thermalshockreforged.content.remainingcombat.RemainingCombatContent;
import com.hp.thermalshockreforged.content.remaininggui.RemainingGuiContent;
import com.hp.thermalshockreforged.content.remainingutility.RemainingUtilityContent;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.content.status.aura.AuraContent;
import com.hp.thermalshockreforged.content.terrain.TerrainContent;
import com.hp.thermalshockreforged.content.terrain.vermilli.VermilliContent;
import com.hp.thermalshockreforged.content.tools.ToolsContent;
import com.hp.thermalshockreforged.content.utility.UtilityContent;
import com.hp.thermalshockreforged.content.vilebathblocks.VilebathBlocksContent;
import com.hp.thermalshockreforged.content.weapons.WeaponContent;
import com.hp.thermalshockreforged.content.weatherutility.WeatherUtilityContent;
import com.hp.thermalshockreforged.entity.ModEntities;
import com.hp.thermalshockreforged.entity.ZapDetonationEntity;
import com.hp.thermalshockreforged.entity.aerocel.AerocelContent;
import com.hp.thermalshockreforged.entity.ambient.AmbientContent;
import com.hp.thermalshockreforged.entity.beetles.BeetleConfig;
import com.hp.thermalshockreforged.entity.beetles.BeetleContent;
import com.hp.thermalshockreforged.entity.benzor.BenzorContent;
import com.hp.thermalshockreforged.entity.cavebloomer.BloomlingBurstEntity;
import com.hp.thermalshockreforged.entity.cavebloomer.CavebloomerConfig;
import com.hp.thermalshockreforged.entity.cavebloomer.CavebloomerContent;
import com.hp.thermalshockreforged.entity.drops.IceMobDrops;
import com.hp.thermalshockreforged.entity.ecosystem.EcosystemContent;
import com.hp.thermalshockreforged.entity.effigy.EffigyContent;
import com.hp.thermalshockreforged.entity.electricsphere.ElectricSphereContent;
import com.hp.thermalshockreforged.entity.fauna.FaunaEntities;
import com.hp.thermalshockreforged.entity.flashring.BlindingLanternFlashRingContent;
import com.hp.thermalshockreforged.entity.gardenling.GardenlingContent;
import com.hp.thermalshockreforged.entity.gaze.GazeContent;
import com.hp.thermalshockreforged.entity.giantlaser.GiantLaserTestContent;
import com.hp.thermalshockreforged.entity.glastrekker.GlastrekkerContent;
import com.hp.thermalshockreforged.entity.gravers.GraverConfig;
import com.hp.thermalshockreforged.entity.gravers.GraverContent;
import com.hp.thermalshockreforged.entity.hunters.HuntersContent;
import com.hp.thermalshockreforged.entity.huntress.HuntressConfig;
import com.hp.thermalshockreforged.entity.huntress.HuntressContent;
import com.hp.thermalshockreforged.entity.ice.IceCombatConfig;
import com.hp.thermalshockreforged.entity.ice.IceContent;
import com.hp.thermalshockreforged.entity.icesquad.BastionCombatConfig;
import com.hp.thermalshockreforged.entity.icesquad.IceSquadContent;
import com.hp.thermalshockreforged.entity.icidroviathan.IcidroviathanContent;
import com.hp.thermalshockreforged.entity.infestation.InfestationEntities;
import com.hp.thermalshockreforged.entity.jellercel.JellercelContent;
import com.hp.thermalshockreforged.entity.kofoni.KofoniContent;
import com.hp.thermalshockreforged.entity.labmachinist.LabContent;
import com.hp.thermalshockreforged.entity.labmachinist.LabPlayerState;
import com.hp.thermalshockreforged.entity.labmachinist.SylviaRifleItem;
import com.hp.thermalshockreforged.entity.legacy.LegacyContent;
import com.hp.thermalshockreforged.entity.liftbug.LiftbugContent;
import com.hp.thermalshockreforged.entity.magnetite.MagnetiteContent;
import com.hp.thermalshockreforged.entity.maiden.MaidenConfig;
import com.hp.thermalshockreforged.entity.maiden.MaidenContent;
import com.hp.thermalshockreforged.entity.mangler.ManglerCombatConfig;
import com.hp.thermalshockreforged.entity.mangler.ManglerContent;
import com.hp.thermalshockreforged.entity.monolith.MonolithConfig;
import com.hp.thermalshockreforged.entity.monolith.MonolithContent;
import com.hp.thermalshockreforged.entity.moonoid.LunarFaunaContent;
import com.hp.thermalshockreforged.entity.orb.OrbContent;
import com.hp.thermalshockreforged.entity.pots.PotContent;
import com.hp.thermalshockreforged.entity.projectile.ProjectileContent;
import com.hp.thermalshockreforged.entity.protoi.ProtoiContent;
import com.hp.thermalshockreforged.entity.qo.QoContent;
import com.hp.thermalshockreforged.entity.ribbonblade.RibbonbladeConfig;
import com.hp.thermalshockreforged.entity.ribbonblade.RibbonbladeContent;
import com.hp.thermalshockreforged.entity.sanctum.SanctumConfig;
import com.hp.thermalshockreforged.entity.sanctum.SanctumContent;
import com.hp.thermalshockreforged.entity.sentrarius.SentrariusContent;
import com.hp.thermalshockreforged.entity.snobol.SnobolContent;
import com.hp.thermalshockreforged.entity.sootle.SootleContent;
import com.hp.thermalshockreforged.entity.sopel.SopelConfig;
import com.hp.thermalshockreforged.entity.sopel.SopelEntityContent;
import com.hp.thermalshockreforged.entity.spore.SporeContent;
import com.hp.thermalshockreforged.entity.springslime.SpringslimeContent;
import com.hp.thermalshockreforged.entity.squall.SquallConfig;
import com.hp.thermalshockreforged.entity.squall.SquallContent;
import com.hp.thermalshockreforged.entity.teslareed.TeslaReedContent;
import com.hp.thermalshockreforged.entity.titans.TitanCombatConfig;
import com.hp.thermalshockreforged.entity.titans.TitanContent;
import com.hp.thermalshockreforged.entity.whisper.WhisperContent;
import com.hp.thermalshockreforged.world.AltarProgressPayload;
import com.hp.thermalshockreforged.world.ErrandMarkerPayload;
import com.hp.thermalshockreforged.world.KeystoneChamberGeneration;
import com.hp.thermalshockreforged.world.LoqendiaContent;
import com.hp.thermalshockreforged.world.OreChoicePayload;
import com.hp.thermalshockreforged.world.PalaceGeneration;
import com.hp.thermalshockreforged.world.ShalespringGeneration;
import com.hp.thermalshockreforged.world.WorldProgressData;
import com.hp.thermalshockreforged.world.geodes.GeodeContent;
import com.hp.thermalshockreforged.world.ore.OreContent;
import com.hp.thermalshockreforged.world.thermite.ThermiteContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;
import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

/**
 * The loader finds this class through the annotation and constructs it during mod loading. The
 * annotation value must match the mod id declared in the mod's metadata, or the class is not
 * picked up as this mod.
 */
@Mod(ThermalShockReforged.MOD_ID)
public final class ThermalShockReforged
{
    /**
     * Serves as the namespace for the identifiers built here and as the prefix of every named
     * config file below. For example, the titan spec is written to
     * "thermal_shock_reforged-titans.toml". Changing this value changes all of those keys and file
     * names at once.
     */
    public static final String MOD_ID = "thermal_shock_reforged";
    /**
     * One logger shared by the whole mod through static access. It is used here for a debug line
     * at startup and an info summary at the end of construction.
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Builds a key in the entity-type registry under this mod's namespace, so callers only supply
     * the path. For example, entityKey("example") yields the key for
     * "thermal_shock_reforged:example". The path must be acceptable to
     * Identifier.fromNamespaceAndPath; one containing characters it rejects fails here rather than
     * at registration.
     */
    public static ResourceKey<EntityType<?>> entityKey(final String path)
    {
        return ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath(MOD_ID, path));
    }

    /**
     * The loader calls this constructor with the mod-specific event bus and the container
     * describing this mod. Everything below runs once, during loading, before any world exists. It
     * therefore only attaches registrations and listeners; none of them fire until the loader and
     * game post their events.
     */
    public ThermalShockReforged(final IEventBus bus, final ModContainer container)
    {
        LOGGER.debug("Thermal Shock Reforged startup reached mod initialization with an isolated mixin namespace");
        // Game rules and tooltips are wired before any config or content. This is the first use of
        // the mod bus in the constructor.
        ModGameRules.register(bus);
        BlockTooltips.register(bus);
        // The general combat spec is registered with no file name, so NeoForge gives it the
        // default common config file for this mod id. Each later COMMON spec passes an explicit
        // name so that none of them falls back to that same default file.
        container.registerConfig(ModConfig.Type.COMMON, CombatConfig.SPEC);
        // SERVER-type config is loaded per world when a server starts and is kept with that
        // world's save. Its values are not available during this constructor or on the main menu,
        // unlike the COMMON specs around it.
        container.registerConfig(ModConfig.Type.SERVER, WorldRulesConfig.SPEC, MOD_ID + "-world.toml");
        // Each per-feature combat or creature spec gets its own file, built as the mod id plus a
        // suffix. This keeps the feature tuning separate from the general combat file. Adding
        // another spec means choosing a suffix not already used here.
        container.registerConfig(ModConfig.Type.COMMON, TitanCombatConfig.SPEC, MOD_ID + "-titans.toml");
        container.registerConfig(ModConfig.Type.COMMON, BastionCombatConfig.SPEC, MOD_ID + "-bastions.toml");
        container.registerConfig(ModConfig.Type.COMMON, IceCombatConfig.SPEC, MOD_ID + "-ice.toml");
        container.registerConfig(ModConfig.Type.COMMON, ManglerCombatConfig.SPEC, MOD_ID + "-mangler.toml");
        container.registerConfig(ModConfig.Type.COMMON, CavebloomerConfig.SPEC, MOD_ID + "-cavebloomer.toml");
        container.registerConfig(ModConfig.Type.COMMON, SanctumConfig.SPEC, MOD_ID + "-sanctum.toml");
        container.registerConfig(ModConfig.Type.COMMON, BeetleConfig.SPEC, MOD_ID + "-beetles.toml");
        container.registerConfig(ModConfig.Type.COMMON, MonolithConfig.SPEC, MOD_ID + "-monolith.toml");
        container.registerConfig(ModConfig.Type.COMMON, GraverConfig.SPEC, MOD_ID + "-gravers.toml");
        container.registerConfig(ModConfig.Type.COMMON, SquallConfig.SPEC, MOD_ID + "-squall.toml");
        container.registerConfig(ModConfig.Type.COMMON, HuntressConfig.SPEC, MOD_ID + "-huntress.toml");
        container.registerConfig(ModConfig.Type.COMMON, MaidenConfig.SPEC, MOD_ID + "-maiden.toml");
        container.registerConfig(ModConfig.Type.COMMON, RibbonbladeConfig.SPEC, MOD_ID + "-ribbonblade.toml");
        container.registerConfig(ModConfig.Type.COMMON, SopelConfig.SPEC, MOD_ID + "-sopel.toml");
        // Unlike most calls in this constructor, this one receives no bus. Whatever it sets up
        // does not go through the mod event bus handed in here.
        LegacyAttackRules.register();
        // Entity registration starts here, ahead of the world, payload and content modules. The
        // entityKey helper above produces keys in the same namespace these entity modules use.
        ModEntities.register(bus);
        ZapDetonationEntity.register(bus);
        SanctumContent.register(bus);
        CavebloomerContent.register(bus);
        BloomlingBurstEntity.register(bus);
        PotContent.register(bus);
        LoqendiaContent.register(bus);
        // This is another bus-less call, placed between the world content module and the payload
        // classes.
        WorldProgressData.register();
        // Three payload classes receive the mod bus, the same as the content modules around them.
        AltarProgressPayload.register(bus);
        OreChoicePayload.register(bus);
        ErrandMarkerPayload.register(bus);
        LootContent.register(bus);
        // Four consecutive world-generation and event hooks take no bus. Their setup is
        // independent of the mod event bus passed to the constructor.
        ShalespringGeneration.register();
        PalaceGeneration.register();
        AqeronEvents.register();
        KeystoneChamberGeneration.register();
        OreContent.register(bus);
        GeodeContent.register(bus);
        ThermiteContent.register(bus);
        // ServerEndTickTasks is registered without the bus. It sits among the world and material
        // modules rather than the entity ones.
        ServerEndTickTasks.register();
        // MaterialContent is registered here. Its blocks() and items() collections are read again
        // by the summary log at the end of the constructor, so this call comes before that read.
        MaterialContent.register(bus);
        MusicContent.register(bus);
        NativeDecorContent.register(bus);
        VilebathBlocksContent.register(bus);
        FabricationContent.register(bus);
        RecipeContent.register(bus);
        LegacyFabricatorContent.register(bus);
        MachineContent.register(bus);
        GeoDecorContent.register(bus);
        LautContent.register(bus);
        FloristContent.register(bus);
        CameraContent.register(bus);
        ShutterbugContent.register(bus);
        PortraitContent.register(bus);
        LyContent.register(bus);
        SopelContent.register(bus);
        ConciergeContent.register(bus);
        FerroCakeConsumption.register(bus);
        SpringslimeContent.register(bus);
        DialogueContent.register(bus);
        RemainingGuiContent.register(bus);
        AtlasContent.register(bus);
        SpecialDoorsContent.register(bus);
        CrateContent.register(bus);
        FluidContent.register(bus);
        DependencyBlocks.register(bus);
        // Block entities and effects follow the block-bearing modules above. Moving any module's
        // register call elsewhere matters only where another module reads its state during
        // registration, as the final log does with MaterialContent.
        ModBlockEntities.register(bus);
        ModEffects.register(bus);
        TerrainContent.register(bus);
        ToolsContent.register(bus);
        UtilityContent.register(bus);
        RemainingUtilityContent.register(bus);
        RemainingCombatContent.register(bus);
        StatusContent.register(bus);
        // Brewing setup takes no bus, like the world-generation hooks above.
        NativeBrewing.register();
        ElementalCombat.register(bus);
        FaunaEntities.register(bus);
        InfestationEntities.register(bus);
        SnobolContent.register(bus);
        EcosystemContent.register(bus);
        AmbientContent.register(bus);
        LightsContent.register(bus);
        PlantContent.register(bus);
        SpecialPlantContent.register(bus);
        GlassContent.register(bus);
        GlassVariantsContent.register(bus);
        FarmingContent.register(bus);
        GrowthContent.register(bus);
        ManglerContent.register(bus);
        HuntersContent.register(bus);
        IceContent.register(bus);
        IceSquadContent.register(bus);
        ProtoiContent.register(bus);
        MagnetiteContent.register(bus);
        LegacyContent.register(bus);
        GazeContent.register(bus);
        TitanContent.register(bus);
        GlastrekkerContent.register(bus);
        KofoniContent.register(bus);
        QoContent.register(bus);
        LabContent.register(bus);
        LabWorldgenContent.register(bus);
        ReactorContent.register(bus);
        WeatherUtilityContent.register(bus);
        MetalBlocksContent.register(bus);
        IcebreakerContent.register(bus);
        DisplayUtilityContent.register(bus);
        GemlocksContent.register(bus);
        CentrifugeContent.register(bus);
        OutcropContent.register(bus);
        SquallContent.register(bus);
        HuntressContent.register(bus);
        BenzorContent.register(bus);
        MaidenContent.register(bus);
        WhisperContent.register(bus);
        LiftbugContent.register(bus);
        AerocelContent.register(bus);
        TeslaReedContent.register(bus);
        ElectricSphereContent.register(bus);
        RibbonbladeContent.register(bus);
        IcidroviathanContent.register(bus);
        EffigyContent.register(bus);
        LunarFaunaContent.register(bus);
        SopelEntityContent.register(bus);
        SentrariusContent.register(bus);
        BlindingLanternFlashRingContent.register(bus);
        GiantLaserTestContent.register(bus);
        BeetleContent.register(bus);
        MonolithContent.register(bus);
        GraverContent.register(bus);
        // NPC name localization is set up without the bus. It follows the creature content modules
        // above it.
        NpcNameLocalization.register();
        // This listener and the one after it go directly onto the game-wide NeoForge bus rather
        // than the mod bus passed in. NeoForge infers the event type from the parameter of each
        // referenced method.
        NeoForge.EVENT_BUS.addListener(LabPlayerState::clonePlayer);
        NeoForge.EVENT_BUS.addListener(SylviaRifleItem::tickCharge);
        JellercelContent.register(bus);
        OrbContent.register(bus);
        ProjectileContent.register(bus);
        // The death handler for ice mob drops is also attached straight to the game bus. It sits
        // among the content modules rather than in a module register call of its own.
        NeoForge.EVENT_BUS.addListener(IceMobDrops::death);
        SporeContent.register(bus);
        SootleContent.register(bus);
        GardenlingContent.register(bus);
        TallPlantContent.register(bus);
        WeaponContent.register(bus);
        VermilliContent.register(bus);
        AuraContent.register(bus);
        ArmorContent.register(bus);
        FabricatedArmorContent.register(bus);
        // Sounds and creative tabs are the last modules registered, after all blocks, items and
        // entities have been handed to the bus.
        ModSounds.register(bus);
        CreativeTabsContent.register(bus);
        // Summarises startup by reporting the sizes of the collections MaterialContent exposes. It
        // runs after MaterialContent's register call, so the counts reflect whatever those
        // collections hold at the end of construction.
        LOGGER.info("Thermal Shock Reforged migration foundation loaded: {} material blocks and {} items", MaterialContent.blocks().size(), MaterialContent.items().size());
    }
}
