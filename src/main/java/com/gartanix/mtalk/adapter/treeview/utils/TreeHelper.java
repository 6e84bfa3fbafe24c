/*
 * Turns a list of arbitrary objects into linked tree Nodes by reading fields marked with the
 * TreeNode annotations through reflection, then flattens the tree for display. getSortedNodes
 * calls convertDatas2Nodes, picks the nodes whose isRoot is true, and walks each one depth first
 * so every parent comes before its children, setting the expand flag down to a given level. The
 * fliterVisibleNodes overloads then pick rows from such a list, either by the expand state of
 * parents or by matching parent ids. A parent id of "-1" means the element is not linked to any
 * parent.
 */
package com.gartanix.mtalk.adapter.treeview.utils;

import com.gartanix.mtalk.adapter.treeview.utils.annotation.TreeNodeId;
import com.gartanix.mtalk.adapter.treeview.utils.annotation.TreeNodeLabel;
import com.gartanix.mtalk.adapter.treeview.utils.annotation.TreeNodeParam1;
import com.gartanix.mtalk.adapter.treeview.utils.annotation.TreeNodeParam2;
import com.gartanix.mtalk.adapter.treeview.utils.annotation.TreeNodeParam3;
import com.gartanix.mtalk.adapter.treeview.utils.annotation.TreeNodePid;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TreeHelper {
    /***
     * 将用户数据转化为树形结构List数据
     */
    public static <T> List<Node> convertDatas2Nodes(List<T> datas) throws IllegalAccessException,IllegalArgumentException
    {
        // Only fields declared on the element's own class are scanned, not inherited ones. Each
        // annotated field must hold the type it is cast to: String, or Boolean for TreeNodeParam3.
        List<Node> nodes = new ArrayList<Node>();
        Node node = null;
        for(T t: datas)
        {
            // Without a TreeNodeId or TreeNodePid field, the element gets "-1" as its id or parent
            // id, so it is not linked under any parent.
            String id = "-1";
            String pid = "-1";
            String label = null;
            String param_1 = null;
            String param_2 = null;
            Boolean param_3 = null;
            Class<?> clazz = t.getClass();
            Field[] declaredFields = clazz.getDeclaredFields();
            for(Field field: declaredFields)
            {
                if(field.getAnnotation(TreeNodeId.class) != null)
                {
                    field.setAccessible(true);
                    id = (String) field.get(t);
                }
                if(field.getAnnotation(TreeNodePid.class) != null)
                {
                    field.setAccessible(true);
                    pid = (String) field.get(t);
                }
                if(field.getAnnotation(TreeNodeLabel.class) != null)
                {
                    field.setAccessible(true);
                    label = (String) field.get(t);
                }
                if(field.getAnnotation(TreeNodeParam1.class) != null)
                {
                    field.setAccessible(true);
                    param_1 = (String) field.get(t);
                }
                if(field.getAnnotation(TreeNodeParam2.class) != null)
                {
                    field.setAccessible(true);
                    param_2 = (String) field.get(t);
                }
                if(field.getAnnotation(TreeNodeParam3.class) != null)
                {
                    field.setAccessible(true);
                    param_3 = (Boolean) field.get(t);
                }
            }
            // param_3 is unboxed here, so each element needs a TreeNodeParam3 field with a
            // non-null Boolean value.
            node = new Node(id, pid, label, param_1, param_2, param_3.booleanValue());
            nodes.add(node);
        }

        List<Node> sortedNode = new ArrayList<Node>();
        // Keyed by id, with insertion order kept. If two elements share an id, the later one
        // replaces the earlier in the first one's position, and the earlier one is dropped from
        // the result.
        Map<String, Node> nodeptr = new LinkedHashMap<String, Node>();
        for(Node n: nodes)
        {
            nodeptr.put(n.getId(), n);
        }
        // Links each node to its parent and appends it to that parent's child list, so children
        // keep the order they had in the input.
        for(String id: nodeptr.keySet())
        {
            Node n = nodeptr.get(id);
            String pid = n.getpId();
            if(!pid.equals("-1"))
            {
                // A parent id that matches no element gets a fresh empty Node as its parent. That
                // Node is not placed in the map or in the returned list.
                Node point = nodeptr.get(pid);
                if(point == null)
                {
                    point = new Node();
                }

                if(point.getChildren() == null)
                {
                    point.setChildren(new ArrayList<Node>());
                }
                point.getChildren().add(n);
                n.setParent(point);
            }
            // Every node in the map is returned, linked or not, in map order, so the result is a
            // flat list of all distinct ids.
            sortedNode.add(n);
        }
        return sortedNode;
    }


    /***
     * 对原始树进行排序并标记、返回排序后的树
     */
    public static <T> List<Node> getSortedNodes(List<T> datas, int defaultExpendLevel) throws IllegalAccessException,IllegalArgumentException
    {
        List<Node> result = new ArrayList<Node>();
        List<Node> nodes = convertDatas2Nodes(datas);
        List<Node> rootNodes = getRootNodes(nodes);
        // Example: roots A and B, where A has children A1 and A2, give the order A, A1, A2, B.
        for(Node node: rootNodes)
        {
            addNode(result, node, defaultExpendLevel, 1);
        }
        return result;
    }


    /***
     * 递归添加节点及其子节点到结果列表
     */
    private static void addNode(List<Node> result, Node node, int defaultExpendLevel, int currentLevel)
    {
        result.add(node);
        if(node.isLeaf())
        {
            return;
        }
        // Roots are level 1. With defaultExpendLevel 1 only roots are expanded, and with 0 nothing
        // is. Leaves return earlier and are never flagged.
        if(defaultExpendLevel >= currentLevel)
        {
            node.setExpend(true);
        }
        for(int i=0; i<node.getChildren().size(); i++)
        {
            addNode(result, node.getChildren().get(i), defaultExpendLevel, currentLevel + 1);
        }
    }


    /***
     * 过滤排序后的树，返回用户真正可见的节点树
     */
    public static List<Node> fliterVisibleNodes(List<Node> nodes)
    {
        List<Node> visibleNodes = new ArrayList<Node>();
        for(Node node: nodes)
        {
            // Whether a node shows depends on the Node's isRoot and isParentExpend. Nodes whose
            // parent id is "-1" are then left out of the result even when they pass this test.
            if(node.isRoot() || node.isParentExpend())
            {
                setNodeIcon(node);
                if(!node.getpId().equals("-1"))
                    visibleNodes.add(node);
            }
        }
        return visibleNodes;
    }

    public static List<Node> fliterVisibleNodes(Node node, List<Node> nodes){

        // Collects the direct children of the given node, in list order, by comparing each
        // candidate's parent id with the node's id. Expand flags are not consulted.
        List<Node> list = new ArrayList<>();
        for (Node node1 :
             nodes) {
            if(node.getId().equals(node1.getpId()))
            {
                setNodeIcon(node1);
                if(!node1.getpId().equals("-1"))
                list.add(node1);
            }
        }
        return list;
    }

    public static List<Node> fliterVisibleNodes(String s, List<Node> nodes){

        List<Node> list = new ArrayList<>();
        for (Node node :nodes) {
            // For "-1" the list ends up with nodes whose parent id is "0". Nodes with parent id
            // "-1" pass this test but are skipped by the check below.
            if(s.equals("-1"))
            {
                if(s.equals(node.getpId())||"0".equals(node.getpId()))
                {
                    setNodeIcon(node);
                    if(!node.getpId().equals("-1"))
                    list.add(node);
                }
            }
            else
            {if(s.equals(node.getpId()))
            {
                setNodeIcon(node);
                if(!node.getpId().equals("-1"))
                list.add(node);
            }}


        }
        return list;
    }

    /***
     * 获取根节点
     */
    private static List<Node> getRootNodes(List<Node> nodes)
    {
        // Membership depends only on Node.isRoot, and input order is kept.
        List<Node> root = new ArrayList<Node>();
        for(Node node: nodes)
        {
            if(node.isRoot())
            {
                root.add(node);
            }
        }
        return root;
    }


    /***
     * 展开与闭合节点暂不更改图标
     */
    private static void setNodeIcon(Node node)
    {
        if(node.getChildren().size() > 0 && node.isExpend())
        {
        }
        else if(node.getChildren().size() > 0)
        {
        }
    }
}
