/*
 * Pairs two endpoint block entities into one hose or rigid-pipe link and moves fluid between them,
 * each holding a 4000 mB buffer tank. link writes the same peer data and a shared connection UUID
 * into both ends, other() resolves the partner only while both still agree, and active() also
 * requires both valves open, a fitted route for hoses and every guide block present. On each
 * server tick a non-coupler endpoint first returns any held-back fluid, then draws from its supply
 * network into the partner's tank through accept, then empties its own tank into its outlet
 * network. Transfer sizes come from HoseHydraulics results capped by per-tick TransferBudgets, and
 * the volume carried counts toward priming the hose. Route, guides and priming state are saved to
 * NBT, shifted when the block moves or is transformed, and synced to clients as either a full tag
 * or a fluid-only tag depending on routeRevision.
 */
package com.lorvivik.fluidworks;

import com.simibubi.create.api.contraption.transformable.TransformableBlockEntity;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.content.contraptions.StructureTransform;
import com.simibubi.create.content.fluids.pump.PumpBlock;
import com.simibubi.create.content.fluids.pump.PumpBlockEntity;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import com.simibubi.create.foundation.utility.CreateLang;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

public class SpigotBlockEntity extends BlockEntity implements IHaveGoggleInformation, TransformableBlockEntity {
    /**
     * peer and connection identify the partner, and both ends must match for other() to succeed.
     * routeRevision rises on every route change, and getUpdatePacket compares it with
     * lastPacketRevision to choose a full or fluid-only tag. checked and cachedValid hold the
     * guide-block check for one game tick. fluidDirty forces a client update at the next 10-tick
     * check. Long.MIN_VALUE marks "never".
     */
    public BlockPos peer; public final List<BlockPos> guides=new ArrayList<>(); public List<Vec3> route=List.of(); public long routeRevision; public UUID connection; public boolean rigid; public float slack=.15f; private long checked=Long.MIN_VALUE; private boolean cachedValid; private boolean fluidDirty; private long lastPacketRevision=Long.MIN_VALUE;
    /**
     * budget caps what this end pushes into the partner's tank in accept, while deliveryBudget
     * caps what leaves this end's own tank. fill counts millibuckets carried toward priming,
     * lastArrival is the game time fluid last arrived here, and clientFlow is only read back from
     * synced tags.
     */
    private final TransferBudget budget=new TransferBudget(), deliveryBudget=new TransferBudget(); private final HosePipeNetwork outlet=new HosePipeNetwork(), supply=new HosePipeNetwork(); private final FlowSamples flow=new FlowSamples(40); private int fill; private boolean primed; private double originSurface, lastHead, clientFlow; private long lastArrival=Long.MIN_VALUE; private String status="Idle"; private long lastDiagnosticsHash=Long.MIN_VALUE;
    /**
     * Any content change marks the block for saving and sets fluidDirty so the next 10-tick check
     * sends the tank to clients.
     */
    public final FluidTank tank=new FluidTank(4000){protected void onContentsChanged(){setChanged(); fluidDirty=true;}};
    /**
     * Capability view of the link: filling sends fluid across the hose into the partner's tank via
     * accept, while draining takes from this end's own tank through drainToPipe, so both
     * directions are limited by hydraulics and budgets.
     */
    public final IFluidHandler handler=new IFluidHandler(){
        public int getTanks(){return 1;} public FluidStack getFluidInTank(int tank){return tank==0?SpigotBlockEntity.this.tank.getFluid().copy():FluidStack.EMPTY;}
        public int getTankCapacity(int tank){return tank==0?SpigotBlockEntity.this.tank.getCapacity():0;} public boolean isFluidValid(int tank,FluidStack stack){return tank==0&&!stack.isEmpty();}
        // The source head is this endpoint's own network pressure, and the root surface is this
        // block's height.
        public int fill(FluidStack resource,FluidAction action){return accept(resource,action,HosePipeNetwork.pressure(level,SpigotBlockEntity.this,true),MotionSpace.height(level,worldPosition));}
        public FluidStack drain(FluidStack resource,FluidAction action){return drainToPipe(resource.getAmount(),resource,action);} public FluidStack drain(int max,FluidAction action){return drainToPipe(max,FluidStack.EMPTY,action);}
    };

