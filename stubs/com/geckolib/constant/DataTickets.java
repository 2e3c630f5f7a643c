// Stand-in for GeckoLib's DataTickets: the built-in tickets renderers fill in.
package com.geckolib.constant;

import com.geckolib.constant.dataticket.DataTicket;
import net.minecraft.world.item.ItemDisplayContext;

public final class DataTickets {
    @SuppressWarnings("unchecked")
    public static final DataTicket<Class<?>> ANIMATABLE_CLASS = DataTicket.create("animatable_class", (Class<Class<?>>) (Class<?>) Class.class);
    public static final DataTicket<Float> PARTIAL_TICK = DataTicket.create("partial_tick", Float.class);
    public static final DataTicket<Float> ENTITY_PITCH = DataTicket.create("entity_pitch", Float.class);
    public static final DataTicket<Integer> PACKED_LIGHT = DataTicket.create("packed_light", Integer.class);
    public static final DataTicket<Integer> PACKED_OVERLAY = DataTicket.create("packed_overlay", Integer.class);
    public static final DataTicket<Integer> RENDER_COLOR = DataTicket.create("render_color", Integer.class);
    public static final DataTicket<ItemDisplayContext> ITEM_RENDER_PERSPECTIVE = DataTicket.create("item_render_perspective", ItemDisplayContext.class);

    private DataTickets() {}
}
