/*
 * Top-level settings value in this package: three descriptive strings plus the
 * SrsAudioVideoContent tree of collect, decode and encode sections. It extends VideoInfo, yet its
 * equals, hashCode and toString use only the four fields declared here.
 */
package com.gartanix.video.http.responebody.roomvideo;

import com.gartanix.video.entity.VideoInfo;

import java.util.Objects;

public class SrsAudioVideoSetting extends VideoInfo {
        private String remark;
        private String mainboard;
        private String camera;
        private SrsAudioVideoContent content;

        /**
         * No superclass constructor is called explicitly, so the VideoInfo no-argument constructor
         * runs before these fields are set. All four arguments are stored unchecked and may be
         * null.
         */
        public SrsAudioVideoSetting(String remark, String mainboard, String camera, SrsAudioVideoContent content) {
            this.remark = remark;
            this.mainboard = mainboard;
            this.camera = camera;
            this.content = content;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getMainboard() {
            return mainboard;
        }

        public void setMainboard(String mainboard) {
            this.mainboard = mainboard;
        }

        public String getCamera() {
            return camera;
        }

        public void setCamera(String camera) {
            this.camera = camera;
        }

        /**
         * This accessor pair is named after SrsAudioVideoContent rather than after the field
         * content, and toString uses srsAudioVideoContent as its label too.
         */
        public SrsAudioVideoContent getSrsAudioVideoContent() {
            return content;
        }

        public void setSrsAudioVideoContent(SrsAudioVideoContent content) {
            this.content = content;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Because of the getClass test, an instance only ever equals another
            // SrsAudioVideoSetting, never a plain VideoInfo or another subclass.
            if (o == null || getClass() != o.getClass()) return false;
            SrsAudioVideoSetting that = (SrsAudioVideoSetting) o;
            return      Objects.equals(remark, that.remark) &&
                    Objects.equals(mainboard, that.mainboard) &&
                    Objects.equals(camera, that.camera) &&
                    Objects.equals(content, that.content);
        }

        @Override
        public int hashCode() {
            return Objects.hash( remark, mainboard, camera, content);
        }

        @Override
        public String toString() {
            return "SrsAudioVideoSetting{" +
                    "remark='" + remark + '\'' +
                    ", mainboard='" + mainboard + '\'' +
                    ", camera='" + camera + '\'' +
                    ", srsAudioVideoContent=" + content +
                    '}';
        }
    }