    /**
     * coupler() returns this when the entity is itself a coupler, otherwise couplerOwner. pipePort
     * lets a coupler port expose a pipe face.
     */
    protected HoseCouplerBlockEntity couplerOwner; double relaySupplyHead; boolean pipePort;
    public HoseCouplerBlockEntity coupler(){return this instanceof HoseCouplerBlockEntity c?c:couplerOwner;}
    /**
     * For coupler ports the anchor moves 0.32 along the facing normal. Facing north (normal
     * 0,0,-1) from the center at z+0.5 gives z+0.18.
     */
    public Vec3 anchor(){return Vec3.atCenterOf(worldPosition).add(coupler()==null?Vec3.ZERO:Vec3.atLowerCornerOf(getBlockState().getValue(SpigotBlock.FACING).getNormal()).scale(.32));}
    /**
     * Returns null when no endpoint is at pos. A plain spigot ignores slot and returns itself.
     */
    public static SpigotBlockEntity endpoint(Level level, BlockPos pos, int slot){
        if(!(level.getBlockEntity(pos) instanceof SpigotBlockEntity spigot)) return null;
        return spigot instanceof HoseCouplerBlockEntity coupler?coupler.port(slot):spigot;
    }
    /**
     * Plain spigots always use slot 0. The hit is first converted into the block's local frame, so
     * moving structures still pick the right half.
     */
    public static int slot(Level level, BlockPos pos, Vec3 hit){
        if(!(level.getBlockEntity(pos) instanceof HoseCouplerBlockEntity)) return 0;
        hit=MotionSpace.localHit(level,pos,hit);
        // Example: facing east, a local hit at x+0.8 is 0.3 past the center, the dot product with
        // (1,0,0) is 0.3 (at least 0) and the result is port 0.
        Direction facing=level.getBlockState(pos).getValue(SpigotBlock.FACING); Vec3 normal=Vec3.atLowerCornerOf(facing.getNormal());
        // front half of a coupler is port 0, back half port 1
        return hit.subtract(Vec3.atCenterOf(pos)).dot(normal)>=0?0:1;
    }

