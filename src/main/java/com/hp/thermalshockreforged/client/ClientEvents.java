/*
 * Connects the mod's client-only registration events to NeoForge. Each static handler receives one
 * registration event and either registers entries itself (entity renderers, menu screens, particle
 * providers) or passes that same event object to per-feature client helpers, which add their own
 * entries. The class holds no state. NeoForge calls the handlers as it reaches each registration
 * phase, so every DeferredHolder get call here relies on the matching entity, menu or particle
 * type already being registered. The setup handler moves its work onto the main thread and
 * installs a logout listener that resets client payload state after each disconnect.
 */
package com.hp.thermalshockreforged.client;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.client.ambient.AmbientRenderers;
import com.hp.thermalshockreforged.client.armor.ArmorClient;
import com.hp.thermalshockreforged.client.armor.PurpleSparkleParticle;
import com.hp.thermalshockreforged.client.armor.fabricated.FabricatedArmorClient;
import com.hp.thermalshockreforged.client.atlas.AtlasScreen;
import com.hp.thermalshockreforged.client.attack.AttackCarrierRenderer;
import com.hp.thermalshockreforged.client.beetles.BeetleRenderers;
import com.hp.thermalshockreforged.client.benzor.BenzorRenderer;
import com.hp.thermalshockreforged.client.cavebloomer.CavebloomerClient;
import com.hp.thermalshockreforged.client.centrifuge.CentrifugeScreen;
import com.hp.thermalshockreforged.client.decor.FabricatorScreen;
import com.hp.thermalshockreforged.client.decor.geo.GeoDecorRenderers;
import com.hp.thermalshockreforged.client.decor.nativeblocks.DeskPhotoScreen;
import com.hp.thermalshockreforged.client.dialogue.DialogueScreen;
import com.hp.thermalshockreforged.client.doors.SpecialDoorRenderers;
import com.hp.thermalshockreforged.client.ecosystem.EcosystemRenderers;
import com.hp.thermalshockreforged.client.effigy.EffigyRenderer;
import com.hp.thermalshockreforged.client.electricsphere.ElectricGlowParticle;
import com.hp.thermalshockreforged.client.electricsphere.ElectricSphereRenderer;
import com.hp.thermalshockreforged.client.farming.FarmingRenderers;
import com.hp.thermalshockreforged.client.fauna.FaunaRenderers;
import com.hp.thermalshockreforged.client.flashring.BlindingLanternFlashRingRenderer;
import com.hp.thermalshockreforged.client.fluids.FluidClient;
import com.hp.thermalshockreforged.client.gardenling.GardenlingRenderers;
import com.hp.thermalshockreforged.client.gaze.GazeRenderers;
import com.hp.thermalshockreforged.client.giantlaser.GiantLaserTestRenderer;
import com.hp.thermalshockreforged.client.glastrekker.GlastrekkerRenderers;
import com.hp.thermalshockreforged.client.gravers.GraverRenderers;
import com.hp.thermalshockreforged.client.growth.GrowthRenderers;
import com.hp.thermalshockreforged.client.hunters.HuntersRenderers;
import com.hp.thermalshockreforged.client.huntress.HuntressRenderers;
import com.hp.thermalshockreforged.client.ice.IceRenderers;
import com.hp.thermalshockreforged.client.icesquad.BastionRenderers;
import com.hp.thermalshockreforged.client.icesquad.IceSquadRenderers;
import com.hp.thermalshockreforged.client.icesquad.PodRenderers;
import com.hp.thermalshockreforged.client.icesquad.StriderRenderers;
import com.hp.thermalshockreforged.client.icidroviathan.IcidroviathanRenderer;
import com.hp.thermalshockreforged.client.infestation.InfestationRenderers;
import com.hp.thermalshockreforged.client.jellercel.JellercelRenderers;
import com.hp.thermalshockreforged.client.kofoni.KofoniClient;
import com.hp.thermalshockreforged.client.labmachinist.LabClient;
import com.hp.thermalshockreforged.client.legacyfabricator.LegacyFabricatorScreen;
import com.hp.thermalshockreforged.client.lights.LightsRenderers;
import com.hp.thermalshockreforged.client.maiden.MaidenRenderer;
import com.hp.thermalshockreforged.client.mangler.ManglerRenderers;
import com.hp.thermalshockreforged.client.monolith.MonolithRenderers;
import com.hp.thermalshockreforged.client.moonoid.LunarFaunaRenderers;
import com.hp.thermalshockreforged.client.npc.benzor.BenzorScreen;
import com.hp.thermalshockreforged.client.npc.concierge.ConciergeClient;
import com.hp.thermalshockreforged.client.npc.florist.FloristClient;
import com.hp.thermalshockreforged.client.npc.huntress.HuntressScreen;
import com.hp.thermalshockreforged.client.npc.laut.LautClient;
import com.hp.thermalshockreforged.client.npc.ly.LyClient;
import com.hp.thermalshockreforged.client.npc.portrait.PortraitClient;
import com.hp.thermalshockreforged.client.npc.shutterbug.ShutterbugClient;
import com.hp.thermalshockreforged.client.npc.sopel.SopelScreen;
import com.hp.thermalshockreforged.client.orb.OrbRenderers;
import com.hp.thermalshockreforged.client.outcrops.OutcropRenderers;
import com.hp.thermalshockreforged.client.particle.AaaStationaryParticle;
import com.hp.thermalshockreforged.client.particle.BloodPetalParticle;
import com.hp.thermalshockreforged.client.particle.BluePlusBlastParticle;
import com.hp.thermalshockreforged.client.particle.BlueXBlastParticle;
import com.hp.thermalshockreforged.client.particle.GreenParticle;
import com.hp.thermalshockreforged.client.particle.OrangeRingBlastParticle;
import com.hp.thermalshockreforged.client.particle.TeleportFlashParticle;
import com.hp.thermalshockreforged.client.particle.ZapAttackParticle;
import com.hp.thermalshockreforged.client.pots.SkullscorRenderer;
import com.hp.thermalshockreforged.client.projectile.NetBulletRenderer;
import com.hp.thermalshockreforged.client.projectile.ProjectileRenderers;
import com.hp.thermalshockreforged.client.protoi.ProtoiRenderers;
import com.hp.thermalshockreforged.client.qo.QoClient;
import com.hp.thermalshockreforged.client.remaininggui.RemainingGuiScreen;
import com.hp.thermalshockreforged.client.ribbonblade.RibbonbladeRenderer;
import com.hp.thermalshockreforged.client.sanctum.ErrFieldRenderer;
import com.hp.thermalshockreforged.client.sanctum.ErrantRenderer;
import com.hp.thermalshockreforged.client.sanctum.FrostilyteGunnerRenderer;
import com.hp.thermalshockreforged.client.sanctum.GuardianPylonRenderer;
import com.hp.thermalshockreforged.client.sanctum.KilolyteRenderer;
import com.hp.thermalshockreforged.client.sanctum.RippleRenderer;
import com.hp.thermalshockreforged.client.sentrarius.SentrariusRenderer;
import com.hp.thermalshockreforged.client.snobol.SnobolRenderers;
import com.hp.thermalshockreforged.client.sootle.SootleRenderers;
import com.hp.thermalshockreforged.client.sopel.HighDirectorSopelRenderer;
import com.hp.thermalshockreforged.client.spore.SporeRenderers;
import com.hp.thermalshockreforged.client.springslime.SpringslimeRenderers;
import com.hp.thermalshockreforged.client.squall.SquallRenderers;
import com.hp.thermalshockreforged.client.status.StatusClient;
import com.hp.thermalshockreforged.client.status.aura.AuraClient;
import com.hp.thermalshockreforged.client.teslareed.TeslaReedRenderer;
import com.hp.thermalshockreforged.client.titans.TitanRenderers;
import com.hp.thermalshockreforged.client.weapons.FirearmBulletRenderer;
import com.hp.thermalshockreforged.client.weapons.FlareGunCoreRenderer;
import com.hp.thermalshockreforged.client.weapons.LiteprismDiskRenderer;
import com.hp.thermalshockreforged.client.weapons.LiteprismParticles;
import com.hp.thermalshockreforged.client.weapons.PrismaticSupernovaRenderer;
import com.hp.thermalshockreforged.client.weapons.WeaponClient;
import com.hp.thermalshockreforged.client.weapons.ZapGauntletArmPose;
import com.hp.thermalshockreforged.client.whisper.PassiveTrioRenderers;
import com.hp.thermalshockreforged.client.whisper.WhisperScreen;
import com.hp.thermalshockreforged.combat.ElementalCombat;
import com.hp.thermalshockreforged.content.armor.ArmorContent;
import com.hp.thermalshockreforged.content.atlas.AtlasContent;
import com.hp.thermalshockreforged.content.camera.CameraContent;
import com.hp.thermalshockreforged.content.centrifuge.CentrifugeContent;
import com.hp.thermalshockreforged.content.decor.nativeblocks.NativeDecorContent;
import com.hp.thermalshockreforged.content.food.FerroCakeConsumption;
import com.hp.thermalshockreforged.content.icebreaker.IcebreakerContent;
import com.hp.thermalshockreforged.content.labworldgen.LabWorldgenContent;
import com.hp.thermalshockreforged.content.machines.MachineContent;
import com.hp.thermalshockreforged.content.reactor.ReactorContent;
import com.hp.thermalshockreforged.content.weapons.WeaponContent;
import com.hp.thermalshockreforged.content.weatherutility.WeatherUtilityContent;
import com.hp.thermalshockreforged.entity.ModEntities;
import com.hp.thermalshockreforged.entity.ZapDetonationEntity;
import com.hp.thermalshockreforged.entity.cavebloomer.BloomlingBurstEntity;
import com.hp.thermalshockreforged.entity.electricsphere.ElectricSphereContent;
import com.hp.thermalshockreforged.entity.orb.OrbContent;
import com.hp.thermalshockreforged.entity.pots.PotContent;
import com.hp.thermalshockreforged.entity.projectile.ProjectileContent;
import com.hp.thermalshockreforged.entity.ribbonblade.RibbonbladeContent;
import com.hp.thermalshockreforged.entity.sanctum.SanctumContent;
import com.hp.thermalshockreforged.entity.teslareed.TeslaReedContent;
import com.hp.thermalshockreforged.entity.titans.TitanContent;
import com.hp.thermalshockreforged.world.LoqendiaContent;
import com.hp.thermalshockreforged.world.thermite.ThermiteContent;

