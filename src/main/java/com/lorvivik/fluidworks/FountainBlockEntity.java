/*
 * Runs a water fountain head driven by rotational pressure. Water enters a 1000 mB water-only tank
 * through a fill-only handler. Each server tick checks redstone and pressure, which is refreshed
 * every 5 ticks, then drains water against a budget that grows with jet height and decides whether
 * the fountain is active. Changed values reach clients at most every 5 ticks. On the client, tick
 * plays the operating sound and advances motionTicks, and every second tick it traces one
 * ballistic trail per nozzle launch and spawns particles. write and read persist the settings,
 * tank and motion, and add pressure, flow and activity only in packets.
 */
package com.lorvivik.fluidworks;

import com.lorvivik.fluidworks.client.FluidworksOperatingSounds;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.utility.CreateLang;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

public final class FountainBlockEntity extends SmartBlockEntity implements IHaveGoggleInformation {

    /**
     * Player settings are kept in the ranges FountainControl.valid accepts and read clamps to: yaw
     * -180..180 degrees, tilt 0..75, height cap 1..16 blocks, swivel speed 0..60, sweep 0..180 and
     * redstone mode 0..2.
     */
    private int yaw;
    private int tilt;
    private int height = 8;
    private int speed;
    private int sweep = 45;
    private int redstone;
    private boolean enabled = true;
    private boolean active;
    /**
     * Pressure head in blocks. On the server it is the rotation speed from SprinklerSupply divided
     * by the configured RPM per block of head; on the client it is whatever the last packet
     * carried.
     */
    private double head;
    private double rate;
    /**
     * Advances by one on each active tick, separately on server and client, and drives both the
     * swivel angle and the JET pattern's slow spin; it is saved so motion resumes where it
     * stopped.
     */
    private double motionTicks;
    /**
     * Objects.hash yields an int, so after widening it can never equal Long.MIN_VALUE, and the
     * first 5-tick check therefore always sends data.
     */
    private long syncHash = Long.MIN_VALUE;
    private FountainPattern pattern = FountainPattern.JET;
    /**
     * Client trail results of particles, replaced together and emptied while inactive; jetPoints
     * is the first trail of sprayTrails.
     */
    private List<Vec3> jetPoints = List.of();
    private List<List<Vec3>> sprayTrails = List.of();
    /**
     * Scratch flag set by traceJet when a trail ends on a hit; particles resets it per launch and
     * finally stores whether any launch hit.
     */
    private boolean jetImpact;
    public List<Vec3> jetPoints() { return jetPoints; }
    public List<List<Vec3>> sprayTrails() { return sprayTrails; }
    private final SprinklerControl.Budget budget = new SprinklerControl.Budget();
    private final FlowSamples samples = new FlowSamples(40);
    public final FluidTank tank = new FluidTank(1_000, stack -> stack.getFluid().isSame(Fluids.WATER));
    /**
     * Fills go into tank and mark the block changed only when executed with a positive amount.
     * Both drain methods return EMPTY, so no water can be pulled back out.
     */
    public final IFluidHandler input = new IFluidHandler() {
        public int getTanks() { return 1; }
        public FluidStack getFluidInTank(int t) { return t == 0 ? tank.getFluid().copy() : FluidStack.EMPTY; }
        public int getTankCapacity(int t) { return t == 0 ? 1_000 : 0; }
        public boolean isFluidValid(int t, FluidStack s) { return t == 0 && s.getFluid().isSame(Fluids.WATER); }
        public int fill(FluidStack s, FluidAction a) {
            int filled = tank.fill(s, a);
            if (a.execute() && filled > 0) setChanged();
            return filled;
        }
        public FluidStack drain(int t, FluidAction a) { return FluidStack.EMPTY; }
        public FluidStack drain(FluidStack s, FluidAction a) { return FluidStack.EMPTY; }
    };