    public SpigotBlockEntity(BlockPos p,BlockState s){this(FluidworksContent.SPIGOT_ENTITY.get(),p,s);} protected SpigotBlockEntity(BlockEntityType<?> type,BlockPos p,BlockState s){super(type,p,s);}
    /**
     * Negative heads from the last calculation read as zero.
     */
    public double residualHead(){return Math.max(0D,lastHead);}
    /**
     * True for 40 ticks after the last accepted transfer from the partner.
     */
    public boolean receiving(){return level!=null&&lastArrival!=Long.MIN_VALUE&&level.getGameTime()-lastArrival<40L;}
    /**
     * Records the junction's head (never below zero) and pushes across the hose, with this block's
     * height as the root surface.
     */
    public int sendFromJunction(FluidStack resource, FluidAction action, double supplyHead){
        relaySupplyHead=Math.max(0D,supplyHead);
        return accept(resource,action,relaySupplyHead,MotionSpace.height(level,worldPosition));
    }
    /**
     * Refits with the current slack and stores the result on both ends, the partner getting the
     * points reversed. A failed fit or a missing partner leaves an empty route, which makes
     * active() false for hoses.
     */
    public void refitRoute(){
        if(level==null||peer==null) return;
        SpigotBlockEntity other=other();
        if(other==null){setRoute(List.of()); return;}
        HoseRoute.Result fitted=HoseRoute.solve(level,HoseRoute.nodes(this,guides,other),slack,routeExempt());
        List<Vec3> next=fitted.valid()?fitted.points():List.of();
        setRoute(next);
        List<Vec3> reverse=new ArrayList<>(next); Collections.reverse(reverse); other.setRoute(reverse);
    }
    /**
     * Passes this end's buffered fluid to the downstream endpoint's accept, using this end's last
     * head as the supply head. Only the amount actually accepted is drained here, so a refusal
     * leaves the tank untouched.
     */
    public boolean relayTo(SpigotBlockEntity downstream){
        if(tank.isEmpty()||!active()||!downstream.active()) return false;
        downstream.relaySupplyHead=Math.max(0D,lastHead);
        int accepted=downstream.accept(tank.getFluid().copy(),FluidAction.EXECUTE,downstream.relaySupplyHead,MotionSpace.height(level,worldPosition));
        if(accepted<=0) return false;
        tank.drain(accepted,FluidAction.EXECUTE); return true;
    }
    /**
     * Returns null for unloaded chunks, positions in different motion spaces, and any partner
     * whose peer or connection no longer points back here. A null connection never matches, so
     * half-written links stay unresolved.
     */
    public SpigotBlockEntity other(){
        if(level==null||peer==null||!level.hasChunkAt(peer)||!MotionSpace.same(level,worldPosition,peer)||!(level.getBlockEntity(peer) instanceof SpigotBlockEntity other)) return null;
        if(other instanceof HoseCouplerBlockEntity coupler){
            // a coupler carries two ports; use the one linked back to this endpoint
            for(int slot=0;slot<2;slot++){SpigotBlockEntity port=coupler.port(slot);if(worldPosition.equals(port.peer)&&connection!=null&&connection.equals(port.connection))return port;}
            return null;
        }
        return worldPosition.equals(other.peer)&&connection!=null&&connection.equals(other.connection)?other:null;
    }
    /**
     * The pipe side is the back of the block. Coupler ports have none unless pipePort is set.
     */
    public Direction pipeFace(){
        if(coupler()!=null&&!pipePort) return null;
        return getBlockState().getValue(SpigotBlock.FACING).getOpposite();
    }
    /**
     * Head offered to sprinklers, zero while the link is inactive.
     */
    public double sprinklerSupplyHead(){return active()?Math.max(0D,lastHead):0D;}
    /**
     * Always false on the client. Hoses need at least two route points, while rigid pipes work
     * without a route. The guide scan runs once per game tick, and changed() resets checked so the
     * next call rescans.
     */
    public boolean active(){
        if(level==null||level.isClientSide||!getBlockState().getValue(SpigotBlock.OPEN)||(!rigid&&route.size()<2)) return false;
        SpigotBlockEntity other=other(); if(other==null||!other.getBlockState().getValue(SpigotBlock.OPEN)) return false;
        if(checked!=level.getGameTime()){checked=level.getGameTime(); cachedValid=true; for(BlockPos g:guides)if(!level.hasChunkAt(g)||!level.getBlockState(g).is(FluidworksContent.GUIDE.get())){cachedValid=false;break;}}
        return cachedValid;
    }
    /**
     * A fresh UUID ties both ends together. The partner gets the guides in reverse order so each
     * list runs from its own end. No route is set here, and tick fits a hose route on its next
     * 20-tick pass.
     */
    public void link(SpigotBlockEntity other,List<BlockPos> path,boolean rigid){UUID id=UUID.randomUUID();peer=other.worldPosition;connection=id;this.rigid=rigid;guides.clear();guides.addAll(path);other.peer=worldPosition;other.connection=id;other.rigid=rigid;other.guides.clear();other.guides.addAll(path);Collections.reverse(other.guides);changed();other.changed();}
    /**
     * Guides and both endpoint positions go to the route solver as the exempt set.
     */
    private Set<BlockPos> routeExempt(){Set<BlockPos> exempt=new HashSet<>(guides);exempt.add(worldPosition);if(peer!=null)exempt.add(peer);return exempt;}
    /**
     * Bumping routeRevision makes the next update packet carry the full tag, including the new
     * route.
     */
    public void setRoute(List<Vec3> next){route=List.copyOf(next);routeRevision++;changed();}
    /**
     * Clears peer, connection, guides, route and priming on both ends. The item drops only when
     * requested, a connection existed and the call runs on the server, and it is a diagonal pipe
     * or a hose depending on rigid. rigid itself is left as is.
     */
    public void unlink(boolean drop){if(peer==null)return;SpigotBlockEntity other=other();boolean wasLinked=connection!=null;if(other!=null){other.peer=null;other.connection=null;other.guides.clear();other.route=List.of();other.primed=false;other.fill=0;other.routeRevision++;other.changed();}peer=null;connection=null;guides.clear();route=List.of();primed=false;fill=0;routeRevision++;changed();if(drop&&wasLinked&&level!=null&&!level.isClientSide)Containers.dropItemStack(level,worldPosition.getX()+.5,worldPosition.getY()+.5,worldPosition.getZ()+.5,new ItemStack(rigid?FluidworksContent.DIAGONAL_PIPE.get():FluidworksContent.HOSE.get()));}
    /**
     * Slack steps by 0.1 and wraps to 0 once it reaches 0.3. From the default 0.15 it goes 0.25,
     * 0.35, then 0. If the solver cannot fit the new slack, nothing changes. Rigid links ignore
     * the call.
     */
    public void cycleSlack(){if(rigid||level==null||peer==null)return;SpigotBlockEntity other=other();if(other==null)return;float next=slack>=.3f?0f:slack+.1f;HoseRoute.Result fitted=HoseRoute.solve(level,HoseRoute.nodes(this,guides,other),next,routeExempt());if(!fitted.valid())return;slack=next;setRoute(fitted.points());if(other!=null){other.slack=slack;List<Vec3> reverse=new ArrayList<>(fitted.points());Collections.reverse(reverse);other.setRoute(reverse);}}
    /**
     * Resets the guide cache, sends a block update with flags 3, and invalidates capabilities at
     * this position so neighbours fetch the handler again.
     */
    private void changed(){checked=Long.MIN_VALUE;setChanged();if(level!=null){level.sendBlockUpdated(worldPosition,getBlockState(),getBlockState(),3);level.invalidateCapabilities(worldPosition);}}
    /**
     * Walks each supply or outlet target path and answers at the first pump met. The result is 0
     * if that pump faces against the expected flow side, otherwise its head. null means an
     * unloaded step or no pump on any path.
     */
    Double connectedPumpHead(boolean supply){
        if(level==null)return null;
        for(HosePipeNetwork.Target target:(supply?this.supply:outlet).targets(level,this,supply))for(HosePipeNetwork.Step step:target.path()){if(!level.hasChunkAt(step.pos()))return null;if(level.getBlockEntity(step.pos()) instanceof PumpBlockEntity pump){Direction expected=supply?step.in():step.out();if(pump.getBlockState().getValue(PumpBlock.FACING)!=expected)return 0D;return HosePipeNetwork.pumpHead(pump);}}
        return null;
    }
    /**
     * Route length when a route exists, otherwise the straight distance between block centers, and
     * 0 when unlinked.
     */
    private double hoseLength(){return route.size()>1?HoseRoute.length(route):peer==null?0:Vec3.atCenterOf(worldPosition).distanceTo(Vec3.atCenterOf(peer));}
    /**
     * Highest route point in global height, or this block's height when the route is empty.
     */
    private double crest(){return route.stream().mapToDouble(point->MotionSpace.global(level,point).y).max().orElse(MotionSpace.height(level,worldPosition));}
    /**
     * Without a branch, the outlet surface is the receiver's height. With a branch, it is the
     * target's height, raised to the fluid level if the target is a Create tank. The branch also
     * adds its distance to the hose length and can raise the peak through its path steps.
     */
    private HoseHydraulics.Result rawHydraulic(SpigotBlockEntity to,double source,double rootSurface,HosePipeNetwork.Target branch){
        double surface=MotionSpace.height(level,to.worldPosition),length=hoseLength(),peak=crest();
        if(branch!=null){
            surface=MotionSpace.height(level,branch.pos());
            // a Create tank outputs at its current fill level
            if(level.getBlockEntity(branch.pos()) instanceof FluidTankBlockEntity be){FluidTankBlockEntity controller=be.getControllerBE(); if(controller!=null) surface=Math.max(surface,MotionSpace.global(level,Vec3.atLowerCornerOf(controller.getBlockPos()).add(.5,controller.getHeight()*controller.getFillState(),.5)).y);}
            length+=branch.distance();
            for(HosePipeNetwork.Step step:branch.path()) peak=Math.max(peak,MotionSpace.height(level,step.pos()));
        }
        return HoseHydraulics.calculate(source,HosePipeNetwork.pressure(level,to,false),rootSurface,surface,peak,length,primed,FluidworksConfig.FRICTION.get(),FluidworksConfig.FLOW_PER_HEAD.get(),FluidworksConfig.TRANSFER.get());
    }
    /**
     * Callers go through this wrapper, while deliver calls rawHydraulic directly for its pressure
     * report.
     */
    private HoseHydraulics.Result hydraulic(SpigotBlockEntity to,double source,double rootSurface,HosePipeNetwork.Target branch){
        return rawHydraulic(to,source,rootSurface,branch);
    }