import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterFluidModelsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleGroupsEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Dist.CLIENT means the annotation processor subscribes these static methods only on the physical
 * client. The renderer and screen classes they touch are therefore never loaded on a dedicated
 * server. NeoForge routes each method by its parameter's event type, so no bus needs to be named
 * here.
 */
@EventBusSubscriber(modid = "thermal_shock_reforged", value = Dist.CLIENT)
public final class ClientEvents {
    /**
     * Maps each entity type to a renderer factory. Types that have their own art get a real
     * renderer. Timing, activation and effect entities that exist only to drive logic get
     * NoopRenderer, which draws nothing. The game still needs a mapping for every entity type it
     * creates on the client, so a spawned type with no entry here or in a helper would have no
     * renderer. A later registration for the same type replaces an earlier one, so call order only
     * matters if two calls name the same type.
     */
    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        // This helper is referenced by its fully qualified name rather than imported. It receives
        // the same event object and adds its renderers straight to it, like the other helper
        // register calls below.
        com.hp.thermalshockreforged.client.remainingcombat.RemainingCombatClient.renderers(event);
        OutcropRenderers.register(event);
        GazeRenderers.register(event);
        SquallRenderers.register(event);
        HuntressRenderers.register(event);
        BenzorRenderer.register(event);
        MaidenRenderer.register(event);
        IcidroviathanRenderer.register(event);
        EffigyRenderer.register(event);
        LunarFaunaRenderers.register(event);
        HighDirectorSopelRenderer.register(event);
        SentrariusRenderer.register(event);
        BlindingLanternFlashRingRenderer.register(event);
        GiantLaserTestRenderer.register(event);
        PassiveTrioRenderers.register(event);
        TitanRenderers.register(event);
        BeetleRenderers.register(event);
        MonolithRenderers.register(event);
        GraverRenderers.register(event);
        GlastrekkerRenderers.register(event);
        // A helper entity for titan swings. It is given NoopRenderer, so it exists in the world
        // without drawing anything.
        event.registerEntityRenderer(TitanContent.SWING.get(), NoopRenderer::new);
        event.registerEntityRenderer(WeaponContent.BLADE_IMPACT.get(), NoopRenderer::new);
        // Most WeaponContent types in this block are invisible process entities. Only the
        // supernova, the flare gun core and the liteprism disk projectile get renderers that draw
        // something.
        event.registerEntityRenderer(WeaponContent.PRISMATIC_SUPERNOVA.get(), PrismaticSupernovaRenderer::new);
        event.registerEntityRenderer(WeaponContent.SUPERNOVA_BLAST.get(), NoopRenderer::new);
        event.registerEntityRenderer(WeaponContent.VOLCANO_BURST.get(), NoopRenderer::new);
        event.registerEntityRenderer(WeaponContent.HI_VOLT_PULSE.get(), NoopRenderer::new);
        event.registerEntityRenderer(WeaponContent.THERMOBLASTER_BURST.get(), NoopRenderer::new);
        event.registerEntityRenderer(WeaponContent.BUZZSAW_SWEEP.get(), NoopRenderer::new);
        event.registerEntityRenderer(WeaponContent.FLARE_GUN_CYCLE.get(), NoopRenderer::new);
        event.registerEntityRenderer(WeaponContent.FLARE_GUN_CORE.get(), FlareGunCoreRenderer::new);
        event.registerEntityRenderer(WeaponContent.DISK_RESONANCE.get(), NoopRenderer::new);
        event.registerEntityRenderer(WeaponContent.LITEPRISM_DISK_PROJECTILE.get(), LiteprismDiskRenderer::new);
        event.registerEntityRenderer(MachineContent.BLASPHEMER_PROCESS.get(), NoopRenderer::new);
        // Bullet renderers register their own types. This class also supplies their model layers
        // in firearmLayers, which is a separate event.
        FirearmBulletRenderer.register(event);
        // Sanctum types come in pairs: a visible actor with its own renderer, and an invisible
        // activation, attack, volley or cast entity that carries the timing.
        event.registerEntityRenderer(SanctumContent.CORE_ACTIVATION.get(), NoopRenderer::new);
        event.registerEntityRenderer(SanctumContent.FIRE_BOMB_ACTIVATION.get(), NoopRenderer::new);
        event.registerEntityRenderer(SanctumContent.GUARDIAN_PYLON.get(), GuardianPylonRenderer::new);
        event.registerEntityRenderer(SanctumContent.PYLON_ACTIVATION.get(), NoopRenderer::new);
        event.registerEntityRenderer(SanctumContent.KILOLYTE.get(), KilolyteRenderer::new);
        event.registerEntityRenderer(SanctumContent.KILOLYTE_ATTACK.get(), NoopRenderer::new);
        event.registerEntityRenderer(SanctumContent.FROSTILYTE_GUNNER.get(), FrostilyteGunnerRenderer::new);
        event.registerEntityRenderer(SanctumContent.GUNNER_VOLLEY.get(), NoopRenderer::new);
        event.registerEntityRenderer(SanctumContent.RIPPLE.get(), RippleRenderer::new);
        // RIPPLE and SANCTUM_RIPPLE are separate entity types that share one renderer class. Each
        // registration gets its own renderer instance when the factory runs.
        event.registerEntityRenderer(SanctumContent.SANCTUM_RIPPLE.get(), RippleRenderer::new);
        event.registerEntityRenderer(SanctumContent.ERR.get(), ErrFieldRenderer::new);
        event.registerEntityRenderer(SanctumContent.RIPPLE_CAST.get(), NoopRenderer::new);
        event.registerEntityRenderer(SanctumContent.ERRANT.get(), ErrantRenderer::new);
        // Like the ripple pair, ERRANT and SANCTUM_ERRANT are two entity types that share
        // ErrantRenderer.
        event.registerEntityRenderer(SanctumContent.SANCTUM_ERRANT.get(), ErrantRenderer::new);
        // NPC client helpers register renderers here, and the same helpers register screens again
        // in the screens handler. Adding a new NPC usually means touching both lists.
        LautClient.renderers(event);
        PortraitClient.renderers(event);
        LyClient.renderers(event);
        FloristClient.renderers(event);
        ShutterbugClient.renderers(event);
        ConciergeClient.renderers(event);
        KofoniClient.renderers(event);
        QoClient.renderers(event);
        LabClient.renderers(event);
        CavebloomerClient.renderers(event);
        // The burst entity's type is held in a static TYPE field on the entity class itself rather
        // than in a content holder. It is still invisible.
        event.registerEntityRenderer(BloomlingBurstEntity.TYPE.get(), NoopRenderer::new);
        event.registerEntityRenderer(AtlasContent.ACTIVATION.get(), NoopRenderer::new);
        event.registerEntityRenderer(LabWorldgenContent.DISSOLVER_CYCLE.get(), NoopRenderer::new);
        event.registerEntityRenderer(ReactorContent.SEQUENCE.get(), NoopRenderer::new);
        event.registerEntityRenderer(WeatherUtilityContent.PURIFIER_PULSE.get(), NoopRenderer::new);
        event.registerEntityRenderer(IcebreakerContent.ICEBREAKER_PULSE.get(), NoopRenderer::new);
        event.registerEntityRenderer(WeaponContent.MAGNETIC_CYCLE_SOUND.get(), NoopRenderer::new);
        event.registerEntityRenderer(FerroCakeConsumption.TYPE.get(), NoopRenderer::new);
        SpringslimeRenderers.register(event);
        // The thermite detonation uses InvisibleRenderer instead of NoopRenderer.
        event.registerEntityRenderer(ThermiteContent.DETONATION.get(), InvisibleRenderer::new);
        event.registerEntityRenderer(PotContent.SKULLSCOR.get(), SkullscorRenderer::new);
        FaunaRenderers.register(event);
        JellercelRenderers.register(event);
        InfestationRenderers.register(event);
        SnobolRenderers.register(event);
        EcosystemRenderers.register(event);
        AmbientRenderers.register(event);
        LightsRenderers.register(event);
        SporeRenderers.register(event);
        SootleRenderers.register(event);
        GardenlingRenderers.register(event);
        ManglerRenderers.register(event);
        HuntersRenderers.register(event);
        IceRenderers.register(event);
        IceSquadRenderers.register(event);
        ProtoiRenderers.register(event);
        OrbRenderers.register(event);
        ProjectileRenderers.register(event);
        StriderRenderers.register(event);
        BastionRenderers.register(event);
        PodRenderers.register(event);
        GeoDecorRenderers.register(event);
        SpecialDoorRenderers.register(event);
        FarmingRenderers.register(event);
        GrowthRenderers.register(event);
        // These renderer classes are in this same package, which is why they need no import. They
        // are bound directly to ModEntities types.
        event.registerEntityRenderer(ModEntities.PONDLER.get(), PondlerRenderer::new);
        event.registerEntityRenderer(ModEntities.PROBOSKER.get(), ProboskerRenderer::new);
        event.registerEntityRenderer(ModEntities.SCARLET_RAY.get(), ScarletRayRenderer::new);
        event.registerEntityRenderer(ModEntities.CRYSTAL_KOI.get(), CrystalKoiRenderer::new);
        event.registerEntityRenderer(ModEntities.FORECAST.get(), ForecastRenderer::new);
        event.registerEntityRenderer(ModEntities.GALVANITE.get(), GalvaniteRenderer::new);
        event.registerEntityRenderer(TeslaReedContent.TESLA_REED.get(), TeslaReedRenderer::new);
        event.registerEntityRenderer(TeslaReedContent.PULSE.get(), NoopRenderer::new);
        event.registerEntityRenderer(ElectricSphereContent.ELECTRIC_SPHERE.get(), ElectricSphereRenderer::new);
        event.registerEntityRenderer(RibbonbladeContent.RIBBONBLADE.get(), RibbonbladeRenderer::new);
        event.registerEntityRenderer(RibbonbladeContent.ACTION.get(), NoopRenderer::new);
        // The zap entity uses AttackCarrierRenderer. Its detonation entity on the next line only
        // drives logic and draws nothing.
        event.registerEntityRenderer(ModEntities.ZAP.get(), AttackCarrierRenderer::new);
        event.registerEntityRenderer(ZapDetonationEntity.TYPE.get(), NoopRenderer::new);
    }

    /**
     * Model layer definitions for projectile renderers. Baked models are looked up by layer
     * location, so a layer must be registered here before a renderer that bakes it can build its
     * model.
     */
    @SubscribeEvent
    public static void firearmLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        FirearmBulletRenderer.layers(event);
        LiteprismDiskRenderer.layers(event);
        NetBulletRenderer.layers(event);
    }

    /**
     * A second handler for the same layer event. NeoForge calls both, in no guaranteed order, so
     * neither may depend on the other's layers having been added first.
     */
    @SubscribeEvent
    public static void orbLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        OrbRenderers.layers(event);
    }

    /**
     * Binds each menu type to the screen the client opens when the server sends that menu. Some
     * bindings are inline; others are registered by the screen class or NPC helper itself.
     */
    @SubscribeEvent
    public static void screens(RegisterMenuScreensEvent event) {
        // The lambda just passes menu, player inventory and title to the screen constructor, so a
        // fresh screen is built each time the menu opens.
        event.register(CentrifugeContent.MENU.get(), (menu, inventory, title) -> new CentrifugeScreen(menu, inventory, title));
        WhisperScreen.register(event);
        LautClient.screens(event);
        PortraitClient.screens(event);
        LyClient.screens(event);
        SopelScreen.register(event);
        FloristClient.screens(event);
        ShutterbugClient.screens(event);
        ConciergeClient.screens(event);
        KofoniClient.screens(event);
        QoClient.screens(event);
        LabClient.screens(event);
        HuntressScreen.register(event);
        BenzorScreen.register(event);
        DialogueScreen.register(event);
        RemainingGuiScreen.register(event);
        // Desk photo, atlas and fabricator screens are bound here directly. The legacy fabricator
        // screen registers itself on the line after them.
        event.register(NativeDecorContent.DESK_PHOTO_SCREEN.get(), (menu, inventory, title) -> new DeskPhotoScreen(menu, inventory, title));
        event.register(AtlasContent.MENU.get(), (menu, inventory, title) -> new AtlasScreen(menu, inventory, title));
        event.register(NativeDecorContent.FABRICATOR_MENU.get(), (menu, inventory, title) -> new FabricatorScreen(menu, inventory, title));
        // LegacyFabricatorScreen registers itself, separately from the FabricatorScreen binding
        // above.
        LegacyFabricatorScreen.register(event);
    }

    /**
     * Client extensions attach client-side behaviour such as custom item or fluid rendering hooks
     * to items, blocks and fluid types. Each helper registers the ones for its own feature.
     */
    @SubscribeEvent
    public static void extensions(RegisterClientExtensionsEvent event) {
        // Several classes appear in more than one handler (renderers, extensions, particles). Each
        // exposes one static method per event it needs.
        com.hp.thermalshockreforged.client.remainingcombat.RemainingCombatClient.extensions(event);
        OutcropRenderers.extensions(event);
        StatusClient.register(event);
        ArmorClient.extensions(event);
        FabricatedArmorClient.extensions(event);
        LightsRenderers.extensions(event);
        SporeRenderers.extensions(event);
        WeaponClient.extensions(event);
        LabClient.extensions(event);
        AuraClient.extensions(event);
        FaunaRenderers.extensions(event);
        FarmingRenderers.extensions(event);
        GrowthRenderers.extensions(event);
        GeoDecorRenderers.extensions(event);
        SpecialDoorRenderers.extensions(event);
    }

    /**
     * Fluid models come only from FluidClient.
     */
    @SubscribeEvent
    public static void fluidModels(RegisterFluidModelsEvent event) {
        FluidClient.models(event);
    }

    /**
     * Key mappings must be registered in this event to show up in the controls menu. The
     * fabricated armor client supplies the only ones in this handler.
     */
    @SubscribeEvent
    public static void armorKeys(RegisterKeyMappingsEvent event) {
        FabricatedArmorClient.keys(event);
    }

    /**
     * Particle groups are registered only for the liteprism particles. The rest use no group from
     * this handler.
     */
    @SubscribeEvent
    public static void particleGroups(RegisterParticleGroupsEvent event) {
        LiteprismParticles.groups(event);
    }

    /**
     * Each registerSpriteSet call ties a particle type to the sprite set loaded for it and to a
     * factory that receives that SpriteSet. Many types share AaaStationaryParticle.Provider and
     * differ only in the name string and the extra arguments passed to it.
     */
    @SubscribeEvent
    public static void particles(RegisterParticleProvidersEvent event) {
        com.hp.thermalshockreforged.client.remainingcombat.RemainingCombatClient.particles(event);
        GeoDecorRenderers.particles(event);
        GazeRenderers.particles(event);
        SquallRenderers.particles(event);
        BastionRenderers.particles(event);
        // The three elemental hit types and the ferro, cloro and cam photo types use the shorter
        // Provider constructor, with just a name, an int, the layer and one flag. Most of the
        // other AaaStationaryParticle entries pass two flags and a double.
        event.registerSpriteSet(ElementalCombat.HIT_CRYO.get(), sprites -> new AaaStationaryParticle.Provider(sprites, "hitcryo", 0, SingleQuadParticle.Layer.OPAQUE, true));
        event.registerSpriteSet(ElementalCombat.HIT_PYRO.get(), sprites -> new AaaStationaryParticle.Provider(sprites, "hitpyro", 0, SingleQuadParticle.Layer.OPAQUE, true));
        event.registerSpriteSet(ElementalCombat.HIT_RESIST.get(), sprites -> new AaaStationaryParticle.Provider(sprites, "hitresist", 0, SingleQuadParticle.Layer.OPAQUE, true));
        event.registerSpriteSet(WeaponContent.HIT_FERRO.get(), sprites -> new AaaStationaryParticle.Provider(sprites, "hitferro", 0, SingleQuadParticle.Layer.OPAQUE, true));
        event.registerSpriteSet(WeaponContent.HIT_CLORO.get(), sprites -> new AaaStationaryParticle.Provider(sprites, "hitcloro", 0, SingleQuadParticle.Layer.OPAQUE, true));
        // Types with behaviour of their own use a dedicated Provider class through a constructor
        // reference instead of the shared stationary provider.
        event.registerSpriteSet(WeaponContent.BLUE_PLUS_BLAST.get(), BluePlusBlastParticle.Provider::new);
        // Blood splatter and prism cluster differ only in name and in the int argument, 0 and 1.
        // Both use the same flags and a double of 1D.
        event.registerSpriteSet(WeaponContent.BLOOD_SPLATTER.get(), sprites -> new AaaStationaryParticle.Provider(sprites, "bloodsplatter", 0, SingleQuadParticle.Layer.OPAQUE, false, false, 1D));
        event.registerSpriteSet(WeaponContent.PRISM_CLUSTER.get(), sprites -> new AaaStationaryParticle.Provider(sprites, "prismcluster", 1, SingleQuadParticle.Layer.OPAQUE, false, false, 1D));
        event.registerSpriteSet(ArmorContent.PURPLE_SPARKLE.get(), PurpleSparkleParticle.Provider::new);
        CavebloomerClient.particles(event);
        event.registerSpriteSet(WeaponContent.LITEPRISM_BEAM.get(), LiteprismParticles.BeamProvider::new);
        event.registerSpriteSet(WeaponContent.LITEPRISM_FLARE.get(), LiteprismParticles.FlareProvider::new);
        event.registerSpriteSet(WeaponContent.LITEPRISM_SPARK.get(), LiteprismParticles.SparkProvider::new);
        // The sanctum effect particles pass 0D for the double and differ in the flag pair. Turq
        // explode and fire bomb use false, true, while frost ring and err use true, false.
        event.registerSpriteSet(SanctumContent.TURQ_EXPLODE.get(), sprites -> new AaaStationaryParticle.Provider(sprites, "turqexplode", 0, SingleQuadParticle.Layer.OPAQUE, false, true, 0D));
        event.registerSpriteSet(SanctumContent.FIRE_BOMB_EFFECT.get(), sprites -> new AaaStationaryParticle.Provider(sprites, "firebomb", 0, SingleQuadParticle.Layer.OPAQUE, false, true, 0D));
        event.registerSpriteSet(SanctumContent.FROST_RING.get(), sprites -> new AaaStationaryParticle.Provider(sprites, "frostring", 0, SingleQuadParticle.Layer.OPAQUE, true, false, 0D));
        event.registerSpriteSet(SanctumContent.ERR_EFFECT.get(), sprites -> new AaaStationaryParticle.Provider(sprites, "err", 0, SingleQuadParticle.Layer.OPAQUE, true, false, 0D));
        event.registerSpriteSet(ModEntities.ZAP_PARTICLE.get(), ZapAttackParticle.Provider::new);
        event.registerSpriteSet(ModEntities.TELEPORT_FLASH.get(), TeleportFlashParticle.Provider::new);
        // The two red orb sizes share flags of false and differ in the last one, which is false
        // for the medium orb and true for the small orb.
        event.registerSpriteSet(ModEntities.ORB_RED_MED.get(), sprites -> new AaaStationaryParticle.Provider(sprites, "redshortorb", 1, SingleQuadParticle.Layer.OPAQUE, false, false, 0D));
        event.registerSpriteSet(ModEntities.ORB_RED_SMOL.get(), sprites -> new AaaStationaryParticle.Provider(sprites, "smallredshortorb", 1, SingleQuadParticle.Layer.OPAQUE, false, true, 0D));
        // Projectile impact is the only registration in this handler that sets both flags true and
        // passes 1D. It uses the crosshair sprite name.
        event.registerSpriteSet(ModEntities.PROJECTILE_IMPACT.get(), sprites -> new AaaStationaryParticle.Provider(sprites, "crosshair", 0, SingleQuadParticle.Layer.OPAQUE, true, true, 1D));
        event.registerSpriteSet(ModEntities.BLOOD_PETAL.get(), BloodPetalParticle.Provider::new);
        event.registerSpriteSet(ModEntities.KILO_ATTACK.get(), sprites -> new AaaStationaryParticle.Provider(sprites, "kiloattack", 0, SingleQuadParticle.Layer.OPAQUE, true, true, 0D));
        event.registerSpriteSet(ElectricSphereContent.ELECTRIC_GLOW.get(), ElectricGlowParticle.Provider::new);
        event.registerSpriteSet(OrbContent.BLUE_X_BLAST.get(), BlueXBlastParticle.Provider::new);
        event.registerSpriteSet(ProjectileContent.GREEN_PARTICLE.get(), GreenParticle.Provider::new);
        event.registerSpriteSet(ProjectileContent.ORANGE_RING_BLAST.get(), OrangeRingBlastParticle.Provider::new);
        event.registerSpriteSet(ProjectileContent.VOLCANO_SPARK.get(), sprites -> new AaaStationaryParticle.Provider(sprites, "volcanospark", 0, SingleQuadParticle.Layer.OPAQUE, true, false, 0D));
        event.registerSpriteSet(LoqendiaContent.GOLD_GLITTER.get(), sprites -> new AaaStationaryParticle.Provider(sprites, "goldglitter", 0, SingleQuadParticle.Layer.OPAQUE, true, false, 0D));
        event.registerSpriteSet(CameraContent.CAM_PHOTO.get(), sprites -> new AaaStationaryParticle.Provider(sprites, "camphoto", 0, SingleQuadParticle.Layer.OPAQUE, true));
        FaunaRenderers.particles(event);
        StatusClient.registerParticles(event);
        SnobolRenderers.particles(event);
        AmbientRenderers.particles(event);
        AuraClient.particles(event);
        PodRenderers.particles(event);
        // The reactor shockwave passes 7 as its int argument, where the other stationary entries
        // pass 0 or 1. Its flags and double match the projectile impact entry.
        event.registerSpriteSet(ReactorContent.SHOCKWAVE.get(), sprites -> new AaaStationaryParticle.Provider(sprites, "shockwavereactor", 7, SingleQuadParticle.Layer.OPAQUE, true, true, 1D));
        FarmingRenderers.particles(event);
    }

    /**
     * Client setup runs in parallel with other mods' setup, so anything that touches the game's
     * event bus or global state is deferred through enqueueWork.
     */
    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        // enqueueWork runs the runnable later on the main thread, after the parallel setup phase.
        // That thread is where adding a listener to NeoForge.EVENT_BUS is expected to happen.
        event.enqueueWork(() -> {
            // The getValue argument is evaluated even when debug logging is off, so this line
            // always resolves the arm pose value during setup.
            ThermalShockReforged.LOGGER.debug("Registered TSR weapon arm pose: {}", ZapGauntletArmPose.POSE.getValue());
            // These two messages only log text and register nothing themselves.
            ThermalShockReforged.LOGGER.debug("Registered TSR container screens with original background order and page dimensions");
            ThermalShockReforged.LOGGER.debug("Registered TSR Atlas arrival visual hooks for HUD and inventory effects");
            // Clear client-side payload state when leaving a world
            NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut logout) -> {
                // The listener is registered once per game session. Its typed lambda parameter
                // tells NeoForge which event to subscribe to, and it fires on every logout, not
                // only the first. Both payload classes are reset together, so the next world or
                // server starts with neither one's client state carried over.
                com.hp.thermalshockreforged.world.AltarProgressPayload.resetClient();
                com.hp.thermalshockreforged.world.OreChoicePayload.resetClient();
            });
        });
    }
}
