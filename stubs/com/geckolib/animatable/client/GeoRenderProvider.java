// Stand-in for GeckoLib's GeoRenderProvider: the item and armor renderers of a GeoItem.
package com.geckolib.animatable.client;

import com.geckolib.animatable.GeoItem;
import com.geckolib.renderer.GeoArmorRenderer;
import com.geckolib.renderer.GeoItemRenderer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import org.jspecify.annotations.Nullable;

public interface GeoRenderProvider {
    default @Nullable GeoItemRenderer<?> getGeoItemRenderer() { return null; }
    default @Nullable GeoArmorRenderer<?, ?> getGeoArmorRenderer(ItemStack itemStack, EquipmentSlot equipmentSlot) { return null; }

    // The provider the stack's item hands out through createGeoRenderer, or null.
    static @Nullable GeoRenderProvider of(ItemStack stack) {
        if (!(stack.getItem() instanceof GeoItem item)) return null;
        GeoRenderProvider[] found = new GeoRenderProvider[1];
        item.createGeoRenderer(provider -> found[0] = provider);
        return found[0];
    }
}
