/*
 * Runs the snow cannon: it takes water through a fill-only handler, optionally buffers electric
 * energy, stores the aim and snow settings, and decides each server tick whether it is spraying.
 * The server tick works out the operating RPM from shaft speed or stored energy. While spraying it
 * drains water every tick and runs server-side snow placement once a second. The client tick only
 * plays the operating sound and, every fourth tick, particles, driven by the synced spraying flag
 * and RPM. Changes reach clients through notifyUpdate, and some fields are written only to network
 * packets.
 */
package com.lorvivik.fluidworks;

import com.lorvivik.fluidworks.client.FluidworksOperatingSounds;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.utility.CreateLang;

import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

public final class SnowCannonBlockEntity extends KineticBlockEntity {
    private int maxSnowDepth = 2;
    private int throwPercent = 100;
    /**
     * snowCursor advances with every server-side spray and is saved, so successive placement
     * passes get different sample values; lastSyncHash holds the state last sent to clients.
     */
    private int yaw, pitch = 20, redstone, electricRpm = 128, storedEnergy; private double operatingRpm; private boolean spraying; private int rate, lastSyncHash, snowCursor;
    public int yaw() { return yaw; } public int pitch() { return pitch; }
    public boolean spraying() { return spraying; } public int redstoneMode() { return redstone; }   public int electricRpm() { return electricRpm; } public double operatingRpm() { return operatingRpm; }
    public int maxSnowDepth() { return maxSnowDepth; } public int throwPercent() { return throwPercent; }
    /**
     * The update is all-or-nothing: any single invalid value, such as mode 3 or rpm 300, discards
     * the whole call and leaves every setting unchanged.
     */
    public void settings(int newYaw, int newPitch, int mode, int rpm, int depth, int reach) { if (SnowCannonControl.valid(newYaw, newPitch) && mode >= 0 && mode <= 2 && rpm >= 16 && rpm <= 256 && SnowCannonControl.validSnowSettings(depth, reach)) { maxSnowDepth = depth; throwPercent = reach; yaw=newYaw; pitch=newPitch; redstone=mode; electricRpm=rpm; setChanged(); notifyUpdate(); } }
    /**
     * Read once, when the class loads, from the mod list; it is passed to the RPM calculation to
     * allow electric operation.
     */
    public static final boolean ELECTRIC = net.neoforged.fml.ModList.get().isLoaded("createaddition");
    /**
     * Receive-only buffer of 40000 FE taking at most 1024 per call; with 39500 stored and 2000
     * offered it accepts min(1024, 500) = 500. Simulated calls change nothing, and extraction
     * always returns 0.
     */
    public final IEnergyStorage energy = new IEnergyStorage() { public int receiveEnergy(int maximum, boolean simulate) { int accepted=Math.max(0,Math.min(Math.min(maximum,1024),40000-storedEnergy)); if(!simulate&&accepted>0){storedEnergy+=accepted;setChanged();} return accepted; } public int extractEnergy(int maximum, boolean simulate){return 0;} public int getEnergyStored(){return storedEnergy;} public int getMaxEnergyStored(){return 40000;} public boolean canExtract(){return false;} public boolean canReceive(){return true;} };
    /**
     * Holds up to 2000 mB and accepts only water.
     */
    public final FluidTank tank = new FluidTank(2000, stack -> stack.getFluid().isSame(Fluids.WATER));
    /**
     * Exposed fluid handler that lets pipes fill the tank but never drain it, since both drain
     * methods return an empty stack. getFluidInTank hands out a copy of the tank contents.
     */
    public final IFluidHandler input = new IFluidHandler() { public int getTanks(){return 1;} public FluidStack getFluidInTank(int tank0){return tank0==0?tank.getFluid().copy():FluidStack.EMPTY;} public int getTankCapacity(int tank0){return tank0==0?2000:0;} public boolean isFluidValid(int tank0, FluidStack stack){return tank0==0&&stack.getFluid().isSame(Fluids.WATER);} public int fill(FluidStack resource, IFluidHandler.FluidAction action){int filled=tank.fill(resource,action);if(filled>0&&action.execute())setChanged();return filled;} public FluidStack drain(int maxDrain, IFluidHandler.FluidAction action){return FluidStack.EMPTY;} public FluidStack drain(FluidStack resource, IFluidHandler.FluidAction action){return FluidStack.EMPTY;} };
    public SnowCannonBlockEntity(BlockPos pos, BlockState state) { super(FluidworksContent.SNOW_ENTITY.get(), pos, state); }
    /**
     * The stress is fixed at 4 whatever the speed, and is also recorded in lastStressApplied.
     */
    @Override public float calculateStressApplied() { lastStressApplied=4; return 4; }
    /**
     * The facing gives a base yaw (north 0, east 90, south 180, west -90), to which the yaw and
     * pitch offsets are added; SnowCannonControl.direction returns the x, y, z components.
     */
    public Vec3 direction() { double base = switch (getBlockState().getValue(SnowCannonBlock.FACING)) { case EAST -> 90; case SOUTH -> 180; case WEST -> -90; default -> 0; }; double[] d=SnowCannonControl.direction(base,yaw,pitch); return new Vec3(d[0], d[1], d[2]); }
    /**
     * Spray starts 1.75 above the block's lower corner, inside the top block, moved 0.6 along the
     * aim, then mapped through MotionSpace.global.
     */
    private Vec3 origin() { return MotionSpace.global(level, Vec3.atLowerCornerOf(worldPosition).add(.5, 1.75, .5).add(direction().scale(.6))); }
    /**
     * Client particle passes use a random sample from 0..255, while server passes use the
     * increasing snowCursor. The cannon's own two blocks are passed as positions for the effect to
     * exclude.
     */
    private void spray(boolean particles) { Vec3 forward = MotionSpace.vector(level, Vec3.atCenterOf(worldPosition), direction()).normalize(); int sample = particles ? level.random.nextInt(256) : snowCursor++; new SnowSprayEffects(level, origin(), forward, Set.of(worldPosition, worldPosition.above()), operatingRpm, maxSnowDepth, throwPercent, sample).spray(particles); }
    @Override public void tick() { super.tick(); if (level == null) return;
        // The sound gets operatingRpm / 256 as its intensity, so 128 RPM gives 0.5; particles come
        // every 4 ticks while the synced spraying flag is set, and the client never runs the
        // simulation below.
        if (level.isClientSide) { FluidworksOperatingSounds.tick(this, level, MotionSpace.global(level, Vec3.atCenterOf(worldPosition)), FluidworksOperatingSounds.Kind.SNOW, spraying, operatingRpm / 256.0); if (spraying && level.getGameTime() % 4 == 0) spray(true); return; }
        // Once a second the server puts back a missing top block when the space is empty and
        // inside the build height.
        if (level.getGameTime() % 20 == 0 && level.isEmptyBlock(worldPosition.above()) && worldPosition.getY() < level.getMaxBuildHeight() - 1) level.setBlockAndUpdate(worldPosition.above(), FluidworksContent.SNOW_TOP.get().defaultBlockState().setValue(SnowCannonBlock.FACING, getBlockState().getValue(SnowCannonBlock.FACING)));
        boolean old = spraying;
        double previousRpm = operatingRpm;
        // A signal at either the base or the top counts.
        boolean enabled = SnowCannonControl.redstoneEnabled(redstone, level.hasNeighborSignal(worldPosition) || level.hasNeighborSignal(worldPosition.above()));
        operatingRpm = SnowCannonControl.operatingRpm(getSpeed(), storedEnergy, ELECTRIC, electricRpm);
        int n = SnowCannonControl.demand(operatingRpm);
        // Spraying needs nonzero demand, the redstone mode allowing it, at least one tick's worth
        // of water and the top block in place.
        spraying = n > 0 && enabled && tank.getFluidAmount() >= n && level.getBlockState(worldPosition.above()).is(FluidworksContent.SNOW_TOP.get());
        // Demand is per tick, so the displayed rate is n * 20 per second; n = 5 shows 100 mB/s.
        rate = spraying ? n * 20 : 0;
        // Energy is charged only when shaft speed is below 16, so a shaft-driven cannon spends no
        // stored energy.
        if (spraying) { if (Math.abs(getSpeed()) < 16) storedEnergy -= SnowCannonControl.energyCost(electricRpm); tank.drain(n, IFluidHandler.FluidAction.EXECUTE); setChanged();
            // Snow placement runs once every 20 ticks, with a number of attempts that depends on
            // the operating RPM.
            if (level.getGameTime() % 20 == 0) for (int shot = 0; shot < SnowCannonControl.snowAttempts(operatingRpm); shot++) spray(false); }
        int hash = Objects.hash(spraying, operatingRpm, storedEnergy, tank.getFluidAmount(), rate);
        // Changes to spraying or RPM sync at once; other changes are caught by the hash and sent
        // at most every 10 ticks.
        if (old != spraying || previousRpm != operatingRpm || (level.getGameTime() % 10 == 0 && hash != lastSyncHash)) { lastSyncHash = hash; notifyUpdate(); }
    }
    /**
     * MountedSignal records the live signal at either block, and the spraying flag, rate and
     * operating RPM go only into network packets.
     */
    @Override public void write(CompoundTag tag, HolderLookup.Provider registries, boolean packet) { super.write(tag,registries,packet); tag.putBoolean("MountedSignal",level!=null&&(level.hasNeighborSignal(worldPosition)||level.hasNeighborSignal(worldPosition.above()))); tag.putInt("SnowDepth",maxSnowDepth); tag.putInt("Throw",throwPercent); tag.putInt("SnowCursor",snowCursor); tag.putInt("Redstone",redstone); tag.putInt("ElectricRPM",electricRpm); tag.putInt("Energy",storedEnergy); tag.putInt("Yaw",yaw); tag.putInt("Pitch",pitch); tag.put("Water", tank.writeToNBT(registries,new CompoundTag())); if(packet){tag.putBoolean("Spraying",spraying); tag.putInt("Rate",rate); tag.putDouble("OperatingRPM",operatingRpm);} }
    /**
     * Every loaded value is clamped to its allowed range; a missing key falls back to depth 2,
     * throw 100 or electric RPM 128, and runtime fields are read only from packets.
     */
    @Override public void read(CompoundTag tag, HolderLookup.Provider registries, boolean packet) { super.read(tag,registries,packet); maxSnowDepth = tag.contains("SnowDepth") ? Math.clamp(tag.getInt("SnowDepth"), 1, 4) : 2; throwPercent = tag.contains("Throw") ? Math.clamp(tag.getInt("Throw"),25,100) : 100; snowCursor=Math.max(0,tag.getInt("SnowCursor")); redstone=Math.clamp(tag.getInt("Redstone"),0,2); electricRpm=tag.contains("ElectricRPM")?Math.clamp(tag.getInt("ElectricRPM"),16,256):128; storedEnergy=Math.clamp(tag.getInt("Energy"),0,40000); yaw=Math.clamp(tag.getInt("Yaw"),-90,90); pitch=Math.clamp(tag.getInt("Pitch"),-45,75); tank.readFromNBT(registries,tag.getCompound("Water")); if(packet){spraying=tag.getBoolean("Spraying"); rate=tag.getInt("Rate"); operatingRpm=tag.getDouble("OperatingRPM");} }
    /**
     * The power line says "Shaft" at |speed| >= 16 and "Electric" below it, the same threshold
     * tick uses to charge energy.
     */
    @Override public boolean addToGoggleTooltip(List<Component> tooltip, boolean sneak) { super.addToGoggleTooltip(tooltip,sneak); CreateLang.builder().add(Component.literal("Snow Cannon").withStyle(ChatFormatting.GOLD)).forGoggles(tooltip); for (String text : List.of("Status: " + (spraying ? "Making snow" : "Needs water, power and a clear head space"), "Water: " + tank.getFluidAmount() + " / 2000 mB", "Consumption: " + rate + " mB/s", "Redstone: " + SprinklerBlockEntity.redstoneName(redstone), "Power: " + (Math.abs(getSpeed())>=16?"Shaft":"Electric") + " / " + (int)operatingRpm + " RPM", "Energy: " + storedEnergy + " / 40000 FE", "Snow depth: " + maxSnowDepth + " layers / Throw: " + throwPercent + "%", "Yaw / pitch: " + yaw + "\u00b0 / " + pitch + "\u00b0")) CreateLang.builder().add(Component.literal(text).withStyle(ChatFormatting.AQUA)).forGoggles(tooltip,1); return true; }
}
