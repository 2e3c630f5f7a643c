/*
 * GeckoLib render provider holding either an item renderer or an armor renderer, each built lazily
 * from a supplier. The two factory methods fill in exactly one of the two and leave the other
 * null. Each getter then returns the one cached instance, or null for the kind that was not
 * supplied.
 */
package com.hp.thermalshockreforged.client.geo;

import com.geckolib.animatable.client.GeoRenderProvider;
import com.geckolib.renderer.GeoArmorRenderer;
import com.geckolib.renderer.GeoItemRenderer;
import com.google.common.base.Suppliers;

import java.util.function.Supplier;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public final class TsrRenderProvider implements GeoRenderProvider {
    private final @Nullable Supplier<? extends GeoItemRenderer<?>> item;
    private final @Nullable Supplier<? extends GeoArmorRenderer<?, ?>> armor;

    private TsrRenderProvider(@Nullable Supplier<? extends GeoItemRenderer<?>> item,
                              @Nullable Supplier<? extends GeoArmorRenderer<?, ?>> armor) {
        // Memoizing defers building the renderer until the first request, then reuses that same
        // instance for every later call.
        this.item = item == null ? null : Suppliers.memoize(item::get);
        this.armor = armor == null ? null : Suppliers.memoize(armor::get);
    }

    /**
     * An item-only provider, whose getGeoArmorRenderer always returns null.
     */
    public static TsrRenderProvider item(Supplier<? extends GeoItemRenderer<?>> renderer) {
        return new TsrRenderProvider(renderer, null);
    }

    /**
     * An armor-only provider, whose getGeoItemRenderer always returns null.
     */
    public static TsrRenderProvider armor(Supplier<? extends GeoArmorRenderer<?, ?>> renderer) {
        return new TsrRenderProvider(null, renderer);
    }

    @Override
    public @Nullable GeoItemRenderer<?> getGeoItemRenderer() {
        return this.item == null ? null : this.item.get();
    }

    @Override
    public @Nullable GeoArmorRenderer<?, ?> getGeoArmorRenderer(ItemStack itemStack, EquipmentSlot equipmentSlot) {
        // The stack and slot are ignored, so one armor renderer instance serves every piece and
        // every slot.
        return this.armor == null ? null : this.armor.get();
    }
}
