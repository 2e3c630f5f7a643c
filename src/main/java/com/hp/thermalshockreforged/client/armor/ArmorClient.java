/*
 * Hooks the geo armor set into client rendering and keeps the per-wearer animation state in step
 * with the world. extensions registers one shared armor render provider for the items in
 * ArmorContent.ALL and subscribes logout, which clears each item's instances. playerTick runs on
 * client-side player ticks: the local player's tick prunes stale instances, and each ticking
 * player's four armor slots pass their stored "geckoAnim" name to observeAnimation. Renderer takes
 * its instance id from the item's renderInstance for the entity, stack and slot being drawn.
 */
package com.hp.thermalshockreforged.client.armor;

import com.geckolib.renderer.GeoArmorRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoArmorRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.client.geo.TsrRenderProvider;
import com.hp.thermalshockreforged.compat.GeoRenderProviders;
import com.hp.thermalshockreforged.content.armor.ArmorContent;
import com.hp.thermalshockreforged.content.armor.GeoSetArmorItem;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.registries.DeferredItem;

public final class ArmorClient {
    public static void extensions(RegisterClientExtensionsEvent event) {
        // A single provider wrapping the Renderer constructor is shared by every armor item.
        TsrRenderProvider provider = TsrRenderProvider.armor(Renderer::new);
        for (DeferredItem<GeoSetArmorItem> item : ArmorContent.ALL) {
            GeoRenderProviders.register(provider, (Item) item.get());
        }
        // Forget this world's per-instance geo state when leaving it.
        NeoForge.EVENT_BUS.addListener(ArmorClient::logout);
    }
    public static void playerTick(PlayerTickEvent.Post event) {
        // Server-side ticks return here, so the work below happens only in the client world.
        if (!event.getEntity().level().isClientSide()) {
            return;
        }
        // Only the local player's tick prunes stale render instances.
        if (event.getEntity() == Minecraft.getInstance().player) {
            for (DeferredItem<GeoSetArmorItem> item : ArmorContent.ALL) {
                item.get().pruneInstances(event.getEntity().level());
            }
        }
        // Only these four armor slots are scanned; hand slots are not.
        for (EquipmentSlot slot : new EquipmentSlot[] {
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET
        }) {
            ItemStack stack = event.getEntity().getItemBySlot(slot);
            if (stack.getItem() instanceof GeoSetArmorItem armor) {
                // A stack with no custom data, or with no geckoAnim key, yields "", which is still
                // passed on to observeAnimation.
                String animation = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
                    .copyTag().getString("geckoAnim").orElse("");
                armor.observeAnimation(event.getEntity(), stack, slot, animation);
            }
        }
    }
    private static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        for (DeferredItem<GeoSetArmorItem> item : ArmorContent.ALL) {
            // Runs for every armor item, whether or not any of them was worn.
            item.get().clearInstances();
        }
    }
    private static final class Renderer extends TsrGeoArmorRenderer<GeoSetArmorItem> {
        private Renderer() {
            super(new Model());
        }
        @Override
        public long getInstanceId(GeoSetArmorItem animatable, GeoArmorRenderer.RenderData renderData) {
            // The id comes from the item's renderInstance for this wearer, stack and slot.
            return animatable.renderInstance(renderData.entity(), renderData.itemStack(), renderData.slot());
        }
    }
    private static final class Model extends TsrGeoModel<GeoSetArmorItem> {
        private Identifier resource(GeoSetArmorItem animatable) {
            // Model and animation both resolve from modelName, so a set's geometry and animation
            // files share one id.
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", animatable.modelName());
        }
        @Override
        public Identifier getModelResource(GeoSetArmorItem animatable) {
            return resource(animatable);
        }
        @Override
        public Identifier getTextureResource(GeoSetArmorItem animatable) {
            // Textures live under textures/item/, so a textureName of N gives textures/item/N.png.
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "textures/item/" + animatable.textureName() + ".png");
        }
        @Override
        public Identifier getAnimationResource(GeoSetArmorItem animatable) {
            return resource(animatable);
        }
    }
}
