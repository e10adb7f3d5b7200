/*
 * Checks the bedrock dimension's client lighting and sky effects. golden feeds four fixed input
 * sets through BedrockLightmap.color over the full 16x16 block/sky grid and compares a SHA-256 of
 * the packed result with stored hashes, then checks BedrockDimensionClient's sky, cloud and fog
 * answers. world runs inside a live bedrock-dimension client session and compares each pixel of
 * the game's actual lightmap texture with BedrockLightmap.nativeColor. Any mismatch throws
 * IllegalStateException.
 */
package dev.dalmetec.ttmodern;

import com.mojang.blaze3d.platform.NativeImage;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.world.phys.Vec3;

final class BedrockVisualAudit {
    static void golden() {
        // Fixed lightmap inputs and the SHA-256 of the full 16x16 result for each.
        float[][] bases = {{.20f,0,0,0,0},{1,.5f,1,1,0},{.20f,-.5f,.4f,.7f,1},{1,0,0,1,1}};
        // Cases 0 and 2 expect the same hash, so those two input sets must yield identical
        // lightmaps.
        String[] hashes = {"703d62cfe8effc43c04653256b79bd893e249020109d268babbc749441fd08b7",
                "84ab1006e2652495658f81282ae769348c293e99f7ce055226771cbf9970e271",
                "703d62cfe8effc43c04653256b79bd893e249020109d268babbc749441fd08b7",
                "dbd0df6870fa814a965a7023ea2ba387d0a623541eafa957e4b54a73dc3b3064"};
        try {
            for (int caseIndex=0; caseIndex<bases.length; caseIndex++) {
                float[] value=bases[caseIndex];
                // 16 by 16 ints of 4 bytes each fill exactly 1024 bytes; sky is the outer loop and
                // block the inner, so the byte order, and with it the hash, depends on this loop
                // order.
                ByteBuffer out = ByteBuffer.allocate(16*16*4);
                for (int sky=0; sky<16; sky++) for (int block=0; block<16; block++)
                    out.putInt(BedrockLightmap.color(block, sky, value[0],value[1],value[2],value[3],value[4],false));
                // HexFormat.of() gives lowercase hex, matching the stored strings.
                String actual=HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
                        .digest(out.array()));
                if (!actual.equals(hashes[caseIndex])) throw new IllegalStateException(
                        "TT bedrock light original oracle case "+caseIndex+" actual="+actual);
            }
        } catch (NoSuchAlgorithmException e) { throw new IllegalStateException(e); }

        BedrockDimensionClient effects = new BedrockDimensionClient();
        // The effects must report no sky type, a NaN cloud height and no fog at (0, 0).
        if (effects.skyType() != DimensionSpecialEffects.SkyType.NONE
                || !Float.isNaN(effects.getCloudHeight()) || effects.isFoggyAt(0, 0))
            throw new IllegalStateException("TT original non-surface sky/cloud/fog flags");
        // The fog color must not depend on the input color or brightness.
        var fogAtZero=effects.getBrightnessDependentFogColor(Vec3.ZERO, 0f);
        for (float brightness : new float[]{0f,.5f,1f})
            if (!fogAtZero.equals(effects.getBrightnessDependentFogColor(
                    new Vec3(1,1,1), brightness)))
                throw new IllegalStateException("TT original constant purple fog");
        System.out.println("TT BEDROCK VISUAL CLIENT AUDIT: ALL PASS (independent original lightmap "
                + "four full256pixel goldens/nightvision/gamma/darkening,non-surface sky/clouds,constant purple fog)");
    }

    static void world(Minecraft mc) {
        // The client level must use the bedrock dimension effects.
        EnchanterClientAudit.check(mc.level.effects() instanceof BedrockDimensionClient,
                "native bedrock dimension effects registry selected");
        LightTexture lightmap = mc.gameRenderer.lightTexture();
        // The texture is rebuilt with partial tick 0.5, the same value passed to nativeColor
        // below.
        lightmap.tick(); lightmap.updateLightTexture(.5f);
        try {
            // lightPixels is a private field of LightTexture and is read by reflection; a missing
            // field surfaces as IllegalStateException.
            Field field = LightTexture.class.getDeclaredField("lightPixels");
            field.setAccessible(true);
            NativeImage pixels = (NativeImage) field.get(lightmap);
            // getPixelRGBA takes (x, y), so block is the column and sky the row; the first
            // mismatching cell is named in the message.
            for (int sky=0; sky<16; sky++) for (int block=0; block<16; block++)
                if (pixels.getPixelRGBA(block, sky)
                        != BedrockLightmap.nativeColor(mc, block, sky, .5f))
                    throw new IllegalStateException("TT native bedrock light texture mismatch "
                            +block+","+sky);
        } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
        EnchanterClientAudit.check(true, "actual native lightmap all256pixels match original arithmetic");
    }
}
