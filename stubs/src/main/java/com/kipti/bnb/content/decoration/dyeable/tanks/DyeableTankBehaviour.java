// Stand-in for Bits'n'Bobs' dyeable tank behaviour (not the real mod): a fluid tank's dye colour.
package com.kipti.bnb.content.decoration.dyeable.tanks;

import com.kipti.bnb.content.decoration.dyeable.BaseDyeableBehaviour;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;

public class DyeableTankBehaviour extends BaseDyeableBehaviour {
    public static final BehaviourType<DyeableTankBehaviour> TYPE = new BehaviourType<>();

    public DyeableTankBehaviour(SmartBlockEntity be) { super(be); }

    @Override public BehaviourType<?> getType() { return TYPE; }
}
