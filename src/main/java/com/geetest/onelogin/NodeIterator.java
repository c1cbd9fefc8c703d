/*
 * Singly linked list of TreeNode objects with a built-in cursor for walking it. The list starts
 * with a sentinel node named root that iteration skips. append adds to the tail, next moves the
 * cursor one node forward, and reset returns the cursor to the head so the list can be walked
 * again.
 */
package com.geetest.onelogin;

import java.util.Iterator;
import java.util.NoSuchElementException;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

class NodeIterator implements Iterator {
    TreeNode head;//头
    TreeNode cursor = head = new TreeNode("root");    //游标(当前位置) ==头 = new元素(根节点)

    //无参构造函数
    public NodeIterator() {

    }

    /**
     * 将节点追加到链表末尾
     */
    public void append(TreeNode node) {
        TreeNode last = head;    //定义临时变量=头节点
        if (last != null) {     //如果存在头节点
            // Walks the whole list on every append, so each append costs time proportional to the
            // list length.
            while (last.next != null) {
                last = last.next;
            }                                 //以上作用是获取：当前最后一个Node(TreeNode)
            last.next = node;
        } else {
            head = node;
        }
    }

    public TreeNode nextNode() {
        BlockTracer2.enter(69325);
        TreeNode node;
        // Nodes appended after the cursor reached the end are still visited, because the cursor
        // stays on the last node rather than moving past it.
        if (cursor != null && cursor.next != null) {
            node = cursor.next;
            cursor = cursor.next;
            BlockTracer2.exit(69325);
            return node;
        }
        NoSuchElementException e = new NoSuchElementException();
        BlockTracer2.exit(69325);
        throw e;
    }

    /**
     * @return 当前是否存在下一个元素
     */
    public boolean hasNext() {
        return cursor != null && cursor.next != null;
    }

    public Object next() {
        BlockTracer2.enter(69326);
        TreeNode node = nextNode();
        BlockTracer2.exit(69326);
        return node;
    }

    //重置(把游标设置 = 头节点)
    public void reset() {
        cursor = head;
    }
}
