package com.gartanix.mtalk.adapter.treeview.bean;

import com.gartanix.mtalk.adapter.treeview.utils.annotation.TreeNodeId;
import com.gartanix.mtalk.adapter.treeview.utils.annotation.TreeNodeLabel;
import com.gartanix.mtalk.adapter.treeview.utils.annotation.TreeNodeParam1;
import com.gartanix.mtalk.adapter.treeview.utils.annotation.TreeNodeParam2;
import com.gartanix.mtalk.adapter.treeview.utils.annotation.TreeNodeParam3;
import com.gartanix.mtalk.adapter.treeview.utils.annotation.TreeNodePid;

/**
 * One entry of the company address book tree: a group (label is its name) or, with book set, a
 * member (label is the number). pId "-1" marks the company root, "0" its top groups.
 */
public class AddressBookBean {
    @TreeNodeId
    private final String id;
    @TreeNodePid
    private final String pId;
    @TreeNodeLabel
    private final String lable;
    @TreeNodeParam1
    private String nickName;
    @TreeNodeParam2
    private String avatarId;
    @TreeNodeParam3
    private Boolean book = false;
    private boolean chosen;

    public AddressBookBean(String id, String pId, String lable) {
        this.id = id;
        this.pId = pId;
        this.lable = lable;
    }

    public String getId() {
        return id;
    }

    public String getpId() {
        return pId;
    }

    public String getLable() {
        return lable;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAvatarId(String avatarId) {
        this.avatarId = avatarId;
    }

    /** True for a member, false for a group. */
    public boolean isBook() {
        return book;
    }

    public void setBook(boolean book) {
        this.book = book;
    }

    /** The entry whose column is open in the directory. */
    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }
}
