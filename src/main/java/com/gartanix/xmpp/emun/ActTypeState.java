/*
 * Maps each action constant to the string used on the wire, held in the public actType field.
 * Callers must read that field rather than the constant's name, because the two differ.
 */
package com.gartanix.xmpp.emun;

public enum ActTypeState {
  act_chat("act_srs_chat"),
  act_chg_stType("act_chg_srs_stType"),
  act_chg_idType("act_chg_srs_idType"),
  ACT_OPEN_VIDEO("act_open_srs_video"),
  ACT_CLOSE_VIDEO("act_close_srs_video"),
  //打开语音
  ACT_OPEN_MIC("act_open_srs_mic"),
  //关闭语音
  ACT_CLOSE_MIC("act_close_srs_mic"),
  //打开扬声器
  ACT_OPEN_SPEAKER("act_open_srs_speaker"),
  //关闭扬声器
  ACT_CLOSE_SPEAKER("act_close_srs_speaker"),
  ACT_PAUSE_SCREEN("act_pause_srs_screen"),
  ACT_CONTINUE_SCREEN("act_continue_srs_screen");

  public String actType;

  ActTypeState(String actType) {
    this.actType = actType;
  }
}
