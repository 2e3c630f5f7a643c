// Stand-in for Blaze3D's RenderTarget: a framebuffer handle.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
}
