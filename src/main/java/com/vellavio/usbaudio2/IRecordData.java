/*
 * Callback that receives recorded data as raw byte arrays from the recorder.
 */
package com.vellavio.usbaudio2;

public interface IRecordData {
    void onRecordData(byte[] data);
}
