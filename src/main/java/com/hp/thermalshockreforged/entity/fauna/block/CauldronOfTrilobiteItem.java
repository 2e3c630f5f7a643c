/*
 * A block item for the cauldron that renders through GeckoLib, with a single controller that
 * always continues, and adds one translated description line below the standard tooltip. The item
 * properties pass through ModRegistration.blockItem before reaching the BlockItem constructor.
 */
package com.hp.thermalshockreforged.entity.fauna.block;

import com.geckolib.animatable.GeoItem;
import com.geckolib.animatable.client.GeoRenderProvider;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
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
import net.minecraft.world.level.block.Block;

public final class CauldronOfTrilobiteItem extends BlockItem implements GeoItem {
    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        // Renderer setup is handed to GeoRenderProviders for this item.
        GeoRenderProviders.accept(this, consumer);
    }

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    public CauldronOfTrilobiteItem(Block block, Item.Properties properties) {
        // The properties are adjusted for this block by ModRegistration.blockItem before BlockItem
        // receives them.
        super(block, ModRegistration.blockItem(block, properties));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The predicate returns CONTINUE unconditionally, so whatever animation the controller
        // holds keeps running.
        controllers.add(new LegacyAnimationController<>(this, "controller", 0, state -> PlayState.CONTINUE));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltipAdder, TooltipFlag flag) {
        // The base lines come first, so the description is appended after them.
        super.appendHoverText(stack, context, display, tooltipAdder, flag);
        tooltipAdder.accept(Component.translatable(
                "item.thermal_shock_reforged.cauldron_of_trilobite.description_0"));
    }
}
