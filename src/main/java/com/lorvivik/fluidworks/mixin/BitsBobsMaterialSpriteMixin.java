/*
 * Recolours painted textures in the fluidworks namespace once a sprite's pixels have been loaded,
 * by rewriting the sprite's original image in place at the end of its constructor.
 */
package com.lorvivik.fluidworks.mixin;

import com.lorvivik.fluidworks.PaintPalette;
import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SpriteContents.class)
public abstract class BitsBobsMaterialSpriteMixin {
    @Shadow
    @Final
    private ResourceLocation name;

    @Shadow
    @Final
    private NativeImage originalImage;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void fluidworks$neutral(CallbackInfo ci) {
        // Only paths under block/painted_ in the fluidworks namespace are touched, and every other
        // sprite returns untouched.
        if (!name.getNamespace().equals("fluidworks") || !name.getPath().startsWith("block/painted_")) {
            return;
        }

        int glassColor = 0;
        String prefix = "block/painted_glass_pipe_";
        if (name.getPath().startsWith(prefix)) {
            // The text after the glass pipe prefix is parsed as a number, so
            // block/painted_glass_pipe_3 gives 3. A suffix that is not a number throws
            // NumberFormatException.
            glassColor = Integer.parseInt(name.getPath().substring(prefix.length()));
        }

        for (int y = 0; y < originalImage.getHeight(); y++) {
            for (int x = 0; x < originalImage.getWidth(); x++) {
                // A positive number maps each pixel through the glass palette for that number.
                // Zero uses the neutral mapping, and that covers every painted sprite that is not
                // a glass pipe.
                originalImage.setPixelRGBA(x, y, glassColor > 0 ?
                    PaintPalette.glass(originalImage.getPixelRGBA(x, y), glassColor) :
                    PaintPalette.neutral(originalImage.getPixelRGBA(x, y)));
            }
        }
    }
}
