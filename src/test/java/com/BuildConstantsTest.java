package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildConstantsTest {

    @Test
    public void rkHandwriteModelsAreChosenByNameAlone() {
        assertEquals(BuildConstants.ACCELERATE_BACKEND_RK_HANDWRITE, BuildConstants.getAccelerateBackend("XYZ-3576"));
        assertEquals(BuildConstants.ACCELERATE_BACKEND_RK_HANDWRITE, BuildConstants.getAccelerateBackend("board-rk3588"));
        assertEquals(BuildConstants.ACCELERATE_BACKEND_RK_HANDWRITE, BuildConstants.getAccelerateBackend("EM3588"));
    }

    @Test
    public void vendorModelsNeedTheirLibraryWhichThisMachineLacks() {
        assertEquals(BuildConstants.ACCELERATE_BACKEND_NONE, BuildConstants.getAccelerateBackend(BuildConstants.FC));
        assertEquals(BuildConstants.ACCELERATE_BACKEND_NONE, BuildConstants.getAccelerateBackend(BuildConstants.FA));
        assertEquals(BuildConstants.ACCELERATE_BACKEND_NONE, BuildConstants.getAccelerateBackend("SYRETOR"));
        assertEquals(BuildConstants.ACCELERATE_BACKEND_NONE, BuildConstants.getAccelerateBackend(null));
        assertFalse(BuildConstants.isAccelerateDevice("generic"));
    }
}
