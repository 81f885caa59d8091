// Stand-in for Create's CarriageContraption (not the real mod): a train carriage's contraption, which can sit in a portal.
package com.simibubi.create.content.trains.entity;

import com.simibubi.create.content.contraptions.Contraption;

public class CarriageContraption extends Contraption {
    public boolean inPortal;

    public boolean notInPortal() {
        return !inPortal;
    }
}
