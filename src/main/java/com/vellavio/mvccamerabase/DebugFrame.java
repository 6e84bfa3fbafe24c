/*
 * Records one frame's size, timestamp and fps, plus an interval in ms. It is built from a Frame or
 * copied from another DebugFrame. setInterval can replace the fps estimate with a measured gap.
 */
package com.vellavio.mvccamerabase;

public class DebugFrame {
    long timeStamp;/*ms 时间戳*/
    int frameSize;
    int interval;/*ms 间隔 */
    int fps;

   public DebugFrame(Frame frame,int fps)
   {
       this.frameSize = frame.frameSize;
       this.timeStamp = frame.timeStamp;
       this.fps = fps;
       // 1000/fps uses integer division, so 30 fps gives 33; an fps of 0 falls back to 50,
       // avoiding division by zero.
       if(fps!=0) {
           this.interval = 1000/this.fps;
       }else{
           this.interval = 50;
       }
   }
   public DebugFrame(DebugFrame debugFrame)
   {
       this.timeStamp = debugFrame.timeStamp;
       this.frameSize= debugFrame.frameSize;
       this.interval = debugFrame.interval;
       this.fps = debugFrame.fps;
   }

   public void setInterval(DebugFrame debugFrame)
   {
       // Gives the gap to the passed, earlier frame: timestamps 1040 and 1000 give 40. The long
       // difference is cast to int.
       this.interval =(int)(this.timeStamp - debugFrame.timeStamp);
   }

   public long getInterval()
   {
       return interval;
   }

   public int getFrameSize()
   {
       return frameSize;
   }
}
