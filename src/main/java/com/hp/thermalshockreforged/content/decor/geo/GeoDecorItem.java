/*
 * Block item used for every geo decor kind that is also a GeckoLib animatable item. Its renderer
 * comes from GeoRenderProviders, and one controller chooses its animation by kind. Placement is
 * refused for multi-part kinds when the block reports no room, and the fabricator and extractor
 * get an extra tooltip line.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import com.geckolib.animatable.GeoItem;
import com.geckolib.animatable.client.GeoRenderProvider;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.compat.GeoRenderProviders;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class GeoDecorItem extends BlockItem implements GeoItem {
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    public final GeoDecorKind kind;
    /**
     * The properties pass through ModRegistration.blockItem together with the block before
     * BlockItem receives them.
     */
    public GeoDecorItem(Block block, GeoDecorKind kind, Item.Properties properties) {
        super(block, ModRegistration.blockItem(block, properties));
        this.kind = kind;
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        GeoRenderProviders.accept(this, consumer);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The listed kinds loop the animation named "0" with no transition ticks. Every other kind
        // returns CONTINUE without setting an animation, so nothing plays for it.
        controllers.add(new LegacyAnimationController<>(this, "controller", 0, state -> switch (kind) {
            case ATLAS, GRAND_BLASPHEMER, PYLON_CORE, EXTRACTOR, WORLD_TOUR_TROPHY,
                PYROGENIC_PYLON_CORE, SPIDER_LILIES, ICEBREAKER ->
                state.setAndContinue(RawAnimation.begin().thenLoop("0"));
            default -> PlayState.CONTINUE;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }

    @Override
    protected BlockState getPlacementState(BlockPlaceContext context) {
        // Keeps the vanilla state unless all of these hold: it is non-null, the kind has parts,
        // the block is a GeoDecorBlock, and hasRoom is false. A null result makes BlockItem place
        // nothing and leaves the stack as it was.
        var state = super.getPlacementState(context);
        // Multi-part decor is only placed when all of its parts fit
        return state == null || kind.parts.isEmpty() || !(getBlock() instanceof GeoDecorBlock decor)
            || decor.hasRoom(context.getLevel(), context.getClickedPos()) ? state : null;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
        Consumer<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltip, flag);
        // Adds the key block.thermal_shock_reforged.<id>.description_0 after the default tooltip
        // lines, for these two kinds only.
        if (kind == GeoDecorKind.FABRICATOR || kind == GeoDecorKind.EXTRACTOR) {
            tooltip.accept(Component.translatable("block.thermal_shock_reforged." + kind.id + ".description_0"));
        }
    }
}
