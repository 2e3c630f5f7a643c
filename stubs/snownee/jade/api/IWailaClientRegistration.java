// Stand-in for Jade's IWailaClientRegistration: tooltip providers per target class and ray-trace callbacks.
package snownee.jade.api;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import snownee.jade.api.callback.JadeRayTraceCallback;

public interface IWailaClientRegistration {
    void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> target);
    void registerEntityComponent(IEntityComponentProvider provider, Class<? extends Entity> target);
    void addRayTraceCallback(JadeRayTraceCallback callback);
    BlockAccessor.Builder blockAccessor();
}
