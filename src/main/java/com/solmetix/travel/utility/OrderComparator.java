package com.solmetix.travel.utility;

import com.solmetix.travel.model.OrderInfo;

import java.util.Comparator;

/**
 *订单的排序比较类
 *
 */
public class OrderComparator implements Comparator{
	int flag = 0;
	// 按出发时间倒序排列
	@Override
	public int compare(Object o1, Object o2) {
		// Elements must be OrderInfo; anything else throws ClassCastException.
		OrderInfo user1 = (OrderInfo)o1;
		OrderInfo user2 = (OrderInfo)o2;
		if(user1.getMallOrder() != null && user2.getTaoOrder() != null){
			// Operands are reversed, user2 before user1, so later go_time values sort first.
			flag = user2.getTaoOrder().getGo_time().compareTo(user1.getMallOrder().getGo_time());
		}else if(user1.getMallOrder() != null && user2.getMallOrder() != null){
			flag = user2.getMallOrder().getGo_time().compareTo(user1.getMallOrder().getGo_time());
		}else if(user1.getTaoOrder() != null && user2.getTaoOrder() != null){
			flag = user2.getTaoOrder().getGo_time().compareTo(user1.getTaoOrder().getGo_time());
		}else if(user1.getTaoOrder() != null && user2.getMallOrder() != null){
			flag = user2.getMallOrder().getGo_time().compareTo(user1.getTaoOrder().getGo_time());
		}
		return flag;
	}
}
