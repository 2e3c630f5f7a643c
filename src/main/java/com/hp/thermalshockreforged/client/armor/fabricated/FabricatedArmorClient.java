/*
 * Handles the client side of the fabricated armor. It sends a launch request when the propulsion
 * key is pressed while sprinting in propulsion boots. It registers the GeckoLib armor renderer for
 * every fabricated item and hides the cooldown effect's icons. It draws coloured particles around
 * entities the server has marked with an active visual. Visual entries and the items' render
 * instances are tied to one client level and are wiped whenever the level changes or the player
 * logs out.
 */
package com.hp.thermalshockreforged.client.armor.fabricated;

import com.geckolib.renderer.GeoArmorRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoArmorRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.client.geo.TsrRenderProvider;
import com.hp.thermalshockreforged.compat.GeoRenderProviders;
import com.hp.thermalshockreforged.content.armor.fabricated.FabricatedArmorContent;
import com.hp.thermalshockreforged.content.armor.fabricated.FabricatedArmorItem;
import com.hp.thermalshockreforged.content.armor.fabricated.FabricatedArmorPayloads;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.extensions.common.IClientMobEffectExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredItem;

public final class FabricatedArmorClient {
    /**
     * Active visuals keyed by network entity id. Entries are added or removed by server payloads
     * and pruned each tick once the entity no longer matches.
     */
    private static final Map<Integer, FabricatedArmorPayloads.Visual> VISUALS = new HashMap<>();
    /**
     * Level the cached state belongs to; prepareLevel compares it by identity to detect a world
     * switch or disconnect.
     */
    private static ClientLevel currentLevel;
    /**
     * The launch is sent from setDown rather than from click polling, so it fires as soon as the
     * key state changes; 340 is only the default key code.
     */
    private static final KeyMapping LAUNCH = new KeyMapping("key.thermal_shock_reforged.propulsion_boots_ability", 340, KeyMapping.Category.MOVEMENT) {
        private boolean wasDown;

        @Override
        public void setDown(boolean down) {
            super.setDown(down);
            // Rising-edge detection: holding the key or key-repeat calls report down again with
            // wasDown already true, so only the first press counts.
            boolean pressed = down && !this.wasDown;
            this.wasDown = down;
            Minecraft client = Minecraft.getInstance();
            // The request goes out only when no screen is open, a connection exists, the player is
            // sprinting, and the boots are the propulsion boots; the server gets no other
            // client-side filter here.
            if (pressed && client.screen == null && client.player != null && client.getConnection() != null
                && client.player.isSprinting()
                && client.player.getItemBySlot(EquipmentSlot.FEET).is(FabricatedArmorContent.PROPULSION_BOOTS.get())) {
                ClientPacketDistributor.sendToServer(FabricatedArmorPayloads.Launch.INSTANCE);
            }
        }
    };

    public static void keys(RegisterKeyMappingsEvent event) {
        event.register(LAUNCH);
    }

    /**
     * One provider instance is shared by all fabricated items, so each item is served by the same
     * Renderer and Model classes.
     */
    public static void extensions(RegisterClientExtensionsEvent event) {
        TsrRenderProvider provider = TsrRenderProvider.armor(Renderer::new);
        for (DeferredItem<FabricatedArmorItem> item : FabricatedArmorContent.ALL) {
            GeoRenderProviders.register(provider, item.get());
        }
        // The cooldown effect stays on the entity but shows neither in the inventory nor in the
        // HUD.
        event.registerMobEffect(new IClientMobEffectExtensions() {
            @Override
            public boolean isVisibleInInventory(MobEffectInstance effect) {
                return false;
            }

            @Override
            public boolean isVisibleInGui(MobEffectInstance effect) {
                return false;
            }
        }, FabricatedArmorContent.COOLDOWN_VISUAL.get());
        // Payload handling calls back into this class through that static hook, so it must be set
        // before any visual packet arrives.
        FabricatedArmorPayloads.clientVisuals = FabricatedArmorClient::receive;
        NeoForge.EVENT_BUS.addListener(FabricatedArmorClient::tick);
        NeoForge.EVENT_BUS.addListener(FabricatedArmorClient::logout);
    }

    private static void prepareLevel(ClientLevel level) {
        // Same level means nothing to reset; a different or null level drops all visuals and
        // per-item render instances.
        if (currentLevel == level) {
            return;
        }
        VISUALS.clear();
        for (DeferredItem<FabricatedArmorItem> item : FabricatedArmorContent.ALL) {
            item.get().clearInstances();
        }
        currentLevel = level;
    }

