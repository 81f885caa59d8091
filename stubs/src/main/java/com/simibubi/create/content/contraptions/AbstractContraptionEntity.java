// Stand-in for Create's AbstractContraptionEntity (not the real mod): the entity that carries a contraption.
package com.simibubi.create.content.contraptions;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class AbstractContraptionEntity extends Entity {
    private final Contraption contraption;

    public AbstractContraptionEntity(Level level, Contraption contraption) {
        super(level);
        this.contraption = contraption;
        contraption.entity = this;
    }

    public Contraption getContraption() {
        return contraption;
    }
}
