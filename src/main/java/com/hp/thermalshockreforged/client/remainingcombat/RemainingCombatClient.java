/*
 * Sets up the client side of the combat content by registering GeckoLib render providers for five
 * held items and the antennae armor. Those items also get an arm pose and a first-person hand
 * offset, and the cryo visual effect is hidden from the inventory and the HUD. The handlers are
 * passed to mod-bus registration events; extensions also adds the game-bus tick and logout
 * listeners. Those listeners prune the shared animation state in RemainingCombatContent on every
 * tick and clear it when the player logs out.
 */
package com.hp.thermalshockreforged.client.remainingcombat;

import com.geckolib.animatable.GeoItem;
import com.geckolib.renderer.GeoArmorRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoArmorRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoItemRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.client.geo.TsrRenderProvider;
import com.hp.thermalshockreforged.client.particle.AaaStationaryParticle;
import com.hp.thermalshockreforged.client.weapons.ZapGauntletArmPose;
import com.hp.thermalshockreforged.compat.GeoRenderProviders;
import com.hp.thermalshockreforged.content.remainingcombat.AnimatedCombatItem;
import com.hp.thermalshockreforged.content.remainingcombat.ChorusianAntennaeItem;
import com.hp.thermalshockreforged.content.remainingcombat.RemainingCombatContent;
import com.hp.thermalshockreforged.content.remainingcombat.RemainingGunItem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.IClientMobEffectExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class RemainingCombatClient {
    private RemainingCombatClient() {
    }

    public static void extensions(RegisterClientExtensionsEvent event) {
        // The same five items get both the GeckoLib item renderer and the client item extensions
        // registered below.
        var panels = new Item[]{RemainingCombatContent.JELLY_UMBRELLA.get(),
                RemainingCombatContent.LEGENDARY_JELLY_UMBRELLA.get(),
                RemainingCombatContent.NET_LAUNCHER.get(),
                RemainingCombatContent.THE_JUDGE.get(),
                RemainingCombatContent.PISTON_GAUNTLET.get()};
        // Each item renders through ItemModel, which picks the model, texture and animation per
        // item from AnimatedCombatItem.
        GeoRenderProviders.register(TsrRenderProvider.item(() -> new TsrGeoItemRenderer<>(new ItemModel())), panels);
        GeoRenderProviders.register(TsrRenderProvider.armor(ArmorRenderer::new),
                RemainingCombatContent.ANTENNAE.get());
        event.registerItem(new IClientItemExtensions() {
            @Override
            public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
                // Only a RemainingGunItem in the entity's used-item hand (the hand in use, else the
                // main hand) gets the gauntlet pose. Every other panel item, and a gun idle in the
                // off hand, gets EMPTY.
                return stack.getItem() instanceof RemainingGunItem
                        && entity.getUsedItemHand() == hand
                        ? ZapGauntletArmPose.POSE.getValue()
                        : HumanoidModel.ArmPose.EMPTY;
            }

            @Override
            public boolean applyForgeHandTransform(PoseStack pose, LocalPlayer player, HumanoidArm arm,
                                                   ItemStack stack, float partial, float equipProcess,
                                                   float swingProcess) {
                // Mirrors the sideways offset, so the item sits at x = 0.56 in the right hand and
                // x = -0.56 in the left.
                var side = arm == HumanoidArm.RIGHT ? 1 : -1;
                pose.translate(side * 0.56F, -0.52F, -0.72F);
                // This is a reference comparison, so only the exact stack being used gets the
                // extra 0.05 nudge on each axis. Returning true makes NeoForge skip its default
                // first-person hand transform.
                if (player.getUseItem() == stack) {
                    pose.translate(0.05D, 0.05D, 0.05D);
                }
                return true;
            }
        }, panels);
        // Both overrides return false, so CRYO_VISUAL shows neither in the inventory effect list
        // nor on the HUD.
        event.registerMobEffect(new IClientMobEffectExtensions() {
            @Override
            public boolean isVisibleInInventory(MobEffectInstance effect) {
                return false;
            }

            @Override
            public boolean isVisibleInGui(MobEffectInstance effect) {
                return false;
            }
        }, RemainingCombatContent.CRYO_VISUAL);
        // These game-bus listeners exist only after extensions has run, and running it again would
        // add them a second time.
        NeoForge.EVENT_BUS.addListener(RemainingCombatClient::tick);
        NeoForge.EVENT_BUS.addListener(RemainingCombatClient::logout);
    }

    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        // The TASK entity gets a renderer that draws nothing.
        event.registerEntityRenderer(RemainingCombatContent.TASK.get(), NoopRenderer::new);
    }

    public static void particles(RegisterParticleProvidersEvent event) {
        // ICE_BOMB_EFFECT particles use the stationary particle provider with the "icebomb" sprite
        // on the opaque layer.
        event.registerSpriteSet(RemainingCombatContent.ICE_BOMB_EFFECT.get(), sprites ->
                new AaaStationaryParticle.Provider(sprites, "icebomb", 0, SingleQuadParticle.Layer.OPAQUE,
                false, true, 0.0D));
    }

    private static void tick(ClientTickEvent.Post event) {
        // Runs once per client tick, after the tick.
        RemainingCombatContent.pruneAnimations();
    }

    private static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clears the animation state on logout, so none of it carries over into the next world or
        // server.
        RemainingCombatContent.clearAnimations();
    }

    private static Identifier resource(String path) {
        // Every resource in this class resolves under the thermal_shock_reforged namespace.
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    /**
     * The model and animation share the path from modelName. A textureName of "x" gives the
     * texture thermal_shock_reforged:textures/item/x.png.
     */
    private static final class ItemModel extends TsrGeoModel<AnimatedCombatItem> {
        @Override
        public Identifier getModelResource(AnimatedCombatItem animatable) {
            return resource(animatable.modelName());
        }

        @Override
        public Identifier getTextureResource(AnimatedCombatItem animatable) {
            return resource("textures/item/" + animatable.textureName() + ".png");
        }

        @Override
        public Identifier getAnimationResource(AnimatedCombatItem animatable) {
            return resource(animatable.modelName());
        }
    }

    private static final class ArmorRenderer extends TsrGeoArmorRenderer<ChorusianAntennaeItem> {
        private ArmorRenderer() {
            super(new ArmorModel());
        }

        // Packs entity id, equipment slot and the stack's GeckoLib id into one instance key.
        @Override
        public long getInstanceId(ChorusianAntennaeItem animatable, GeoArmorRenderer.RenderData data) {
            // & binds tighter than |, so only the GeckoLib id is masked to 28 bits. Entity id 5,
            // slot ordinal 3 and id 7 give 5<<32 | 3<<28 | 7 = 0x530000007.
            return (long) data.entity().getId() << 32
                    | (long) data.slot().ordinal() << 28
                    | GeoItem.getId(data.itemStack()) & 0xfffffffL;
        }
    }

    /**
     * Every antennae stack uses the same fixed model, texture and animation.
     */
    private static final class ArmorModel extends TsrGeoModel<ChorusianAntennaeItem> {
        @Override
        public Identifier getModelResource(ChorusianAntennaeItem animatable) {
            return resource("chorantenna");
        }

        @Override
        public Identifier getTextureResource(ChorusianAntennaeItem animatable) {
            return resource("textures/item/chorantennaealt.png");
        }

        @Override
        public Identifier getAnimationResource(ChorusianAntennaeItem animatable) {
            return resource("chorantenna");
        }
    }
}