    private static void receive(FabricatedArmorPayloads.Visual payload) {
        prepareLevel(Minecraft.getInstance().level);
        if (currentLevel == null) {
            return;
        }
        if (payload.active()) {
            VISUALS.put(payload.entityId(), payload);
        } else {
            // Switching off removes the entry only if its UUID matches. A stale off-packet for an
            // earlier entity that used the same id then leaves a newer entity's visual in place.
            VISUALS.computeIfPresent(payload.entityId(),
                (id, active) -> active.uuid().equals(payload.uuid()) ? null : active);
        }
    }

    private static void tick(ClientTickEvent.Post event) {
        Minecraft client = Minecraft.getInstance();
        // Drains queued clicks every tick, because launching is handled in setDown and the click
        // counter would otherwise only grow.
        LAUNCH.consumeClick();
        // Runs before the pause check so that a level change is still detected while the game is
        // paused.
        prepareLevel(client.level);
        if (client.level == null || client.isPaused()) {
            return;
        }
        for (DeferredItem<FabricatedArmorItem> item : FabricatedArmorContent.ALL) {
            item.get().pruneInstances(client.level);
        }
        Iterator<Map.Entry<Integer, FabricatedArmorPayloads.Visual>> iterator = VISUALS.entrySet().iterator();
        while (iterator.hasNext()) {
            FabricatedArmorPayloads.Visual visual = iterator.next().getValue();
            Entity entity = client.level.getEntity(visual.entityId());
            // The id must resolve to a living entity with the same UUID that is still alive;
            // anything else is treated as finished and removed.
            if (!(entity instanceof LivingEntity living) || !entity.getUUID().equals(visual.uuid()) || !entity.isAlive()) {
                iterator.remove();
                continue;
            }
            // Invisible entities emit on roughly one tick in fifteen; visible ones emit on about
            // half of all ticks.
            boolean emit = living.isInvisible() ? living.getRandom().nextInt(15) == 0 : living.getRandom().nextBoolean();
            if (!emit) {
                continue;
            }
            int color = visual.color();
            // The RGB parts are also passed as the three speed arguments, each scaled to 0–1. For
            // example, colour 0xFF8000 gives 1.0, 128/255 ≈ 0.502 and 0.0.
            client.level.addParticle(ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, color),
                living.getRandomX(0.5), living.getRandomY(), living.getRandomZ(0.5),
                ((color >> 16) & 0xff) / 255.0,
                ((color >> 8) & 0xff) / 255.0,
                (color & 0xff) / 255.0);
        }
    }

    private static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Passing null always differs from a loaded level, so logging out clears every cache.
        prepareLevel(null);
    }

    private static final class Renderer extends TsrGeoArmorRenderer<FabricatedArmorItem> {
        private Renderer() {
            super(new Model());
        }

        @Override
        public void addRenderData(
            FabricatedArmorItem item,
            GeoArmorRenderer.RenderData data,
            HumanoidRenderState state,
            float partialTick
        ) {
            // The stack's custom data field geckoAnim (or an empty string when absent) is reported
            // to the item before the base renderer builds its data.
            item.observeAnimation(
                data.entity(),
                data.itemStack(),
                data.slot(),
                data.itemStack().getOrDefault(
                    DataComponents.CUSTOM_DATA,
                    CustomData.EMPTY
                ).copyTag().getString("geckoAnim").orElse("")
            );
            super.addRenderData(item, data, state, partialTick);
        }

        @Override
        public long getInstanceId(FabricatedArmorItem item, GeoArmorRenderer.RenderData data) {
            // The item decides which animation instance an entity and slot pair uses, keeping
            // separate wearers' animations apart.
            return item.renderInstance(data.entity(), data.itemStack(), data.slot());
        }
    }

    private static final class Model extends TsrGeoModel<FabricatedArmorItem> {
        @Override
        public Identifier getModelResource(FabricatedArmorItem item) {
            // Model and animation share the same resource id taken from modelName, while the
            // texture path is built from textureName.
            return FabricatedArmorContent.id(item.modelName());
        }

        @Override
        public Identifier getTextureResource(FabricatedArmorItem item) {
            return FabricatedArmorContent.id("textures/item/" + item.textureName() + ".png");
        }

        @Override
        public Identifier getAnimationResource(FabricatedArmorItem item) {
            return FabricatedArmorContent.id(item.modelName());
        }
    }
}
