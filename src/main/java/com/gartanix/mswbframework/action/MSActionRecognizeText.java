/*
 * Replaces handwritten source graphics with a text graphic built from a recognition result. onEnd
 * takes a RecognizeResult, builds a text graphic in the source bounds coloured like the first
 * source graphic, adds it to the page, and for a local user attaches a name label. onAsync handles
 * the label for a remote user. updateEnd hides the sources and shows the text, updateUndo hides
 * the text and label, and updateRedo shows them again. Each of these three marks the thumbnail
 * dirty and returns a rectangle widened by 10 on the right.
 */
package com.gartanix.mswbframework.action;

import android.graphics.Color;
import android.graphics.RectF;

import com.gartanix.mswbframework.generator.MSGraphicAppGenerator;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicNameLabel;
import com.gartanix.mswbframework.graphic.MSGraphicText;
import com.gartanix.mswbframework.graphic.MSGraphicType;
import com.gartanix.mswbframework.ocr.RecognizeResult;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.utils.Utils;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.MSWBTextRecognizeMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MSActionRecognizeText extends MSAction {
    /**
     * This list object is never swapped out; setSourceGraphics copies the caller's elements into
     * it.
     */
    protected List<MSGraphic> sourceGraphics = new ArrayList<>();
    protected MSGraphicText msGraphicText;
    protected RectF sourceBounds = new RectF();
    protected String resultString;
    protected MSGraphicNameLabel graphicNameLabel;

    public MSActionRecognizeText(MSPage page) {
        super(page);
    }


    @Override
    public int getType() {
        return MSActionType.ACTION_RECOGNIZE_TEXT;
    }

    public List<MSGraphic> getSourceGraphics() {
        return sourceGraphics;
    }

    public void setSourceGraphics(List<MSGraphic> sourceGraphics) {
        this.sourceGraphics.clear();
        this.sourceGraphics.addAll(sourceGraphics);
    }

    public MSGraphicText getMsGraphicText() {
        return msGraphicText;
    }

    public void setMsGraphicText(MSGraphicText msGraphicText) {
        this.msGraphicText = msGraphicText;
    }

    public RectF getSourceBounds() {
        return sourceBounds;
    }

    public void setSourceBounds(RectF sourceBounds) {
        this.sourceBounds = sourceBounds;
    }

    public String getResultString() {
        return resultString;
    }

    public void setResultString(String resultString) {
        this.resultString = resultString;
    }

    public MSGraphicNameLabel getGraphicNameLabel() {
        return graphicNameLabel;
    }

    public void setGraphicNameLabel(MSGraphicNameLabel graphicNameLabel) {
        this.graphicNameLabel = graphicNameLabel;
    }

    /**
     * Nothing is built or sent when the page has no drawer. The remote flag is set when the user
     * is in remote mode or the message came from cache.
     */
    private void sendDrawerMessage(int msgType) {
        if (page.getDrawer() != null) {
            MSWBTextRecognizeMsg msg = new MSWBTextRecognizeMsg(msgType, this);
            if(getUserInfo() != null)
                msg.setRemoteDrawerMode(getUserInfo().isRemoteMode() || getUserInfo().isCacheMsg());
            page.getDrawer().requestDraw(msg);
        }
    }

    @Override
    protected void onDoing(Object data) {
    }

    @Override
    protected void onEnd(Object data) {
        // Data of any other type is ignored, so no text graphic or message is produced.
        if (!(data instanceof RecognizeResult)) {
            return;
        }

        RecognizeResult rr = (RecognizeResult) data;

        setSourceGraphics(rr.sourceGraphics);
        setSourceBounds(rr.totalBounds);
        setResultString(rr.text);

        // The previous text graphic is unloaded first, so a repeated onEnd leaves only one.
        if (msGraphicText != null) {
            msGraphicText.unload();
            msGraphicText = null;
        }

        // Needs the result to list at least one source graphic.
        MSGraphic firstGraphic = sourceGraphics.get(0);

        // text color follows the first source graphic
        int color = Color.WHITE;
        if (firstGraphic != null) {
            Map<String, Object> props = firstGraphic.getProps();
            if (props.containsKey("color")) {
                // White is used when the first graphic has no "color" key, and also as the
                // fallback when parsing fails.
                color = Utils.parseColor(props.get("color"), Color.WHITE);
            }
        }

        // The cast relies on the generator returning a text graphic for TYPE_TEXT.
        msGraphicText = (MSGraphicText) MSGraphicAppGenerator.generateGraphic(MSGraphicType.TYPE_TEXT);
        msGraphicText.setUserInfo(getUserInfo().clone());
        msGraphicText.setTextColor(color);
        msGraphicText.setTextWithBounds(resultString, sourceBounds);
        msGraphicText.makeOriginRect4Async();
        // The label is anchored 20 to the right of and 30 below the text's top-left corner. For
        // example, a bound with left 100 and top 50 gives (120, 80).
        msGraphicText.setNameLabelStartPointF(msGraphicText.getBound().left + 20f, msGraphicText.getBound().top + 30f);
        page.getGraphicManager().addGraphic(msGraphicText);

        sendDrawerMessage(MSWBDrawerMessageType.TEXT_RECOGNIZE_END);

        // Only a local user gets a label here, and an existing label is reused rather than made
        // again.
        if (!getUserInfo().isRemoteMode() && graphicNameLabel == null){
            //init Label
            MSGraphicNameLabel nameLabel = MSGraphicNameLabel.initialNameLabel(
                    getMsGraphicText().getNameLabelStartPointF(),
                    getUserInfo(), page);

            if (nameLabel == null)
                return;
            setGraphicNameLabel(nameLabel);
            nameLabel.setParentGraphicId(getMsGraphicText().getId());
            nameLabel.setAvailable(true);
        }

        //send A message
        if (!getUserInfo().isRemoteMode() && graphicNameLabel != null){
            graphicNameLabel.setAvailable(true);
            // The timestamp is set again on each pass, so a reused label counts as newly shown.
            graphicNameLabel.updateStartTimeStamp(Utils.getCurrentTS());
            sendDrawerMessage(MSWBDrawerMessageType.TEXT_RECOGNIZE_NAMELABEL_ADD);
        }
    }

    @Override
    protected void onRedo(Object data) {
        sendDrawerMessage(MSWBDrawerMessageType.TEXT_RECOGNIZE_REDO);
    }

    @Override
    public RectF updateStart() {
        return null;
    }

    @Override
    public MSGraphic getGraphic4Remote() {
        // Remote peers receive the recognised text graphic.
        return getMsGraphicText();
    }

    @Override
    protected void onStart(Object data) {
    }

    @Override
    protected void onUndo(Object data) {
        sendDrawerMessage(MSWBDrawerMessageType.TEXT_RECOGNIZE_UNDO);
    }

    @Override
    protected void onAsync(Object data) {
        sendDrawerMessage(MSWBDrawerMessageType.TEXT_RECOGNIZE_END);

        // This is the remote counterpart of the label step in onEnd. The label is made or
        // refreshed, but no NAMELABEL_ADD message is sent.
        if(getUserInfo().isRemoteMode()) {
            if (graphicNameLabel == null) {
                MSGraphicNameLabel nameLabel = MSGraphicNameLabel.initialNameLabel(
                        getMsGraphicText().getNameLabelStartPointF(),
                        getUserInfo(), page);

                if (nameLabel != null) {
                    setGraphicNameLabel(nameLabel);
                    nameLabel.setParentGraphicId(getMsGraphicText().getId());
                    nameLabel.setAvailable(true);
                }
            }

            if (graphicNameLabel != null) {
                graphicNameLabel.setAvailable(true);
                graphicNameLabel.updateStartTimeStamp(Utils.getCurrentTS());
            }
        }
    }

    @Override
    public RectF updateDoing() {
        return null;
    }

    @Override
    public RectF updateEnd() {
        page.getPageThumbnail().dirtyThumbnail();
        for (MSGraphic g : sourceGraphics) {
            g.setAvailable(false);
        }

        // The rectangle starts from the source area and grows to cover the text. For example,
        // sources (0,0,100,40) and text (0,0,120,40) give (0,0,130,40).
        RectF updateRF = new RectF();
        updateRF.set(sourceBounds);

        if (msGraphicText != null) {
            msGraphicText.setAvailable(true);
            updateRF.union(msGraphicText.getBound());
        }

        updateRF.right += 10f;

        return updateRF;
    }

    @Override
    public RectF updateRedo() {
        page.getPageThumbnail().dirtyThumbnail();

        // This starts empty, and RectF.union copies the other rectangle into an empty one, so the
        // origin is not pulled in. If there is neither text nor label, the result is (0,0,10,0).
        RectF updateRF = new RectF();

        if (msGraphicText != null) {
            msGraphicText.setAvailable(true);
            updateRF.union(msGraphicText.getBound());
        }

        if(graphicNameLabel != null) {
            graphicNameLabel.setAvailable(true);
            updateRF.union(graphicNameLabel.getBound());
        }

        updateRF.right += 10f;

        return updateRF;
    }

    @Override
    public RectF updateUndo() {
        page.getPageThumbnail().dirtyThumbnail();

        RectF updateRF = new RectF();

        if (msGraphicText != null) {
            msGraphicText.setAvailable(false);
            updateRF.union(msGraphicText.getBound());
        }

        if (graphicNameLabel != null) {
            graphicNameLabel.setAvailable(false);
            updateRF.union(graphicNameLabel.getBound());
        }

        updateRF.right += 10f;

        return updateRF;
    }
}
