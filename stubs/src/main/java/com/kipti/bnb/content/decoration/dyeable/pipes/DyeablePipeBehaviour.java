// Stand-in for Bits'n'Bobs' dyeable pipe behaviour (not the real mod): a pipe's dye colour, set by using a dye on the pipe.
package com.kipti.bnb.content.decoration.dyeable.pipes;

import com.kipti.bnb.content.decoration.dyeable.BaseDyeableBehaviour;
import com.simibubi.create.content.fluids.FluidPropagator;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;

import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.neoforged.neoforge.event.entity.player.UseItemOnBlockEvent;

import org.jetbrains.annotations.Nullable;

public class DyeablePipeBehaviour extends BaseDyeableBehaviour {
    public static final BehaviourType<DyeablePipeBehaviour> TYPE = new BehaviourType<>();

    public DyeablePipeBehaviour(SmartBlockEntity be) { super(be); }

    @Override public BehaviourType<?> getType() { return TYPE; }

    /** Also tells Create's fluid network that this pipe changed. */
    @Override
    public void setColor(@Nullable DyeColor color) {
        super.setColor(color);
        if (getWorld() != null) FluidPropagator.propagateChangedPipe(getWorld(), getPos(), blockEntity.getBlockState());
    }

    /** A dye in hand paints the pipe (one dye is used up unless the player is creative) and ends the use. */
    public void onItemUse(UseItemOnBlockEvent event) {
        if (!(event.getItemStack().getItem() instanceof DyeItem dye)) return;
        if (dye.getDyeColor() != getColor()) {
            setColor(dye.getDyeColor());
            if (event.getPlayer() == null || !event.getPlayer().isCreative()) event.getItemStack().shrink(1);
        }
        event.cancelWithResult(ItemInteractionResult.SUCCESS);
    }
}
