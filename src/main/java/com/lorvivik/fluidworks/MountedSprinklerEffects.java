/*
 * Applies a sprinkler's effects while it rides on a moving contraption, on the server only. Each
 * tick runs a budgeted number of block scans through a cursor kept in the MovementContext data, so
 * the sweep carries on across calls. The scans water farmland, may grow crops, put out fire and
 * may fill cauldrons. The tick also puts out burning entities and sends spray particles. Every
 * effect must first pass reaches, which joins SprayCoverage's shape test with loaded-chunk and
 * line-of-sight checks from the origin.
 */
package com.lorvivik.fluidworks;

import com.simibubi.create.content.contraptions.behaviour.MovementContext;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

final class MountedSprinklerEffects {
    private final MovementContext context;
    private final ServerLevel level;
    private final Vec3 origin, forward; private final SprinklerBlock.Kind kind; private final double range;
    /**
     * The cast to ServerLevel means building this from a client-side context throws
     * ClassCastException.
     */
    MountedSprinklerEffects(MovementContext context, Vec3 origin, Vec3 forward, SprinklerBlock.Kind kind, double range) {this.context=context;level=(ServerLevel)context.world;this.origin=origin;this.forward=forward;this.kind=kind;this.range=range;}
    /**
     * True only when the point is inside the coverage shape, every chunk in the x/z rectangle
     * between origin and target is loaded, and a collider ray that ignores fluids misses all
     * blocks. For example, x 15.2 to 17.9 floors and shifts to chunks 0 and 1.
     */
    private boolean reaches(Vec3 target) {Vec3 delta=target.subtract(origin); if (!SprayCoverage.covers(kind==SprinklerBlock.Kind.DIRECTIONAL,range,delta.x,delta.y,delta.z,forward.x,forward.y,forward.z)) return false; for(int cx=(int)Math.floor(Math.min(origin.x,target.x))>>4;cx<=(int)Math.floor(Math.max(origin.x,target.x))>>4;cx++) for(int cz=(int)Math.floor(Math.min(origin.z,target.z))>>4;cz<=(int)Math.floor(Math.max(origin.z,target.z))>>4;cz++) if (!level.hasChunkAt(new BlockPos(cx<<4,(int)origin.y,cz<<4))) return false; return level.clip(new ClipContext(origin,target,ClipContext.Block.COLLIDER,ClipContext.Fluid.NONE,CollisionContext.empty())).getType()==HitResult.Type.MISS;}

