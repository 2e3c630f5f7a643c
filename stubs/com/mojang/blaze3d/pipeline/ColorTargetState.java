// Stand-in for Blaze3D's ColorTargetState: the blend used when writing colour.
package com.mojang.blaze3d.pipeline;

public record ColorTargetState(BlendFunction blendFunction) {
}
