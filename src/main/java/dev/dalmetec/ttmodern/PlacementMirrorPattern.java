/*
 * Computes the positions filled beside a clicked face, laid out by face, yaw and pitch.
 */
package dev.dalmetec.ttmodern;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;

/** Deterministic N^2 square; its silhouette changes; the area does not. */
final class PlacementMirrorPattern {
    /**
     * For size 3, s is 2 and e is 1. Yaw rounds to the nearest quarter turn, and a pitch above 75
     * counts as looking down.
     */
    static List<BlockPos> positions(BlockPos target,Direction side,int size,float yaw,float pitch){int s=(size|1)^1,e=s/2,rot=Mth.floor(yaw*4f/360f+.5)&3;boolean vertical=side.getAxis()==Direction.Axis.Y;boolean downward=pitch>75f,upright=!downward;
        // On up and down faces, an upright look collapses x on odd quarters and z on even ones.
        int minX,maxX,minY=0,maxY,minZ,maxZ;if(side.getAxis()==Direction.Axis.X){minX=maxX=0;}else if(vertical){minX=-e*(upright&&(rot&1)!=0?0:1);maxX=-minX;}else{minX=-e;maxX=-minX;}
        if(vertical){maxY=downward?0:e*2;}else{maxY=2*e;}
        if(side.getAxis()==Direction.Axis.Z){minZ=maxZ=0;}else if(vertical){minZ=-e*(upright&&(rot&1)!=1?0:1);maxZ=-minZ;}else{minZ=-e;maxZ=-minZ;}
        // Each offset is moved one block out along the clicked face.
        ArrayList<BlockPos>positions=new ArrayList<>();for(int x=minX;x<=maxX;x++)for(int y=minY;y<=maxY;y++)for(int z=minZ;z<=maxZ;z++)positions.add(target.offset(x,y,z).relative(side));return positions;}
}
