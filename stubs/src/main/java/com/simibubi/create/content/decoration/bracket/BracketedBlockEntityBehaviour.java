// Stand-in for Create's BracketedBlockEntityBehaviour (not the real mod): remembers the bracket fitted to a block.
package com.simibubi.create.content.decoration.bracket;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class BracketedBlockEntityBehaviour extends BlockEntityBehaviour {
    public static final BehaviourType<BracketedBlockEntityBehaviour> TYPE = new BehaviourType<>("Bracket");
    /**
     * Not saved in this stub, so the bracket is lost on reload, unlike Create, which keeps it in
     * the block entity's data.
     */
    private BlockState bracket;

    public BracketedBlockEntityBehaviour(SmartBlockEntity be) {
        super(be);
    }

    public BlockState getBracket() {
        return bracket;
    }

    public void applyBracket(BlockState state) {
        bracket = state;
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }
}
