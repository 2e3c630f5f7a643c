/*
 * Registers the client side of the lab machinist content: entity and block-entity renderers, one
 * screen type for every lab page, item render providers and item extensions. The machinist NPC
 * uses its own model, which picks its texture per entity. The wallbore cycle entity is registered
 * with a renderer that draws nothing. The assembler and wallbore share one model, as block
 * entities and as items, and it picks its resources from a wallbore flag. The rifle's client
 * animation state is pruned each client tick and cleared on logout, but those listeners only exist
 * once extensions() has run.
 */
package com.hp.thermalshockreforged.client.labmachinist;

import com.geckolib.animatable.GeoAnimatable;
import com.hp.thermalshockreforged.client.geo.TsrGeoBlockRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoItemRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.client.geo.TsrRenderProvider;
import com.hp.thermalshockreforged.client.weapons.ZapGauntletArmPose;
import com.hp.thermalshockreforged.compat.GeoRenderProviders;
import com.hp.thermalshockreforged.entity.labmachinist.LabContent;
import com.hp.thermalshockreforged.entity.labmachinist.LabMachineBlock;
import com.hp.thermalshockreforged.entity.labmachinist.LabMachineBlockEntity;
import com.hp.thermalshockreforged.entity.labmachinist.LabMachineItem;
import com.hp.thermalshockreforged.entity.labmachinist.LabMachinistEntity;
import com.hp.thermalshockreforged.entity.labmachinist.LabPage;
import com.hp.thermalshockreforged.entity.labmachinist.SylviaRifleItem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class LabClient {
    private LabClient() {
    }

    /**
     * Both machine block entity types get the same renderer class, so the assembler or wallbore
     * look is decided per instance by MachineModel.
     */
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(LabContent.LAB_MACHINIST.get(), NpcRenderer::new);
        event.registerEntityRenderer(LabContent.WALLBORE_CYCLE.get(), NoopRenderer::new);
        event.registerBlockEntityRenderer(LabContent.ASSEMBLER_ENTITY.get(), MachineRenderer::new);
        event.registerBlockEntityRenderer(LabContent.WALLBORE_ENTITY.get(), MachineRenderer::new);
    }

    /**
     * Every LabPage gets the same LabScreen constructor, because the screen reads its size,
     * images, lines and buttons from the menu's page rather than from its type.
     */
    public static void screens(RegisterMenuScreensEvent event) {
        for (LabPage page : LabPage.values()) {
            event.register(LabContent.menu(page), LabScreen::new);
        }
    }

    /**
     * Each call also adds the tick and logout listeners to the event bus, so this must run exactly
     * once or the rifle's prune and clear would run more than once per event.
     */
    public static void extensions(RegisterClientExtensionsEvent event) {
        for (LabMachineItem item : List.of(LabContent.ASSEMBLER_ITEM.get(), LabContent.WALLBORE_ITEM.get())) {
            GeoRenderProviders.register(TsrRenderProvider.item(() -> new TsrGeoItemRenderer<>(new MachineModel<>())), item);
        }
        GeoRenderProviders.register(TsrRenderProvider.item(() -> new TsrGeoItemRenderer<>(new RifleModel())), LabContent.SYLVIA_RIFLE.get());
        event.registerItem(new IClientItemExtensions() {
            @Override
            public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack item) {
                // The gauntlet pose applies to the entity's used-item hand: the hand in use, else
                // the main hand. A rifle idle in the off hand gets the EMPTY pose.
                return !item.isEmpty() && entity.getUsedItemHand() == hand ? ZapGauntletArmPose.POSE.getValue() : HumanoidModel.ArmPose.EMPTY;
            }

            // Moves the rifle out to the side of the held arm: the right arm gets x = +0.56 and
            // the left arm gets x = -0.56, with fixed y -0.52 and z -0.72. Returning true tells
            // NeoForge the transform is handled, so the vanilla first-person hand transform is not
            // applied on top.
            @Override
            public boolean applyForgeHandTransform(PoseStack pose, LocalPlayer player, HumanoidArm arm, ItemStack item,
                                                   float partialTick, float equipProcess, float swingProcess) {
                pose.translate((arm == HumanoidArm.RIGHT ? 1 : -1) * 0.56F, -0.52F, -0.72F);
                // Reference comparison: only the exact stack the player is using gets the extra
                // 0.05 nudge on each axis, not an equal copy of it.
                if (player.getUseItem() == item) {
                    pose.translate(0.05D, 0.05D, 0.05D);
                }
                return true;
            }
        }, LabContent.SYLVIA_RIFLE.get());
        NeoForge.EVENT_BUS.addListener(LabClient::tick);
        NeoForge.EVENT_BUS.addListener(LabClient::logout);
    }

    /**
     * Runs after every client tick, so rifle animation entries are pruned continuously while in
     * game; logout clears them so none survive into the next session.
     */
    private static void tick(ClientTickEvent.Post event) {
        LabContent.SYLVIA_RIFLE.get().pruneAnimations();
    }

    private static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        LabContent.SYLVIA_RIFLE.get().clearAnimations();
    }

    /**
     * The model and the animation share one resource id, while the texture varies per entity: a
     * texture() value of "x" resolves to textures/entities/x.png.
     */
    private static final class NpcModel extends TsrGeoModel<LabMachinistEntity> {
        @Override
        public Identifier getModelResource(LabMachinistEntity entity) {
            return LabContent.id("labqo");
        }

        @Override
        public Identifier getTextureResource(LabMachinistEntity entity) {
            return LabContent.id("textures/entities/" + entity.texture() + ".png");
        }

        @Override
        public Identifier getAnimationResource(LabMachinistEntity entity) {
            return LabContent.id("labqo");
        }
    }

    /**
     * Fixed resources: every rifle stack renders with the same model, animation and texture.
     */
    private static final class RifleModel extends TsrGeoModel<SylviaRifleItem> {
        @Override
        public Identifier getModelResource(SylviaRifleItem item) {
            return LabContent.id("railgun");
        }

        @Override
        public Identifier getAnimationResource(SylviaRifleItem item) {
            return LabContent.id("railgun");
        }

        @Override
        public Identifier getTextureResource(SylviaRifleItem item) {
            return LabContent.id("textures/item/sylvia_rifle.png");
        }
    }

    /**
     * Uses a shadow radius of 1.7 at scale 1.0, and a translucent render type, so the texture's
     * alpha blends rather than being cut out.
     */
    private static final class NpcRenderer extends TsrGeoEntityRenderer<LabMachinistEntity> {
        NpcRenderer(EntityRendererProvider.Context context) {
            super(context, new NpcModel());
            shadowRadius = 1.7F;
            withScale(1.0F);
        }

        @Override
        protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
            return RenderTypes.entityTranslucent(texture);
        }
    }

    /**
     * Serves both the block entity and the item, which is why it is generic; anything that is not
     * a LabMachineBlockEntity is cast to LabMachineItem, so callers must pass one of those two.
     */
    private static final class MachineModel<T extends GeoAnimatable> extends TsrGeoModel<T> {
        private boolean wallbore(T entity) {
            return entity instanceof LabMachineBlockEntity machine ? machine.wallbore : ((LabMachineItem) entity).wallbore;
        }

        @Override
        public Identifier getModelResource(T entity) {
            return LabContent.id(wallbore(entity) ? "wallbore" : "fabricator");
        }

        @Override
        public Identifier getAnimationResource(T entity) {
            return LabContent.id(wallbore(entity) ? "wallbore" : "fabricator");
        }

        /**
         * Only a placed wallbore whose block state has MODE 1 gets the freezing texture; wallbore
         * items always use the normal wallbore texture, and non-wallbore machines always use the
         * assembler texture.
         */
        @Override
        public Identifier getTextureResource(T entity) {
            return LabContent.id(wallbore(entity)
                    ? (entity instanceof LabMachineBlockEntity machine && machine.getBlockState().getValue(LabMachineBlock.MODE) == 1
                            ? "textures/block/wallbore_freezing.png"
                            : "textures/block/wallbore.png")
                    : "textures/block/assembler.png");
        }
    }

    /**
     * Each renderer instance builds its own MachineModel.
     */
    private static final class MachineRenderer extends TsrGeoBlockRenderer<LabMachineBlockEntity> {
        MachineRenderer(BlockEntityRendererProvider.Context context) {
            super(context, new MachineModel<>());
        }
    }

}
