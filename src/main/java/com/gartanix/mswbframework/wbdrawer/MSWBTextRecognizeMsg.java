/*
 * Message carrying one text-recognition action, with an optional remote flag. Messages of one type
 * match, except the end, redo and undo types, which never match. Each of those therefore stays a
 * distinct message, while other same-type recognition messages are treated as the same message.
 */
package com.gartanix.mswbframework.wbdrawer;

import com.gartanix.mswbframework.action.MSActionRecognizeText;

public class MSWBTextRecognizeMsg extends MSWBDrawerMessage {

    private MSActionRecognizeText msActionRecognizeText;

    public MSWBTextRecognizeMsg(int type, MSActionRecognizeText actionRecognizeText) {
        super();
        messageType = type;
        msActionRecognizeText = actionRecognizeText;
    }

    public MSWBTextRecognizeMsg(int type, MSActionRecognizeText actionRecognizeText, boolean isRemoteDrawerMode) {
        super();
        messageType = type;
        msActionRecognizeText = actionRecognizeText;
        this.isRemoteDrawerMode = isRemoteDrawerMode;
    }

    @Override
    public Object getData() {
        return msActionRecognizeText;
    }

    @Override
    public boolean isSameMessage(MSWBDrawerMessage msg) {
        // For example, two TEXT_RECOGNIZE_UNDO messages do not match, while two messages sharing a
        // type outside those three do.
        return msg.getType() == messageType &&
                (msg.getType() != MSWBDrawerMessageType.TEXT_RECOGNIZE_END
                        && msg.getType() != MSWBDrawerMessageType.TEXT_RECOGNIZE_REDO
                        && msg.getType() != MSWBDrawerMessageType.TEXT_RECOGNIZE_UNDO);
    }
}
