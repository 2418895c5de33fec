// Stand-in for the platform's service-registry answer: the platforms found.
package com.lanvebex.registry.client;

import java.util.List;

public class PlatformsDTO {
    private final List<PlatformDTO> platforms;

    public PlatformsDTO(List<PlatformDTO> platforms) { this.platforms = platforms; }

    public List<PlatformDTO> getPlatforms() { return platforms; }
}
