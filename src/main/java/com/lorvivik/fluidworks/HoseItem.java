/*
 * Builds hose or rigid-pipe links between spigot endpoints over several clicks. The route in
 * progress lives only in the held stack's custom data: the start position and slot, the dimension,
 * and the guide list. The first click on a free endpoint stores the start. For flexible hose,
 * clicks on guide blocks append guides, and a click on a second free endpoint checks length, loops
 * and loaded guides, then solves a ground-fitted route with HoseRoute and links both ends. A
 * sneak-click either cycles slack on an already linked endpoint or clears the stored route.
 */
package com.lorvivik.fluidworks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class HoseItem extends Item {
    /**
     * When true, guides are never collected and the two endpoints must be on an exact 45°
     * diagonal.
     */
    private final boolean rigid;
    public HoseItem(Properties properties, boolean rigid) { super(properties); this.rigid = rigid; }
    /**
     * Shows the text above the hotbar and returns SUCCESS, so rejected steps still count as a
     * handled click.
     */
    private InteractionResult message(UseOnContext context, String text) {
        if (context.getPlayer() != null) context.getPlayer().displayClientMessage(Component.literal(text), true);
        return InteractionResult.SUCCESS;
    }

    @Override public InteractionResult useOn(UseOnContext context) {
        if (context.getPlayer() == null || !context.getPlayer().mayBuild()) return InteractionResult.FAIL;
        // All route state is changed only on the server; the client just reports success.
        if (context.getLevel().isClientSide) return InteractionResult.SUCCESS;
        ItemStack stack = context.getItemInHand();
        // The tag is a copy, so every change must be written back with stack.set to persist
        // between clicks.
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // Slack changes only when no route is in progress and the click hits a linked endpoint
        // other than a tee's pipe face. Every other sneak-click clears the stored route.
        if (context.getPlayer().isShiftKeyDown()) {
            if (!tag.contains("Start")) {
                SpigotBlockEntity port = SpigotBlockEntity.endpoint(context.getLevel(), context.getClickedPos(),
                        SpigotBlockEntity.slot(context.getLevel(), context.getClickedPos(), context.getClickLocation()));
                boolean pipeFace = context.getLevel().getBlockState(context.getClickedPos()).getBlock() instanceof HoseTeeBlock
                        && context.getClickedFace() == context.getLevel().getBlockState(context.getClickedPos()).getValue(HoseTeeBlock.PIPE);
                if (port != null && port.peer != null && !pipeFace) {
                    // cycleSlack may leave the value unchanged, and comparing with the old value
                    // detects that.
                    float before = port.slack;
                    port.cycleSlack();
                    return message(context, port.slack == before ? "Cannot adjust slack here"
                            : "Hose slack: " + Math.round(port.slack * 100f) + "%");
                }
            }
            stack.remove(DataComponents.CUSTOM_DATA);
            return message(context, "Route cancelled");
        }
        Level level = context.getLevel(); BlockPos position = context.getClickedPos();
        // A tee's pipe-facing side is a pipe connector, not a hose end, so it can never be a start
        // or an end.
        if (level.getBlockState(position).getBlock() instanceof HoseTeeBlock && context.getClickedFace()
                == level.getBlockState(position).getValue(HoseTeeBlock.PIPE))
            return message(context, "That is the pipe connector. Select one of the two hose ends.");
        if (!tag.contains("Start")) {
            SpigotBlockEntity start = SpigotBlockEntity.endpoint(level, position,
                    SpigotBlockEntity.slot(level, position, context.getClickLocation()));
            if (start == null) return message(context, "Start at a spigot or hose coupler");
            if (start.peer != null) return message(context, "Spigot already connected. Sneak-click it empty-handed to disconnect.");
            tag.putInt("StartSlot", SpigotBlockEntity.slot(level, position, context.getClickLocation()));
            tag.putLong("Start", position.asLong()); tag.putString("Dimension", level.dimension().location().toString());
            tag.putLongArray("Guides", new long[0]); stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
            return message(context, "Start selected. " + (rigid ? "Select the destination spigot." : "Select hose guides, then the destination spigot."));
        }
        // Stored positions are only meaningful in the dimension where the route began.
        if (!tag.getString("Dimension").equals(level.dimension().location().toString()))
            return message(context, "Return to the original dimension or sneak-click to cancel");
        BlockPos startPosition = BlockPos.of(tag.getLong("Start"));
        if (!level.hasChunkAt(startPosition)) return message(context, "Start spigot is unloaded");
        SpigotBlockEntity start = SpigotBlockEntity.endpoint(level, startPosition, tag.getInt("StartSlot"));
        // If the start endpoint vanished or was linked elsewhere meanwhile, the stored route is
        // dropped rather than kept.
        if (start == null || start.peer != null) { stack.remove(DataComponents.CUSTOM_DATA); return message(context, "Start spigot no longer available. Route cleared."); }
        List<BlockPos> guides = new ArrayList<>();
        for (long packed : tag.getLongArray("Guides")) guides.add(BlockPos.of(packed));
        if (guides.size() > FluidworksConfig.MAX_GUIDES.get()) return message(context, "Too many guides; cancel and start again");
        // Only flexible hose takes guides. With rigid pipe, a guide click falls through to the
        // endpoint lookup and is rejected there.
        if (!rigid && level.getBlockState(position).is(FluidworksContent.GUIDE.get())) {
            if (guides.size() >= FluidworksConfig.MAX_GUIDES.get() || guides.contains(position))
                return message(context, "Guide limit reached or guide already selected");
            guides.add(position.immutable());
            // Measures start through guides only, since the end is not known yet. On rejection the
            // new guide is not saved, because the tag is not written back.
            if (length(startPosition, guides, null) > FluidworksConfig.MAX_LENGTH.get()) return message(context, "Route is too long");
            tag.putLongArray("Guides", guides.stream().mapToLong(BlockPos::asLong).toArray());
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
            return message(context, "Guide added: " + guides.size());
        }
        SpigotBlockEntity end = SpigotBlockEntity.endpoint(level, position,
                SpigotBlockEntity.slot(level, position, context.getClickLocation()));
        if (end == null) return message(context, "Select a guide, spigot or hose coupler");
        // Reuses of the start block are refused even if a different slot is clicked.
        if (startPosition.equals(position) || end.peer != null) return message(context, "Choose a different, unconnected spigot");
        if (!HoseChain.canLink(level, startPosition, position)) return message(context, "Hose chains cannot form loops or cross unloaded endpoints");
        for (BlockPos guide : guides)
            if (!level.hasChunkAt(guide) || !level.getBlockState(guide).is(FluidworksContent.GUIDE.get()))
                return message(context, "A guide is missing or unloaded");
        // The straight centre-to-centre length is a quick first check before the costlier route
        // solve.
        double measured = length(startPosition, guides, position);
        if (measured > FluidworksConfig.MAX_LENGTH.get()) return message(context, "Route exceeds " + FluidworksConfig.MAX_LENGTH.get() + " blocks");
        if (rigid && !diagonal(startPosition, position)) return message(context, "Rigid pipe requires a 45-degree diagonal: equal offsets on two or three axes");
        Set<BlockPos> touched = new HashSet<>(guides); touched.add(startPosition); touched.add(position);
        // The guides and both endpoint blocks are passed as exempt so they do not block the route,
        // with the default slack of 0.15.
        HoseRoute.Result route = HoseRoute.solve(level, HoseRoute.nodes(start, guides, end), 0.15f, touched);
        if (!route.valid()) return message(context, route.reason());
        // The solved path sags and bends, so it is measured again and may exceed the limit even
        // when the straight estimate did not.
        measured = HoseRoute.length(route.points());
        if (measured > FluidworksConfig.MAX_LENGTH.get()) return message(context, "Ground-fitted route exceeds the configured length limit");
        start.link(end, guides, rigid);
        // The end gets a reversed copy so that each endpoint's route starts at its own end.
        start.setRoute(route.points()); end.setRoute(reversed(route.points()));
        stack.remove(DataComponents.CUSTOM_DATA);
        if (!context.getPlayer().isCreative()) stack.shrink(1);
        return message(context, (rigid ? "Diagonal pipe" : "Hose") + " connected (" + String.format(Locale.ROOT, "%.1f", measured) + " blocks)");
    }

    private static List<Vec3> reversed(List<Vec3> points) {
        List<Vec3> result = new ArrayList<>(points); Collections.reverse(result); return result;
    }

    /**
     * Sums straight distances between block centres. Start (0,0,0), guide (3,4,0) and end (3,4,12)
     * give 5 + 12 = 17. A null end measures only up to the last guide.
     */
    static double length(BlockPos start, List<BlockPos> guides, BlockPos end) {
        Vec3 previous = Vec3.atCenterOf(start); double total = 0;
        for (BlockPos guide : guides) { Vec3 next = Vec3.atCenterOf(guide); total += previous.distanceTo(next); previous = next; }
        if (end != null) total += previous.distanceTo(Vec3.atCenterOf(end));
        return total;
    }

    /**
     * Every non-zero offset must be equal, and at least two axes must move. (0,0,0) to (3,3,0)
     * passes, (3,0,0) fails with one axis, and (2,2,3) fails on unequal offsets.
     */
    static boolean diagonal(BlockPos start, BlockPos end) {
        int[] deltas = {Math.abs(start.getX() - end.getX()), Math.abs(start.getY() - end.getY()), Math.abs(start.getZ() - end.getZ())};
        int first = 0, nonZero = 0;
        for (int delta : deltas) {
            if (delta <= 0) continue;
            nonZero++;
            if (first == 0) first = delta;
            else if (first != delta) return false;
        }
        return nonZero >= 2;
    }

    static boolean clearRoute(Level level, BlockPos start, List<BlockPos> guides, BlockPos end, boolean rigid) {
        return clearRoute(level, start, guides, end, rigid, 0.15f);
    }

    /**
     * Rigid pipe returns true without any obstruction check. Hose is re-solved with the end at its
     * block centre and both endpoints and the guides exempt.
     */
    static boolean clearRoute(Level level, BlockPos start, List<BlockPos> guides, BlockPos end, boolean rigid, float slack) {
        if (rigid) return true;
        Set<BlockPos> exempt = new HashSet<>(guides); exempt.add(start); exempt.add(end);
        return HoseRoute.solve(level, HoseRoute.nodes(start, guides, Vec3.atCenterOf(end)), slack, exempt).valid();
    }
}