    /**
     * Uses the receiver's outlet target with the highest rate. With no targets it falls back to
     * the calculation without a branch.
     */
    private HoseHydraulics.Result toReceiver(SpigotBlockEntity to,double source,double rootSurface){
        List<HosePipeNetwork.Target> targets=to.outlet.targets(level,to,false);
        HoseHydraulics.Result best=null;
        for(HosePipeNetwork.Target target:targets){
            HoseHydraulics.Result current=hydraulic(to,source,rootSurface,target);
            if(best==null||current.rate()>best.rate()) best=current;
        }
        return best==null?hydraulic(to,source,rootSurface,null):best;
    }
    /**
     * Moves fluid into the partner's tank, not this one. The rate comes from the best receiver
     * branch, and the budget trims the request to what this tick still allows.
     */
    private int accept(FluidStack resource,FluidAction action,double source,double rootSurface){
        if(level==null||resource.isEmpty()||!active())return 0;
        SpigotBlockEntity to=other();if(to==null)return 0;
        HoseHydraulics.Result flowResult=toReceiver(to,source,rootSurface);
        int allowed=budget.allowance(level.getGameTime(),flowResult.rate(),resource.getAmount());
        int amount=to.tank.fill(resource.copyWithAmount(allowed),action);
        // the hose counts as primed once it has carried its own volume
        if(action.execute()&&amount>0){budget.accepted(amount);flow.add(level.getGameTime(),amount,1);fill=(int)Math.min(Integer.MAX_VALUE,(long)fill+amount);if(fill>=Math.max(1,(int)Math.ceil(hoseLength()*20D))){primed=to.primed=true;to.fill=Math.max(to.fill,fill);}to.originSurface=rootSurface;to.lastArrival=level.getGameTime();to.lastHead=lastHead=flowResult.head();status=to.status=flowResult.status();setChanged();to.setChanged();to.fluidDirty=true;}
        return amount;
    }
    /**
     * While receiving, uses the root surface the sender recorded in accept. Otherwise uses the
     * height of the given endpoint.
     */
    private double inletSurface(SpigotBlockEntity to){return lastArrival!=Long.MIN_VALUE&&level.getGameTime()-lastArrival<40L?originSurface:MotionSpace.height(level,to.worldPosition);}
    /**
     * Rates are computed from the partner's side toward this end, and deliveryBudget limits the
     * pull. An empty exact stack drains any fluid, while a non-empty one drains only matching
     * fluid. Simulated drains do not use budget.
     */
    private FluidStack drainToPipe(int max,FluidStack exact,FluidAction action){
        if(!active()||tank.isEmpty())return FluidStack.EMPTY;
        SpigotBlockEntity from=other();
        HoseHydraulics.Result flowResult=from.toReceiver(this,HosePipeNetwork.pressure(level,from,true),inletSurface(from));
        int allowed=deliveryBudget.allowance(level.getGameTime(),flowResult.rate(),max);
        FluidStack pulled=exact.isEmpty()?tank.drain(allowed,action):tank.drain(exact.copyWithAmount(allowed),action);
        if(action.execute())deliveryBudget.accepted(pulled.getAmount());
        return pulled;
    }
    /**
     * Tries each outlet target in turn until the tank is empty. Each gets its own hydraulic
     * result, so lastHead and status end up reflecting the last target evaluated. A simulated fill
     * sizes the offer before the real fill, and a zero simulation marks the destination full.
     */
    private void deliver(){
        if(!active()||tank.isEmpty())return;
        SpigotBlockEntity from=other();double source=HosePipeNetwork.pressure(level,from,true),rootSurface=inletSurface(from);
        for(HosePipeNetwork.Target target:outlet.targets(level,this,false)){
            FluidStack available=tank.getFluid(); if(available.isEmpty())break;
            if(!outlet.valid(level,target,available,false))continue;
            IFluidHandler draining=outlet.handler(level,target); if(draining==null)continue;
            HoseHydraulics.Result flowResult=from.hydraulic(this,source,rootSurface,target); lastHead=flowResult.head(); status=flowResult.status();
            int allowed=outlet.allowance(level,target,deliveryBudget.allowance(level.getGameTime(),flowResult.rate(),available.getAmount())); if(allowed<=0)continue;
            FluidStack offer=available.copyWithAmount(allowed); int accepted=draining.fill(offer,FluidAction.SIMULATE); if(accepted<=0){status="Destination full";continue;}
            int moved=draining.fill(offer.copyWithAmount(Math.min(accepted,allowed)),FluidAction.EXECUTE);
            // Pressure is reported from the calculation without a branch, separately from the rate
            // used for this target.
            if(moved>0){tank.drain(moved,FluidAction.EXECUTE);deliveryBudget.accepted(moved);outlet.accepted(level,target,moved);outlet.observe(level,target,moved,offer,false);outlet.observePressure(level,target,from.rawHydraulic(this,source,rootSurface,null).head(),false);}
        }
    }

