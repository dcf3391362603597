/*
 * Sorts OrderInfo entries by go_time, latest first, reading the time from whichever mall or tao
 * order each entry carries.
 */
package com.solmetix.travel.utility;

import com.solmetix.travel.model.OrderInfo;

import java.util.Comparator;

/**
 *订单的排序比较类
 *
 */
public class OrderComparator implements Comparator{
	/**
	 * This is an instance field, so when no branch matches, compare returns the value left by the
	 * previous call, or 0 on a fresh instance.
	 */
	int flag = 0;
	// 按出发时间倒序排列
	@Override
	public int compare(Object o1, Object o2) {
		OrderInfo order1 = (OrderInfo)o1;
		OrderInfo order2 = (OrderInfo)o2;
		// Branches are tried in order, so an entry holding both kinds is read through the first
		// branch that matches.
		if(order1.getMallOrder() != null && order2.getTaoOrder() != null){
			// Operands are reversed, order2 before order1, so later go_time values sort first.
			flag = order2.getTaoOrder().getGo_time().compareTo(order1.getMallOrder().getGo_time());
		}else if(order1.getMallOrder() != null && order2.getMallOrder() != null){
			flag = order2.getMallOrder().getGo_time().compareTo(order1.getMallOrder().getGo_time());
		}else if(order1.getTaoOrder() != null && order2.getTaoOrder() != null){
			flag = order2.getTaoOrder().getGo_time().compareTo(order1.getTaoOrder().getGo_time());
		}else if(order1.getTaoOrder() != null && order2.getMallOrder() != null){
			flag = order2.getMallOrder().getGo_time().compareTo(order1.getTaoOrder().getGo_time());
		}
		return flag;
	}
}
