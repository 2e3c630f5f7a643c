// Stand-in for GeckoLib's GeoItem: an animated item, one animation instance per stack id kept on the stack.
package com.geckolib.animatable;

import com.geckolib.animatable.client.GeoRenderProvider;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import org.jspecify.annotations.Nullable;

public interface GeoItem extends GeoAnimatable {
    // The stand-in keeps the stack's id in its custom data under this key; Long.MAX_VALUE means none.
    String ID_KEY = "GeckoLibID";
    AtomicLong NEXT_ID = new AtomicLong();
    Set<GeoAnimatable> SYNCED = ConcurrentHashMap.newKeySet();

    static long getId(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getLongOr(ID_KEY, Long.MAX_VALUE);
    }

    static long getOrAssignId(ItemStack stack, ServerLevel level) {
        long id = getId(stack);
        if (id != Long.MAX_VALUE) return id;
        long assigned = NEXT_ID.getAndIncrement();
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putLong(ID_KEY, assigned));
        return assigned;
    }

    // Marks an item whose server-side triggers reach its clients' managers.
    static void registerSyncedAnimatable(GeoAnimatable animatable) { SYNCED.add(animatable); }

    // Hands the item's client renderer provider to the consumer; none by default.
    default void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {}

    default void triggerAnim(Entity relatedEntity, long instanceId, @Nullable String controllerName, String animName) {
        getAnimatableInstanceCache().getManagerForId(instanceId).tryTriggerAnimation(controllerName, animName);
    }
}
