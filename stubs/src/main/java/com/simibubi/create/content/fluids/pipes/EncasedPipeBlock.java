// Stand-in for Create's EncasedPipeBlock (not the real mod): a pipe inside a casing, open where its ports say.
package com.simibubi.create.content.fluids.pipes;

public class EncasedPipeBlock extends FluidPipeBlock {
    public EncasedPipeBlock(Properties properties) {
        super(properties);
    }
}
