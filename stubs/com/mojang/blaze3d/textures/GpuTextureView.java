// Stand-in for Blaze3D's GpuTextureView: a texture view handle.
package com.mojang.blaze3d.textures;

public class GpuTextureView {
}
