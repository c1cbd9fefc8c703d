/*
 * Links several BaseRecyclerAdapter instances and returns one OneToManyEndpoint for them.
 */
package com.ralrotec.ivoice.common.view.widget.recyclerview.adapter;

/**
 * Item类型数据绑定连接器
 */
public interface TypeLinker {
    OneToManyEndpoint linkTypes(BaseRecyclerAdapter... adapters);
}
