/*
 * A mutable holder for three strings, sdp, mid and index; index is stored as a String, not a
 * number. The class can be read directly from inside the package, and toString prints all three
 * values.
 */
package org.torlenor;

public class CandidateInfo {
           String sdp;
           String mid;
           String index;

           public CandidateInfo(String sdp, String mid, String index) {
               // The empty defaults are replaced right away by the arguments, so a null argument
               // stays null.
               this.sdp = "";
               this.mid = "";
               this.index = "";
               this.sdp = sdp;
               this.mid = mid;
               this.index = index;
           }

           public String getSdp() {
               return this.sdp;
           }

           public String getMid() {
               return this.mid;
           }

           public String getIndex() {
               return this.index;
           }

           public void setSdp(String sdp) {
               this.sdp = sdp;
           }

           public void setMid(String mid) {
               this.mid = mid;
           }

           public void setIndex(String index) {
               this.index = index;
           }

           @Override
           public String toString() {
               return "CandidateInfo{sdp='" + this.sdp + '\'' + ", mid='" + this.mid + '\'' + ", index='" + this.index + '\'' + '}';
           }
       }