    /**
     * Requires a pump pressure above zero or the gravity option. Each supply target is sampled by
     * a simulated drain of one transfer amount before anything moves.
     */
    private void supplyFluid(){
        if(!active())return;double source=HosePipeNetwork.pressure(level,this,true);
        boolean pumped=source>0;if(!pumped&&!FluidworksConfig.GRAVITY.get())return;
        SpigotBlockEntity to=other();
        for(HosePipeNetwork.Target target:supply.targets(level,this,true)){
            IFluidHandler extracting=supply.handler(level,target); if(extracting==null)continue;
            FluidStack sampleFluid=extracting.drain(FluidworksConfig.TRANSFER.get(),FluidAction.SIMULATE); if(sampleFluid.isEmpty()||!supply.valid(level,target,sampleFluid,true))continue;
            double surface=MotionSpace.height(level,target.pos());
            // without a pump, only tanks can feed by gravity
            if(level.getBlockEntity(target.pos()) instanceof FluidTankBlockEntity be){FluidTankBlockEntity controller=be.getControllerBE(); if(controller==null)continue; surface=MotionSpace.global(level,Vec3.atLowerCornerOf(controller.getBlockPos()).add(.5,controller.getHeight()*controller.getFillState(),.5)).y;} else if(!pumped) continue;
            // Gravity feed needs the tank's fluid surface at or above this block's height.
            if(!pumped&&surface<MotionSpace.height(level,worldPosition))continue;
            double peak=crest(); for(HosePipeNetwork.Step step:target.path())peak=Math.max(peak,MotionSpace.height(level,step.pos())); double suppliedHead=HosePipeNetwork.regulatedHead(level,target,source,true);
            HoseHydraulics.Result flowResult=HoseHydraulics.calculate(suppliedHead,HosePipeNetwork.pressure(level,to,false),surface,MotionSpace.height(level,to.worldPosition),peak,hoseLength()+target.distance(),primed,FluidworksConfig.FRICTION.get(),FluidworksConfig.FLOW_PER_HEAD.get(),FluidworksConfig.TRANSFER.get());
            if(flowResult.rate()<=0)continue;
            // A simulated accept sizes the real drain, so the source loses only what the hose
            // should take. The real accept can still take less, which the leftover handling
            // covers.
            int testAmount=supply.allowance(level,target,Math.min(flowResult.rate(),sampleFluid.getAmount())); FluidStack testDraw=sampleFluid.copyWithAmount(testAmount); int acceptable=accept(testDraw,FluidAction.SIMULATE,suppliedHead,surface); if(acceptable<=0)continue;
            FluidStack drawn=extracting.drain(sampleFluid.copyWithAmount(acceptable),FluidAction.EXECUTE); if(drawn.isEmpty())continue;
            int inserted=accept(drawn,FluidAction.EXECUTE,suppliedHead,surface);
            // Leftover fluid goes back into the source first.
            if(inserted<drawn.getAmount()){
                // fluid the source will not take back is kept for a later return
                FluidStack leftover=drawn.copyWithAmount(drawn.getAmount()-inserted); int returned=extracting.fill(leftover,FluidAction.EXECUTE);
                if(returned<leftover.getAmount()){ recovery.add(leftover.copyWithAmount(leftover.getAmount()-returned)); } setChanged();
            }
            supply.accepted(level,target,inserted);supply.observe(level,target,inserted,drawn,true);supply.observePressure(level,target,source,true);
        }
    }

