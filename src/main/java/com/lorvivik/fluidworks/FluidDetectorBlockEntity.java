/*
 * Turns a flow restrictor into a redstone detector: each server tick it checks the measured flow
 * or the last fluid that passed against the player's settings, and emits signal 15 or 0. It adds a
 * mode scroll that needs a wrench next to the inherited threshold scroll, and the threshold scroll
 * shows only in flow mode. The detected fluid and the output go to clients only, while the schema,
 * filter and enabled state are saved. The read paths convert saves written before schema 2.
 */
package com.lorvivik.fluidworks;

import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;
import com.simibubi.create.foundation.utility.CreateLang;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.fluids.FluidStack;

public final class FluidDetectorBlockEntity extends FlowRestrictorBlockEntity {

	/**
	 * The mode scroll has its own behaviour type so it is kept apart from the inherited threshold
	 * scroll.
	 */
	private static final BehaviourType<ScrollValueBehaviour> MODE_TYPE =
		new BehaviourType<>("FluidControlMode");
	private ScrollValueBehaviour mode;
	private String filter = "";
	private String fluid = "";
	private boolean enabled = true;
	private int output;
	/**
	 * Holds the hash last sent to clients; starting at the minimum long makes the first periodic
	 * check almost certain to send.
	 */
	private long syncHash = Long.MIN_VALUE;

	public FluidDetectorBlockEntity(BlockPos pos, BlockState state) {
		super(FluidworksContent.DETECTOR_ENTITY.get(), pos, state);
	}

