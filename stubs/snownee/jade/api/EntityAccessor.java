// Stand-in for Jade's EntityAccessor: a looked-at entity.
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

/**
 * A concrete class in this stub, whereas Jade's EntityAccessor is an interface.
 */
public class EntityAccessor extends Accessor<EntityHitResult> {
    public EntityAccessor(Level level, Player player, EntityHitResult hit, CompoundTag serverData) {
        super(level, player, hit, serverData);
    }

    public Entity getEntity() { return getHitResult().getEntity(); }
}
