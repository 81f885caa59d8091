/*
 * Runs a water sprinkler block. It stores up to 1000 mB of water that neighbours may only push in.
 * Each server tick it drains that water at a rate set by the spray setting and the supply RPM, and
 * it periodically applies the spray to blocks and burning entities that a ray from the nozzle
 * reaches. The server computes the rate and the spraying state and syncs them to clients, whose
 * tick uses those values for sounds, the rotary animation and particles. Aim comes from the yaw
 * and tilt settings rotated into the block's facing, and every reach test goes through
 * previewReaches.
 */
package com.lorvivik.fluidworks;

import com.lorvivik.fluidworks.client.FluidworksOperatingSounds;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.utility.CreateLang;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

public final class SprinklerBlockEntity extends SmartBlockEntity implements IHaveGoggleInformation {
	private boolean spraying;
	/**
	 * cursor is the scan position used by sprinkle; it advances by one per scanned cell and is
	 * saved, so scanning resumes after a reload.
	 */
	private int cursor; private boolean manuallyEnabled = true; private SprinklerSetting yaw, tilt, strength, redstone;
	private final SprinklerControl.Budget waterBudget = new SprinklerControl.Budget();
	/**
	 * consumed records drained amounts per game tick, and currentRate is read back from it with a
	 * window argument of 20. lastSync starts at Long.MIN_VALUE, which an int hash widened to long
	 * can never equal, so the first 10-tick check always syncs.
	 */
	private final FlowSamples consumed = new FlowSamples(40); private double currentRate; private double supplyRpm; private long lastSync = Long.MIN_VALUE;
	public float previousRotation, rotation;
	@Override public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
		yaw = new SprinklerSetting(this, SprinklerSetting.Kind.YAW, 359, 0, 90);
		tilt = new SprinklerSetting(this, SprinklerSetting.Kind.TILT, 120, 60, 60);
		strength = new SprinklerSetting(this, SprinklerSetting.Kind.STRENGTH, 100, 100, 100);
		redstone = new SprinklerSetting(this, SprinklerSetting.Kind.REDSTONE, 2, 1, 2);
		behaviours.add(yaw); behaviours.add(tilt); behaviours.add(strength); behaviours.add(redstone);
	}
	/**
	 * Tilt is stored shifted up by AIM_LIMIT so the setting stays non-negative: a stored 60 reads
	 * as 0°, 0 reads as -60° and 120 reads as +60°.
	 */
	public int yaw() { return SprinklerControl.boundedYaw(yaw.getValue()); } public int tilt() { return tilt.getValue() - SprinklerControl.AIM_LIMIT; } public int strengthSetting() { return strength.getValue(); } public int redstoneMode() { return redstone.getValue(); } public boolean manuallyEnabled() { return manuallyEnabled; }
	/**
	 * Negative yaws are stored modulo 360 and decoded by boundedYaw on read: -30 is stored as 330,
	 * and yaw() turns 330 into floorMod(510, 360) - 180 = -30.
	 */
	public void setYaw(int value) { yaw.setValue(Math.floorMod(SprinklerControl.boundedYaw(value), 360)); }
	public void setTilt(int value) { tilt.setValue(SprinklerControl.boundedTilt(value) + SprinklerControl.AIM_LIMIT); }
	public void setStrength(int value) { strength.setValue(Math.clamp(value, 0, 100)); }
	public void setRedstoneMode(int value) { redstone.setValue(Math.clamp(value, 0, 2)); }
	public void setEnabled(boolean value) { manuallyEnabled = value; setChanged(); notifyUpdate(); }
	public static String redstoneName(int mode) { return switch (mode) { case 1 -> "Signal stops"; case 2 -> "Signal runs"; default -> "Ignore signal"; }; }
	public double currentRate() { return currentRate; } public double supplyRpm() { return supplyRpm; }
	/**
	 * The measured flow as a fraction of maximumRate; it is 0 whenever the sprinkler is not
	 * spraying, which also makes effectiveRange 0.
	 */
	public double sprayStrength() { return spraying ? SprinklerControl.strength(currentRate, maximumRate()) : 0; }
	public double effectiveRange() { return SprinklerControl.range(radius(), sprayStrength()); }
	/**
	 * Eight times the kind's cost: 80, 240 or 160 mB/s for small, rotary and directional.
	 */
	public int maximumRate() { return cost() * 8; }
	public Vec3 aimedDirection() { var v = SprinklerControl.direction(yaw(), tilt()); return mount(new Vec3(v[0], v[1], v[2])); }
	public Vec3 mount(Vec3 local) { var v = SprinklerControl.mount(getBlockState().getValue(SprinklerBlock.FACING).getName(), local.x, local.y, local.z); return new Vec3(v[0], v[1], v[2]); }
	/**
	 * The pivot sits 0.1875 blocks back from the block centre, against the facing normal.
	 */
	public Vec3 pivot() { return Vec3.atCenterOf(worldPosition).subtract(Vec3.atLowerCornerOf(getBlockState().getValue(SprinklerBlock.FACING).getNormal()).scale(0.1875)); }
	public final FluidTank tank = new FluidTank(1000, fluid -> fluid.getFluid().isSame(Fluids.WATER));
	/**
	 * Insert-only view of the tank for neighbours: both drain methods return nothing, and fill
	 * marks the entity changed only when water was actually added.
	 */
	public final IFluidHandler input = new IFluidHandler() {
		public int getTanks() { return 1; } public FluidStack getFluidInTank(int index) { return index == 0 ? tank.getFluid().copy() : FluidStack.EMPTY; } public int getTankCapacity(int index) { return index == 0 ? 1000 : 0; }
		public boolean isFluidValid(int index, FluidStack fluid) { return index == 0 && fluid.getFluid().isSame(Fluids.WATER); }
		public int fill(FluidStack fluid, FluidAction action) { int added = tank.fill(fluid, action); if (action.execute() && added > 0) setChanged(); return added; }
		public FluidStack drain(int maximum, FluidAction action) { return FluidStack.EMPTY; } public FluidStack drain(FluidStack fluid, FluidAction action) { return FluidStack.EMPTY; }
	};
	public SprinklerBlockEntity(BlockPos pos, BlockState state) { super(FluidworksContent.SPRINKLER_ENTITY.get(), pos, state); }
	public SprinklerBlock.Kind kind() { return ((SprinklerBlock) getBlockState().getBlock()).kind; }
	public int radius() { return switch (kind()) { case SMALL -> 3; case ROTARY -> 6; case DIRECTIONAL -> 8; }; } public int cost() { return switch (kind()) { case SMALL -> 10; case ROTARY -> 30; case DIRECTIONAL -> 20; }; } public boolean spraying() { return spraying; }
	private Vec3 origin() { return MotionSpace.global(level, pivot().add(aimedDirection().scale(0.7))); }
	private Vec3 globalForward() { return MotionSpace.vector(level, pivot(), aimedDirection()).normalize(); }
	private boolean reaches(Vec3 target) { return previewReaches(target, effectiveRange()); }
	public boolean previewReaches(Vec3 target, double range) {
		// Both ends are passed through MotionSpace.global, so the offset and the forward vector
		// are in the same space.
		target = MotionSpace.global(level, target); Vec3 start = origin(), delta = target.subtract(start), forward = globalForward();
		if (!SprayCoverage.covers(kind() == SprinklerBlock.Kind.DIRECTIONAL, range, delta.x, delta.y, delta.z, forward.x, forward.y, forward.z)) return false;
		// These are chunk column coordinates (block >> 4) of the rectangle spanned by start and
		// target. Any unloaded column in that rectangle fails the test before a ray is cast.
		int minX = Mth.floor(Math.min(start.x, target.x)) >> 4, maxX = Mth.floor(Math.max(start.x, target.x)) >> 4, minZ = Mth.floor(Math.min(start.z, target.z)) >> 4, maxZ = Mth.floor(Math.max(start.z, target.z)) >> 4;
		for (int x = minX; x <= maxX; x++) for (int z = minZ; z <= maxZ; z++) if (!level.hasChunkAt(new BlockPos(x << 4, worldPosition.getY(), z << 4))) return false;
		// The ray ignores fluids and treats the sprinkler's own position as empty, so it does not
		// hit itself. Only a miss counts as reaching.
		return level.clip(new ClipContext(start, target, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, CollisionContext.empty()) { public VoxelShape getBlockShape(BlockState state, BlockGetter world, BlockPos pos) { return pos.equals(worldPosition) ? Shapes.empty() : super.getBlockShape(state, world, pos);} }).getType() == HitResult.Type.MISS;
	}
	/**
	 * Branches are checked in order and each one returns, so a block gets at most one effect.
	 * Farmland and cauldrons are tested at a point 0.51 above their centre, just over the top
	 * face.
	 */
	private void affectBlock(BlockPos pos) {
		if (!level.hasChunkAt(pos)) return; var state = level.getBlockState(pos);
		if (state.getBlock() instanceof FarmBlock && reaches(Vec3.atCenterOf(pos).add(0, .51, 0))) { if (state.getValue(FarmBlock.MOISTURE) < 7) level.setBlock(pos, state.setValue(FarmBlock.MOISTURE, 7), 3); return; }
		if (state.getBlock() instanceof CropBlock && FluidworksConfig.SPRINKLER_GROWTH.get() && reaches(Vec3.atCenterOf(pos)) && level.random.nextFloat() < .03f) { state.randomTick((ServerLevel) level, pos, level.random); return; }
		if ((state.is(Blocks.FIRE) || state.is(Blocks.SOUL_FIRE)) && reaches(Vec3.atCenterOf(pos))) { level.removeBlock(pos, false); return; }
		// Cauldrons fill only when enabled in config, reached by the ray, and on a 1-in-20 roll.
		if (!FluidworksConfig.SPRINKLER_CAULDRONS.get() || (!state.is(Blocks.CAULDRON) && !state.is(Blocks.WATER_CAULDRON)) || !reaches(Vec3.atCenterOf(pos).add(0, .51, 0)) || level.random.nextInt(20) != 0) return;
		// An empty cauldron counts as level 0. Each fill costs 334 mB from the tank and raises the
		// level by one, up to 3; nothing happens with less water stored.
		int fill = state.is(Blocks.CAULDRON) ? 0 : state.getValue(LayeredCauldronBlock.LEVEL); if (fill < 3 && tank.getFluidAmount() >= 334) { tank.drain(334, IFluidHandler.FluidAction.EXECUTE); level.setBlock(pos, Blocks.WATER_CAULDRON.defaultBlockState().setValue(LayeredCauldronBlock.LEVEL, fill + 1), 3); }
	}
	private void sprinkle() {
		// r is one past radius, and the box is size×size wide and height tall, with 8 extra layers
		// below for non-directional kinds. Small: r = 4, size = 9, height = 17, total = 1377
		// cells.
		int r = radius() + 1, size = 2*r + 1, height = kind() == SprinklerBlock.Kind.DIRECTIONAL ? size : 2*r + 9, total = size*size*height;
		// Walks the area around the sprinkler a few blocks per call, continuing where the last call stopped.
		for (int i = 0; i < FluidworksConfig.SPRINKLER_SCAN.get(); i++) { int index = Math.floorMod(cursor++, total), x = index % size - r, z = index / size % size - r, y = index / (size * size) - (kind() == SprinklerBlock.Kind.DIRECTIONAL ? r : r + 8); var base = BlockPos.containing(MotionSpace.global(level, Vec3.atCenterOf(worldPosition))); affectBlock((base.equals(worldPosition) || index % 2 == 0 ? base : worldPosition).offset(x, y, z)); }
		// Burning entities within r horizontally and 8 vertically of that position are
		// extinguished if the ray reaches their mid-height.
		for (var entity : level.getEntities((Entity) null, new AABB(BlockPos.containing(MotionSpace.global(level, Vec3.atCenterOf(worldPosition)))).inflate(r, 8, r), Entity::isOnFire))
			if (reaches(entity.position().add(0, entity.getBbHeight() * .5, 0))) entity.clearFire();
	}
	private void particles() {
		// Runs on the client every third game tick.
		if (!spraying || effectiveRange() <= 0 || level.getGameTime() % 3 != 0) return;
		// side and up complete an orthonormal frame around forward. The world X axis replaces
		// world up when forward is nearly vertical, where a cross product with up would be near
		// zero.
		Vec3 nozzle = origin(), forward = globalForward(), side = forward.cross(Math.abs(forward.y) < .95 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0)).normalize(), up = side.cross(forward).normalize();
		// One to four streams per call: 1 + ceil(strength × 3).
		for (int i = 0; i < 1 + (int) Math.ceil(sprayStrength() * 3); i++) {
			double distance = level.random.nextDouble() * effectiveRange(); Vec3 local;
			// Directional kinds scatter inside a cone around forward, with up to 0.55 offset in
			// the side/up plane before normalising.
			if (kind() == SprinklerBlock.Kind.DIRECTIONAL) { double angle = level.random.nextDouble() * Math.PI * 2, spread = level.random.nextDouble() * .55; local = forward.add(side.scale(Math.cos(angle) * spread)).add(up.scale(Math.sin(angle) * spread)).normalize(); }
			else { double horizontal = kind() == SprinklerBlock.Kind.ROTARY ? Math.toRadians(rotation) + i * Math.PI * 2 / 3 : level.random.nextDouble() * Math.PI * 2, yawRadians = Math.toRadians(yaw()), tiltRadians = Math.toRadians(tilt()); double x = Math.cos(horizontal), y = Math.sin(horizontal) * Math.cos(tiltRadians), z = Math.sin(horizontal) * Math.sin(tiltRadians); local = mount(new Vec3(x * Math.cos(yawRadians) + z * Math.sin(yawRadians), y, -x * Math.sin(yawRadians) + z * Math.cos(yawRadians))).add(forward.scale(.18)).normalize(); }
			// Splash droplets leave the nozzle at a speed of 0.10 to 0.30, scaled by strength.
			Vec3 velocity = local.scale(.10 + .20 * sprayStrength()); level.addParticle(ParticleTypes.SPLASH, nozzle.x, nozzle.y, nozzle.z, velocity.x, velocity.y, velocity.z);
			// Falling-water particles appear only where the spray reaches. For non-directional
			// kinds the point is first lowered by a random amount up to min(3, range).
			Vec3 point = nozzle.add(local.scale(distance)); if (kind() != SprinklerBlock.Kind.DIRECTIONAL) point = point.add(0, -level.random.nextDouble() * Math.min(3, effectiveRange()), 0); if (reaches(point)) level.addParticle(ParticleTypes.FALLING_WATER, point.x, point.y, point.z, 0, -.03, 0);
		}
	}
	public static void tick(Level level, BlockPos pos, BlockState state, SprinklerBlockEntity be) { be.tick(); }
	@Override public void tick() {
		super.tick(); if (level == null) return;
		// When rotation wraps, previousRotation drops by 360, so interpolating between the two
		// keeps turning forward instead of sweeping back. The client returns here, so its spraying
		// and rate come only from synced packets.
		if (level.isClientSide) { FluidworksOperatingSounds.tick(this, level, MotionSpace.global(level, Vec3.atCenterOf(worldPosition)), FluidworksOperatingSounds.Kind.SPRINKLER, spraying, sprayStrength()); previousRotation = rotation; if (spraying && kind() == SprinklerBlock.Kind.ROTARY) { rotation = (rotation + (float) (2 + 8 * sprayStrength())) % 360; if (previousRotation > rotation) previousRotation -= 360; } particles(); return; }
		long now = level.getGameTime(); boolean old = spraying;
		// Supply RPM is resampled every 10 ticks, and only while the tank holds water.
		if (now % 10 == 0) supplyRpm = tank.getFluidAmount() > 0 ? SprinklerSupply.rpm(level, worldPosition, getBlockState().getValue(SprinklerBlock.FACING)) : 0;
		boolean enabled = SprinklerControl.enabled(manuallyEnabled, redstoneMode(), level.hasNeighborSignal(worldPosition)) && strengthSetting() > 0;
		// Pressure never drops below 0.125. Example: rotary at 50% with 128 RPM gives 240 × 0.5 ×
		// 0.5 = 60 mB/s, which the budget turns into 3 mB per tick.
		double pressure = Math.max(.125, SprinklerControl.pressureFactor(supplyRpm)), demand = maximumRate() * strengthSetting() / 100.0 * pressure; int use = enabled ? waterBudget.demand(demand, tank.getFluidAmount()) : 0;
		// Resetting drops any fractional carry, so re-enabling starts from zero.
		if (!enabled) waterBudget.reset();
		if (use > 0) { tank.drain(use, IFluidHandler.FluidAction.EXECUTE); consumed.add(now, use, 1); setChanged(); }
		// Spraying needs an enabled sprinkler, a measured rate above zero, and water either
		// drained this tick or still stored.
		currentRate = enabled ? consumed.rate(now, 20, false) : 0; spraying = enabled && currentRate > 0 && (use > 0 || tank.getFluidAmount() > 0);
		if (now % 20 == 0 && spraying) sprinkle();
		// Clients are updated at once when spraying flips. Otherwise they are updated at most
		// every 10 ticks, and only if the hashed state changed.
		long fingerprint = Objects.hash(spraying, currentRate, supplyRpm, tank.getFluidAmount(), manuallyEnabled); if (old != spraying || (now % 10 == 0 && fingerprint != lastSync)) { lastSync = fingerprint; notifyUpdate(); }
	}
	@Override public void write(CompoundTag tag, HolderLookup.Provider registries, boolean packet) {
		// Cursor and tank contents are saved so the scan position and the water survive reloads.
		super.write(tag, registries, packet); tag.putBoolean("MountedSignal", level != null && level.hasNeighborSignal(worldPosition)); tag.put("Water", tank.writeToNBT(registries, new CompoundTag())); tag.putBoolean("ManualEnabled", manuallyEnabled); tag.putInt("Cursor", cursor);
		// Packet-only values the client needs for its tick, tooltip and particles.
		if (packet) { tag.putBoolean("Spraying", spraying); tag.putDouble("Rate", currentRate); tag.putDouble("SupplyRPM", supplyRpm); }
	}
	@Override public void read(CompoundTag tag, HolderLookup.Provider registries, boolean packet) {
		// A missing ManualEnabled key reads as enabled. Synced rate and RPM are clamped to be
		// non-negative.
		super.read(tag, registries, packet); tank.readFromNBT(registries, tag.getCompound("Water")); manuallyEnabled = !tag.contains("ManualEnabled") || tag.getBoolean("ManualEnabled"); cursor = tag.getInt("Cursor"); if (packet) { spraying = tag.getBoolean("Spraying"); currentRate = Math.max(0, tag.getDouble("Rate")); supplyRpm = Math.max(0, tag.getDouble("SupplyRPM")); }
	}
	@Override public boolean addToGoggleTooltip(List<Component> tooltip, boolean sneak) {
		CreateLang.builder().add(Component.translatable(getBlockState().getBlock().getDescriptionId()).withStyle(ChatFormatting.GOLD)).forGoggles(tooltip);
		// Supply head is the RPM divided by the configured RPM per head.
		for (String line : List.of("Status: " + (spraying ? "Spraying" : "Idle / disabled / no water"), String.format(Locale.ROOT, "Range: %.1f / %d blocks", effectiveRange(), radius()), String.format(Locale.ROOT, "Flow: %.1f mB/s", currentRate), String.format(Locale.ROOT, "Supply head: %.1f blocks", supplyRpm / FluidworksConfig.RPM_PER_HEAD.get()), "Spray setting: " + strengthSetting() + "%", "Yaw / tilt: " + yaw() + "° / " + tilt() + "°", "Redstone: " + redstoneName(redstoneMode()), "Stored water: " + tank.getFluidAmount() + " / 1000 mB")) CreateLang.builder().add(Component.literal(line).withStyle(ChatFormatting.AQUA)).forGoggles(tooltip, 1);
		return true;
	}
}
