// Stand-in for Minecraft's AbstractThrownPotion (the mod only checks instanceof).
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;

/**
 * No impact behaviour, unlike Minecraft's potion-splashing class.
 */
public abstract class AbstractThrownPotion extends ThrowableProjectile {
    protected AbstractThrownPotion(EntityType<? extends AbstractThrownPotion> type, Level level) { super(type, level); }
}
