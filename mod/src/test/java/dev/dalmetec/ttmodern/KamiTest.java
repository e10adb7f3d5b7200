package dev.dalmetec.ttmodern;

import org.junit.jupiter.api.Test;

/** G9: the KAMI (ichor) tier, registered because KAMI is on by default. The mod's own audits check each job. */
class KamiTest {
    @Test
    void ichorMaterialsAndDimensionalShards() {
        Jobs.server();
        IchorAudit.run();
        KamiResourcesAudit.run(Jobs.server());
        KamiMaterialAudit.run();
    }

    @Test
    void ichorWandParts() {
        KamiWandAudit.run(Jobs.server());
    }

    @Test
    void ichorTools() {
        KamiToolsAudit.run(Jobs.server());
    }

    @Test
    void awakenedAxeHarvestsAreasAndFellsTrees() {
        AwakenedAxeAudit.run(Jobs.server());
        AdvancedToolMiningAudit.run(Jobs.server());
    }

    @Test
    void awakenedPickAndShovelMineAreas() {
        AwakenedPickAudit.run(Jobs.server());
        AwakenedShovelAudit.run(Jobs.server());
        AdvancedToolModesAudit.run(Jobs.server());
    }

    @Test
    void awakenedSwordBanksSoulHearts() {
        AwakenedSwordAudit.run(Jobs.server());
    }

    @Test
    void ichorSwordBlocksWithoutAShield() {
        IchorSwordBlockingAudit.run(Jobs.server());
    }

    @Test
    void ichorclothArmor() {
        KamiArmorAudit.run(Jobs.server());
    }

    @Test
    void awakenedChestplateGrantsFlight() {
        AwakenedChestAudit.run(Jobs.server());
    }

    @Test
    void awakenedLeggingsHealInFire() {
        AwakenedLegsAudit.run(Jobs.server());
    }

    @Test
    void awakenedBoots() {
        AwakenedBootsAudit.run(Jobs.server());
    }

    @Test
    void awakenedHelmet() {
        AwakenedHelmAudit.run(Jobs.server());
    }

    @Test
    void bedrockDimensionPortalAndOres() {
        BedrockGenerationAudit.run(Jobs.server());
        BedrockPortalAudit.run(Jobs.server());
    }

    @Test
    void warpGateAndSkyPearl() {
        WarpGateAudit.run(Jobs.server());
        SkyPearlDataAudit.run(Jobs.server());
    }

    @Test
    void recallFocus() {
        RecallFocusAudit.run(Jobs.server());
    }

    @Test
    void shadowbeamFocus() {
        ShadowbeamPathAudit.run(Jobs.server());
    }

    @Test
    void xpDrainFocus() {
        XPDrainFocusAudit.run(Jobs.server());
    }

    @Test
    void placementMirror() {
        PlacementMirrorAudit.run(Jobs.server());
    }

    @Test
    void blockTalisman() {
        BlockTalismanAudit.run(Jobs.server());
    }

    @Test
    void catAmulet() {
        CatAmuletAudit.run(Jobs.server());
    }

    @Test
    void ichorPouch() {
        IchorPouchAudit.run(Jobs.server());
    }
}