    public FountainBlockEntity(BlockPos pos, BlockState state) {
        super(FluidworksContent.FOUNTAIN_ENTITY.get(), pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    public FountainPattern pattern() {
        return pattern;
    }

    public double motionTicks() {
        return motionTicks;
    }

    public int yaw() { return yaw; }
    public int tilt() { return tilt; }
    public int maximumHeight() { return height; }
    public int swivelSpeed() { return speed; }
    public int sweep() { return sweep; }
    public int redstoneMode() { return redstone; }
    public boolean enabled() { return enabled; }
    public boolean active() { return active; }
    public double pressure() { return head; }
    public double rate() { return rate; }

    /**
     * The pressure head capped at the height setting: head 12.5 with cap 8 gives 8, and head 3
     * gives 3. It is 0 while inactive or when head is not finite.
     */
    public double jetHeight() {
        return active ? FountainControl.height(head, height) : 0;
    }

    /**
     * Keeps the current nozzle by passing its ordinal to the full overload.
     */
    public void configure(int newYaw, int newTilt, int newHeight, int newSpeed, int newSweep, int newRedstone,
            boolean enable) {
        configure(newYaw, newTilt, newHeight, newSpeed, newSweep, newRedstone, pattern.ordinal(), enable);
    }

    /**
     * Checks every value before assigning any, so a rejected call throws and leaves all settings
     * untouched.
     */
    public void configure(int newYaw, int newTilt, int newHeight, int newSpeed, int newSweep, int newRedstone,
            int nozzle, boolean enable) {
        if (!FountainControl.valid(newYaw, newTilt, newHeight, newSpeed, newSweep, newRedstone)
                || !FountainPattern.valid(nozzle))
            throw new IllegalArgumentException("Invalid fountain settings");
        yaw = newYaw;
        tilt = newTilt;
        height = newHeight;
        speed = newSpeed;
        sweep = newSweep;
        redstone = newRedstone;
        pattern = FountainPattern.values()[nozzle];
        enabled = enable;
        notifyUpdate();
    }

    /**
     * Tilt 0 gives (0, 0, -1), and raising tilt leans the vector toward the swivelled yaw heading;
     * yaw 0 with tilt 75 gives about (0, 0.97, -0.26). mount then reorients it by FACING.
     */
    public Vec3 direction() {
        double angle = yaw + FountainControl.swivel(motionTicks, speed, sweep), radians = Math.toRadians(angle),
                tiltRadians = Math.toRadians(tilt);
        double[] dir = {-Math.sin(radians) * Math.sin(tiltRadians), Math.cos(radians) * Math.sin(tiltRadians),
                -Math.cos(tiltRadians)};
        dir = SprinklerControl.mount(getBlockState().getValue(FountainBlock.FACING).getName(), dir[0], dir[1], dir[2]);
        return new Vec3(dir[0], dir[1], dir[2]);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, FountainBlockEntity be) {
        be.tick();
    }

    @Override
    public void tick() {
        super.tick();
        if (level == null)
            return;
        // The client side only animates, feeding the sound jetHeight / 16, and never touches the
        // tank.
        if (level.isClientSide) {
            FluidworksOperatingSounds.tick(this, level, MotionSpace.global(level, Vec3.atCenterOf(worldPosition)),
                    FluidworksOperatingSounds.Kind.FOUNTAIN, active, jetHeight() / 16.0);
            if (active) {
                motionTicks++;
                if (level.getGameTime() % 2 == 0)
                    particles();
            } else {
                jetPoints = List.of();
                sprayTrails = List.of();
            }
            return;
        }

        long now = level.getGameTime();
        // Between 5-tick samples the previous head is reused.
        if (now % 5 == 0)
            head = SprinklerSupply.rpm(level, worldPosition, getBlockState().getValue(FountainBlock.FACING))
                    / FluidworksConfig.RPM_PER_HEAD.get();
        boolean runs = SprinklerControl.enabled(enabled, redstone, level.hasNeighborSignal(worldPosition)) && head > 0;
        // Demand is 20 plus 20 per block of jet height, so head 5 with cap 8 asks for 120. The
        // budget also receives the tank amount, and while stopped the budget is reset and nothing
        // drains.
        int drained = runs ? budget.demand(20 + 20 * FountainControl.height(head, height), tank.getFluidAmount()) : 0;
        if (!runs)
            budget.reset();
        if (drained > 0) {
            tank.drain(drained, IFluidHandler.FluidAction.EXECUTE);
            samples.add(now, drained, 1);
            setChanged();
        }
        rate = runs ? samples.rate(now, 20, false) : 0;
        // Requires a positive sampled rate and either water drained this tick or water still left
        // in the tank.
        active = runs && rate > 0 && (drained > 0 || !tank.isEmpty());
        if (active)
            motionTicks++;

        long hash = Objects.hash(head, rate, active, tank.getFluidAmount());
        if (now % 5 == 0 && hash != syncHash) {
            syncHash = hash;
            sendData();
        }
    }

    private void particles() {
        Vec3 center = Vec3.atCenterOf(worldPosition);
        // Builds a local frame. forward is the world jet direction. origin sits 0.1875 behind the
        // centre along the mount axis and then 0.5 out along the jet. side lies in the mount plane
        // at the same swivel angle, and up is side × forward.
        Vec3 forward = MotionSpace.vector(level, center, direction()).normalize();
        double[] m = SprinklerControl.mount(getBlockState().getValue(FountainBlock.FACING).getName(), 0, 0, -1);
        Vec3 pivot = center.subtract(new Vec3(m[0], m[1], m[2]).scale(0.1875));
        Vec3 origin = MotionSpace.global(level, pivot.add(direction().scale(0.5)));
        double radians = Math.toRadians(yaw + FountainControl.swivel(motionTicks, speed, sweep));
        double[] localSide = SprinklerControl.mount(getBlockState().getValue(FountainBlock.FACING).getName(),
                Math.cos(radians), Math.sin(radians), 0);
        Vec3 side = MotionSpace.vector(level, center, new Vec3(localSide[0], localSide[1], localSide[2])).normalize();
        Vec3 up = side.cross(forward).normalize();
        ArrayList<List<Vec3>> trails = new ArrayList<>();
        boolean anyImpact = false;
        Vec3 impact = null;
        // A launch's x, y and z weight side, up and forward, scaled by the launch speed for the
        // current jet height; jetImpact is cleared first because traceJet only ever sets it.
        for (FountainPattern.Launch launch : pattern.launches(motionTicks)) {
            jetImpact = false;
            Vec3 velocity = side.scale(launch.x()).add(up.scale(launch.y())).add(forward.scale(launch.z()))
                    .scale(FountainControl.velocity(jetHeight()));
            List<Vec3> trail = List.copyOf(traceJet(origin, velocity));
            trails.add(trail);
            anyImpact |= jetImpact;
            if (jetImpact)
                impact = trail.getLast();
        }
        sprayTrails = List.copyOf(trails);
        // launches always returns at least seven entries, so getFirst succeeds; for JET the first
        // entry is the straight centre jet.
        jetPoints = trails.getFirst();
        List<Vec3> points = jetPoints;
        jetImpact = anyImpact;

        // Drips at the highest point of the first trail and splashes at the last impact appear
        // only every fourth game tick, and only for trails of more than two points.
        if (level.getGameTime() % 4 == 0 && points.size() > 2) {
            Vec3 crest = points.getFirst();
            for (Vec3 point : points)
                if (point.y > crest.y)
                    crest = point;
            for (int i = 0; i < 3; i++) {
                double dx = (level.random.nextDouble() - 0.5) * 0.25, dz = (level.random.nextDouble() - 0.5) * 0.25;
                level.addParticle(ParticleTypes.FALLING_WATER, crest.x + dx, crest.y, crest.z + dz, 0, -0.03, 0);
            }
            if (impact != null) {
                for (int i = 0; i < 4; i++) {
                    double dx = (level.random.nextDouble() - 0.5) * 0.3, dz = (level.random.nextDouble() - 0.5) * 0.3;
                    level.addParticle(ParticleTypes.SPLASH, impact.x + dx, impact.y + 0.035, impact.z + dz,
                            dx * 0.15, 0.06, dz * 0.15);
                }
            }
        }
    }

    // Steps a ballistic jet under gravity until it hits a block, leaves loaded terrain or runs out of steps.
    private List<Vec3> traceJet(Vec3 origin, Vec3 velocity) {
        var points = new ArrayList<Vec3>();
        points.add(origin);
        Vec3 start = origin;
        for (int i = 0; i < 80; i++) {
            Vec3 next = origin.add(velocity);
            BlockPos blockPos = BlockPos.containing(next);
            // Ends without impact past 32 blocks from the nozzle (1024 squared), in an unloaded
            // chunk, or outside build height.
            if (next.distanceToSqr(start) > 1024 || !level.hasChunkAt(blockPos)
                    || blockPos.getY() < level.getMinBuildHeight() || blockPos.getY() >= level.getMaxBuildHeight())
                break;
            // Fluids are ignored while the jet rises and any fluid stops it while it falls, so a
            // falling jet lands on water surfaces.
            BlockHitResult hit = level.clip(new ClipContext(origin, next, ClipContext.Block.COLLIDER,
                    velocity.y > 0 ? ClipContext.Fluid.NONE : ClipContext.Fluid.ANY, CollisionContext.empty()) {
                // The fountain's own block never stops the jet.
                public VoxelShape getBlockShape(BlockState state, BlockGetter getter, BlockPos pos) {
                    return pos.equals(worldPosition) ? Shapes.empty() : super.getBlockShape(state, getter, pos);
                }
            });
            if (hit.getType() != HitResult.Type.MISS) {
                points.add(hit.getLocation());
                jetImpact = true;
                break;
            }
            points.add(next);
            origin = next;
            // Gravity is 0.04 per step; paired with FountainControl.velocity, a vertical jet peaks
            // near its jet height.
            velocity = velocity.add(0, -0.04, 0);
        }
        return points;
    }

    @Override
    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean packet) {
        // head, rate and active go only into packets because the server recomputes them each tick.
        super.write(tag, registries, packet);
        tag.putString("Pattern", pattern.id());
        tag.put("Water", tank.writeToNBT(registries, new CompoundTag()));
        tag.putDouble("MotionTicks", motionTicks);
        tag.putInt("Yaw", yaw);
        tag.putInt("Tilt", tilt);
        tag.putInt("Height", height);
        tag.putInt("Speed", speed);
        tag.putInt("Sweep", sweep);
        tag.putInt("Redstone", redstone);
        tag.putBoolean("Enabled", enabled);
        if (packet) {
            tag.putDouble("Head", head);
            tag.putDouble("Rate", rate);
            tag.putBoolean("Active", active);
        }
    }

    @Override
    public void read(CompoundTag tag, HolderLookup.Provider registries, boolean packet) {
        super.read(tag, registries, packet);
        // Unknown ids fall back to JET, and every setting is clamped to the ranges valid accepts.
        // A missing Height or Sweep becomes 8 or 45, and a missing Enabled reads as true.
        pattern = FountainPattern.byId(tag.getString("Pattern"));
        tank.readFromNBT(registries, tag.getCompound("Water"));
        motionTicks = Math.max(0, tag.getDouble("MotionTicks"));
        yaw = Math.clamp(tag.getInt("Yaw"), -180, 180);
        tilt = Math.clamp(tag.getInt("Tilt"), 0, 75);
        height = tag.contains("Height") ? Math.clamp(tag.getInt("Height"), 1, 16) : 8;
        speed = Math.clamp(tag.getInt("Speed"), 0, 60);
        sweep = tag.contains("Sweep") ? Math.clamp(tag.getInt("Sweep"), 0, 180) : 45;
        redstone = Math.clamp(tag.getInt("Redstone"), 0, 2);
        enabled = !tag.contains("Enabled") || tag.getBoolean("Enabled");
        if (packet) {
            head = Math.max(0, tag.getDouble("Head"));
            rate = Math.max(0, tag.getDouble("Rate"));
            active = tag.getBoolean("Active");
        }
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> lines, boolean sneak) {
        for (String text : List.of("Fountain Head", "Nozzle: " + pattern.label,
                active ? "Spraying" : "Needs water and pressure / disabled",
                String.format(Locale.ROOT, "Jet: %.1f / %d blocks", jetHeight(), height),
                String.format(Locale.ROOT, "Pressure: %.1f blocks / Flow: %.1f mB/s", head, rate),
                "Redstone: " + SprinklerBlockEntity.redstoneName(redstone)))
            CreateLang.builder().add(Component.literal(text)).forGoggles(lines, 1);
        return true;
    }
}
