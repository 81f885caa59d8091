// Stand-in for NeoForge's ModelEvent (not the real loader): mod-bus events for geometry loaders and the baked model map.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.model.geometry.IGeometryLoader;

public abstract class ModelEvent extends Event {
    /** The host posts `new RegisterGeometryLoaders()` and reads `loaders` afterwards. */
    public static class RegisterGeometryLoaders extends ModelEvent {
        public final Map<ResourceLocation, IGeometryLoader<?>> loaders = new LinkedHashMap<>();

        public void register(ResourceLocation key, IGeometryLoader<?> loader) {
            if (loaders.putIfAbsent(key, loader) != null)
                throw new IllegalStateException("Geometry loader already registered: " + key);
        }
    }

    /** Lets listeners replace baked models; the host gives the model map and a sprite lookup. */
    public static class ModifyBakingResult extends ModelEvent {
        private final Map<ModelResourceLocation, BakedModel> models;
        private final Function<Material, TextureAtlasSprite> textureGetter;

        public ModifyBakingResult(Map<ModelResourceLocation, BakedModel> models,
                Function<Material, TextureAtlasSprite> textureGetter) {
            this.models = models;
            this.textureGetter = textureGetter;
        }

        public Map<ModelResourceLocation, BakedModel> getModels() {
            return models;
        }

        public Function<Material, TextureAtlasSprite> getTextureGetter() {
            return textureGetter;
        }
    }
}
