/*
 * Points the shared RegistryClient at a local compass URL where service discovery finds no
 * service, and checks that the notifications URL then comes back null. The previous compass URL is
 * put back in finally, so the change does not reach later tests even if the assertion fails.
 */
package com.calnera.enovia.bps.notifications;

import static org.junit.jupiter.api.Assertions.assertNull;

import com.calnera.apps.KernelSeed;
import com.lanvebex.registry.client.RegistryClient;

import org.junit.jupiter.api.Test;

/** NotificationService (UI framework): the notification service's address, found by service discovery. */
class NotificationServiceTest {

    @Test
    void aDiscoveryThatFindsNoServiceLeavesTheAddressUnset() throws Exception {
        KernelSeed.ensure();
        // The service is created before the compass URL is changed.
        NotificationService service = new NotificationService(KernelSeed.creator());
        RegistryClient registry = RegistryClient.getInstance();
        String compass = registry.getCompassUrl();
        registry.setCompassUrl("http://127.0.0.1/3dcompass");
        try {
            assertNull(service.get3DNotificationsURL());
        } finally {
            registry.setCompassUrl(compass);
        }
    }
}
