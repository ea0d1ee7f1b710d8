package com.bytedance.android

/** Placements' access to the SDK's dependencies. */
class PlacementRepository(val dependencies: ApplicationModule)
