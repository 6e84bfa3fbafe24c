/*
 * Source of the profile; MarsV1Engine.initialMars calls it once per initialisation.
 */
package com.gartanix.mars;

public interface MarsServiceProfileFactory {
    MarsServiceProfile createMarsServiceProfile();
}