    /**
     * At most one branch runs, tried in the order farmland, crop, fire, cauldron. Farmland and
     * cauldron rays aim 0.51 above the centre, just past the top face, so the block itself does
     * not stop the ray. An empty cauldron counts as level 0 and gains a level only while it is
     * below 3 and the contraption pays the spend.
     */
    private void affect(BlockPos pos) {if (!level.hasChunkAt(pos)||pos.getY()<level.getMinBuildHeight()||pos.getY()>=level.getMaxBuildHeight()) return; var state=level.getBlockState(pos); if (state.getBlock() instanceof FarmBlock&&reaches(Vec3.atCenterOf(pos).add(0,0.51,0))) {if (state.getValue(FarmBlock.MOISTURE)<7) level.setBlock(pos,state.setValue(FarmBlock.MOISTURE,7),3);} else if (state.getBlock() instanceof CropBlock&&FluidworksConfig.SPRINKLER_GROWTH.get()&&reaches(Vec3.atCenterOf(pos))&&level.random.nextFloat()<0.03f) state.randomTick(level,pos,level.random); else if ((state.is(Blocks.FIRE)||state.is(Blocks.SOUL_FIRE))&&reaches(Vec3.atCenterOf(pos))) level.removeBlock(pos,false); else if (FluidworksConfig.SPRINKLER_CAULDRONS.get()&&(state.is(Blocks.CAULDRON)||state.is(Blocks.WATER_CAULDRON))&&reaches(Vec3.atCenterOf(pos).add(0,0.51,0))&&level.random.nextInt(20)==0) {int before=state.is(Blocks.CAULDRON)?0:state.getValue(LayeredCauldronBlock.LEVEL);if (before<3&&MountedSprayWater.spend(context,334)) level.setBlock(pos,Blocks.WATER_CAULDRON.defaultBlockState().setValue(LayeredCauldronBlock.LEVEL,before+1),3);}}
    /**
     * The stored fraction plus this tick's rate gives the number of whole scans, and the remainder
     * is saved. With radius 3, edge is 4 and span 9, so a directional cube holds 729 cells.
     */
    void tick(int radius) {double blocks=context.data.getDouble("ScanFraction")+FluidworksConfig.SPRINKLER_SCAN.get()/(kind==SprinklerBlock.Kind.DIRECTIONAL?20.0:60.0); int scans=MountedSprayControl.whole(blocks); context.data.putDouble("ScanFraction",blocks-scans); int edge=radius+1, span=edge*2+1, height=kind==SprinklerBlock.Kind.DIRECTIONAL?span:edge*2+9, total=span*span*height; int cursor=context.data.getInt("Cursor"); BlockPos center=BlockPos.containing(context.position);
        // Directional indices split into x = index%span, z = index/span%span and y =
        // index/(span*span). Other kinds pick a column and cast a ray from edge above the centre
        // to edge+8 below, clamped to build height. They then treat the first block hit and its
        // neighbours below and above. The factor 73 makes consecutive cursor values land 73 cells
        // apart.
        for(int i=0;i<scans;i++) {if (kind==SprinklerBlock.Kind.DIRECTIONAL) {int index=Math.floorMod(cursor++*73,total); affect(center.offset(index%span-edge,index/(span*span)-edge,index/span%span-edge));} else {int index=Math.floorMod(cursor++*73,span*span); BlockPos col=center.offset(index%span-edge,0,index/span-edge); if (level.hasChunkAt(col)) {Vec3 top=new Vec3(col.getX()+.5, Math.min(level.getMaxBuildHeight()-1,center.getY()+edge), col.getZ()+.5), bottom=new Vec3(top.x, Math.max(level.getMinBuildHeight(),center.getY()-edge-8), top.z); var hit=level.clip(new ClipContext(top,bottom,ClipContext.Block.COLLIDER,ClipContext.Fluid.NONE,CollisionContext.empty())); if (hit.getType()!=HitResult.Type.MISS) {affect(hit.getBlockPos()); affect(hit.getBlockPos().below()); affect(hit.getBlockPos().above());}}}}
        context.data.putInt("Cursor",cursor); if (level.getGameTime()%5==0) for(var entity:level.getEntities((Entity)null,new AABB(center).inflate(edge,8,edge),Entity::isOnFire)) if (reaches(entity.position().add(0,entity.getBbHeight()*.5,0))) entity.clearFire();
        // Side and up form a basis perpendicular to forward. The basis switches to the X axis when
        // forward is nearly vertical, so the cross product never becomes zero.
        if (level.getGameTime()%4==0) {for(int i=0;i<4;i++) {double angle=level.random.nextDouble()*Math.PI*2, distance=level.random.nextDouble()*range; Vec3 side=forward.cross(Math.abs(forward.y)<.95?new Vec3(0,1,0):new Vec3(1,0,0)).normalize(), up=side.cross(forward).normalize(), radial=side.scale(Math.cos(angle)).add(up.scale(Math.sin(angle))), dir=kind==SprinklerBlock.Kind.DIRECTIONAL?forward.add(radial.scale(.45)).normalize():radial.add(forward.scale(.18)).normalize(); Vec3 target=origin.add(dir.scale(distance)); if (kind!=SprinklerBlock.Kind.DIRECTIONAL) target=target.add(0,-level.random.nextDouble()*Math.min(3,range),0); if (reaches(target)) level.sendParticles(ParticleTypes.FALLING_WATER,target.x,target.y,target.z,1,.06,.06,.06,0);} level.sendParticles(ParticleTypes.SPLASH,origin.x,origin.y,origin.z,2,.06,.06,.06,.05);}
    }
}
