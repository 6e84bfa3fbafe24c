package com.gartanix.mtalk.adapter.treeview.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree node built by TreeHelper from an annotated bean; a node without parent is a root.
 */
public class Node {
    private String id;
    private String pId;
    private String label;
    private String param1;
    private String param2;
    private boolean param3;
    private boolean expend;
    private Node parent;
    private List<Node> children = new ArrayList<>();

    public Node() {
    }

    public Node(String id, String pId, String label, String param1, String param2, boolean param3) {
        this.id = id;
        this.pId = pId;
        this.label = label;
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
    }

    public String getId() {
        return id;
    }

    public String getpId() {
        return pId;
    }

    public List<Node> getChildren() {
        return children;
    }

    public void setChildren(List<Node> children) {
        this.children = children;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return children == null || children.isEmpty();
    }

    public boolean isExpend() {
        return expend;
    }

    /** Collapsing a node collapses its whole subtree. */
    public void setExpend(boolean expend) {
        this.expend = expend;
        if (!expend && children != null) {
            for (Node child : children) {
                child.setExpend(false);
            }
        }
    }

    public boolean isParentExpend() {
        return parent != null && parent.isExpend();
    }
}
