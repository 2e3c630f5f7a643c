// Stand-in for GeckoLib's AnimationTest: what a controller's state handler sees (animatable, controller, data).
package com.geckolib.animation.state;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.constant.dataticket.DataTicket;
import java.util.Map;
import org.jspecify.annotations.Nullable;

public record AnimationTest<T extends GeoAnimatable>(T animatable, AnimationController<T> controller, Map<DataTicket<?>, Object> data) {
    @SuppressWarnings("unchecked")
    public <D> @Nullable D getData(DataTicket<D> ticket) { return (D) data.get(ticket); }

    public <D> D getDataOrDefault(DataTicket<D> ticket, D fallback) {
        D value = getData(ticket);
        return value == null ? fallback : value;
    }

    public void setAnimation(RawAnimation animation) { controller.setAnimation(animation); }

    public PlayState setAndContinue(RawAnimation animation) {
        controller.setAnimation(animation);
        return PlayState.CONTINUE;
    }

    public boolean isCurrentAnimation(RawAnimation animation) { return animation.equals(controller.getCurrentRawAnimation()); }
}