    /**
     * Recovered fluid is offered to every valid supply target, and entries are removed once fully
     * restored. tick skips supplyFluid while this list holds anything, and the list is saved to
     * NBT.
     */
    private final List<FluidStack> recovery=new ArrayList<>();private void restoreRecovery(){if(recovery.isEmpty())return;for(HosePipeNetwork.Target target:supply.targets(level,this,true)){IFluidHandler general=supply.handler(level,target);if(general==null)continue;Iterator<FluidStack> remaining=recovery.iterator();while(remaining.hasNext()){FluidStack pending=remaining.next();if(!supply.valid(level,target,pending,true))continue;int restored=general.fill(pending,FluidAction.EXECUTE);pending.shrink(restored);if(pending.isEmpty())remaining.remove();}}setChanged();}
    /**
     * Keeps only the guides that are loaded and still guide blocks. If none were lost, nothing
     * changes. Otherwise both ends get the new guides, a refit with slack of at least 0.15, and
     * reset priming.
     */
    private void repairGuides(){if(level==null||level.isClientSide||rigid||peer==null)return;SpigotBlockEntity other=other();if(other==null)return;List<BlockPos> next=HoseAnchors.retain(guides,level::hasChunkAt,pos->level.getBlockState(pos).is(FluidworksContent.GUIDE.get()));if(next.size()==guides.size())return;guides.clear();guides.addAll(next);other.guides.clear();other.guides.addAll(next);Collections.reverse(other.guides);HoseRoute.Result refit=HoseRoute.solve(level,HoseRoute.nodes(this,guides,other),Math.max(.15f,slack),routeExempt());slack=Math.max(.15f,slack);other.slack=slack;List<Vec3> points=refit.valid()?refit.points():List.of();setRoute(points);List<Vec3> reversed=new ArrayList<>(points);Collections.reverse(reversed);other.setRoute(reversed);primed=other.primed=false;fill=other.fill=0;}

