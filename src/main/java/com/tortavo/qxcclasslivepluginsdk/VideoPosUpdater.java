/*
 * Places one user's video window over the whiteboard. run() looks up that user's RtcVideoPlayer on
 * the teacher activity and converts the relative position into pixels within the activity's
 * wbSize. It then applies that position and asks the activity to update its video view.
 */
package com.tortavo.qxcclasslivepluginsdk;

import com.tortavo.classmedialib.RtcVideoPlayer;
import com.tortavo.classroomproto.bean.WbUserVideoPos;

class VideoPosUpdater implements Runnable {

    final WbUserVideoPos userVideoPos;
    final TeaClassMainActivity outer;

    VideoPosUpdater(TeaClassMainActivity outer_, WbUserVideoPos wbUserVideoPos) {
        this.outer = outer_;
        this.userVideoPos = wbUserVideoPos;
    }

    @Override
    public void run() {
        // If the user has no player, the run does nothing at all, and updateVideoView is skipped
        // too.
        RtcVideoPlayer player = this.outer.getRtcVideoPlayer(this.userVideoPos.getUserId());
        if (null == player) return;

        player.setIsTop(false);

        // 将相对坐标按白板尺寸换算为实际位置
        int lastX =
                this.outer.wbSize.getX() + (int) ((double) this.outer.wbSize.getW() * this.userVideoPos.getX());
        // Example: with a wbSize y of 50, an h of 600 and a relative y of 0.5, the result is 50 +
        // 300 = 350; the int cast drops any fraction.
        int lastY =
                this.outer.wbSize.getY() + (int) ((double) this.outer.wbSize.getH() * this.userVideoPos.getY());
        // Width and height scale with the whiteboard but get no offset; for example, w 800 times
        // 0.25 gives 200.
        int lastW = (int) ((double) this.outer.wbSize.getW() *
                this.userVideoPos.getW());
        int lastH = (int) ((double) this.outer.wbSize.getH() *
                this.userVideoPos.getH());
        player.setPos(lastX, lastY, lastW, lastH);


        this.outer.updateVideoView();
    }
}
