// Stand-in for Jade's IWailaCommonRegistration: server data providers per target class.
package snownee.jade.api;

import net.minecraft.world.entity.Entity;

public interface IWailaCommonRegistration {
    void registerBlockDataProvider(IServerDataProvider<BlockAccessor> provider, Class<?> target);
    void registerEntityDataProvider(IServerDataProvider<EntityAccessor> provider, Class<? extends Entity> target);
}
