package dev.dalmetec.ttmodern;

import org.junit.jupiter.api.Test;

/** ComputerCraft, AE2 and Jade, all reported loaded by the launcher's default start. */
class IntegrationsTest {
    @Test
    void computerCraftPeripheralsOfTheDevicesAndBaseModDevices() {
        ComputerCraftCompat.audit(Jobs.server());
    }

    @Test
    void ae2MovesAddonBlockEntitiesAndLocomotivesCarryAe2Blocks() {
        AE2MovableAudit.run(Jobs.server());
    }

    @Test
    void jadeShowsDeviceState() {
        DeviceTooltipAudit.run(Jobs.server());
    }
}