	@Override
	public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
		super.addBehaviours(behaviours);
		// Inherited scroll behaviours start at zero and show only in flow mode; the null check
		// covers calls made before the mode behaviour is created below.
		for (BlockEntityBehaviour behaviour : behaviours)
			if (behaviour instanceof ScrollValueBehaviour scroll) {
				scroll.value = 0;
				scroll.onlyActiveWhen(() -> mode == null || mode() == 0);
			}
		mode = new ScrollValueBehaviour(Component.literal("Detection mode"), this,
			new ValueBoxTransform.Sided() {
				protected Vec3 getSouthLocation() {
					return new Vec3(.5, .8, .97);
				}

				protected boolean isSideActive(BlockState state, Direction direction) {
					// The mode box shows on the four faces off the pipe axis, e.g. east, west, up
					// and down when the axis is north-south.
					return direction.getAxis() != state.getValue(FlowRestrictorBlock.AXIS);
				}
			}) {
			public BehaviourType<?> getType() {
				return MODE_TYPE;
			}

			public int netId() {
				return 1;
			}

			@Override
			public void write(CompoundTag nbt, HolderLookup.Provider provider, boolean clientPacket) {
				// Nests under ControlMode so its keys, such as ScrollValue, do not clash with the
				// inherited scroll's keys in the same tag.
				CompoundTag tag = new CompoundTag();
				super.write(tag, provider, clientPacket);
				nbt.put("ControlMode", tag);
			}

			@Override
			public void read(CompoundTag nbt, HolderLookup.Provider provider, boolean clientPacket) {
				if (nbt.contains("ControlMode"))
					super.read(nbt.getCompound("ControlMode"), provider, clientPacket);
				// With no DetectorSchema the key reads as 0, so older values go through the legacy
				// mapping; schema 2 values are clamped to 0 or 1.
				value = nbt.getInt("DetectorSchema") < 2
					? FluidDetection.legacyMode(value)
					: Math.clamp(value, 0, 1);
			}
		}.between(0, 1)
			.withFormatter(value -> value.intValue() == 1 ? "Fluid presence" : "Flow (B/s)")
			.requiresWrench();
		behaviours.add(mode);
	}

	@Override
	protected Component settingLabel() {
		return Component.literal("Detection threshold");
	}

	@Override
	protected String formatFlowSetting(int value) {
		// The setting counts tenths of a bucket per second: 25 shows as 2.5 B/s.
		return String.format(Locale.ROOT, "%.1f B/s", value / 10.0);
	}

	public int mode() {
		return mode.getValue();
	}

	public void setMode(int value) {
		mode.setValue(Math.clamp(value, 0, 1));
		notifyUpdate();
	}

	public String fluid() {
		return fluid;
	}

	public String filter() {
		return filter;
	}

	public int output() {
		return output;
	}

	public boolean enabled() {
		return enabled;
	}

	public void setFilter(String value) {
		filter = value;
		notifyUpdate();
	}

	public void setEnabled(boolean value) {
		enabled = value;
		notifyUpdate();
	}

	@Override
	public int allowance(int offered) {
		// Passes any non-negative amount unchanged and turns a negative one into 0, so the
		// detector measures without limiting flow.
		return Math.max(0, offered);
	}

	@Override
	public void transferredFluid(FluidStack stack) {
		// Empty transfers keep the last recorded fluid id, so the fluid is not cleared when flow
		// stops.
		if (!stack.isEmpty())
			fluid = BuiltInRegistries.FLUID.getKey(stack.getFluid()).toString();
	}

	@Override
	public void tick() {
		super.tick();
		if (level == null || level.isClientSide)
			return;
		// The threshold is in mB/s: setting 25 (2.5 B/s) becomes 2500 and is compared with
		// flowRate, which the tooltip divides by 1000 to show B/s.
		boolean powered = FluidDetection.matches(enabled, mode(), flowRate(),
			setting() * 100., fluid, filter);
		int next = powered ? 15 : 0;
		if (next != output) {
			output = next;
			// Both updates are needed so that adjacent blocks and comparators see the new signal.
			level.updateNeighborsAt(worldPosition, getBlockState().getBlock());
			level.updateNeighbourForOutputSignal(worldPosition, getBlockState().getBlock());
			notifyUpdate();
		}
		// Every 10 game ticks clients get fresh data, but only if the fluid, the flow or the
		// output changed.
		if (level.getGameTime() % 10 == 0) {
			long hash = Objects.hash(fluid, flowRate(), output);
			if (hash != syncHash) {
				syncHash = hash;
				sendData();
			}
		}
	}

	@Override
	public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
		CreateLang.builder().add(Component.literal("Fluid Detector: "
					+ (output > 0 ? "Matched" : "Idle"))
				.withStyle(ChatFormatting.GOLD))
			.forGoggles(tooltip);
		List<String> rows = new ArrayList<>();
		rows.add("Mode: " + (mode() == 1 ? "Fluid presence" : "Flow"));
		if (mode() == 0)
			rows.add("Threshold: " + setting() / 10. + " B/s");
		else
			rows.add("Fluid filter: " + (filter.isEmpty() ? "Any fluid" : filter));
		rows.add(String.format(Locale.ROOT, "Flow: %.2f B/s", flowRate() / 1000.));
		for (String row : rows)
			CreateLang.builder().add(Component.literal(row)).forGoggles(tooltip, 1);
		return true;
	}

	@Override
	public void write(CompoundTag nbt, HolderLookup.Provider provider, boolean clientPacket) {
		super.write(nbt, provider, clientPacket);
		nbt.putInt("DetectorSchema", 2);
		nbt.putString("DetectorFilter", filter);
		nbt.putBoolean("DetectorEnabled", enabled);
		// The fluid and the output are sent to clients but not saved; after a load, transfers and
		// ticks rebuild them.
		if (clientPacket) {
			nbt.putString("DetectedFluid", fluid);
			nbt.putInt("DetectorOutput", output);
		}
	}

	@Override
	public void read(CompoundTag nbt, HolderLookup.Provider provider, boolean clientPacket) {
		super.read(nbt, provider, clientPacket);
		// Saves from before schema 2 that were in the old mode 1 get their threshold reset to 0.
		if (nbt.getInt("DetectorSchema") < 2
			&& nbt.getCompound("ControlMode").getInt("ScrollValue") == 1)
			setSetting(0);
		filter = nbt.getString("DetectorFilter");
		// A missing key means enabled, which matches the field's default.
		enabled = !nbt.contains("DetectorEnabled") || nbt.getBoolean("DetectorEnabled");
		if (clientPacket) {
			fluid = nbt.getString("DetectedFluid");
			output = nbt.getInt("DetectorOutput");
		}
	}
}