    /**
     * Every 20 ticks guides are repaired, and a hose with a partner but no route gets a fresh fit,
     * written forward here and reversed on the partner.
     */
    public static void tick(Level l,BlockPos p,BlockState s,SpigotBlockEntity be){if(l.getGameTime()%20==0)be.repairGuides();if(be.peer!=null&&!be.rigid&&be.route.isEmpty()&&be.other()!=null&&l.getGameTime()%20==0){HoseRoute.Result fitted=HoseRoute.solve(l,HoseRoute.nodes(be,be.guides,be.other()),be.slack,be.routeExempt());if(fitted.valid()){be.setRoute(fitted.points());SpigotBlockEntity other=be.other();List<Vec3> reverse=new ArrayList<>(fitted.points());Collections.reverse(reverse);other.setRoute(reverse);}}
    // A lost partner clears the route, priming and heads, but peer stays set, so other() can
    // resolve again once the partner is reachable.
    if(be.peer!=null&&be.other()==null){if(!be.route.isEmpty())be.setRoute(List.of());be.primed=false;be.lastHead=be.relaySupplyHead=0;}
    // Returning recovered fluid comes first, supply runs only once recovery is empty, and delivery
    // follows. The summary head and status come from whichever direction moved more fluid over the
    // last 20 ticks. A full partner tank reports "Destination full".
    if(be.active()&&be.coupler()==null){be.restoreRecovery();if(be.recovery.isEmpty())be.supplyFluid();be.deliver();SpigotBlockEntity other=be.other();long now=l.getGameTime();HoseHydraulics.Result summary=other.flow.rate(now,20,false)>be.flow.rate(now,20,false)?other.toReceiver(be,HosePipeNetwork.pressure(l,other,true),be.inletSurface(other)):be.toReceiver(other,HosePipeNetwork.pressure(l,be,true),MotionSpace.height(l,p));if(be.tank.isEmpty()){be.lastHead=summary.head();be.status=other.tank.getFluidAmount()>=other.tank.getCapacity()?"Destination full":summary.status();}}else if(!be.active()){be.status="Disconnected / closed";}
    // Every 20 ticks, a primed link with both tanks empty, no flow at either end and no supply
    // target able to yield 1 mB loses its priming.
    if(be.coupler()==null&&l.getGameTime()%20==0&&be.primed&&be.active()&&be.tank.isEmpty()&&be.other().tank.isEmpty()&&be.flow.rate(l.getGameTime(),20,false)==0&&be.other().flow.rate(l.getGameTime(),20,false)==0){boolean occupied=false;for(HosePipeNetwork.Target target:be.supply.targets(l,be,true)){IFluidHandler handler=be.supply.handler(l,target);if(handler!=null&&!handler.drain(1,FluidAction.SIMULATE).isEmpty()){occupied=true;break;}}if(!occupied){be.primed=false;be.fill=0;be.setChanged();}}
    // Every 10 ticks the shown values are hashed, and a block update goes out only when the hash
    // changes or the tank changed.
    if(l.getGameTime()%10==0){SpigotBlockEntity other=be.other();double visibleFlow=be.flow.rate(l.getGameTime(),20,false);if(other!=null)visibleFlow=Math.max(visibleFlow,other.flow.rate(l.getGameTime(),20,false));long renderedState=Objects.hash(be.lastHead,visibleFlow,be.status,be.tank.getFluidAmount(),be.tank.getFluid().getFluid());if(be.fluidDirty||renderedState!=be.lastDiagnosticsHash){be.lastDiagnosticsHash=renderedState;be.fluidDirty=false;l.sendBlockUpdated(p,s,s,3);}}}
    /**
     * RoutingOrigin lets loading detect a moved block. RouteVersion and RouteRadius are markers
     * that loadAdditional checks before trusting the saved route.
     */
    @Override protected void saveAdditional(CompoundTag t,HolderLookup.Provider r){super.saveAdditional(t,r);t.putInt("RouteVersion",2);t.putLong("RoutingOrigin",worldPosition.asLong());t.putLong("LastArrival",lastArrival);t.putDouble("StoredHead",lastHead);t.putDouble("RelayHead",relaySupplyHead);t.putDouble("RouteRadius",HoseRoute.RADIUS);t.put("Tank",tank.writeToNBT(r,new CompoundTag()));if(peer!=null)t.putLong("Peer",peer.asLong());if(connection!=null)t.putUUID("Connection",connection);ListTag points=new ListTag();for(Vec3 v:route){CompoundTag tag=new CompoundTag();tag.putDouble("X",v.x);tag.putDouble("Y",v.y);tag.putDouble("Z",v.z);points.add(tag);}t.put("Route",points);t.putBoolean("Primed",primed);t.putInt("PrimingVolume",fill);ListTag saved=new ListTag();for(FluidStack pending:recovery)saved.add(pending.save(r));t.put("Recovery",saved);t.putLongArray("Guides",guides.stream().mapToLong(BlockPos::asLong).toArray());t.putBoolean("Rigid",rigid);t.putFloat("Slack",slack);}
    /**
     * A FluidOnly tag from getUpdatePacket updates only the tank and diagnostics, then returns. A
     * full load clamps the route to 2048 finite points, guides to 32 and slack to 0–0.4, and drops
     * a hose route whose RouteRadius is below 0.1125, including a missing value read as 0.
     */
    @Override protected void loadAdditional(CompoundTag t,HolderLookup.Provider r){if(t.getBoolean("FluidOnly")){tank.readFromNBT(r,t.getCompound("Tank"));lastHead=t.getDouble("Head");clientFlow=t.getDouble("Flow");status=t.getString("PressureStatus");return;}super.loadAdditional(t,r);lastArrival=t.contains("LastArrival")?t.getLong("LastArrival"):Long.MIN_VALUE;lastHead=t.getDouble("StoredHead");relaySupplyHead=t.getDouble("RelayHead");tank.readFromNBT(r,t.getCompound("Tank"));primed=t.getBoolean("Primed");fill=Math.max(0,t.getInt("PrimingVolume"));recovery.clear();ListTag saved=t.getList("Recovery",10);for(int i=0;i<saved.size();i++){FluidStack pending=FluidStack.parseOptional(r,saved.getCompound(i));if(!pending.isEmpty())recovery.add(pending);}if(t.contains("Head"))lastHead=t.getDouble("Head");clientFlow=t.getDouble("Flow");status=t.getString("PressureStatus");peer=t.contains("Peer")?BlockPos.of(t.getLong("Peer")):null;connection=t.hasUUID("Connection")?t.getUUID("Connection"):null;ListTag points=t.getList("Route",10);List<Vec3> loaded=new ArrayList<>();for(int i=0;i<Math.min(points.size(),2048);i++){CompoundTag tag=points.getCompound(i);double x=tag.getDouble("X"),y=tag.getDouble("Y"),z=tag.getDouble("Z");if(Double.isFinite(x)&&Double.isFinite(y)&&Double.isFinite(z))loaded.add(new Vec3(x,y,z));}route=List.copyOf(loaded);routeRevision++;guides.clear();for(long g:t.getLongArray("Guides"))if(guides.size()<32)guides.add(BlockPos.of(g));rigid=t.getBoolean("Rigid");if(!rigid&&t.getDouble("RouteRadius")<HoseRoute.RADIUS)route=List.of();slack=Math.max(0,Math.min(.4f,t.getFloat("Slack")));checked=Long.MIN_VALUE;
    // Guided hose routes saved before RouteVersion 2 are discarded, and tick refits them.
    if(!rigid&&!guides.isEmpty()&&t.getInt("RouteVersion")<2){route=List.of();}
    // the block was moved since saving: shift all stored positions along with it
    if(t.contains("RoutingOrigin")){BlockPos moved=worldPosition.subtract(BlockPos.of(t.getLong("RoutingOrigin")));if(!moved.equals(BlockPos.ZERO)){if(peer!=null)peer=peer.offset(moved);for(int i=0;i<guides.size();i++)guides.set(i,guides.get(i).offset(moved));route=route.stream().map(v->v.add(Vec3.atLowerCornerOf(moved))).toList();primed=false;fill=0;lastHead=relaySupplyHead=0;routeRevision++;}}}
    /**
     * Flow shown is the larger 20-tick rate of the two ends, so both ends display the link's
     * actual movement.
     */
    private void diagnostics(CompoundTag t){t.putDouble("Head",lastHead);SpigotBlockEntity other=other();double visibleFlow=flow.rate(level.getGameTime(),20,false);if(other!=null)visibleFlow=Math.max(visibleFlow,other.flow.rate(level.getGameTime(),20,false));t.putDouble("Flow",visibleFlow);t.putString("PressureStatus",status);}
    /**
     * Server-side tags add the diagnostics that clients read into lastHead, clientFlow and status.
     */
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider r){CompoundTag t=saveWithoutMetadata(r);if(level!=null&&!level.isClientSide)diagnostics(t);return t;}
    /**
     * A full tag is sent only once per routeRevision. Otherwise the packet carries just the tank
     * and diagnostics under FluidOnly.
     */
    @Override public ClientboundBlockEntityDataPacket getUpdatePacket(){return ClientboundBlockEntityDataPacket.create(this,(blockEntity,prov)->{if(lastPacketRevision!=routeRevision){lastPacketRevision=routeRevision;return getUpdateTag(prov);}CompoundTag t=new CompoundTag();t.putBoolean("FluidOnly",true);t.put("Tank",tank.writeToNBT(prov,new CompoundTag()));diagnostics(t);return t;});}
    private static void goggleValue(List<Component> tooltip,String name,String value,ChatFormatting color){CreateLang.builder().add(Component.literal(name+": ").append(Component.literal(value).withStyle(color))).forGoggles(tooltip,1);}
    /**
     * The endpoint position and buffer amount appear only when vanilla is true.
     */
    @Override public boolean addToGoggleTooltip(List<Component> tooltip,boolean vanilla){CreateLang.builder().add(Component.translatable("block.fluidworks.spigot").withStyle(ChatFormatting.GOLD)).forGoggles(tooltip);boolean open=getBlockState().getValue(SpigotBlock.OPEN);goggleValue(tooltip,"Valve",open?"Open":"Closed",open?ChatFormatting.GREEN:ChatFormatting.RED);goggleValue(tooltip,"Connection",peer==null?"None":rigid?"Rigid pipe":"Hose",peer==null?ChatFormatting.GRAY:ChatFormatting.AQUA);if(!tank.isEmpty())goggleValue(tooltip,"Fluid",tank.getFluid().getHoverName().getString(),ChatFormatting.AQUA);goggleValue(tooltip,"Available head",String.format(Locale.ROOT,"%.1f blocks",lastHead),ChatFormatting.AQUA);goggleValue(tooltip,"Flow",String.format(Locale.ROOT,"%.2f B/s",clientFlow/1000),ChatFormatting.AQUA);goggleValue(tooltip,"Status",status.isBlank()?"Idle":status,ChatFormatting.GRAY);if(vanilla){if(peer!=null)goggleValue(tooltip,"Endpoint",peer.toShortString(),ChatFormatting.AQUA);goggleValue(tooltip,"Buffer",tank.getFluidAmount()+" / 4000 mB",ChatFormatting.AQUA);}return true;}
    /**
     * A coupler's second port is transformed along with this one.
     */
    @Override public void transform(BlockEntity be,StructureTransform transform){transformPort(this,transform);if(this instanceof HoseCouplerBlockEntity coupler)transformPort(coupler.port(1),transform);}
    /**
     * Peer and guides are transformed as offsets from this block, and route points around its
     * center. Priming and heads reset because the geometry changed.
     */
    private static void transformPort(SpigotBlockEntity be,StructureTransform transform){BlockPos origin=be.worldPosition;Vec3 center=Vec3.atCenterOf(origin);if(be.peer!=null)be.peer=origin.offset(transform.applyWithoutOffset(be.peer.subtract(origin)));for(int i=0;i<be.guides.size();i++)be.guides.set(i,origin.offset(transform.applyWithoutOffset(be.guides.get(i).subtract(origin))));be.route=be.route.stream().map(v->center.add(transform.applyWithoutOffsetUncentered(v.subtract(center)))).toList();be.routeRevision++;be.primed=false;be.fill=0;be.lastHead=be.relaySupplyHead=0;be.setChanged();}
}
