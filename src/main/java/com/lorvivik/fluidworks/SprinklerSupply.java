/*
 * Finds how fast a sprinkler head should turn by a breadth-first search through the pipes behind
 * it. Each Visit records a block, the side leading back toward the head, its depth and a cap on
 * the result. The first source reached answers: a spigot or pump facing the head converts its head
 * to RPM with the configured factor, and a pipe connection already carrying pressure toward the
 * head returns that pressure. A closed shutoff valve, a check valve facing away, an unloaded
 * block, one outside the head's motion space or one deeper than 16 ends that branch, and with no
 * source the result is 0.
 */
package com.lorvivik.fluidworks;

import com.simibubi.create.content.fluids.FluidPropagator;
import com.simibubi.create.content.fluids.FluidTransportBehaviour;
import com.simibubi.create.content.fluids.PipeConnection;
import com.simibubi.create.content.fluids.pump.PumpBlock;
import com.simibubi.create.content.fluids.pump.PumpBlockEntity;

import java.util.ArrayDeque;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Sprinkler rotation speed found by walking the pipe back from the head to the first
    spigot, pump or pressurised pipe that feeds it. */
final class SprinklerSupply {
    private record Visit(BlockPos pos, Direction towardHead, int depth, double cap) {}

    static double rpm(Level level, BlockPos head, Direction facing) {
        var queue = new ArrayDeque<Visit>();
        // The search starts at the block behind the head, with towardHead equal to facing.
        queue.add(new Visit(head.relative(facing.getOpposite()), facing, 0, Double.POSITIVE_INFINITY));
        // A branch ends whenever enter refuses a position and direction pair.
        var seen = new PipeSearchVisits<BlockPos, Direction>(64);
        while (!queue.isEmpty()) {
            Visit visit = queue.removeFirst();
            if (visit.depth > 16 || !level.hasChunkAt(visit.pos)
                    || !MotionSpace.same(level, head, visit.pos) || !seen.enter(visit.pos, visit.towardHead)) continue;
            BlockEntity blockEntity = level.getBlockEntity(visit.pos);
            if (blockEntity instanceof ShutoffValveBlockEntity valve && !valve.open()) continue;
            /* A check valve only passes flow in the direction it faces. */
            if (blockEntity instanceof CheckValveBlockEntity && level.getBlockState(visit.pos)
                    .getValue(CheckValveBlock.FACING) != visit.towardHead) continue;

            if (blockEntity instanceof SpigotBlockEntity spigot) {
                // A spigot counts only if its pipe face points toward the head; one supplying zero
                // or less lets the search continue.
                if (spigot.pipeFace() != visit.towardHead) continue;
                double supplied = Math.min(visit.cap,
                        spigot.sprinklerSupplyHead() * FluidworksConfig.RPM_PER_HEAD.get());
                if (supplied > 0) return supplied;
                continue;
            }

            if (blockEntity instanceof PumpBlockEntity pump) {
                if (pump.getBlockState().getValue(PumpBlock.FACING) != visit.towardHead) continue;
                double supplied = Math.min(visit.cap,
                        HosePipeNetwork.pumpHead(pump) * FluidworksConfig.RPM_PER_HEAD.get());
                if (supplied > 0) return supplied;
                continue;
            }

            // A regulator limits the cap as it limits a head, in blocks of head turned into RPM.
            double cap = blockEntity instanceof PressureRegulatorBlockEntity regulator
                    ? regulator.limit(visit.cap / FluidworksConfig.RPM_PER_HEAD.get()) * FluidworksConfig.RPM_PER_HEAD.get() : visit.cap;
            FluidTransportBehaviour pipe = FluidPropagator.getPipe(level, visit.pos);
            if (pipe == null || pipe.interfaces == null) continue;
            BlockState state = level.getBlockState(visit.pos);
            if (!pipe.canHaveFlowToward(state, visit.towardHead)) continue;
            PipeConnection connection = pipe.getConnection(visit.towardHead);
            /* Pressure already flowing toward the head answers directly. */
            if (connection != null && connection.getPressure().getSecond() > 0)
                return Math.min(cap, connection.getPressure().getSecond());

            // Branches to every other side the pipe can carry flow through, one level deeper, with
            // the direction reversed so the next block knows which side leads back.
            for (Direction d : Direction.values()) {
                if (d == visit.towardHead || !pipe.canHaveFlowToward(state, d)) continue;
                queue.addLast(new Visit(visit.pos.relative(d), d.getOpposite(), visit.depth + 1, cap));
            }
        }
        return 0;
    }
}
