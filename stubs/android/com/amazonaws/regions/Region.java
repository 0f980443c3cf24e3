// Stand-in for the AWS SDK (not had here): a region of the storage service.
package com.amazonaws.regions;

public class Region {
    private final Regions regions;

    private Region(Regions regions) {
        this.regions = regions;
    }

    public static Region getRegion(Regions regions) {
        return new Region(regions);
    }

    public String getName() {
        return regions.getName();
    }
}
