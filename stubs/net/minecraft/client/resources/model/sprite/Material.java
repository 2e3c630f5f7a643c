// Stand-in for Minecraft's Material: a sprite id in an atlas.
package net.minecraft.client.resources.model.sprite;

import net.minecraft.resources.Identifier;

public record Material(Identifier texture) {
}
